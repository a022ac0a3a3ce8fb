/*
 * Shows one level of a product category tree with the second set of data calls. onCreateView picks
 * the layout by language and takes the parent category from the "tag" argument, or uses 0 without
 * arguments. It asks HtmlLoader.getCatsData2 for that level and builds a strip of names from
 * Database.getAllCats2 via prepareTopCats. LoadCats fills the main list with one row per category.
 * Tapping a row opens a deeper ProductCategories2 when hasSubCats2 reports children, or a
 * ProductList2 otherwise; both are added over mainPanel and put on the back stack. parent_id must
 * be set before prepareTopCats reads it.
 */
package com.belrotro.arshehkar.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.Category;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProductCategories2 extends Fragment {

    public static final String FRAGMENT_TAG = "com.belrotro.arshehkarPRODUCTCATEGORIES2";

    public ProductCategories2() {
        // Required empty public constructor
    }

    public View v;
    /**
     * Id of the category whose level is shown. It is passed as a string to both
     * HtmlLoader.getCatsData2 and Database.getAllCats2.
     */
    private int parent_id;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(Configuration.Lang.equals("fa"))
        {
            v = inflater.inflate(R.layout.fragment_product_categories, container, false);
        }
        else
        {
            v = inflater.inflate(R.layout.fragment_product_categories2, container, false);
        }

        Bundle bundle = getArguments();

        if (bundle != null) {
            // With arguments but no "tag" key, id 1 is used.
            int catId = bundle.getInt("tag", 1);

            HtmlLoader.getCatsData2(getActivity(), this, catId + "");
            parent_id = catId;
        } else {

            // Without arguments the root is 0 whatever Lang holds, and parent_id records the same
            // id so the top strip matches the loaded level.
            HtmlLoader.getCatsData2(getActivity(), this, "0");
            parent_id = 0;
        }
        // This runs only after parent_id is assigned in both branches above. Otherwise it would
        // read the int default of 0.
        prepareTopCats();
        return v;
    }

    public void prepareTopCats()
    {
        LinearLayout catItems = (LinearLayout) v.findViewById(R.id.top_cats_list);
        Database db = new Database(getActivity());
        ArrayList<Category> list = db.getAllCats2(parent_id + "");
        // An empty result leaves top_cats_list as inflated. Only a non-empty list clears it before
        // adding items.
        if (list.size() > 0)
        {
            catItems.removeAllViews();
        }
        LinearLayout catItem;
        for (int i = 0; i < list.size(); i++)
        {
            String name = list.get(i).name;
            // The item is inflated with no parent, so its layout params are set here: wrap the
            // width and match the strip's height.
            catItem = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_detail_top_cat_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            catItem.setLayoutParams(params);
            TextView txt_name = (TextView) catItem.findViewById(R.id.cat_txt);
            txt_name.setText(name);
            catItems.addView(catItem);
        }
    }

    /**
     * new Handler() ties to the calling thread's Looper, so this must be called from a thread that
     * has one. The first attempt runs after 50 ms, and while v is null the runnable posts itself
     * again every 50 ms. Once the fragment is no longer added, the list is dropped.
     */
    public void LoadCats(final ArrayList<Category> list)
    {

        // The count is logged right away, before the delay, so it shows the list as passed in even
        // if the fragment is never added when the runnable runs.
        Log.d("AppDebug->listCount",""+list.size());
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A list that arrives after the screen was left has nowhere to go.
                if (!isAdded()) return;
                if(v!=null)
                {
                    LinearLayout parent = (LinearLayout) v.findViewById(R.id.CatsContaner);
                    // Clearing first makes a second LoadCats call replace the rows instead of
                    // adding to them.
                    parent.removeAllViews();
                    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    for (int i = 0; i < list.size(); i++)
                    {
                        final LinearLayout row;
                        if(Configuration.Lang.equals("fa"))
                        {
                            row = (LinearLayout) inflater.inflate(R.layout.cats_row, null);
                        }
                        else
                        {
                            row = (LinearLayout) inflater.inflate(R.layout.cats_row2, null);
                        }
                        // cat_id is stored as the row's tag and parsed back at tap time through
                        // toString, so cat_id 7 becomes "7" and then 7.
                        row.setTag(list.get(i).cat_id);
                        TextView title = (TextView) row.findViewById(R.id.catTitle);
                        title.setText(list.get(i).name);

                        parent.addView(row);
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                int tag = Integer.parseInt(row.getTag().toString());

                                Database db = new Database(getActivity());
                                // The next screen is decided at tap time from the local Database,
                                // not from the list passed in. A category with children reopens
                                // this fragment one level deeper, with tag as its parent_id.
                                if (db.hasSubCats2(tag+"")) {
                                    ProductCategories2 fragment = new ProductCategories2();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tag", tag);
                                    fragment.setArguments(bundle);
                                    fm.beginTransaction().add(R.id.mainPanel, fragment, ProductCategories2.FRAGMENT_TAG).addToBackStack(null).commit();
                                }
                                else
                                {
                                    ProductList2 fragment = new ProductList2();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tag", tag);
                                    fragment.setArguments(bundle);
                                    // The literal tag here is the same string ProductCategories
                                    // uses when it adds its product list.
                                    fm.beginTransaction().add(R.id.mainPanel, fragment, "com.belrotro.arshehkarProductList").addToBackStack(null).commit();
                                }
                            }
                        });
                    }
                }
                else
                {
                    // This same Runnable is reposted, so the list captured at the first call is
                    // the one eventually rendered.
                    handler.postDelayed(this,50);
                }

            }
        }, 50);

    }

}
