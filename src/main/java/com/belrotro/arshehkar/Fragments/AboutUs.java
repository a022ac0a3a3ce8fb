/*
 * Fragment that shows the about text. onCreateView uses the Persian layout when Configuration.Lang
 * is exactly "fa" and the second layout for any other value. It then hands the about_txt TextView
 * and the host activity to HtmlLoader.getAboutData.
 */
package com.belrotro.arshehkar.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.R;

public class AboutUs extends Fragment {
    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.ABOUTUS";
    public AboutUs() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v;
        if(Configuration.Lang.equals("fa"))
            v = inflater.inflate(R.layout.fragment_about_us, container, false);
        else
            v = inflater.inflate(R.layout.fragment_about_us2, container, false);

        // Both layouts need an about_txt view, or a null TextView is passed on.
        TextView txt = (TextView)v.findViewById(R.id.about_txt);
        HtmlLoader.getAboutData(getActivity(),txt);

        return v;
    }
}
