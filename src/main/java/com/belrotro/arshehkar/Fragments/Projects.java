/*
 * Shows a project's text followed by a vertical list of its images. onCreateView picks a layout by
 * Configuration.Lang and starts HtmlLoader.getProjectData. LoadProjects receives a Project and,
 * via a Handler that rechecks every 50 ms until return_view exists, sets the text and adds one
 * image row per URL.
 */
package com.belrotro.arshehkar.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.Classes.Project;
import com.belrotro.arshehkar.R;

public class Projects extends Fragment {

    /**
     * Set in onCreateView. LoadProjects keeps polling while it is null.
     */
    public View return_view;
    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.PROJECTS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(Configuration.Lang.equals("fa"))
            return_view = inflater.inflate(R.layout.fragment_projects, container, false);
        else
            return_view = inflater.inflate(R.layout.fragment_projects2, container, false);

        HtmlLoader.getProjectData(getActivity(), this);
        return return_view;
    }

    public void LoadProjects(final Project p){
        final Handler handler = new Handler();


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(return_view != null){

                    // Once the fragment is detached, the project is dropped without drawing and
                    // without scheduling another try.
                    if(getContext() != null) {
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        TextView content_txt = (TextView) return_view.findViewById(R.id.project_content);
                        LinearLayout container = (LinearLayout) return_view.findViewById(R.id.project_images);


                        content_txt.setText(p.txt);

                        // Each URL adds one project_row. Rows are appended after whatever the
                        // container already holds, and an empty URL list leaves only the text.
                        for (int i = 0; i < p.urls.size(); i++) {

                            String url = p.urls.get(i);

                            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.project_row, null);
                            ViewGroup.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            row.setLayoutParams(lparams);

                            container.addView(row);

                            ImageView img = (ImageView) row.findViewById(R.id.prj1);
                            AQuery aq = new AQuery(getActivity());
                            // AQuery fetches the image asynchronously, so each row can appear
                            // before its picture.
                            aq.id(img).image(url);
                        }

                    }

                }
                else
                {
                    handler.postDelayed(this, 50);
                }
            }
        }, 50);
    }
}
