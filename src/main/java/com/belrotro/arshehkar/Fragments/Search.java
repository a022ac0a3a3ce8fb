package com.belrotro.arshehkar.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrotro.arshehkar.R;

/**
 * Search screen opened by Home.openSearch. The buttons in the layout call the activity's
 * makeSearch (which reads search_txt) and hideSearch handlers, so no logic is needed here.
 */
public class Search extends Fragment {
    public static final String FRAGMENT_TAG = "com.belrotro.arshehkarSEARCH";

    public Search() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }
}
