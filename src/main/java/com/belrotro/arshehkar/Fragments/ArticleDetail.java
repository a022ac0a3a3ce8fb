/*
 * Fragment that shows one article read from the local Database. The article id arrives as the int
 * argument "tag", which the Articles list sets from the tapped row. The article's title and text
 * fill articleTitle and articleText in the Persian or second layout, chosen by Configuration.Lang.
 */
package com.belrotro.arshehkar.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.Article;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.R;

public class ArticleDetail extends Fragment {
    public static final String FRAGMENT_TAG = "com.belrotro.arshehkar.ARTICLEDETAIL";
    public ArticleDetail() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v;
        if(Configuration.Lang.equals("fa"))
            v= inflater.inflate(R.layout.fragment_article_detail, container, false);
        else
            v= inflater.inflate(R.layout.fragment_article_detail2, container, false);

        TextView title = (TextView)v.findViewById(R.id.articleTitle);
        TextView txt = (TextView)v.findViewById(R.id.articleText);
        Bundle bundle = this.getArguments();
        // Without arguments nothing is looked up, and both views keep their layout text. With
        // arguments but no "tag" key, id 1 is used.
        if (bundle != null) {
            int articleId = bundle.getInt("tag", 1);
            Database db = new Database(getActivity());
            Article n = db.getArticleDetail(articleId);
            title.setText(n.title);
            txt.setText(n.text);
        }
        return v;
    }
}
