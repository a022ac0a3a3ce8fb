/*
 * Shows the services text. The layout is picked by Configuration.Lang, and its content TextView is
 * handed to HtmlLoader.getServicesData to fill.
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

public class Services extends Fragment {


    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.SERVICES";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;

        if(Configuration.Lang.equals("fa"))
            v =  inflater.inflate(R.layout.fragment_services, container, false);
        else
            v =  inflater.inflate(R.layout.fragment_services2, container, false);

        TextView txt = (TextView)v.findViewById(R.id.services_content);

        // The view is returned at once. The text view's contents are left to HtmlLoader, and this
        // fragment keeps no reference to it.
        HtmlLoader.getServicesData(getActivity(), txt);
        return v;
    }
}
