/*
 * Links a ScrollView with id refreshScroll to a SwipeRefreshLayout and to paging. On every scroll
 * change it enables swipe refresh only at the top. When the last child's bottom meets the visible
 * bottom, it asks a NewsList or Articles fragment to load its next page.
 */
package com.belrotro.arshehkar.Classes;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.belrotro.arshehkar.Fragments.Articles;
import com.belrotro.arshehkar.Fragments.NewsList;
import com.belrotro.arshehkar.R;

public class RefreshScroll {

	public static void prepareScroll(View parent,final SwipeRefreshLayout mSwipeRefreshLayout,final Fragment fragment){
		final ScrollView refreshScroll=(ScrollView)parent.findViewById(R.id.refreshScroll);
		refreshScroll.getViewTreeObserver()
	    .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
	        @Override
	        public void onScrollChanged() {
	        	// swipeRefresh
	        	int scrollY = refreshScroll.getScrollY();
	            // Refresh is allowed only at scrollY 0, so a downward drag lower in the list
	            // scrolls instead of refreshing.
	            if(scrollY>0)
	            	mSwipeRefreshLayout.setEnabled(false);
	            else
	            	mSwipeRefreshLayout.setEnabled(true);
	            
	            //realLoad
	        	View view = refreshScroll.getChildAt(refreshScroll.getChildCount() - 1);
		        int diff = (view.getBottom() - (refreshScroll.getHeight() + refreshScroll.getScrollY()));
		        // diff is 0 exactly at the end: a child bottom of 2000, a height of 800 and
		        // scrollY of 1200 give 0. Each scroll event that lands there asks for another
		        // page.
		        if (diff == 0) {
		            // Exact class match, so subclasses and other fragments load nothing.
		            if(fragment.getClass()==NewsList.class)
		            	((NewsList)fragment).LoadNextNewsList();
		            if(fragment.getClass()==Articles.class)
		            	((Articles)fragment).LoadNextArticleList();
		        }
	        }
	});
	}
}
