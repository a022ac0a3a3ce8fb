/*
 * Shows one product's detail screen. onCreateView picks a Persian or English layout from
 * Configuration.Lang, reads a product id from the "tag" argument and loads it through
 * Database.getProduct into field p, with its category in parent_id. prepareTopCats reads parent_id
 * and prepareDetail reads p, so both must run after that lookup. Without arguments neither runs
 * and the bare layout is returned. The main image URL is built from Configuration.Domain, while
 * gallery URLs are used as stored.
 */
package com.belrotro.arshehkar.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belrotro.arshehkar.Classes.Category;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.Product;
import com.belrotro.arshehkar.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;

public class ProductDetail extends Fragment {
    /**
     * Tag under which ProductList adds this fragment when a thumbnail is tapped.
     */
    public static final String FRAGMENT_TAG="com.belrotro.arshehkar" + "ProductDetail";
    public View return_view;
    public String parent_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any language other than "fa" gets the English layout, so both layouts need the same view
        // ids that are looked up below.
        if(Configuration.Lang.equals("fa"))
            return_view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        else
            return_view = inflater.inflate(R.layout.fragment_product_detail_en, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing "tag" key falls back to id 1. The id is turned into text for getProduct.
            int productId = bundle.getInt("tag", 1);
            Database db = new Database(getActivity());
            p=db.getProduct(productId+"");
            // An id with no stored product leaves the screen empty (prepareDetail skips null).
            parent_id = p != null ? p.cat : null;
            prepareTopCats();
            prepareDetail();
        }
        return return_view;
    }

    public void prepareTopCats()
    {

        // The strip is emptied first and then gets one item per category returned for parent_id,
        // which is null when no product was found.
        LinearLayout catItems=(LinearLayout) return_view.findViewById(R.id.top_cats_list);
        catItems.removeAllViews();

        Database db = new Database(this.getActivity());
        ArrayList<Category> list = db.getAllCats(parent_id);
        for(int i=0;i<list.size();i++)
        {
            String name=list.get(i).name;

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the XML root's layout params are not applied. The
            // wrap-content by match-parent params set below give the item its size.
            LinearLayout catItem =(LinearLayout) inflater.inflate(R.layout.product_detail_top_cat_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            catItem.setLayoutParams(params);
            TextView txt_name=(TextView) catItem.findViewById(R.id.cat_txt);
            txt_name.setText(name);
            catItems.addView(catItem);
        }
    }




    /**
     * Product loaded in onCreateView; null when the id matched nothing, which makes prepareDetail
     * do nothing.
     */
    Product p;
    public void prepareDetail()
    {
        if(p!=null)
        {
            TextView title=(TextView) return_view.findViewById(R.id.product_detail_title);
            TextView txt=(TextView) return_view.findViewById(R.id.product_detail);
            ImageView img=(ImageView) return_view.findViewById(R.id.product_img);

            RelativeLayout btn_download_catalog=(RelativeLayout) return_view.findViewById(R.id.download_catalog_btn);
            // The catalog button is hidden both for a blank pdf and for the literal text "null".
            // Zero-size params and alpha 0 collapse it while it stays in the layout.
            if(p.pdf.trim().equals("") || p.pdf.equals("null"))
            {
                btn_download_catalog.setLayoutParams(new LinearLayout.LayoutParams(0,0));
                btn_download_catalog.setAlpha(0);
            }
            else
            {
                btn_download_catalog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // p.pdf is read when the button is clicked, and ACTION_VIEW lets the
                        // system choose an app to open that URL.
                        String url = p.pdf;
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        getActivity().startActivity(i);
                    }
                });
            }

            txt.setText(p.desc);





             AQuery aq = new AQuery(getActivity()) ;
            // p.img is relative here and is joined to Configuration.Domain.
            aq.id(img).image(Configuration.Domain + p.img);

            title.setText(p.name);


            CarouselView carouselView = (CarouselView)return_view.findViewById(R.id.product_img_gallery);
            // The carousel asks for each page by position, from 0 to the page count minus one, and
            // each position maps straight to p.images.
            carouselView.setImageListener( new ImageListener()  {
                @Override
                public void setImageForPosition(int position, ImageView imageView) {
                    AQuery aq = new AQuery(getActivity()) ;
                    aq.id(imageView).image(p.images.get(position));
                }
            });
            // The page count equals p.images.size(), so an empty image list shows no pages.
            carouselView.setPageCount(p.images.size());
        }
    }
}
