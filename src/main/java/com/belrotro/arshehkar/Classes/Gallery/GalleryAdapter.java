/*
 * Pager adapter that gives each URL string in a JSONArray its own full-size ImageView page.
 * instantiateItem builds the view, adds it to the container and returns it as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes the same view. getCount
 * is the array length.
 */
package com.belrotro.arshehkar.Classes.Gallery;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

public class GalleryAdapter extends PagerAdapter{
    Context ctx;
    JSONArray items;
    public GalleryAdapter(Context ctx,JSONArray items){
        this.items=items;
        this.ctx = ctx ;
    }
    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView img = new ImageView(ctx);

        img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Picasso loads the image in the background. If the entry cannot be read as a string, the
        // error is logged, but the empty ImageView is still added and returned, so each position
        // keeps one view.
        try {
            Picasso.with(ctx).load(items.getString(position)).into(img);
            img.setBackgroundColor(Color.RED);
            Log.d("Gallery_Item",items.getString(position));
        } catch (JSONException e) {
            Log.d("GalleryError",e.getMessage());

        }
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
