/*
 * Shows one level of a product category tree. onCreateView picks the layout by language and takes
 * the parent category from the "tag" argument. Without arguments it uses a fixed root id that
 * depends on the language. It asks HtmlLoader.getCatsData for that level and builds a strip of
 * names from the local Database through prepareTopCats. LoadCats fills the main list with one row
 * per category. Tapping a row opens a deeper ProductCategories when the Database reports
 * sub-categories, or a ProductList otherwise; both are added over mainPanel and put on the back
 * stack. parent_id is written in onCreateView before prepareTopCats reads it.
 */
package com.belrotro.arshehkar.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
public class ProductCategories extends Fragment {

    public static final String FRAGMENT_TAG = "com.belrotro.arshehkarPRODUCTCATEGORIES";
    public ProductCategories() {
        // Required empty public constructor
    }

    public View v;
    /**
     * Id of the category whose level is shown. It is passed as a string both to the loader and to
     * Database.getAllCats.
     */
    int parent_id;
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

            HtmlLoader.getCatsData(getActivity(), this, catId + "");
            parent_id = catId;
        } else {
            // The root differs by language: 26 when Lang is "fa" and 15 otherwise. Each branch
            // stores the same id it requested, so the top strip reads the level being loaded.
            if(Configuration.Lang.equals("fa")) {
                HtmlLoader.getCatsData(getActivity(), this, "26");
                parent_id = 26;
            }
            else
            {
                HtmlLoader.getCatsData(getActivity(), this, "15");
                parent_id = 15;
            }
        }
        // This has to follow the branches above, because before them parent_id still holds 0, the
        // int field default.
        prepareTopCats();
        return v;
    }

    public void prepareTopCats()
    {
        LinearLayout catItems = (LinearLayout) v.findViewById(R.id.top_cats_list);
        Database db = new Database(getActivity());
        ArrayList<Category> list = db.getAllCats(parent_id + "");
        // An empty result leaves whatever the layout already holds in top_cats_list. Only a
        // non-empty list replaces it.
        if (list.size() > 0)
        {
            catItems.removeAllViews();
        }
        LinearLayout catItem;
        for (int i = 0; i < list.size(); i++)
        {
            String name = list.get(i).name;
            // Each item is inflated without a parent, so its params are set explicitly: wrap the
            // width and fill the strip's height.
            catItem = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_detail_top_cat_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            catItem.setLayoutParams(params);
            TextView txt_name = (TextView) catItem.findViewById(R.id.cat_txt);
            txt_name.setText(name);
            catItems.addView(catItem);
        }
    }

    /**
     * Must be called on a thread with a Looper, since new Handler() binds to it. The update runs
     * after 50 ms and re-posts itself every 50 ms while v is null. This holds a list that arrives
     * before onCreateView until the view exists. Once the fragment is no longer added, the list
     * is dropped.
     */
    public void LoadCats(final ArrayList<Category> list)
    {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A list that arrives after the screen was left has nowhere to go.
                if (!isAdded()) return;
                if(v!=null)
                {
                    LinearLayout parent = (LinearLayout) v.findViewById(R.id.CatsContaner);
                    // Clearing first means a repeated call replaces the rows instead of adding a
                    // second copy.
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
                        // The category id travels on the row as its tag. The click handler reads
                        // it back through toString and parseInt, so cat_id 31 becomes "31" and
                        // then 31.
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
                                // The next screen is chosen at tap time from the local Database,
                                // not from the list passed in. With sub-categories, tapping 31
                                // opens this fragment with 31 as its new parent_id.
                                if (db.hasSubCats(tag+"")) {
                                    ProductCategories fragment = new ProductCategories();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tag", tag);
                                    fragment.setArguments(bundle);
                                    fm.beginTransaction().add(R.id.mainPanel, fragment, ProductCategories.FRAGMENT_TAG).addToBackStack(null).commit();
                                }
                                else
                                {
                                    ProductList fragment = new ProductList();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tag", tag);
                                    fragment.setArguments(bundle);
                                    // The product list is added with a literal tag instead of a
                                    // FRAGMENT_TAG constant.
                                    fm.beginTransaction().add(R.id.mainPanel, fragment, "com.belrotro.arshehkarProductList").addToBackStack(null).commit();
                                }
                            }
                        });
                    }
                }
                else
                {
                    // This same Runnable is posted again, so the list captured at the first call
                    // is the one finally shown.
                    handler.postDelayed(this,50);
                }

            }
        }, 50);

    }

}
