/*
 * Shows catalogues as a two-column grid of square tiles, each opening its catalogue's url through
 * an ACTION_VIEW intent when tapped. onCreateView picks the "fa" layout or the other one from
 * Configuration.Lang, starts HtmlLoader.getCataloguesData with this fragment, and stores the view
 * in the static returnView. LoadCatalogues takes a list of catalogues and polls every 50 ms until
 * returnView is set, then fills catalog_list row by row.
 */
package com.belrotro.arshehkar.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.Catalogue;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.R;

import java.util.ArrayList;

public class Catalog extends Fragment {

    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.CATALOG";
    /**
     * Static, so it is shared by all Catalog instances. LoadCatalogues waits until it is non-null,
     * and drops the items once this fragment is no longer added.
     */
    private static View returnView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v;
        if(Configuration.Lang.equals("fa")) {
            v = inflater.inflate(R.layout.fragment_catalog, container, false);
        }
        else{
            v = inflater.inflate(R.layout.fragment_catalog2, container, false);
        }

        // The fetch is started before returnView is assigned, which is why LoadCatalogues has to
        // wait for it.
        HtmlLoader.getCataloguesData(this.getActivity(), this);

        returnView = v;
        return v;
    }

    /**
     * The first attempt runs 10 ms after the call, on a Handler bound to the calling thread, so
     * this method must be called on a thread with a Looper.
     */
    public void LoadCatalogues(final ArrayList<Catalogue> items) {
        // retry until the fragment's view has been created
        Handler handler = new Handler();

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            // Items that arrive after the screen was left have nowhere to go.
            if (!isAdded()) return;
            if(returnView != null) {

                final Activity activity = getActivity();
                final View v = returnView;
                final LinearLayout container = (LinearLayout)v.findViewById(R.id.catalog_list);

                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                Integer Padding = 0;
                Integer NumCols = 2;
                // Tile side in pixels; a 1080 px wide screen gives (1080 - (0 + 2) * 25) / 2 =
                // 515.
                final Integer Width = (size.x - ((Padding + NumCols) * 25)) / NumCols;
                Integer NumItems = items.size();

                LinearLayout row = null;
                LayoutInflater inflater = (LayoutInflater) Catalog.this.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // loop create items
                for (int i = 0; i < NumItems; i++) {

                    // A new row starts at every even index, so five items give rows of 2, 2 and 1.
                    if(i % NumCols == 0) {

                        row = (LinearLayout) inflater.inflate(R.layout.catalog_row, null);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.RIGHT;
                        row.setLayoutParams(params);

                        container.addView(row);
                    }

                    final LinearLayout item = (LinearLayout) inflater.inflate(R.layout.catalog_item, null);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Width, Width);
                    params.gravity = Gravity.RIGHT;

                    item.setLayoutParams(params);
                    TextView name = (TextView) item.findViewById(R.id.catalog_title);
                    name.setText(items.get(i).title);
                    // The tag stores the item's index, which the click handler parses back to find
                    // the url.
                    item.setTag(i);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            final int index = Integer.parseInt(item.getTag().toString());
                            String url = items.get(index).url;

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            activity.startActivity(intent);
                        }
                    });
                    if (row != null) {
                        row.addView(item);
                    }

                }
            }
            else{
                // The view is not ready yet, so the same Runnable is posted again after 50 ms,
                // with no limit on attempts.
                handler.postDelayed( this, 50 );
            }
            }
        }, 10);

    }
}
