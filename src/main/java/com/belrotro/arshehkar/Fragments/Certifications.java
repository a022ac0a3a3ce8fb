/*
 * Shows a grid of certificate images, with the layout picked from Configuration.Lang. onCreateView
 * inflates the view into v and asks HtmlLoader for certificate data, passing this fragment.
 * makeAllItems then turns a JSON array of objects with src and title into square tiles, two per
 * row on phones and three on tablets as isTablet judges it. Tapping a tile opens
 * FullSizeImageGallery at that tile's index.
 */
package com.belrotro.arshehkar.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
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
import com.belrotro.arshehkar.Classes.Gallery.FullSizeImageGallery;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Certifications extends Fragment {
	public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.CERT";
	/**
	 * Root view kept for makeAllItems, which looks up gall_container in it, so onCreateView must
	 * have set it before any items are built.
	 */
	public View v;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (Configuration.Lang.equals("fa")) {
			v = inflater.inflate(R.layout.fragment_certifications, container,
					false);
		} else {
			v = inflater.inflate(R.layout.fragment_certifications2, container,
					false);
		}
		HtmlLoader.getCertData(getActivity(), this, null);
		return v;
	}

	/**
	 * Does nothing once the fragment has no activity. A missing src or title throws JSONException
	 * out of the loop, and the tiles already added stay in place.
	 */
	public void makeAllItems(JSONArray urls) throws JSONException {
		LinearLayout gall_container = (LinearLayout) v
				.findViewById(R.id.gall_container);

		if (getActivity() != null) {
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			Integer pixel_per_item = 0;
			Integer ppr = 2;
			if (isTablet()) {
				// Tile side is the screen width minus a margin, split per column: a 1600 px wide
				// tablet gives (1600 - 80) / 3 = 506 px, and a 1080 px phone gives (1080 - 40) / 2
				// = 520 px.
				pixel_per_item = (size.x - 80) / 3;
				ppr = 3;
			} else {
				pixel_per_item = (size.x - 40) / 2;
			}

			LinearLayout row = null;

			int NumItems = urls.length();
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			for (int i = 0; i < NumItems; i++) {

				// A new row starts every ppr items; with 5 items on a phone, rows begin at i = 0,
				// 2 and 4, so the last row holds one tile.
				if ((i % ppr == 0)) {
					row = (LinearLayout) inflater.inflate(R.layout.cert_row,
							null);
					LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					pp.gravity = Gravity.RIGHT;
					row.setLayoutParams(pp);
					gall_container.addView(row);
				}

				LinearLayout item = (LinearLayout) inflater.inflate(
						R.layout.cert_item, null);
				LinearLayout.LayoutParams ppi = new LinearLayout.LayoutParams(
						pixel_per_item, pixel_per_item);
				ppi.gravity = Gravity.RIGHT;
				item.setLayoutParams(ppi);

				ImageView img = (ImageView) item.findViewById(R.id.cert_item_img);
				TextView title_txt = (TextView) item
						.findViewById(R.id.cert_item_txt);

				JSONObject cert = urls.getJSONObject(i);

				String url = cert.getString("src");
				String title = cert.getString("title");
				title_txt.setText(title);

				Log.d("URL", url);

				AQuery aq = new AQuery(getActivity());
				// AQuery loads the image from the URL in the background and sets it on the
				// ImageView, so the tile can appear before its picture.
				aq.id(img).image(url);

				// The tag keeps the position in the JSON array; the click handler reads it back
				// and passes it as the gallery's page extra.
				item.setTag(Integer.valueOf(i));

				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int picId = (int) item.getTag();
						Intent intent = new Intent(getActivity(),
								FullSizeImageGallery.class);
						intent.putExtra("page", picId);
						getActivity().startActivity(intent);
					}
				});

				if (row != null) {
					row.addView(item);
				}
			}

		}
	}

	// Treats screens with a diagonal of at least 6.5 inches as tablets
	public boolean isTablet() {
		// Width and height in inches are pixels over dots per inch: a 1080 x 1920 screen at 440
		// dpi is about 2.45 x 4.36 inches, a diagonal near 5.0, so it is not a tablet.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screenWidth = dm.widthPixels / dm.xdpi;
		float screenHeight = dm.heightPixels / dm.ydpi;
		double size = Math.sqrt(Math.pow(screenWidth, 2)
				+ Math.pow(screenHeight, 2));
		return size >= 6.5;
	}
}
