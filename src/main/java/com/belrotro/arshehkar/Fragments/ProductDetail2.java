/*
 * Shows a product with price, specification rows, related products and a basket quantity counter.
 * onCreateView loads the product through Database.getProduct2 into p and stops if none is found.
 * It then runs prepareTopCats (which also wires the counter), prepareDetail, getOtherProducts and
 * prepare_add2basket, all of which read p or parent_id. The count field is shared by the counter
 * buttons and the add-to-basket click, so the basket gets the quantity last set. Tapping a related
 * product stacks another ProductDetail2 on top of this one.
 */
package com.belrotro.arshehkar.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Classes.Category;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.MyString;
import com.belrotro.arshehkar.Classes.Product;
import com.belrotro.arshehkar.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;

public class ProductDetail2 extends Fragment {
    public static final String FRAGMENT_TAG="com.belrotro.arshehkar" + "ProductDetail2";
    public View return_view;
    public String parent_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Configuration is refreshed from the activity before Lang is read to choose the layout.
        Configuration.fillFileds(getActivity());
        if(Configuration.Lang.equals("fa"))
            return_view = inflater.inflate(R.layout.fragment_product_detail2, container, false);
        else
            return_view = inflater.inflate(R.layout.fragment_product_detail2_en, container, false);


        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing "tag" key falls back to id 1. The id is passed as text.
            int productId = bundle.getInt("tag", 1);
            Database db = new Database(getActivity());
            p=db.getProduct2(productId+"");
            // An id with no stored product leaves the screen empty.
            if (p == null) return return_view;
            parent_id=p.cat;
            prepareTopCats();
            prepareDetail();

            getOtherProducts();

