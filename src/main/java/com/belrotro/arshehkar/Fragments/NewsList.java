/*
 * Shows a paged list of news titles. onCreateView inflates the language-dependent layout and
 * requests the first batch through HtmlLoader.getNewsData with -1. It hands the view, the refresh
 * layout and this fragment to RefreshScroll.prepareScroll, and wires pull-to-refresh to reset
 * lastId and request that first batch again. LoadNews takes a batch, stops the refresh spinner,
 * optionally clears the container and appends one row per item. Each row opens a NewsDetail for
 * its id. LoadNextNewsList requests data after lastId. This class writes lastId only as -1, so any
 * other value is set from outside.
 */
package com.belrotro.arshehkar.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.Classes.News;
import com.belrotro.arshehkar.Classes.RefreshScroll;
import com.belrotro.arshehkar.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewsList extends Fragment {

    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.NEWSLIST";
    public NewsList() {
        // Required empty public constructor
    }

    public View v;
    /**
     * -1 is the value sent for the first batch, and LoadNextNewsList passes whatever is stored
     * here.
     */
    public  int lastId = -1;
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(Configuration.Lang.equals("fa"))
        {
            v = inflater.inflate(R.layout.fragment_news_list, container, false);
        }
        else
        {
            v = inflater.inflate(R.layout.fragment_news_list2, container, false);
        }

        // The request starts before mSwipeRefreshLayout is assigned below. LoadNews checks that
        // field for null, so a batch arriving before the assignment is still shown.
        HtmlLoader.getNewsData(getActivity(), this, -1);
        mSwipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.newsListSwipeRefreshLayout);
        RefreshScroll.prepareScroll(v, mSwipeRefreshLayout, NewsList.this);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        lastId = -1;
                        HtmlLoader.getNewsData(getActivity(), NewsList.this, -1);
                    }

                }
        );
        return v;
    }
    public void LoadNews(ArrayList<News> list, boolean clear)
    {
        try
        {
            if(mSwipeRefreshLayout!=null)
            {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            LinearLayout parent = (LinearLayout) v.findViewById(R.id.NewsListContainer);
            // With clear false the new rows are appended after the existing ones, so a second
            // batch of 10 after a first of 10 shows 20 rows.
            if(clear)
            {
                parent.removeAllViews();
            }
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < list.size(); i++)
            {
               final LinearLayout row;
                if(Configuration.Lang.equals("fa"))
                {
                    row = (LinearLayout) inflater.inflate(R.layout.news_row, null);
                }
                else
                {
                    row = (LinearLayout) inflater.inflate(R.layout.news_row2, null);
                }
                // The id travels on the row as its tag. The click handler turns it back into an
                // int through tag+"", so id 42 becomes "42" and then 42.
                row.setTag(list.get(i).id);
                TextView title = (TextView) row.findViewById(R.id.news_title);
                title.setText(list.get(i).title);
                parent.addView(row);
                row.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        NewsDetail fragment = new NewsDetail();
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", Integer.parseInt(row.getTag()+""));
                        fragment.setArguments(bundle);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // The detail screen is added on top of mainPanel rather than replacing it,
                        // and put on the back stack so Back removes it and shows this list again.
                        fm.beginTransaction().add(R.id.mainPanel, fragment, NewsDetail.FRAGMENT_TAG).addToBackStack(null).commit();
                    }
                });
            }
        }
        catch(Exception e){}
    }
    public void LoadNextNewsList()
    {
        try
        {
            HtmlLoader.getNewsData(getActivity(), this, lastId);
        }
        catch (Exception e){

        }
    }


}
