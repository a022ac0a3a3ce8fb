/*
 * Shows one category's products as a two-column grid of thumbnails. onCreateView picks a layout by
 * language, reads the category id from the "tag" argument, passes this fragment to
 * HtmlLoader.getProducts and lists subcategories with prepareTopCats. loadProducts builds the grid
 * on its Handler's thread and re-posts itself every 50 ms until returnView exists. It gives up if
 * the fragment is no longer added. Tapping a thumbnail adds a ProductDetail for that product over
 * the list.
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
import com.belrotro.arshehkar.Classes.Category;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.Classes.Product;
import com.belrotro.arshehkar.R;

import java.util.ArrayList;

public class ProductList extends Fragment {
    public static final String FRAGMENT_TAG="com.belrotro.arshehkar" + "ProductList";
   View returnView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if(Configuration.Lang.equals("fa"))
            returnView = inflater.inflate(R.layout.fragment_product_list, container, false);
        else
            returnView = inflater.inflate(R.layout.fragment_product_list2, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // parent_id is set only here, so without arguments it stays 0 and prepareTopCats
            // queries categories with "0".
            int catId = bundle.getInt("tag", 1);
            HtmlLoader.getProducts(getActivity(),this,catId);
            parent_id=catId;

        }

        prepareTopCats();

        return returnView;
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

    int parent_id;
    public void prepareTopCats()
    {
        // returnView is stored in the static Factors.return_view, and the category strip is looked
        // up through it, so that field refers to this list's view from now on.
        Factors.return_view=returnView;
        LinearLayout catItems=(LinearLayout) Factors.return_view.findViewById(R.id.top_cats_list);
        Database db = new Database(this.getActivity());
        ArrayList<Category> list = db.getAllCats(parent_id+"");
        // The strip is cleared only when subcategories exist, so with none the layout's own
        // contents remain.
        if(list.size()>0)
        catItems.removeAllViews();
        for(int i=0;i<list.size();i++)
        {
            String name=list.get(i).name;

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout catItem =(LinearLayout) inflater.inflate(R.layout.product_detail_top_cat_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            catItem.setLayoutParams(params);
            TextView txt_name=(TextView) catItem.findViewById(R.id.cat_txt);
            txt_name.setText(name);
            catItems.addView(catItem);
        }
    }



    public void loadProducts(final ArrayList<Product> items)
    {

        // The Handler posts to the looper of the thread that calls loadProducts. The first attempt
        // runs after 10 ms.
        final Handler handler = new Handler();
        // Waits until the view has been created, then builds the grid of product thumbnails
        handler.postDelayed(new Runnable() {
            public void run() {
                // Products that arrive after the screen was left have nowhere to go.
                if (!isAdded()) return;

                if(returnView!=null)
                {
                    LinearLayout container = (LinearLayout) returnView.findViewById(R.id.product_list_container);
                    container.removeAllViews();


                    final Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    Integer cols = 2;
                    // Cell side is the screen width minus 40 px, split over two columns. A 1080 px
                    // wide screen gives (1080 - 40) / 2 = 520 px square cells.
                    final Integer width = (size.x - 40) / cols;
                    int NumItems=items.size();
                    LinearLayout row=null;

                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    for(int mm=0;mm<NumItems;mm++)
                    {
                        // A new row starts at every even index, so items 0 and 1 share the first
                        // row and items 2 and 3 the next. An odd count leaves one item in the last
                        // row.
                        if( mm%cols==0){
                            row = (LinearLayout) inflater.inflate(R.layout.product_row, null);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            params.gravity = Gravity.RIGHT;
                            row.setLayoutParams(params);

                            container.addView(row);
                        }
                        final LinearLayout item = (LinearLayout) inflater.inflate(R.layout.product_thumb_item, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                width,
                                width
                        );
                        params.gravity = Gravity.RIGHT;
                        item.setLayoutParams(params);

                        // Thumbnail URLs are the relative img joined to Configuration.Domain.
                        String img=Configuration.Domain+items.get(mm).img;
                        ImageView imgView = (ImageView) item.findViewById(R.id.product_img);
                        AQuery aq = new AQuery(getActivity()) ;
                        aq.id(imgView).image(img);


                        TextView name = (TextView) item.findViewById(R.id.product_title);
                        name.setText(items.get(mm).name);



                        item.setTag(items.get(mm).id);

                        // Runs once per product inside the loop.
                        Configuration.fillFileds(getActivity());

                        item.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View view) {
                                // The tag holds the product id and must parse as an int to open
                                // the detail screen.
                                int t = Integer.parseInt(item.getTag().toString());
                                Fragment fragment = new ProductDetail();
                                Bundle bundle = new Bundle();
                                bundle.putInt("tag", t);
                                fragment.setArguments(bundle);

                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                // Opens ProductDetail, not ProductDetail2, added over the list
                                // with a back-stack entry.
                                fm.beginTransaction().add(R.id.mainPanel, fragment, ProductDetail.FRAGMENT_TAG).addToBackStack(null).commit();
                            }
                        });











                        // row is already set from index 0 onward, because the first pass through
                        // the loop creates it.
                        if(row!=null)
                        row.addView(item);
                    }




                }
                else
                {
                    // returnView is not ready yet, so the same runnable is scheduled again in 50
                    // ms.
                    handler.postDelayed(this, 50);
                }
            }
        }, 10);
    }
}
