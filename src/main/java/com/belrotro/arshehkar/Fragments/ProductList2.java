/*
 * Shows one category's products as a two-column grid of square thumbnails under a strip of
 * subcategory names. onCreateView picks a layout by Configuration.Lang, reads the category id from
 * the "tag" argument, starts HtmlLoader.getProducts2 for that id and fills the strip from the
 * local Database. loadProducts takes a product list and posts its work to a Handler, which keeps
 * polling until the root view exists and then rebuilds the grid. Tapping a thumbnail checks the
 * Configuration state and opens confirmation, login or the product detail screen.
 */
package com.belrotro.arshehkar.Fragments;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Classes.Category;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.Classes.Product;
import com.belrotro.arshehkar.R;

import java.util.ArrayList;

public class ProductList2 extends Fragment {

    /**
     * Category id taken from the arguments. It stays 0 when there are no arguments, and
     * prepareTopCats then asks the database for the subcategories of "0".
     */
    private int parent_id;
    public static final String FRAGMENT_TAG = "com.belrotro.arshehkarProductList";
    /**
     * Root view set in onCreateView. loadProducts waits for it to be non-null before building
     * anything.
     */
    View returnView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only "fa" selects fragment_product_list. Every other language value gets
        // fragment_product_list2.
        if(Configuration.Lang.equals("fa"))
             returnView = inflater.inflate(R.layout.fragment_product_list, container, false);
        else
            returnView = inflater.inflate(R.layout.fragment_product_list2, container, false);



        Bundle bundle = this.getArguments();
        if(bundle != null){
            // A bundle without the "tag" key falls back to category 1.
            int catId = bundle.getInt("tag", 1);
            // The fetch starts before parent_id is set. That is harmless here because loadProducts
            // never reads parent_id.
            HtmlLoader.getProducts2(getActivity(), this, catId);
            this.parent_id = catId;
        }

        // Runs on every view creation, with or without arguments, so the strip is always rebuilt
        // from the database.
        prepareTopCats();

        return returnView;
    }

    public void prepareTopCats(){
        // Publishes this fragment's root view through the static Factors.return_view. Any other
        // code reading that field sees whichever view was assigned to it last.
        Factors.return_view = returnView;
        LinearLayout catItems = (LinearLayout)Factors.return_view.findViewById(R.id.top_cats_list);
        Database db = new Database(getActivity());
        ArrayList<Category> cats = db.getAllCats2("" + parent_id);


        // Existing children are cleared only when the query returned something, so an empty result
        // leaves the layout's own contents in place.
        if(cats.size() > 0)
            catItems.removeAllViews();
        for(int i = 0; i < cats.size(); i++){
            String nm = cats.get(i).name;

            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so the params set just below are the only ones
            // it gets.
            LinearLayout p = (LinearLayout) inflater.inflate(R.layout.product_detail_top_cat_item, null);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

            p.setLayoutParams(lparams);

            TextView txt_name = (TextView)p.findViewById(R.id.cat_txt);
            txt_name.setText(nm);

            catItems.addView(p);

        }

    }

    /**
     * getIdentifier returns 0 when no resource matches. -1 comes back only if the lookup throws.
     */
    public int getResId(String pVariableName, String pResourcename, String pPackageName)
    {
        try {
            return getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void loadProducts(final ArrayList<Product> items){


        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Products that arrive after the screen was left have nowhere to go.
                if (!isAdded()) return;

                if(returnView != null){
                    View v = returnView;
                    LinearLayout container = (LinearLayout)v.findViewById(R.id.product_list_container);
                    container.removeAllViews();

                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();

                    display.getSize(size);
                    Integer cols = 2;

                    // Each thumbnail is a square sized from the display width after a 40 px
                    // allowance, split over two columns. A 1080 px wide display gives (1080 - 40)
                    // / 2 = 520 px per side.
                    Integer bound = (size.x - 40) / cols;


                    int NumItems = items.size();
                    LayoutInflater inflater = (LayoutInflater) ProductList2.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout row = null;

                    for(int i = 0; i < NumItems; i++){

                        // A new row starts at every even index, so 5 items give rows of 2, 2 and
                        // 1. Index 0 always starts a row, so row is never null by the time an item
                        // is added.
                        if(i % cols == 0){
                            row = (LinearLayout) inflater.inflate(R.layout.product_row, null);
                            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            lparams.gravity = Gravity.RIGHT;
                            row.setLayoutParams(lparams);
                            container.addView(row);
                        }
                        final LinearLayout item = (LinearLayout) inflater.inflate(R.layout.product_thumb_item, null);

                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(bound, bound);

                        lparams.gravity = Gravity.RIGHT;
                        item.setLayoutParams(lparams);

                        String img = items.get(i).img;
                        ImageView product_img = (ImageView)item.findViewById(R.id.product_img);
                        new AQuery(getActivity()).id(product_img).image(img);

                        TextView product_title = (TextView)item.findViewById(R.id.product_title);
                        product_title.setText(items.get(i).name);

                        // The product id is kept on the view as its tag and turned back into an
                        // int when the view is tapped.
                        item.setTag(items.get(i).id);
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Configuration is refreshed before its State and Username are
                                // read, so the checks below see current values.
                                Configuration.fillFileds(getActivity());
                                // State 0 sends the user to confirmation instead of any product.
                                if(Configuration.State == 0){
                                    ((Home)getActivity()).openConfirm();
                                }
                                else{
                                    // A blank or whitespace-only username opens Login first, and
                                    // the tapped product is not opened.
                                    if(Configuration.Username.trim().equals("")){
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        Login fragment = new Login();
                                        fm.beginTransaction().add(R.id.mainPanel, fragment, "com.belrotro.arshehkar.LOGIN").addToBackStack(null).commit();
                                    }
                                    else{
                                        // The tag's string form must parse as an int. A
                                        // non-numeric id throws here.
                                        int t = Integer.parseInt(item.getTag().toString());

                                        Fragment fragment = new ProductDetail2();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("tag", t);

                                        fragment.setArguments(bundle);

                                        FragmentManager fm = getActivity().getSupportFragmentManager();

                                        // The detail fragment is added on top of this one, not
                                        // replacing it, and the back stack entry lets Back return
                                        // to the grid.
                                        fm.beginTransaction().add(R.id.mainPanel, fragment, "com.belrotro.arshehkarProductDetail2").addToBackStack(null).commit();
                                    }
                                }
                            }
                        });
                        if(row != null)
                            row.addView(item);

                    }

                }
                else
                {
                    // Polls every 50 ms until onCreateView has stored the root view.
                    handler.postDelayed(this, 50);
                }
            }
        }, 10);

    }

}
