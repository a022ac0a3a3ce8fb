/*
 * Loads the app's content screens from a REST endpoint and keeps a copy in the local Database, and
 * runs the account calls (activation, resending the code, login, register, profile update). Each
 * content loader shows a spinner and asks Database first. It goes to the network only when that
 * lookup comes back empty; getCertData also goes there when rendering the stored data fails. A
 * network call builds a GET URL from Configuration.RestFulUrl, Configuration.Lang and a request
 * name, queues a Volley JsonObjectRequest on the shared App.queue, parses the reply in the
 * listener, stores it, then hands it to a fragment or TextView. The account methods skip the
 * Database and write the returned user fields into Configuration's static fields and setUser. No
 * method returns a value: results arrive later through Volley's callbacks, so callers must wait
 * for their view or fragment to be updated.
 */
package com.belrotro.arshehkar.Classes;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.belrotro.arshehkar.App;
import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Classes.Gallery.FullSizeImageGallery;
import com.belrotro.arshehkar.Fragments.Articles;
import com.belrotro.arshehkar.Fragments.Catalog;
import com.belrotro.arshehkar.Fragments.Certifications;
import com.belrotro.arshehkar.Fragments.DrawerFragment;
import com.belrotro.arshehkar.Fragments.Login;
import com.belrotro.arshehkar.Fragments.NewsList;
import com.belrotro.arshehkar.Fragments.Partners;
import com.belrotro.arshehkar.Fragments.ProductCategories;
import com.belrotro.arshehkar.Fragments.ProductCategories2;
import com.belrotro.arshehkar.Fragments.ProductList;
import com.belrotro.arshehkar.Fragments.ProductList2;
import com.belrotro.arshehkar.Fragments.Projects;
import com.belrotro.arshehkar.Fragments.Register;
import com.belrotro.arshehkar.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields. Calls share state only through Configuration's static
 * fields, the App.queue request queue and the Database that each call opens.
 */
public class HtmlLoader {

