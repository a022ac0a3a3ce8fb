/*
 * Shows search results for products, news or articles as a list of titles. The "type" and "item"
 * arguments pick the search. first_prepare asks SearchDownloader to prepare it, then prepareSearch
 * reads matches from the local Database, sets the page title and calls LoadItems. LoadItems builds
 * one tappable row per hit that opens the matching detail screen. Empty news or article results
 * re-run first_prepare up to twice, tracked in counter, before "not found" is shown.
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

import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.MyString;
import com.belrotro.arshehkar.Classes.Product;
import com.belrotro.arshehkar.Classes.SearchDownloader;
import com.belrotro.arshehkar.R;

import java.util.ArrayList;

public class SearchContainer extends Fragment {


    /**
     * Holds the hits of all three kinds as Product objects, using only their id and name.
     */
    private ArrayList<Product> product_items;

    public View return_view;
    public static final String FRAGMENT_TAG = "com.belrotro.arshehkarSEARCHCONTAINER";
    /**
     * Set by prepareSearch. It is read by LoadItems to decide on retries and by each row's click
     * handler to pick the detail screen.
     */
    private String search_type = "products";
    /**
     * Counts the retries made for empty news or article results.
     */
    private int counter = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return_view = inflater.inflate(R.layout.fragment_search_container, container, false);

        first_prepare();

        return return_view;
    }

    public void first_prepare(){
        // Requires arguments that carry "type". "item" is forwarded only to the product search.
        String type = getArguments().getString("type");
        String item = getArguments().getString("item");

        // These are separate checks, but the values exclude each other, so at most one downloader
        // runs. An unknown type starts nothing.
        if(type.equals("news"))
            SearchDownloader.prepareNewsSearch(getActivity(), this);
        if(type.equals("articles"))
            SearchDownloader.prepareArticleSearch(getActivity(), this);
        if(type.equals("products"))
            SearchDownloader.prepareProductSearch(getActivity(), this, item);
    }

    public void prepareSearch(){

        final Handler handler = new Handler();

        // The database is read 30 ms after the call rather than immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Results that arrive after the screen was left have nowhere to go.
                if (!isAdded()) return;

                String type = getArguments().getString("type");
                String item = getArguments().getString("item");

                Database db = new Database(getActivity());

                // A type other than the three known ones leaves the list and title untouched.
                if(type.equals("products")){
                    search_type = "products";
                    product_items = db.getProductSearch(item);

                    TextView page_title = (TextView)return_view.findViewById(R.id.search_page_title);
                    page_title.setText(MyString.getById(getActivity(),  R.string.search_resul_in_products));
                    LoadItems();
                }
                else
                if(type.equals("news")){
                    search_type = "news";
                    product_items = db.getNewsSearch(item);

                    TextView page_title = (TextView)return_view.findViewById(R.id.search_page_title);
                    page_title.setText(MyString.getById(getActivity(), R.string.search_resul_in_news));
                    LoadItems();
                }
                else
                if(type.equals("articles")){
                    search_type = "articles";
                    product_items = db.getArticleSearch(item);
                    TextView page_title = (TextView)return_view.findViewById(R.id.search_page_title);
                    page_title.setText(MyString.getById(getActivity(), R.string.search_resul_in_articles));
                    LoadItems();
                }
            }
        }, 30);

    }

    public void LoadItems(){

        int size = product_items.size();

        // Any exception while building silently leaves the list partly filled.
        try {
            LinearLayout p = (LinearLayout) return_view.findViewById(R.id.NewsListContainer);

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (size == 0) {

                // Retry the search a couple of times before showing "not found"
                if(counter < 2 && !search_type.equals("products")){
                    counter++;

                    first_prepare();
                }
                else
                {
                    View notFound = inflater.inflate(R.layout.not_found, null);
                    p.addView(notFound);
                }

            }

            // With no hits this loop does not run, so only the not_found view or nothing is added.
            for (int i = 0; i < size; i++) {
                String id = product_items.get(i).id;
                String title = product_items.get(i).name;

                LinearLayout main = null;
                // Row layout follows the language: "fa" uses news_row, everything else uses
                // news_row2.
                if(Configuration.Lang.equals("fa"))
                    main = (LinearLayout) inflater.inflate(R.layout.news_row, null);
                else
                    main = (LinearLayout) inflater.inflate(R.layout.news_row2, null);

                final LinearLayout layout = main;

                // The tag holds the id string. Each click branch parses it back to an int.
                layout.setTag(id);

                TextView txt = (TextView)layout.findViewById(R.id.news_title);
                txt.setText(title);

                p.addView(layout);

                // search_type is read when the row is tapped, not when it was built.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(search_type.equals("products")){
                            int t = Integer.parseInt(layout.getTag().toString());
                            Fragment fragment = new ProductDetail();
                            Bundle bundle = new Bundle();
                            bundle.putInt("tag", t);

                            fragment.setArguments(bundle);

                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            // Product hits open ProductDetail, not the ProductDetail2 screen that
                            // ProductList2 opens.
                            fm.beginTransaction().add(R.id.mainPanel, fragment, "com.belrotro.arshehkarProductDetail").addToBackStack(null).commit();
                        }
                        else
                        if(search_type.equals("news")){
                            Fragment fragment = new NewsDetail();
                            Bundle bundle = new Bundle();
                            bundle.putInt("tag", Integer.parseInt("" + layout.getTag()));

                            fragment.setArguments(bundle);

                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            fm.beginTransaction().add(R.id.mainPanel, fragment, "com.belrotro.arshehkar.NEWSDETAIL").addToBackStack(null).commit();
                        }
                        else
                        if(search_type.equals("articles")){
                            Fragment fragment = new ArticleDetail();
                            Bundle bundle = new Bundle();
                            bundle.putInt("tag", Integer.parseInt("" + layout.getTag()));

                            fragment.setArguments(bundle);

                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            fm.beginTransaction().add(R.id.mainPanel, fragment, "com.belrotro.arshehkar.ARTICLEDETAIL").addToBackStack(null).commit();
                        }
                    }
                });

            }

        }
        catch(Exception e){

        }
    }
}
