/*
 * Fetches site content from a REST endpoint and copies it into the local Database. Each public
 * method builds a GET URL from Configuration.RestFulUrl, the current language and a request name,
 * plus an id where it takes one. It then queues a JsonObjectRequest on the shared App.queue and
 * returns at once. The database write happens later, in the response listener, which reads a fixed
 * JSON shape under "result" and hands it to one Database insert method, sometimes after clearing
 * old rows. The methods return void and their error listeners pass nothing back, so callers read
 * the Database once a response has been handled rather than getting data from the call.
 */
package com.belrotro.arshehkar.Classes;

import android.content.Context;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrotro.arshehkar.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static methods; every method opens its own Database from the given Context,
 * and the listeners keep that instance to write into once the response arrives.
 */
public class UpdateHtmlLoadedr {

    /**
     * Stores the "content_app" string from the "result" object as the contact text; the update
     * happens only if both keys are present.
     */
    public static void updateContact(final Context activity) {
        final Database db = new Database(activity);
        // Query values are joined as given, without URL encoding, so the language and any id must
        // already be safe to put in a query string.
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        url += "&request=contact";
        // Every call in this class adds its request to the app's one RequestQueue.
        RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String content = response.getJSONObject("result").getString("content_app");
                            // Runs only after both lookups above succeed; a missing "result"
                            // object or "content_app" key throws JSONException first and leaves
                            // the stored contact as it was.
                            db.insertContact(content);
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // Each attempt may wait up to 300000 ms (300 s). With Volley's default of one retry and a
        // backoff multiplier of 1, the retry's timeout becomes 300000 + 300000 × 1 = 600000 ms, so
        // a dead server can hold the request for about fifteen minutes before the empty error
        // listener is reached.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        // Clearing the queue's cache discards stored responses for every request on the shared
        // App.queue, not just this one, so later requests must go back to the network.
        Cache cache = queue.getCache();
        cache.clear();


    }
    /**
     * Expects "result" to be a JSON array and passes it whole to db.insertCerts, which does the
     * per-item parsing.
     */
    public static void updateCertificates(final Context activity) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        url += "&request=certification";
        RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A "result" that is an object instead of an array throws here, so
                            // nothing is written.
                            JSONArray ar = response.getJSONArray("result");
                            db.insertCerts(ar);
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();


    }
    /**
     * Reads the partner image list from result.images, an array nested one level deeper than in
     * updateCertificates.
     */
    public static void updatePartners(final Context activity) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        url += "&request=partners";
        RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both "result" and its "images" array must exist, or the catch below
                            // swallows the error and the stored partners stay unchanged.
                            JSONArray ar = response.getJSONObject("result").getJSONArray("images");
                            db.insertPartners(ar);
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();


    }

    /**
     * Stores the news items for one server-side position given by cur_id. Each element of the
     * "result" array must carry post_title, image, description and post_id.
     */
    public static void updateNews(final Context activity, String cur_id) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        // cur_id is passed through as the query value; a null argument becomes the text "null"
        // through string concatenation.
        url += "&request=news&cur_id=" + cur_id;
        final RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final ArrayList<News> list = new ArrayList<>();
                            JSONArray news_list = response.getJSONArray("result");

                            // Items are inserted one by one as they are read, so if item k lacks a
                            // key, items 0 to k-1 are already stored and the rest are skipped by
                            // the catch.
                            for (int i = 0; i < news_list.length(); i++) {
                                JSONObject news_item = news_list.getJSONObject(i);
                                News n = new News();
                                n.title = news_item.getString("post_title");
                                n.img = news_item.getString("image");
                                n.text = news_item.getString("description");
                                n.id = news_item.getString("post_id");
                                list.add(n);
                                // post_id must be numeric text. A value such as "abc" throws
                                // NumberFormatException, which the JSONException catch does not
                                // handle, so it leaves the listener.
                                db.insertNews(Integer.parseInt(n.id), n.title, n.text, n.img);
                            }
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();
    }

    /**
     * Same flow as updateNews, but writes to the article table through db.insertArticle, keyed by
     * the parsed post_id.
     */
    public static void updateArticles(final Context activity, String cur_id) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        url += "&request=articles&cur_id=" + cur_id;
        final RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final ArrayList<Article> list = new ArrayList<>();
                            JSONArray article_list = response.getJSONArray("result");

                            for (int i = 0; i < article_list.length(); i++) {
                                JSONObject articleitem = article_list.getJSONObject(i);
                                Article n = new Article();
                                n.title = articleitem.getString("post_title");
                                n.img = articleitem.getString("image");
                                n.text = articleitem.getString("description");
                                n.id = articleitem.getString("post_id");
                                list.add(n);
                                // As in updateNews, the id is parsed to int here, so a non-numeric
                                // post_id ends the listener with an exception that the
                                // JSONException catch does not cover.
                                db.insertArticle(Integer.parseInt(n.id), n.title, n.text, n.img);
                            }
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();
    }


    /**
     * Replaces the whole stored catalogue with the result.catelogue array. Each entry gives a name
     * and a nested file.file_url.
     */
    public static void updateCatalog(final Context activity) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        url += "&request=catelogue";
        final RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final ArrayList<Catalogue> list = new ArrayList<>();
                            JSONArray catalog_list = response.getJSONObject("result").getJSONArray("catelogue");
                            // Clearing comes after the array has been found, so a reply without
                            // result.catelogue keeps the old catalogue. A missing key inside an
                            // entry, though, leaves only the entries read before it.
                            db.clear_catalog();
                            for (int i = 0; i < catalog_list.length(); i++) {
                                JSONObject item = catalog_list.getJSONObject(i);
                                Catalogue n = new Catalogue();
                                n.title = item.getString("name");
                                // Each entry needs a "file" object. For example,
                                // {"name":"A","file":{"file_url":"u"}} yields the row ("A", "u").
                                JSONObject file = item.getJSONObject("file");
                                n.url = file.getString("file_url");
                                list.add(n);
                                db.insertCatalog(n.title, n.url);
                            }
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();
    }

    /**
     * Stores one project: the "content_mobile" text and the list of image URL strings from
     * result.images.
     */
    public static void updateProjects(final Context activity) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        url += "&request=project";
        final RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final Project p = new Project();
                            JSONObject result = response.getJSONObject("result");
                            String post_content = result.getString("content_mobile");
                            p.txt = post_content;
                            // The "images" array must hold plain strings; getString converts each
                            // element to text, and an empty array stores the content with no URLs.
                            JSONArray images = result.getJSONArray("images");
                            ArrayList<String> urls = new ArrayList<>();
                            for (int i = 0; i < images.length(); i++) {
                                String url = images.getString(i);
                                urls.add(url);
                            }
                            p.urls = urls;
                            // Only post_content and urls reach the database; the Project object p
                            // built above is not passed on.
                            db.insertProject(post_content, urls);
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();
    }

    /**
     * Stores the "content_app" text of the "result" object as the about page. The catch returns
     * early, which here has the same effect as falling off the end.
     */
    public static void updateAbout(final Context activity) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        url += "&request=about";
        RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String content = response.getJSONObject("result").getString("content_app");
                            db.insertAbout(content);
                        } catch (JSONException e) {
                            // Returning skips nothing further, because the insert is the last step
                            // in the try block.
                            return;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();

    }

    /**
     * Treats "result" as a single service object and stores its post_title with its content_mobile
     * text as one row.
     */
    public static void updateServices(final Context activity) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        url += "&request=services";
        RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply whose "result" is an array rather than an object fails here,
                            // and no service is written.
                            JSONObject item = response.getJSONObject("result");
                            String content = item.getString("content_mobile");
                            String p_title = item.getString("post_title");
                            db.insertService(p_title, content);
                        } catch (JSONException e) {
                            return;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();

    }

    /**
     * Rebuilds the top-level category table from the "result" array. Each element gives id,
     * parent_id and name, all read as strings.
     */
    public static void updateCats(final Context activity) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        url += "&request=categories";
        RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final ArrayList<Category> list = new ArrayList<>();
                            JSONArray cats_list = response.getJSONArray("result");
                            // Old categories are removed only after the array has been found, so a
                            // malformed reply keeps them. An entry missing a key stops the loop
                            // and leaves only the rows inserted before it.
                            db.clearCatList();
                            for (int i = 0; i < cats_list.length(); i++) {
                                JSONObject cat_item = cats_list.getJSONObject(i);
                                Category n = new Category();
                                n.cat_id = cat_item.getString("id");
                                n.parent_id = cat_item.getString("parent_id");
                                n.name = cat_item.getString("name");
                                db.insertCat(n.name, n.cat_id, n.parent_id);
                            }
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();

    }

    /**
     * Fetches the categories under one parent through the request_products endpoint and replaces
     * the second category table (clearCatList2 then insertCat2) with them.
     */
    public static void updateCats2(final Context activity, final String parent) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        url += "&request=request_products&parent_id=" + parent;
        RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final ArrayList<Category> list = new ArrayList<>();
                            JSONArray cats_list = response.getJSONArray("result");
                            // Runs after the "result" array is found, so a reply without it leaves
                            // the second category table untouched.
                            db.clearCatList2();
                            for (int i = 0; i < cats_list.length(); i++) {
                                JSONObject cat_item = cats_list.getJSONObject(i);
                                Category n = new Category();
                                n.cat_id = cat_item.getString("id");
                                n.parent_id = cat_item.getString("parent_id");
                                n.name = cat_item.getString("name");
                                // Only decides what goes into the in-memory list. For example,
                                // with parent "12", an item whose parent_id is "12" or "137" is
                                // added to the list. ""+parent turns a null argument into "null"
                                // before the comparison.
                                if(n.parent_id.equals("137") || n.parent_id.equals(""+parent)) {
                                    list.add(n);
                                }
                                // Runs for every item, whether or not it passed the check above,
                                // so the table receives the full reply.
                                db.insertCat2(n.name, n.cat_id, n.parent_id);
                            }
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();

    }

    /**
     * Replaces the stored products of one parent with the "result" array from the products
     * request. Each item needs post_id, cat_id, post_title, image, description, pdf and an
     * "images" array of URL strings.
     */
    public static void updateProducts(final Context activity, final String parent) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        url += "&request=products&parent_id=" + parent;
        // Writes the full request URL, including the parent id, to logcat under the tag "Url".
        Log.d("Url",url);
        final RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final ArrayList<Product> list = new ArrayList<>();
                            JSONArray products_list = response.getJSONArray("result");
                            // A second Database on the same Context does the delete, while inserts
                            // below go through db.
                            Database d = new Database(activity);
                            // Runs after "result" parses, so the parent's old products are dropped
                            // only when a replacement array has arrived. A bad item later still
                            // leaves the earlier inserts in place.
                            d.removeAllProducts(parent);
                            for (int i = 0; i < products_list.length(); i++) {
                                JSONObject item = products_list.getJSONObject(i);
                                Product n = new Product();
                                n.id = item.getString("post_id");
                                n.cat = item.getString("cat_id");
                                n.name = item.getString("post_title");
                                n.img = item.getString("image");
                                n.desc = item.getString("description");
                                n.pdf = item.getString("pdf");
                                // Every product must have an "images" array; without one the loop
                                // stops at that item and the rest are not stored.
                                JSONArray images = item.getJSONArray("images");
                                for (int j = 0; j < images.length(); j++) {
                                    String url = images.getString(j);
                                    n.images.add(url);
                                }
                                list.add(n);
                                db.insertProduct(n.id, n.pdf, n.cat, n.name, n.img, n.desc, n.images);
                            }

                        } catch (JSONException e) {
                            Log.d("DevLog",e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Concatenating with "" turns a null error message into the text "null";
                        // android.util.Log rejects a null message.
                        Log.d("DevLog", "" + error.getMessage());
                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();
    }

    /**
     * Fetches detailed products for a parent from request_products and stores each with its price,
     * image list and labelled technical attributes through insertProduct2.
     */
    public static void updateProducts2(final Context activity, final String parent) {
        final Database db = new Database(activity);
        String url = Configuration.RestFulUrl + "?lang=" +Configuration.Lang;
        // Asks for offset 0 with a limit of 1000 in one call; no later page is requested by this
        // method.
        url += "&request=request_products&limit=1000&offset=0&parent_id=" + parent;
        final RequestQueue queue = App.queue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final ArrayList<Product> list = new ArrayList<>();
                            JSONArray products_list = response.getJSONArray("result");

                            for (int i = 0; i < products_list.length(); i++) {
                                JSONObject item = products_list.getJSONObject(i);
                                Product n = new Product();
                                n.id = item.getString("post_id");
                                n.cat = item.getString("cat_id");
                                // The product name comes from the "model" field here, not from
                                // post_title as in updateProducts.
                                n.name = item.getString("model");
                                n.img = item.getString("image");
                                n.desc = item.getString("description");
                                n.pdf = item.getString("pdf");
                                n.price = item.getString("price");
                                // Here "image" is an array of objects with a "src" field. The
                                // getString on the same key above turns the array into its JSON
                                // text, which stays as n.img only if the array is empty.
                                JSONArray images = item.getJSONArray("image");
                                for(int j = 0; j < images.length(); j++){
                                    String url = images.getJSONObject(j).getString("src");
                                    // The first image becomes the main picture. For
                                    // [{"src":"a"},{"src":"b"}], img is "a" and images is ["a",
                                    // "b"].
                                    if(j == 0){
                                        n.img = url;
                                    }
                                    n.images.add(url);
                                }
                                // The order of these calls sets the order of n.details. Each adds
                                // one row even when the key is absent from the item.
                                addToProductDetails(n,item,"model","Model");
                                addToProductDetails(n,item,"normal_capacity","Normal Capacity");
                                addToProductDetails(n,item,"type","Type");
                                addToProductDetails(n,item,"weight","Weight");
                                addToProductDetails(n,item,"surface","Surface");
                                addToProductDetails(n,item,"circuit_volume","Circuit Volume");
                                addToProductDetails(n,item,"fin_spacing","Fin Spacing");
                                addToProductDetails(n,item,"inlet","Inlet");
                                addToProductDetails(n,item,"outlet","Outlet");
                                addToProductDetails(n,item,"no_of_fan","No. of fan");
                                addToProductDetails(n,item,"fan_diameter","Fan Diameter");
                                addToProductDetails(n,item,"air_flow","Air Flow");
                                addToProductDetails(n,item,"air_throw","Air Throw");
                                addToProductDetails(n,item,"fan_brand","Fan Brand");
                                addToProductDetails(n,item,"speed","Speed");
                                addToProductDetails(n,item,"current","Current");
                                addToProductDetails(n,item,"voltage","Voltage");
                                addToProductDetails(n,item,"heater_brand","Heater Brand");
                                addToProductDetails(n,item,"voltage2","Voltage2");
                                addToProductDetails(n,item,"power","Power");
                                addToProductDetails(n,item,"tentative_data","Tentative Data");
                                list.add(n);
                                // Inserts happen per item, so a JSONException on item k leaves
                                // items 0 to k-1 stored and drops the rest silently.
                                db.insertProduct2(n.id,n.pdf,n.price,n.cat,n.name,n.img,n.desc,n.images,n.details);
                            }

                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Cache cache = queue.getCache();
        cache.clear();
    }

    /**
     * Appends one labelled attribute to p.details, e.g. key "speed" and label "Speed" with the
     * item's "speed" value as text. p.details must already be non-null.
     */
    public static void addToProductDetails(Product p, JSONObject item, String key, String lbl) {
        ProductDetailAttribute pda = new ProductDetailAttribute();
        pda.Key = key;
        pda.Label = lbl;
        try {
            // If the key is missing, the exception is swallowed and Value keeps whatever
            // ProductDetailAttribute starts with.
            pda.Value = item.getString(key);
        } catch (JSONException e) {

        }
        // Added outside the try, so the row is appended whether or not a value was found.
        p.details.add(pda);
    }
}