            prepare_add2basket();
        }
        return return_view;
    }

    public void prepareTopCats()
    {

        LinearLayout catItems=(LinearLayout) return_view.findViewById(R.id.top_cats_list);
        catItems.removeAllViews();

        Database db = new Database(this.getActivity());
        // One strip item is added per category returned for the product's category id, using the
        // same inflate-and-size steps as the other detail screen.
        ArrayList<Category> list = db.getAllCats2(parent_id);
        for(int i=0;i<list.size();i++)
        {
            String name=list.get(i).name;

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The counter buttons get their listeners whether or not any category is listed.
        prepareCount();
    }




    Product p;
    public void prepareDetail()
    {
        if(p!=null)
        {
            TextView title=(TextView) return_view.findViewById(R.id.product_detail_title);
            TextView txt=(TextView) return_view.findViewById(R.id.product_detail);
            ImageView img=(ImageView) return_view.findViewById(R.id.product_img);
            TextView price=(TextView)  return_view.findViewById(R.id.price);
            // Both currency words are removed and the rest is trimmed, then the current language's
            // unit is appended. For example "12000 Rial" becomes "12000" and shows as "12000 Rial"
            // in English or "12000 ریال" otherwise. The cleaned text stays in p.price, and that is
            // the product object later handed to insert2Basket.
            p.price=p.price.replace("Rial","");
            p.price=p.price.replace("ریال","");
            p.price=p.price.trim();
            // Both branches below overwrite this with the full display text, so the initial value
            // only supplies the Persian suffix.
            String unit=" ریال";

            Configuration.fillFileds(getActivity());

            if(Configuration.Lang.equals("en"))
                unit=p.price+" Rial";
            else
                unit=p.price+unit;
            price.setText(unit);


            RelativeLayout btn_download_catalog=(RelativeLayout) return_view.findViewById(R.id.download_catalog);
            // A blank pdf collapses the catalog button to zero size and alpha 0. Otherwise a click
            // opens p.pdf through ACTION_VIEW.
            if(p.pdf.trim().equals(""))
            {
                btn_download_catalog.setLayoutParams(new LinearLayout.LayoutParams(0,0));
                btn_download_catalog.setAlpha(0);
            }
            else
            {
                btn_download_catalog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
            // p.img is the first gallery URL, which is already full.
            aq.id(img).image(p.img);

            title.setText(p.name);


            // Each gallery position maps to the same index in p.images, and the page count is that
            // list's size.
            CarouselView carouselView = (CarouselView)return_view.findViewById(R.id.product_img_gallery);
            carouselView.setImageListener( new ImageListener()  {
                @Override
                public void setImageForPosition(int position, ImageView imageView) {
                    AQuery aq = new AQuery(getActivity()) ;
                    aq.id(imageView).image(p.images.get(position));
                }
            });
            carouselView.setPageCount(p.images.size());

            LinearLayout detailParent=(LinearLayout) return_view.findViewById(R.id.pdetails);
            // Each detail entry fills a detail_row. The entry keyed "tentative_data" goes to the
            // separate tentative view instead. Rows whose value is blank are inflated but never
            // added, so empty specifications do not appear.
            for(int mm=0;mm<p.details.size();mm++)
            {
                LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View Row = inflater.inflate(R.layout.detail_row, null);
                TextView key=(TextView) Row.findViewById(R.id.dkey);
                TextView val=(TextView) Row.findViewById(R.id.dval);
                if(p.details.get(mm).Key.equals("tentative_data"))
                {
                    TextView tent=(TextView) return_view.findViewById(R.id.tentative);
                    tent.setText(p.details.get(mm).Value);
                }
                else
                {
                    key.setText(p.details.get(mm).Label);
                    val.setText(p.details.get(mm).Value);
                    if(!p.details.get(mm).Value.trim().equals(""))
                        detailParent.addView(Row);
                }
            }
        }
    }



    //مشاده محصولات مرتبط
    public void getOtherProducts()
    {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Related items go into this LinearLayout, which sits inside a horizontal scroll view.
        final LinearLayout parent=(LinearLayout) return_view.findViewById(R.id.other_products);
        final HorizontalScrollView parent_sv=(HorizontalScrollView) return_view.findViewById(R.id.other_products_sv);

        parent.removeAllViews();

        Database db=new Database(this.getActivity());
        // The list for p's category can include p itself, which the id check below skips.
        ArrayList<Product> list=db.getOtherProductList(p.cat);

        for(int i=0;i<list.size();i++)
        {
            final Product product=list.get(i);


            if(!product.id.equals(p.id))
            {
                final View item=inflater.inflate(R.layout.other_product_item,null);
                ImageView img=(ImageView) item.findViewById(R.id.other_img);
                TextView txt=(TextView) item.findViewById(R.id.other_tct);

                AQuery aq = new AQuery(getActivity()) ;

                aq.id(img).image(product.img) ;
                txt.setText(product.name);

                parent.addView(item);
                // The product id travels in the view tag and is read back with Integer.parseInt,
                // so ids must be numeric text.
                item.setTag(product.id);

                item.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        int t = Integer.parseInt(item.getTag().toString());
                        Fragment fragment = new ProductDetail2();
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", t);
                        fragment.setArguments(bundle);

                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // add, rather than replace, lays the new detail screen over this one in
                        // mainPanel, and addToBackStack lets Back return here.
                        fm.beginTransaction().add(R.id.mainPanel, fragment, FRAGMENT_TAG).addToBackStack(null).commit();
                    }
                });
            }
        }

        // Scrolls to the right end now and again after 100 ms. The first call can run before the
        // new children are measured, and the delayed call repeats the scroll once they have sizes.
        parent_sv.fullScroll(View.FOCUS_RIGHT);
        parent_sv.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent_sv.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }


    //مدیریت شمارنده سبد خرید
    private int count=1;
    /**
     * count starts at 1. Up adds one and writes the value into basket_count. Down subtracts one
     * only when count is above 1, so these buttons never take it below 1. The basket is given
     * count, not the EditText's text.
     */
    public void prepareCount()
    {
        TextView up=(TextView) return_view.findViewById(R.id.upCount);
        TextView down=(TextView) return_view.findViewById(R.id.downCount);

        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText count_txt=(EditText) return_view.findViewById(R.id.basket_count);

                count=count+1;
                count_txt.setText(""+count);
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText count_txt=(EditText) return_view.findViewById(R.id.basket_count);

                if(count==1)
                {

                }
                else
                {
                    count=count-1;
                    count_txt.setText(""+count);
                }
            }
        });

    }

    /**
     * Each click inserts p with the current count into a fresh Database. A false result shows the
     * already-registered message, and a true one shows success and calls Home.updateBasketCount.
     */
    public void prepare_add2basket()
    {
        LinearLayout btn=(LinearLayout) return_view.findViewById(R.id.add2basket);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Database db=new Database(getActivity());
                boolean b=db.insert2Basket(p,count);
                if(b)
                {
                    Toast.makeText(getActivity(), MyString.getById(getActivity(),R.string.successfully_add_to_basket), Toast.LENGTH_SHORT).show();
                    Home.updateBasketCount(getActivity());
                }
                else
                    Toast.makeText(getActivity(), MyString.getById(getActivity(),R.string.this_product_has_already_been_registered), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
