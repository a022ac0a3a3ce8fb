/*
 * Shows one news item. It picks the "fa" or the other layout from Configuration.Lang and reads the
 * news id from the "tag" argument. It then loads that item from the local Database and fills its
 * title, text and image. The image URL is Configuration.Domain followed by the item's img value.
 */
package com.belrotro.arshehkar.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.News;
import com.belrotro.arshehkar.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewsDetail extends Fragment {


    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.NEWSDETAIL";

    public NewsDetail() {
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
        View v;
        if(Configuration.Lang.equals("fa"))
        {
            v = inflater.inflate(R.layout.fragment_news_detail, container, false);
        }
        else
        {
            v = inflater.inflate(R.layout.fragment_news_detail2, container, false);
        }
        TextView title = (TextView) v.findViewById(R.id.NewsTitle);
        TextView txt = (TextView) v.findViewById(R.id.NewsDesc);
        ImageView img = (ImageView) v.findViewById(R.id.NewsImg);
        Bundle bundle = getArguments();
        // Without arguments, the layout is returned as inflated. With arguments but no "tag" key,
        // id 1 is used.
        if (bundle != null) {
            int newsId = bundle.getInt("tag", 1);
            Database db = new Database(getActivity());
            News n = db.getNewsDetail(newsId);
            title.setText(n.title);
            txt.setText(n.text);
            AQuery aq = new AQuery(getActivity());
            aq.id(img).image(Configuration.Domain+n.img);

        }
        return v;
    }

}
