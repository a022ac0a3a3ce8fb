/*
 * Shows a full-screen, swipeable carousel of remote images that opens at the index given in the
 * "page" extra. onCreate records that index and calls HtmlLoader.getCertData with this activity.
 * The carousel is filled only when makeAllItems receives the JSON list. AQuery then fetches each
 * page's image as that page is shown.
 */
package com.belrotro.arshehkar.Classes.Gallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FullSizeImageGallery extends AppCompatActivity {
    int page=0;
    ArrayList<String> url_list;
    CarouselView carouselView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_size_image_gallery);

        // The extra is read only on a fresh start. After recreation from saved state, page keeps
        // its default 0, so the carousel reopens at the first image.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                page = extras.getInt("page");
            }
        }
        HtmlLoader.getCertData(this,null,this);
    }
    public void makeAllItems(JSONArray urls){
        url_list = new ArrayList<>();
        // An entry without a readable "src" string is logged and skipped, so later URLs move up.
        // For example, if entry 1 fails, entry 2 shows at position 1, and page counts only the
        // kept entries.
        for(int i=0;i<urls.length();i++){
            try {
                String url=urls.getJSONObject(i).getString("src");
                url_list.add(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        carouselView = (CarouselView) findViewById(R.id.carouselView);
        final FullSizeImageGallery gallery = this ;
        carouselView.setImageListener(new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                AQuery aq = new AQuery(gallery );
                aq.id(imageView).image(url_list.get(position));
            }
        });
        carouselView.setPageCount(url_list.size());
        carouselView.setCurrentItem(page);
    }
    public void closeGallery(View view){
        onBackPressed();
    }
}
