/*
 * Fragment listing article titles, using the Persian or second layout according to
 * Configuration.Lang. onCreateView requests the list from HtmlLoader with -1 and wires the swipe
 * layout through RefreshScroll. A pull to refresh repeats that -1 request. LoadArticles builds one
 * row per Article, and tapping a row opens ArticleDetail for its id. LoadNextArticleList asks
 * HtmlLoader for more articles using lastId.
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

import com.belrotro.arshehkar.Classes.Article;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.Classes.RefreshScroll;
import com.belrotro.arshehkar.R;

import java.util.ArrayList;

public class Articles extends Fragment  {
    /**
     * -1 asks HtmlLoader for the list from the start. LoadNextArticleList passes the current value
     * instead, and this class only ever resets it to -1.
     */
    public Integer lastId = -1;
    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.ARTICLES";
    SwipeRefreshLayout mSwipeRefreshLayout;
    View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if(Configuration.Lang.equals("fa"))
            v =  inflater.inflate(R.layout.fragment_articles, container, false);
        else
            v =  inflater.inflate(R.layout.fragment_articles2, container, false);

        HtmlLoader.getArticlesData(getActivity(),Articles.this,-1);
        mSwipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.newsListSwipeRefreshLayout);
        RefreshScroll.prepareScroll(v, mSwipeRefreshLayout, Articles.this);
        HtmlLoader.getArticlesData(this.getActivity(),this,-1);
        final Articles articles=this;
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh restarts from the beginning, so lastId goes back to -1 before
                // the request.
                Articles.this.lastId = -1;

                HtmlLoader.getArticlesData(getActivity(),articles,-1);            }
        });
        return v;
    }
    public void LoadArticles(ArrayList<Article> list,boolean clearList){
        try
        {
            // The first request starts before mSwipeRefreshLayout is assigned, so the null check
            // lets an early result still be shown.
            if(mSwipeRefreshLayout!=null)
                mSwipeRefreshLayout.setRefreshing(false);
            LinearLayout parent = (LinearLayout)v.findViewById(R.id.ArticleListContainer);
            // Passing true replaces the shown rows; passing false appends the new ones below them.
            if(clearList)
                parent.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            for(int i = 0 ; i < list.size();i++){
                LinearLayout l;
                if(Configuration.Lang.equals("fa"))
                    l = (LinearLayout)inflater.inflate(R.layout.news_row, null) ;
                else
                    l = (LinearLayout)inflater.inflate(R.layout.news_row2, null) ;

                // The tag carries the article id that the click handler passes to ArticleDetail.
                l.setTag(list.get(i).id);
                TextView title = (TextView)l.findViewById(R.id.news_title);
                title.setText(list.get(i).title);
                parent.addView(l);
                final LinearLayout layout = l;
                l.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleDetail fragment = new ArticleDetail();
                        Bundle bundle = new Bundle();
                        // The tag is turned into text and parsed back, so id 42 becomes "42" and
                        // then 42.
                        bundle.putInt("tag", Integer.parseInt(""+layout.getTag()));
                        fragment.setArguments(bundle);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // add rather than replace keeps this list underneath. addToBackStack lets
                        // Back remove the detail and show the list again.
                        fm.beginTransaction().add(R.id.mainPanel, fragment, ArticleDetail.FRAGMENT_TAG).addToBackStack(null).commit();
                    }
                });
            }

        }
        catch (Exception e){}
    }
    public void LoadNextArticleList(){
        try {
            // Errors from the request are swallowed, so a failed next-page request leaves the
            // current list unchanged.
            HtmlLoader.getArticlesData(this.getActivity(), this, lastId);
        }catch (Exception e){}
    }


}
