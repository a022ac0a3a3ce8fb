/*
 * Shows partner logos in rows of two. onCreateView inflates the language-dependent layout and asks
 * HtmlLoader.getPartnersData for data. makeItems takes a JSON array of objects with "logo", "url"
 * and "name" fields and sizes each tile from the screen width. It groups the tiles into rows,
 * loads each logo with AQuery and opens the partner's url with an ACTION_VIEW intent on tap. v is
 * set in onCreateView and read by makeItems.
 */
package com.belrotro.arshehkar.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Partners extends Fragment
{

    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.PARTNERS";
    public View v;

    public Partners()
    {
        // Required empty public constructor
    }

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
            v = inflater.inflate(R.layout.fragment_partners, container, false);
        }
        else
        {
            v = inflater.inflate(R.layout.fragment_partners2, container, false);
        }

        HtmlLoader.getPartnersData(getActivity(), this);
        return v;
    }

    public void makeItems(JSONArray items)
    {
        // Items that arrive after the screen was left have nowhere to go.
        if (!isAdded()) return;
        LinearLayout container = (LinearLayout)v.findViewById(R.id.partnersContainer);
        LinearLayout item;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Integer i;
        Integer cols = 2;

        // Each square tile is half of the screen width minus 50 px, using integer division. A 1080
        // px wide screen gives (1080-50)/2 = 515 px per side.
        Integer width = (size.x-50)/2;

        int NumItems = items.length();
        LinearLayout row = null;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (i = 0; i < NumItems; i++)
        {
            // A new row starts at every even index, so items 0 and 1 share the first row and 2 and
            // 3 the second. An odd count leaves one tile alone in the last row.
            if((i)%cols == 0)
            {
                row = (LinearLayout) inflater.inflate(R.layout.partner_row, null);
                // The row is inflated without a parent, so its wrap-content size and right gravity
                // are set here before it is added.
                LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rparams.gravity = Gravity.RIGHT;
                row.setLayoutParams(rparams);
                container.addView(row);
            }
            item = (LinearLayout) inflater.inflate(R.layout.partner_item, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);

            params.gravity = Gravity.RIGHT;

            item.setLayoutParams(params);

            ImageView img = (ImageView) item.findViewById(R.id.item_img);
            TextView name = (TextView) item.findViewById(R.id.item_txt);


            String url = null;
            String link = null;
            // getString throws when a key is missing. Values read before the failure stay set and
            // later ones stay null. If "logo" is missing, url and link are both null and the name
            // keeps its layout text.
            try
            {
                JSONObject partner = items.getJSONObject(i);
                url = partner.getString("logo");
                link = partner.getString("url");
                String title = partner.getString("name");

                Log.d("AppDebug",title);
                name.setText(title);
            }
            catch (JSONException e)
            {
                Log.d("AppDebug",e.getMessage());
                e.printStackTrace();
            }

            AQuery aq = new AQuery(getActivity());
            aq.id(img).image(url);
            // A final copy is needed because the anonymous listener can only capture effectively
            // final locals. Uri.parse runs at tap time, not now.
            final String finalLink = link;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLink));
                    startActivity(browserIntent);
                }
            });
            item.setTag(i);
            // Index 0 is even, so a row exists before the first item is placed. From then on row
            // always holds the current row.
            if(row!=null)
            {
                row.addView(item);
            }

        }
    }
}
