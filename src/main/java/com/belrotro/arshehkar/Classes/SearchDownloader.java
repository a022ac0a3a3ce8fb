/*
 * Fills the local database with news, articles or products from the REST endpoint so a
 * SearchContainer can run its search. Each public method shows a spinning progress dialog. It then
 * either calls the container's prepareSearch at once, or sends a Volley GET through the shared
 * App.queue; the response callback writes each parsed item to Database, then calls prepareSearch
 * and hides the dialog. The news and article methods skip the network when the database already
 * holds entries, while the product method always sends the user's text to the server. Callbacks
 * run after the method has returned, so the data is not yet stored when the call comes back.
 */
package com.belrotro.arshehkar.Classes;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrotro.arshehkar.App;
import com.belrotro.arshehkar.Fragments.SearchContainer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDownloader {


    /**
     * The fetch happens only when the news lookup returns no rows, so once any news is stored this
     * method no longer contacts the server.
     */
    public static void prepareNewsSearch(Activity activity, SearchContainer sc) {

        final ACProgressFlower dialog = new ACProgressFlower.Builder(activity)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        final Database db = new Database(activity);
        // Only the size of this list is used, as the test for stored news.
        ArrayList<News> newsList = db.getNewsList(-1);
        if (newsList.size() > 0) {
            sc.prepareSearch();
            dialog.dismiss();
        } else {
            // The URL carries only the language and the request type, e.g. RestFulUrl + "?lang=" +
            // Lang + "&request=news".
            String Url = Configuration.RestFulUrl + "?lang=" + Configuration.Lang;
            Url += "&request=news";
            RequestQueue queue = App.queue;

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                ArrayList<News> list = new ArrayList<>();

                                // Items are expected under the top-level "result" key. A missing
                                // key, or a missing field in any item, throws JSONException and
                                // jumps to the catch, and items parsed before it stay inserted.
                                JSONArray news_list = response.getJSONArray("result");

                                for (int i = 0; i < news_list.length(); i++) {
                                    JSONObject news_item = news_list.getJSONObject(i);

                                    News n = new News();
                                    n.title = news_item.getString("post_title");
                                    n.img = news_item.getString("image");
                                    n.text = news_item.getString("description");
                                    n.id = news_item.getString("post_id");

                                    list.add(n);

                                    // Each item is stored as soon as it is parsed, and post_id
                                    // goes through Integer.parseInt, so it must be numeric text
                                    // such as "42".
                                    db.insertNews(Integer.parseInt(n.id), n.title, n.text, n.img);

                                }

                                // An empty result array leaves the container untouched, so
                                // prepareSearch runs only when at least one item was stored.
                                if(news_list.length() > 0){

                                    sc.prepareSearch();

                                }

                                dialog.hide();

                            } catch (JSONException e) {
                                // On a parse failure, and on a network error below, the dialog is
                                // hidden but prepareSearch is not called.
                                dialog.hide();
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.hide();
                }
            });

            queue.add(request);
            // This clears the response cache of the shared App.queue right after enqueuing, and
            // that cache belongs to every request using the queue.
            queue.getCache().clear();

        }
    }


    /**
     * Same flow as prepareNewsSearch, but it checks the articles table, asks for request=articles
     * and stores rows through insertArticle.
     */
    public static void prepareArticleSearch(Activity activity, SearchContainer sc) {

        final ACProgressFlower dialog = new ACProgressFlower.Builder(activity)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        final Database db = new Database(activity);
        ArrayList<Article> articleList = db.getArticlesList(-1);
        if (articleList.size() > 0) {
            sc.prepareSearch();
            dialog.dismiss();
        } else {
            String Url = Configuration.RestFulUrl + "?lang=" + Configuration.Lang;
            Url += "&request=articles";
            RequestQueue queue = App.queue;

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                ArrayList<Article> list = new ArrayList<>();

                                JSONArray article_list = response.getJSONArray("result");

                                for (int i = 0; i < article_list.length(); i++) {
                                    JSONObject articleitem = article_list.getJSONObject(i);

                                    Article n = new Article();
                                    n.title = articleitem.getString("post_title");
                                    n.img = articleitem.getString("image");
                                    n.text = articleitem.getString("description");
                                    n.id = articleitem.getString("post_id");

                                    list.add(n);

                                    db.insertArticle(Integer.parseInt(n.id), n.title, n.text, n.img);

                                }

                                if(article_list.length() > 0){

                                    sc.prepareSearch();

                                }

                                dialog.hide();

                            } catch (JSONException e) {
                                dialog.hide();
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.hide();
                }
            });

            queue.add(request);
            queue.getCache().clear();

        }
    }

    /**
     * This method never consults the database first: every call sends the query to the server, and
     * prepareSearch runs on success, on a parse failure and on a network error alike.
     */
    public static void prepareProductSearch(Activity activity, SearchContainer sc, String query) {

        final ACProgressFlower dialog = new ACProgressFlower.Builder(activity)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        final Database db = new Database(activity);

        String Url = Configuration.RestFulUrl + "?lang=" + Configuration.Lang;
        try {
            // The query is URL-encoded as UTF-8, so "red car" becomes "red+car". If encoding
            // threw, the request would go out with only the lang parameter.
            Url += "&request=get_all_producs&query=" + URLEncoder.encode(query, "utf-8");
            Log.d("SearchDownloader",Url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestQueue queue = App.queue;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            ArrayList<Product> list = new ArrayList<>();

                            JSONArray products_list = response.getJSONArray("result");

                            for (int i = 0; i < products_list.length(); i++) {
                                JSONObject item = products_list.getJSONObject(i);

                                Product n = new Product();
                                n.id = item.getString("post_id");
                                n.cat = item.getString("cat_id");
                                n.name = item.getString("post_title");
                                n.img = item.getString("image");
                                n.desc = item.getString("description");

                                n.images = new ArrayList<>();

                                // The pdf field is read only when present, leaving the Product's
                                // default otherwise, whereas the images array is required.
                                if (item.has("pdf")) {
                                    n.pdf = item.getString("pdf");
                                }

                                // A missing images array throws here and ends parsing at this
                                // item, while products already inserted stay in the database.
                                JSONArray images = item.getJSONArray("images");

                                ArrayList<String> imageList = new ArrayList<>();

                                for (int j = 0; j < images.length(); j++) {

                                    String url = images.getString(j);
                                    imageList.add(url);

                                }

                                n.images = imageList;

                                list.add(n);
                                // The id is passed as the raw string, unlike news and articles,
                                // whose ids are parsed to int.
                                db.insertProduct(n.id,n.pdf,n.cat, n.name, n.img, n.desc, n.images);
                            }
                            Log.d("SearchDownloader","count:" + products_list.length());

                            // This is called even for an empty result array, unlike the news and
                            // article paths.
                            sc.prepareSearch();
                            dialog.hide();

                        } catch (JSONException e) {
                            Log.d("SearchDownloader",e.getMessage());
                            sc.prepareSearch();
                            dialog.hide();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sc.prepareSearch();
                dialog.hide();
            }
        });

        queue.add(request);
        queue.getCache().clear();

    }

}