    /**
     * Shows contact text in output. Returns at once from Database.getContact when it is non-empty;
     * otherwise it fetches result.content_app from the "contact" request and saves it with
     * insertContact, so later calls skip the network.
     */
    public static void getContactData(final Activity act, final TextView output){
        // Every method builds this same clockwise white and dark-grey spinner. In this method
        // every way out (stored hit, parsed reply, JSON failure, network error) hides it again.
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        // Shown before the Database lookup, so a stored hit only flashes it briefly before hiding
        // it.
        dialog.show();
        // A new Database helper is created on each call. The anonymous listeners below capture it
        // for storing the fetched data.
        final Database db = new Database(act);
        final String contact_txt= db.getContact();
        // An empty string means no contact text is stored yet. getContact must not return null,
        // because equals is called on its result.
        if( !contact_txt.equals("")){
            output.setText(contact_txt);
            dialog.hide();
        } else {
            // The URL is RestFulUrl followed by "?lang=", the current language code and
            // "&request=contact". Every content loader follows this pattern with its own request
            // name.
            String url = Configuration.RestFulUrl + "?lang=" + Configuration.Lang;
            url = url + "&request=contact";
            RequestQueue queue = App.queue;
            // Volley calls one of the two listeners later on the main thread, so output.setText
            // runs safely on the UI thread after this method has already returned.
            JsonObjectRequest req = new JsonObjectRequest(JsonRequest.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The reply must hold an object "result" with a string "content_app".
                            // A missing key throws JSONException, which only hides the spinner and
                            // leaves output unchanged and nothing stored.
                            try {
                                JSONObject result=response.getJSONObject("result");
                                String content=result.getString("content_app");
                                output.setText(content);
                                // Saved only after the text is shown. A reply that fails to parse
                                // never reaches this line, so nothing partial is stored.
                                db.insertContact(content);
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
            // Each attempt may take up to 120000 ms (two minutes), using Volley's default retry
            // count and backoff multiplier. Every request in this class uses this same policy.
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            // Empties the cache of the shared App.queue right after queuing. Volley's own HTTP
            // cache is therefore not kept between calls, and the Database is the only lasting
            // copy. It also affects any other request on App.queue.
            queue.getCache().clear();
        }
    }

    /**
     * Fills either a Certifications fragment or a FullSizeImageGallery with certificate items. A
     * non-null fragment is used first; when fragment is null, gallery must be non-null or the
     * render call throws NullPointerException.
     */
    public static void getCertData(final Activity act, final Certifications fragment, final FullSizeImageGallery gallery){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        final Database db=new Database(act);
        // A non-empty array from getCerts counts as a stored hit; an empty array sends the call to
        // the network.
        JSONArray jo=db.getCerts();
        // Stored hit: renders the stored array, hides the spinner and returns before any request
        // is built.
        if(jo.length()>0){
            try {
                if(fragment!=null){
                    fragment.makeAllItems(jo);
                } else {
                    gallery.makeAllItems(jo);
                }
                dialog.hide();
                // Without this return the stored hit would also trigger a network fetch and render
                // the items a second time.
                return;
            } catch (JSONException e) {
                // If rendering the stored array throws JSONException, the trace is printed and
                // control falls through to the network fetch below. The spinner stays up until
                // that request ends.
                e.printStackTrace();
            }
        }
        String url=Configuration.RestFulUrl+"?lang="+Configuration.Lang;
        url=url+"&request=certification";
        RequestQueue queue = App.queue;
        // Reached on an empty store or on a failed render of stored data. The reply's "result" is
        // read as a JSONArray directly, unlike the object-wrapped replies elsewhere.
        JsonObjectRequest req=new JsonObjectRequest(Request.Method.GET,url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A "result" that is not an array throws here, which skips both
                            // rendering and storing.
                            JSONArray items=response.getJSONArray("result");
                            if(fragment!=null){
                                fragment.makeAllItems(items);
                            } else {
                                gallery.makeAllItems(items);
                            }
                            // Stored after rendering, so an array that makes makeAllItems throw is
                            // not saved and the next call fetches again.
                            db.insertCerts(items);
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
        req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(req);
        queue.getCache().clear();
    }

    /**
     * Fills the Partners fragment with the stored partners array, or, when that is empty, with
     * result.images from the "partners" request.
     */
    public static void getPartnersData(final Activity act, final Partners fragment){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        final Database db=new Database(act);
        // getPartners returns a JSONArray, and length 0 means nothing is stored yet.
        final JSONArray jo=db.getPartners();
        if(jo.length()>0){
            fragment.makeItems(jo);
            dialog.hide();
        } else {
            // Network path. The fragment is called only once the images array has been parsed.
            String url=Configuration.RestFulUrl+"?lang="+Configuration.Lang;
            url=url+"&request=partners";
            RequestQueue queue = App.queue;
            JsonObjectRequest req=new JsonObjectRequest(Request.Method.GET,url,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The images sit one level down, under result.images; a missing
                                // "result" object or "images" array throws JSONException.
                                JSONArray images = response.getJSONObject("result").getJSONArray("images");
                                // Unlike certificates, the array is stored before it is rendered,
                                // so it stays stored even if makeItems fails afterwards.
                                db.insertPartners(images);
                                fragment.makeItems(images);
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
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        }
    }

    /**
     * Loads one page of news into the NewsList fragment. lastId is -1 for the first page; any
     * other value asks for items after that id. The method also moves fragment.lastId forward so
     * the fragment can pass it back for the next page.
     */
    public static void getNewsData(final Activity act, final NewsList fragment, final Integer lastId){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        final Database db=new Database(act);
        // The Database is asked for the page after lastId first; only an empty page goes to the
        // network.
        ArrayList<News> newsList=db.getNewsList(lastId);
        if(newsList.size()>0) {
            // Sets fragment.lastId to the id of the last stored entry. For example, a stored page
            // ending with id "28" leaves 28, which the next call passes back as lastId. A
            // non-numeric id throws NumberFormatException, which nothing here catches.
            fragment.lastId=Integer.parseInt(newsList.get(newsList.size()-1).id);
            // lastId is unboxed for this test, so a null lastId throws NullPointerException. The
            // flag passed to LoadNews is true only for the first page (-1) and false for later
            // pages.
            if(lastId==-1) {
                fragment.LoadNews(newsList, true);
            } else {
                fragment.LoadNews(newsList,false);
            }
            dialog.hide();
        } else {
            // last_id is added only for later pages. offset always stays 0, so paging on the
            // server rests on last_id alone.
            String lastIdWhere="";
            if(lastId!=-1){
                lastIdWhere="&last_id="+lastId;
            }
            String url=Configuration.RestFulUrl+"?lang="+Configuration.Lang;
            // Asks for Configuration.numFetch items. For example, a numFetch of 10 with lastId 28
            // gives "&request=news&limit=10&offset=0&last_id=28".
            url=url+"&request=news&limit="+Configuration.numFetch+"&offset=0"+lastIdWhere;
            RequestQueue queue = App.queue;
            JsonObjectRequest req=new JsonObjectRequest(Request.Method.GET,url,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ArrayList<News> list=new ArrayList<>();
                                JSONArray news_list = response.getJSONArray("result");
                                // Each item needs post_title, image, description and post_id; one
                                // missing key aborts the loop into the catch.
                                for(int i = 0 ; i < news_list.length() ; i++){
                                    JSONObject news_item = news_list.getJSONObject(i);
                                    News n = new News();
                                    n.title = news_item.getString("post_title");
                                    n.img = news_item.getString("image");
                                    n.text = news_item.getString("description");
                                    n.id = news_item.getString("post_id");
                                    list.add(n);
                                    // Overwritten on every pass, so after the loop it holds the
                                    // last item's id. For ids 50, 49 and 48 it ends at 48.
                                    fragment.lastId=Integer.parseInt(n.id);
                                    // Each item is stored as soon as it is parsed. Items stored
                                    // before a failing item stay in the Database, and the next
                                    // call with the same lastId serves them from there.
                                    db.insertNews(Integer.parseInt(n.id),n.title,n.text,n.img);
                                }
                                // An empty reply calls no LoadNews and leaves fragment.lastId
                                // unchanged. The spinner is still hidden below.
                                if(news_list.length()>0) {
                                    if(lastId==-1) {
                                        fragment.LoadNews(list, true);
                                    } else {
                                        fragment.LoadNews(list,false);
                                    }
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
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        }
    }

    /**
     * Pages articles into the Articles fragment by the same lastId scheme as getNewsData. The
     * difference is that the spinner is shown and hidden only for the first page (lastId -1), so
     * loading later pages does not block the screen.
     */
    public static void getArticlesData(final Activity act, final Articles fragment, final Integer lastId){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        // The dialog is built on every call but shown only here. Each hide below is guarded by the
        // same test, so later pages never touch it.
        if(lastId==-1) {
            dialog.show();
        }
        final Database db=new Database(act);
        // Stored articles after lastId; a non-empty list skips the network entirely.
        ArrayList<Article> articleList=db.getArticlesList(lastId);
        if(articleList.size()>0) {
            // The last stored id becomes the fragment's paging cursor, the same as in news. A
            // non-numeric id throws NumberFormatException.
            fragment.lastId=Integer.parseInt(articleList.get(articleList.size()-1).id);
            if(lastId==-1) {
                fragment.LoadArticles(articleList, true);
            } else {
                fragment.LoadArticles(articleList,false);
            }
            if(lastId==-1) {
                dialog.hide();
            }
        } else {
            // Later pages add last_id; the first page sends none.
            String lastIdWhere="";
            if(lastId!=-1){
                lastIdWhere="&last_id="+lastId;
            }
            String url=Configuration.RestFulUrl+"?lang="+Configuration.Lang;
            // Same limit and offset scheme as news, with request=articles.
            url=url+"&request=articles&limit="+Configuration.numFetch+"&offset=0"+lastIdWhere;
            RequestQueue queue = App.queue;
            JsonObjectRequest req=new JsonObjectRequest(Request.Method.GET,url,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ArrayList<Article> list=new ArrayList<Article>();
                                JSONArray article_list = response.getJSONArray("result");
                                for(int i = 0 ; i < article_list.length() ; i++){
                                    JSONObject articleitem = article_list.getJSONObject(i);
                                    Article n = new Article();
                                    n.title = articleitem.getString("post_title");
                                    n.img = articleitem.getString("image");
                                    n.text = articleitem.getString("description");
                                    n.id = articleitem.getString("post_id");
                                    list.add(n);
                                    fragment.lastId=Integer.parseInt(n.id);
                                    db.insertArticle(Integer.parseInt(n.id),n.title,n.text,n.img);
                                }
                                if(article_list.length()>0) {
                                    if(lastId==-1) {
                                        fragment.LoadArticles(list, true);
                                    } else {
                                        fragment.LoadArticles(list,false);
                                    }
                                }
                                // The first-page guard is repeated in the success, JSON-failure
                                // and error branches so that each one hides only the dialog it
                                // showed.
                                if(lastId==-1) {
                                    dialog.hide();
                                }
                            } catch (JSONException e) {
                                // A parse failure after some items leaves those items stored and
                                // fragment.lastId moved to the last one parsed.
                                if(lastId==-1) {
                                    dialog.hide();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error on a later page shows nothing and changes nothing.
                    if(lastId==-1) {
                        dialog.hide();
                    }
                }
            });
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        }
    }

    /**
     * Fills the Catalog fragment with catalogue entries, each a title and a file URL, from the
     * Database or from the "catelogue" request.
     */
    public static void getCataloguesData(final Activity act, final Catalog fragment){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        final Database db=new Database(act);
        // A non-empty stored list is used as is. The network is used only when no catalogue is
        // stored.
        ArrayList<Catalogue> catalogList=db.getCatalogList();
        if(catalogList.size()>0) {
            fragment.LoadCatalogues(catalogList);
            dialog.hide();
        } else {
            String url=Configuration.RestFulUrl+"?lang="+Configuration.Lang;
            // The request name "catelogue" and the JSON key below are spelled exactly as the
            // endpoint expects them.
            url=url+"&request=catelogue";
            RequestQueue queue = App.queue;
            JsonObjectRequest req=new JsonObjectRequest(Request.Method.GET,url,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ArrayList<Catalogue> list=new ArrayList<Catalogue>();
                                // Entries sit under result.catelogue; a missing level throws
                                // JSONException.
                                JSONArray catalog_list = response.getJSONObject("result").getJSONArray("catelogue");
                                for(int i = 0 ; i < catalog_list.length() ; i++){
                                    JSONObject item = catalog_list.getJSONObject(i);
                                    Catalogue n = new Catalogue();
                                    n.title = item.getString("name");
                                    // Each entry's URL comes from the nested object file.file_url,
                                    // so an entry without a "file" object aborts the whole parse.
                                    n.url = item.getJSONObject("file").getString("file_url");
                                    list.add(n);
                                    // Rows are stored as each entry is parsed, so entries before a
                                    // failing one remain stored and are served on the next call.
                                    db.insertCatalog(n.title,n.url);
                                }
                                // An empty array shows nothing new; the fragment keeps whatever it
                                // held.
                                if(catalog_list.length()>0) {
                                    fragment.LoadCatalogues(list);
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
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        }
    }

    /**
     * Loads the single projects record, a text plus a list of image URLs, into the Projects
     * fragment. A null from getProjectsDetail means nothing is stored and triggers the "project"
     * request.
     */
    public static void getProjectData(final Activity act, final Projects fragment){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        final Database db=new Database(act);
        // A stored record is used even if its image list is empty; only null triggers the fetch.
        Project project=db.getProjectsDetail();
        if(project!=null) {
            fragment.LoadProjects(project);
            dialog.hide();
        } else {
            // Network path; both text and images must be present in the reply for anything to be
            // shown.
            String url=Configuration.RestFulUrl+"?lang="+Configuration.Lang;
            url=url+"&request=project";
            RequestQueue queue = App.queue;
            JsonObjectRequest req=new JsonObjectRequest(Request.Method.GET,url,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Project p = new Project();
                                JSONObject result = response.getJSONObject("result");
                                String post_content = result.getString("content_mobile");
                                p.txt = post_content;
                                // The images must be a plain array of URL strings under
                                // result.images.
                                JSONArray images = result.getJSONArray("images");
                                ArrayList<String> urls=new ArrayList<>();
                                for(int i=0;i<images.length();i++){
                                    // Each element is read with getString, so non-string elements
                                    // are turned into their text form rather than rejected.
                                    String url = images.getString(i);
                                    urls.add(url);
                                }
                                p.urls=urls;
                                // Stored before rendering, so the next call reads it back through
                                // getProjectsDetail.
                                db.insertProject(post_content,urls);
                                // The fragment gets the same Project object that was just built,
                                // with txt and urls filled in.
                                fragment.LoadProjects(p);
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
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        }
    }

    /**
     * The same flow as getContactData but for the about text: getAbout first, else
     * result.content_app from the "about" request, then saved with insertAbout.
     */
    public static void getAboutData(final Activity act, final TextView output){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        final Database db = new Database(act);
        final String about= db.getAbout();
        // getAbout must return a non-null string; an empty one means not stored.
        if( !about.equals("")){
            output.setText(about);
            dialog.hide();
        } else {
            String url = Configuration.RestFulUrl + "?lang=" + Configuration.Lang;
            url = url + "&request=about";
            RequestQueue queue = App.queue;
            JsonObjectRequest req = new JsonObjectRequest(JsonRequest.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject result=response.getJSONObject("result");
                                String content=result.getString("content_app");
                                output.setText(content);
                                // Saved after being shown; a failed parse stores nothing.
                                db.insertAbout(content);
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
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        }
    }

    /**
     * Shows the services text. A non-null ServiceItem from the Database is used directly;
     * otherwise the text comes from the "services" request.
     */
    public static void getServicesData(final Activity act, final TextView output){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        final Database db = new Database(act);
        // Only the stored item's txt is shown; any title it holds is not used here.
        ServiceItem si = db.getServices();
        if(si!=null){
            output.setText(si.txt);
            dialog.hide();
        } else {
            String url = Configuration.RestFulUrl + "?lang=" + Configuration.Lang;
            url = url + "&request=services";
            RequestQueue queue = App.queue;
            JsonObjectRequest req = new JsonObjectRequest(JsonRequest.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Both content_mobile and post_title must exist, or nothing is
                                // shown or stored.
                                JSONObject item = response.getJSONObject("result");
                                String content = item.getString("content_mobile");
                                String p_title = item.getString("post_title");
                                output.setText(content);
                                // The title is stored with the content but not displayed, so a
                                // later stored hit shows the same text as this fetch.
                                db.insertService(p_title,content);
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
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        }
    }

    /**
     * Shows the categories whose parent is the given parent. The Database is checked for that
     * parent first. On a miss, the whole category list is fetched, which replaces the stored table
     * and serves later calls for other parents.
     */
    public static void getCatsData(final Activity act, final ProductCategories fragment,final String parent){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        final Database db = new Database(act);
        // Looks up only the children of parent. An empty list means none are stored for this
        // parent, even if other parents have rows.
        ArrayList<Category> catsList=db.getCatsList(parent);
        if(catsList.size()>0){
            fragment.LoadCats(catsList);
            dialog.hide();
        } else {
            String url = Configuration.RestFulUrl + "?lang=" + Configuration.Lang;
            // The request names no parent, so the reply covers every category.
            url = url + "&request=categories";
            RequestQueue queue = App.queue;
            JsonObjectRequest req = new JsonObjectRequest(JsonRequest.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ArrayList<Category> list=new ArrayList<Category>();
                                JSONArray cats_list = response.getJSONArray("result");
                                // Runs after "result" is read but before any insert. A reply
                                // without that array leaves the old table as it was, while a
                                // failure part way through the loop leaves the table partly
                                // refilled.
                                db.clearCatList();
                                for(int i = 0 ; i < cats_list.length() ; i++){
                                    JSONObject cat_item = cats_list.getJSONObject(i);
                                    Category n = new Category();
                                    n.cat_id = cat_item.getString("id");
                                    n.parent_id = cat_item.getString("parent_id");
                                    n.name = cat_item.getString("name");
                                    // ""+parent turns a null parent into "null". For example, with
                                    // parent "5", only items whose parent_id is "5" are shown, yet
                                    // all items are stored.
                                    if(n.parent_id.equals(""+parent)) {
                                        list.add(n);
                                    }
                                    db.insertCat(n.name,n.cat_id,n.parent_id);
                                }
                                // When no item matches, LoadCats is not called and the fragment
                                // keeps its current content.
                                if(list.size()>0) {
                                    fragment.LoadCats(list);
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
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        }
    }

    /**
     * The second category tree, read from getCatsList2 and refreshed from the "request_products"
     * request for one parent. It uses its own clearCatList2 and insertCat2 table, separate from
     * getCatsData.
     */
    public static void getCatsData2(final Activity act, final ProductCategories2 fragment,final String parent){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        final Database db = new Database(act);
        // A stored hit for this parent skips the network.
        ArrayList<Category> catsList=db.getCatsList2(parent);
        if(catsList.size()>0){
            fragment.LoadCats(catsList);
            dialog.hide();
        } else {
            String url = Configuration.RestFulUrl + "?lang=" + Configuration.Lang;
            // Unlike getCatsData, the parent is sent, so the reply is limited to what the server
            // returns for that parent_id.
            url = url + "&request=request_products&parent_id="+parent;
            RequestQueue queue = App.queue;
            JsonObjectRequest req = new JsonObjectRequest(JsonRequest.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ArrayList<Category> list=new ArrayList<Category>();
                                JSONArray cats_list = response.getJSONArray("result");
                                // The whole second table is cleared before inserting, so only this
                                // reply's items remain stored for every parent.
                                db.clearCatList2();
                                for(int i = 0 ; i < cats_list.length() ; i++){
                                    JSONObject cat_item = cats_list.getJSONObject(i);
                                    Category n = new Category();
                                    n.cat_id = cat_item.getString("id");
                                    n.parent_id = cat_item.getString("parent_id");
                                    n.name = cat_item.getString("name");
                                    // An item is shown if its parent_id is the literal "137" or
                                    // equals parent; every item is stored regardless.
                                    if(n.parent_id.equals("137")||n.parent_id.equals(""+parent)) {
                                        list.add(n);
                                    }
                                    db.insertCat2(n.name,n.cat_id,n.parent_id);
                                }
                                if(list.size()>0) {
                                    fragment.LoadCats(list);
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
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        }
    }

    /**
     * Loads the products of one category into the ProductList fragment. It uses getProductList for
     * the parent first, else the "products" request with a fixed page of up to 1000 items from
     * offset 0.
     */
    public static void getProducts(final Activity act, final ProductList fragment,final Integer parent){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        final Database db=new Database(act);
        // The Integer parent is turned into text, so null becomes "null" in both the lookup and
        // the URL.
        ArrayList<Product> productsList=db.getProductList(""+parent);
        if(productsList.size()>0){
            fragment.loadProducts(productsList);
            dialog.hide();
        } else {
            String url = Configuration.RestFulUrl + "?lang=" + Configuration.Lang;
            // For example, parent 12 gives "&request=products&limit=1000&offset=0&parent_id=12".
            url = url + "&request=products&limit=1000&offset=0&parent_id="+parent;
            // Writes the full request URL to the debug log.
            Log.d("Url",url);
            RequestQueue queue = App.queue;
            JsonObjectRequest req = new JsonObjectRequest(JsonRequest.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ArrayList<Product> list=new ArrayList<Product>();
                                JSONArray products_list = response.getJSONArray("result");
                                // Each item needs post_id, cat_id, post_title, image, description,
                                // pdf and an "images" array; one missing key drops the whole reply
                                // into the catch.
                                for (int i = 0; i < products_list.length(); i++) {
                                    JSONObject item = products_list.getJSONObject(i);
                                    Product n = new Product();
                                    n.id = item.getString("post_id");
                                    n.cat = item.getString("cat_id");
                                    n.name = item.getString("post_title");
                                    n.img = item.getString("image");
                                    n.desc = item.getString("description");
                                    // Surrounding whitespace is removed before the description is
                                    // logged and stored.
                                    n.desc=n.desc.trim();
                                    n.pdf=item.getString("pdf");
                                    Log.d("desc",n.desc);
                                    JSONArray images = item.getJSONArray("images");
                                    // Appends each image string to n.images, which relies on a new
                                    // Product starting with a non-null images list.
                                    for (int j = 0; j < images.length(); j++) {
                                        String url = images.getString(j);
                                        n.images.add(url);
                                    }
                                    list.add(n);
                                    db.insertProduct(n.id,n.pdf,n.cat,n.name,n.img,n.desc,n.images);
                                }
                                // Called even when the reply is empty, unlike the category
                                // loaders, so the fragment may receive an empty list.
                                fragment.loadProducts(list);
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
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        }
    }

    /**
     * Loads products for the second catalogue into ProductList2 from getProductList2 or the
     * "request_products" request. Each product gets a price, image URLs taken from objects, and a
     * list of labelled technical attributes.
     */
    public static void getProducts2(final Activity act, final ProductList2 fragment,final Integer parent){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        final Database db=new Database(act);
        // A stored hit uses the second product table keyed by the parent's text form.
        ArrayList<Product> productsList=db.getProductList2(""+parent);
        if(productsList.size()>0){
            fragment.loadProducts(productsList);
            dialog.hide();
        } else {
            String url = Configuration.RestFulUrl + "?lang=" + Configuration.Lang;
            // Fetches up to 1000 items from offset 0 for this parent.
            url = url + "&request=request_products&limit=1000&offset=0&parent_id="+parent;
            RequestQueue queue = App.queue;
            JsonObjectRequest req = new JsonObjectRequest(JsonRequest.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ArrayList<Product> list=new ArrayList<Product>();
                                JSONArray products_list = response.getJSONArray("result");
                                for (int i = 0; i < products_list.length(); i++) {
                                    JSONObject item = products_list.getJSONObject(i);
                                    Product n = new Product();
                                    n.id = item.getString("post_id");
                                    n.cat = item.getString("cat_id");
                                    // The display name comes from the "model" field, not from a
                                    // title.
                                    n.name = item.getString("model");
                                    // "image" here is an array; Android's getString returns the
                                    // array's JSON text. That text stays in n.img only when the
                                    // array is empty, since the loop below replaces it with the
                                    // first src.
                                    n.img = item.getString("image");
                                    n.desc = item.getString("description");
                                    n.pdf=item.getString("pdf");

                                    n.price=item.getString("price");

                                    // Each element must be an object with a "src" string.
                                    JSONArray images = item.getJSONArray("image");
                                    for (int j = 0; j < images.length(); j++) {
                                        String url = images.getJSONObject(j).getString("src");
                                        // The first image, at j 0, becomes the main image; every
                                        // image, including the first, is also added to n.images.
                                        if(j==0){ n.img=url;}
                                        n.images.add(url);
                                    }
                                    // Adds 21 attributes in this fixed order, from model to
                                    // tentative_data, so n.details has the same length and order
                                    // for every product. The second argument is the JSON key and
                                    // the third the shown label.
                                    HtmlLoader.addToProductDetails(n,item,"model","Model");
                                    HtmlLoader.addToProductDetails(n,item,"normal_capacity","Normal Capacity");
                                    HtmlLoader.addToProductDetails(n,item,"type","Type");
                                    HtmlLoader.addToProductDetails(n,item,"weight","Weight");
                                    HtmlLoader.addToProductDetails(n,item,"surface","Surface");
                                    HtmlLoader.addToProductDetails(n,item,"circuit_volume","Circuit Volume");
                                    HtmlLoader.addToProductDetails(n,item,"fin_spacing","Fin Spacing");
                                    HtmlLoader.addToProductDetails(n,item,"inlet","Inlet");
                                    HtmlLoader.addToProductDetails(n,item,"outlet","Outlet");
                                    HtmlLoader.addToProductDetails(n,item,"no_of_fan","No. of fan");
                                    HtmlLoader.addToProductDetails(n,item,"fan_diameter","Fan Diameter");
                                    HtmlLoader.addToProductDetails(n,item,"air_flow","Air Flow");
                                    HtmlLoader.addToProductDetails(n,item,"air_throw","Air Throw");
                                    HtmlLoader.addToProductDetails(n,item,"fan_brand","Fan Brand");
                                    HtmlLoader.addToProductDetails(n,item,"speed","Speed");
                                    HtmlLoader.addToProductDetails(n,item,"current","Current");
                                    HtmlLoader.addToProductDetails(n,item,"voltage","Voltage");
                                    HtmlLoader.addToProductDetails(n,item,"heater_brand","Heater Brand");
                                    HtmlLoader.addToProductDetails(n,item,"voltage2","Voltage2");
                                    HtmlLoader.addToProductDetails(n,item,"power","Power");
                                    HtmlLoader.addToProductDetails(n,item,"tentative_data","Tentative Data");
                                    list.add(n);
                                    // Stores price and the details list along with the other
                                    // fields, so a later stored hit can rebuild the same product.
                                    db.insertProduct2(n.id,n.pdf,n.price,n.cat,n.name,n.img,n.desc,n.images,n.details);
                                }
                                fragment.loadProducts(list);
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
            req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        }
    }

    /**
     * Appends one labelled attribute to p.details, reading its value from item under key. A
     * missing key leaves Value at whatever ProductDetailAttribute starts with, and the attribute
     * is still added; for example, an item without "weight" still yields a "Weight" entry.
     */
    public static void addToProductDetails(Product p,JSONObject item,String key,String lbl){
        ProductDetailAttribute pda=new ProductDetailAttribute();
        pda.Key=key;
        pda.Label=lbl;
        try {
            // getString also accepts non-string values and returns their text form; only an absent
            // or null key throws.
            pda.Value = item.getString(key);
        } catch (JSONException e) {
        }
        // Added outside the try, so the number of details never depends on which keys the item
        // has.
        p.details.add(pda);
    }

    /**
     * Sends the confirmation code for the current Configuration.UserId to the "activate" request.
     * On success it persists state 1; on failure it persists state 0. code is placed in the URL as
     * given.
     */
    public static void makeActivate(final Activity act, final String code){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        String url=Configuration.RestFulUrl+"?lang="+Configuration.Lang;
        // uid and code are appended after lang; no Database lookup is involved, since each call
        // must reach the server.
        url=url+"&request=activate&uid="+Configuration.UserId +"&code="+code ;
        RequestQueue queue = App.queue;
        JsonObjectRequest req=new JsonObjectRequest(Request.Method.GET,url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only the top-level integer "response" is read; 1 means accepted, and
                            // any other value is treated as rejected.
                            int res=response.getInt("response");
                            // On acceptance act must be a Home, since it is cast to hide the
                            // confirmation view; any other Activity throws ClassCastException.
                            if(res==1){
                                ((Home)act).hideConfirm();
                                Configuration.State=1;
                                // Saves the current user fields again with state 1 as the last
                                // argument, so the activated state is kept beyond this session.
                                Configuration.setUser(act,Configuration.Username,Configuration.UserId,Configuration.UserProfileName,Configuration.Company, Configuration.UserEmail,1);
                                dialog.hide();
                                // Called after the state and user fields are written, once the
                                // spinner is hidden.
                                DrawerFragment.updateViewState((Home)act);
                            } else {
                                // A rejected code saves the same user fields with state 0 and
                                // tells the user by a short toast.
                                Configuration.setUser(act,Configuration.Username,Configuration.UserId,Configuration.UserProfileName,Configuration.Company, Configuration.UserEmail,0);
                                dialog.hide();
                                Toast.makeText(act,MyString.getById(act,R.string.confirmation_failed),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            dialog.hide();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a timeout after the two-minute policy, is reported
                // as no internet access.
                Toast.makeText(act,MyString.getById(act,R.string.no_internet_access),Toast.LENGTH_LONG).show();
                dialog.hide();
            }
        });
        req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(req);
        queue.getCache().clear();
    }

    /**
     * Asks the server to resend the activation code for the current user id and the URL-encoded
     * Configuration.Username. It only confirms by toast.
     */
    public static void makeResetActivation(final Activity act){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        String url=Configuration.RestFulUrl+"?lang="+Configuration.Lang;
        // Username is sent as the mobile parameter and encoded through Database.getUrlEncode; uid
        // is appended as is.
        url=url+"&request=resend_activation&uid="+Configuration.UserId+"&mobile="+Database.getUrlEncode(Configuration.Username)  ;
        RequestQueue queue = App.queue;
        JsonObjectRequest req=new JsonObjectRequest(Request.Method.GET,url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any successful reply shows the confirmation toast; the reply body is not
                        // read.
                        Toast.makeText(act,MyString.getById(act,R.string.make_confirmation),Toast.LENGTH_SHORT).show();
                        dialog.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(act,MyString.getById(act,R.string.no_internet_access),Toast.LENGTH_LONG).show();
                dialog.hide();
            }
        });
        req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(req);
        queue.getCache().clear();
    }

    /**
     * Logs in by mobile number. It needs a non-blank OneSignal id; without one it shows the
     * no-internet toast and sends nothing. On success it fills Configuration with the returned
     * user, persists it with state 0, and tells the Login fragment.
     */
    public static void makeLogin(final Activity act, final Login fragment, String tel){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        // Reloads Configuration's stored fields first, so the OneSignal id test below sees the
        // saved value.
        Configuration.fillFileds(act);
        // trim makes a blank id count as empty. The else branch then treats it as having no
        // connection.
        if(!Configuration.OneSignalId.trim().equals("")) {

            String url =  Configuration.RestFulUrl + "?lang=" + Configuration.Lang;
            // The mobile is URL-encoded; the OneSignal id is appended as it is.
            url = url + "&request=login&mobile=" + Database.getUrlEncode(tel) + "&os=" + Configuration.OneSignalId;
            url=url.trim();
            RequestQueue queue = App.queue;
            // Sent as POST with a null body, so all parameters travel in the query string.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject result = response.getJSONObject("result");
                                // "result" is read before "response", so a reply that lacks a
                                // result object goes to the catch and makeResult is never called.
                                int res = response.getInt("response");
                                // A response of 1 means the login was accepted; the new user
                                // starts in state 0 until activated.
                                if (res == 1) {
                                    Configuration.UserId = result.getString("id");
                                    Configuration.UserProfileName = result.getString("display_name");
                                    Configuration.Username = result.getString("username");
                                    Configuration.State = 0;
                                    // The company name is trimmed before it is kept and saved.
                                    Configuration.Company = result.getString("company").trim();
                                    Configuration.setUser(act, Configuration.Username, Configuration.UserId, Configuration.UserProfileName, Configuration.Company, Configuration.UserEmail, 0);
                                    Configuration.setState(act, 0);
                                    // The fragment receives the dialog too, and the dialog is
                                    // hidden again just below whatever the fragment does.
                                    fragment.makeResult(1, dialog);
                                    DrawerFragment.updateViewState((Home) act);
                                } else {
                                    fragment.makeResult(0, dialog);
                                }
                                // Reached in both branches, so the spinner is hidden after either
                                // result.
                                dialog.hide();
                            } catch (JSONException e) {
                                dialog.hide();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(act, MyString.getById(act, R.string.no_internet_access), Toast.LENGTH_LONG).show();
                    dialog.hide();
                }
            });
            req.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(req);
            queue.getCache().clear();
        } else {
            // No request is made in this branch; the user sees the same message as for a network
            // error.
            Toast.makeText(act, MyString.getById(act, R.string.no_internet_access), Toast.LENGTH_LONG).show();
            dialog.hide();
        }
    }

    /**
     * Registers a new user with a name, company, mobile and email, and on success stores the
     * returned ids as the current user with state 0. URLEncoder.encode declares
     * UnsupportedEncodingException, which is why this method throws it.
     */
    public static void makeRegister(final Activity act, final Register fragment, String name, String company, String tel,String email) throws UnsupportedEncodingException {
        // Runs before the URL is built, so the OneSignal id sent with the registration is the
        // saved one.
        Configuration.fillFileds(act);
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        String url=Configuration.RestFulUrl+"?lang="+Configuration.Lang;
        // Every user-entered field is URL-encoded as UTF-8. For example, a space in the name is
        // sent as "+".
        url=url+"&request=register&arsheh_nikname="+ URLEncoder.encode(name,"utf-8")+"&company_name="+ URLEncoder.encode(company,"utf-8")+"&mobile="+ URLEncoder.encode(tel,"utf-8")+"&email="+ URLEncoder.encode(email,"utf-8")+"&os="+Configuration.OneSignalId;
        RequestQueue queue = App.queue;
        JsonObjectRequest req=new JsonObjectRequest(Request.Method.GET,url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The result object is read before "response" is checked, so a reply
                            // without one ends in the catch with no makeResult call.
                            JSONObject result = response.getJSONObject("result");
                            int res=response.getInt("response");
                            if(res==1){
                                // The drawer is refreshed here, before the new user fields below
                                // are written.
                                DrawerFragment.updateViewState((Home)act);
                                Configuration.UserId=result.getString("user_id");
                                Configuration.UserProfileName=result.getString("name");
                                // Configuration.Username is taken from the result's "password"
                                // field.
                                Configuration.Username=result.getString("password");
                                Configuration.Company=result.getString("company_name");
                                // The email saved is the one passed in, not a value from the
                                // reply; the state saved is 0.
                                Configuration.setUser(act, Configuration.Username, Configuration.UserId, Configuration.UserProfileName, Configuration.Company,email,0);
                                fragment.makeResult(1);
                                dialog.hide();
                            } else {
                                fragment.makeResult(0);
                                dialog.hide();
                            }
                        } catch (JSONException e) {
                            dialog.hide();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(act,MyString.getById(act,R.string.no_internet_access),Toast.LENGTH_LONG).show();
                dialog.hide();
            }
        });
        req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(req);
        queue.getCache().clear();
    }

    /**
     * Sends the edited profile (name, company, email, mobile) for the current user id to the
     * "update_user" request. On success it saves the new values locally while keeping the current
     * state. The server's "msg" is shown in both the success and the failure case.
     */
    public static void makeProfile(final Activity act, final String name, final String company, final String tel,final String email) throws UnsupportedEncodingException {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(act)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        String url=Configuration.RestFulUrl+"?lang="+Configuration.Lang;
        // Each field is UTF-8 URL-encoded, and the user id is appended as it is.
        url=url+"&request=update_user&arsheh_nikname="+ URLEncoder.encode(name,"utf-8")+"&company_name="+ URLEncoder.encode(company,"utf-8")+"&email="+ URLEncoder.encode(email,"utf-8")+"&mobile="+ URLEncoder.encode(tel,"utf-8")+"&userid="+ Configuration.UserId;
        RequestQueue queue = App.queue;
        JsonObjectRequest req=new JsonObjectRequest(Request.Method.GET,url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject result = response.getJSONObject("result");
                            int res=response.getInt("response");
                            if(res==1){
                                DrawerFragment.updateViewState((Home)act);
                                // The company is saved through its own setter before setUser runs.
                                Configuration.setCompany(act,company);
                                // The new mobile is saved as the username, and Configuration.State
                                // is passed back, so an edit never changes the activation state.
                                Configuration.setUser(act, tel, Configuration.UserId, name, Configuration.Company, email,Configuration.State);
                                dialog.hide();
                                // The message comes from the server; a reply without "msg" throws
                                // into the catch after the changes are already saved.
                                Toast.makeText(act,response.getString("msg"),Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(act,response.getString("msg"),Toast.LENGTH_SHORT).show();
                                dialog.hide();
                            }
                        } catch (JSONException e) {
                            dialog.hide();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(act,MyString.getById(act,R.string.no_internet_access),Toast.LENGTH_LONG).show();
                dialog.hide();
            }
        });
        req.setRetryPolicy(new DefaultRetryPolicy(120000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(req);
        queue.getCache().clear();
    }
}
