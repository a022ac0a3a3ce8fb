/*
 * Wraps a SQLite file that SQLiteAssetHelper installs from the app's assets as db.sqlite, and
 * keeps the app's local copy of news, articles, catalogs, project texts, product categories and
 * products, contact, about and service texts, partners, certifications and a basket. Products and
 * categories live in two parallel table sets: products, product_cats and product_images, and
 * products2, product_cats2 and product_images2. Free-text columns such as titles, names and
 * descriptions are written through base64Encode and read back through base64Decode, while ids,
 * image paths, urls and links are stored as given. Many tables carry a lang column that is filled
 * from and filtered by Configuration.Lang at the moment of each call, so changing that value
 * switches which rows later reads and replace-style writes touch. Most insert methods first delete
 * the rows with the same key or language, so calling them again replaces data instead of adding to
 * it.
 */
package com.belrotro.arshehkar.Classes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data-access helper with one method per read or write. Each method opens the database itself
 * through getReadableDatabase, so callers need no setup beyond constructing it with a Context.
 */
public class Database extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "db.sqlite";
    /**
     * Schema version given to SQLiteAssetHelper, which compares it with the version recorded in
     * the installed copy.
     */
    private static final int DATABASE_VERSION = 1;
    private Context ctx;

    public Database(Context context) {
        // Passing null as the cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    /**
     * Replaces the news row for newsId. The title and text are Base64-encoded and the current
     * Configuration.Lang is attached to the new row.
     */
    public void insertNews(Integer newsId, String newsTitle, String newsText, String newsImg) {

        // Base64 output uses only letters, digits, '+', '/', '=' and line breaks, so the encoded
        // title and text cannot contain a quote that would end the SQL string literal they are
        // placed in.
        String s = base64Encode(newsTitle);
        String s1 = base64Encode(newsText);

        SQLiteDatabase db = this.getReadableDatabase();

        // The delete is not limited by lang, so a row with this news_id in any language is removed
        // before the new row is inserted.
        String delete = "delete from news where news_id='" + newsId + "'";

        db.execSQL(delete);

        String q = "insert into news (news_id , title , img , desc ,lang) values('" + newsId + "','" + s + "',?,'" + s1 + "','" + Configuration.Lang + "')";

        // The image goes in as a bound argument. String.valueOf turns a null image into the
        // four-letter text "null" rather than an SQL NULL.
        db.execSQL(q, new Object[]{String.valueOf(newsImg)});
        db.close();

    }

    public ArrayList<News> getNewsList() {
        // -1 is the "no cursor" value, so this returns the first page of news for the current
        // language.
        return getNewsList(-1);
    }

    /**
     * Pages through news in the current language. last_id is the lowest id the caller already
     * holds, and only rows with a smaller news_id are returned, at most Configuration.numFetch of
     * them.
     */
    public ArrayList<News> getNewsList(Integer last_id) {
        ArrayList<News> out = new ArrayList<News>();

        SQLiteDatabase db = this.getReadableDatabase();

        String where = "";

        // last_id is unboxed for this comparison, so passing a null Integer throws a
        // NullPointerException.
        if (last_id != -1) {
            where = " where news_id < " + last_id;
        }

        // The second condition joins with " where " when there is no id filter and with " and "
        // otherwise. For example, last_id 50 and numFetch 10 give "... from news  where news_id <
        // 50 and  lang='<lang>' limit 0,10".
        String q = "select  news_id , title , img , desc from news " + where + (where.equals("") ? " where " : " and ") + " lang='" + Configuration.Lang + "' limit 0," + Configuration.numFetch;
        Cursor cursor = db.rawQuery(q, null);

        if (cursor.moveToFirst()) {

            do {

                News n = new News();

                // The integer id is turned into text through string concatenation, because the
                // News id field holds a String.
                n.id = "" + cursor.getInt(0);
                n.title = base64Decode(cursor.getString(1));
                n.img = cursor.getString(2);
                n.text = base64Decode(cursor.getString(3));

                out.add(n);

            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();
        return out;

    }

    /**
     * Loads one news item in the current language. When nothing matches, it returns a new News
     * with no fields set instead of null.
     */
    public News getNewsDetail(Integer news_id) {
        News n = new News();

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select  news_id , title , img , desc from news where news_id='" + news_id + "' and lang='" + Configuration.Lang + "'";
        Cursor cursor = db.rawQuery(q, null);

        if (cursor.moveToFirst()) {


            n.id = "" + cursor.getInt(0);
            n.title = base64Decode(cursor.getString(1));
            n.img = cursor.getString(2);
            n.text = base64Decode(cursor.getString(3));


        }

        db.close();
        return n;

    }

    /**
     * -1 disables the article_id filter, which gives the first page of articles.
     */
    public ArrayList<Article> getArticlesList() {
        return getArticlesList(-1);
    }

    /**
     * Same paging scheme as getNewsList, applied to the article table.
     */
    public ArrayList<Article> getArticlesList(Integer last_id) {
        ArrayList<Article> out = new ArrayList<Article>();

        SQLiteDatabase db = this.getReadableDatabase();

        String where = "";

        if (last_id != -1) {
            where = " where article_id < " + last_id;
        }

        // Builds the same filter as getNewsList in a different way: the lang condition either
        // starts the WHERE clause or is appended to the id condition with AND.
        if (where.equals("")) {
            where = " where lang='" + Configuration.Lang + "' ";
        } else {
            where += " and lang='" + Configuration.Lang + "' ";
        }

        String q = "select  article_id , title , img , desc from article " + where + " limit 0," + Configuration.numFetch;
        Cursor cursor = db.rawQuery(q, null);

        if (cursor.moveToFirst()) {

            do {

                Article n = new Article();

                n.id = "" + cursor.getInt(0);
                n.title = base64Decode(cursor.getString(1));
                n.img = cursor.getString(2);
                n.text = base64Decode(cursor.getString(3));

                out.add(n);

            } while (cursor.moveToNext());

        }

        db.close();
        return out;

    }

    public void insertArticle(Integer articleId, String articleTitle, String articleText, String articleImg) {

        String s = base64Encode(articleTitle);
        String s1 = base64Encode(articleText);

        SQLiteDatabase db = this.getReadableDatabase();

        String delete = "delete from article where article_id='" + articleId + "'";

        db.execSQL(delete);

        String q = "insert into article (article_id , title , img , desc , lang ) values('" + articleId + "','" + s + "',?,'" + s1 + "' , '" + Configuration.Lang + "')";

        db.execSQL(q, new Object[]{String.valueOf(articleImg)});
        db.close();

    }

    /**
     * Loads one article by article_id. Unlike getNewsDetail, it does not filter by lang. When no
     * row matches, it returns an Article with no fields set.
     */
    public Article getArticleDetail(Integer article_id) {
        Article n = new Article();

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select  article_id , title , img , desc from article where article_id='" + article_id + "'";
        Cursor cursor = db.rawQuery(q, null);

        if (cursor.moveToFirst()) {


            n.id = "" + cursor.getInt(0);
            n.title = base64Decode(cursor.getString(1));
            n.img = cursor.getString(2);
            n.text = base64Decode(cursor.getString(3));


        }

        db.close();
        return n;

    }

    /**
     * Returns every catalog entry for the current language, with the name decoded and the url
     * taken as stored.
     */
    public ArrayList<Catalogue> getCatalogList() {
        ArrayList<Catalogue> out = new ArrayList<Catalogue>();

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select  url , name from catalog where lang='" + Configuration.Lang + "'";
        Cursor cursor = db.rawQuery(q, null);

        if (cursor.moveToFirst()) {

            do {

                Catalogue n = new Catalogue();

                // Column order in the query is url, name, so index 1 is the encoded name and index
                // 0 is the url.
                n.title = base64Decode(cursor.getString(1));
                n.url = cursor.getString(0);

                out.add(n);

            } while (cursor.moveToNext());

        }

        db.close();
        return out;

    }

    /**
     * Removes the current language's catalog rows only. insertCatalog never deletes anything, so
     * calling this first is what stops a reload from duplicating entries.
     */
    public void clear_catalog() {
        SQLiteDatabase db = this.getReadableDatabase();
        String delete = "delete from catalog where lang = '" + Configuration.Lang + "'";
        db.execSQL(delete);
    }

    /**
     * Appends one catalog row in the current language. The name is encoded, and the url is bound
     * as an argument.
     */
    public void insertCatalog(String name, String url) {

        String s = base64Encode(name);

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "insert into catalog (name , url , lang) values('" + s + "',?,'" + Configuration.Lang + "')";

        db.execSQL(q, new Object[]{String.valueOf(url)});
        db.close();

    }

    /**
     * The name is compared directly against the stored column, which holds Base64 text, so the
     * argument must be in that encoded form to match. This lookup ignores lang. When there is no
     * match, it returns an empty Catalogue.
     */
    public Catalogue getCatalogDetail(String name) {
        Catalogue n = new Catalogue();

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select  name , url from catalog where name=?";
        Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(name)});

        if (cursor.moveToFirst()) {


            n.title = base64Decode(cursor.getString(0));
            n.url = cursor.getString(1);


        }

        db.close();
        return n;
    }

    /**
     * Reads the project text for the current language and, only when that text exists, collects
     * every project_url row for the same language into n.urls. When there is no text row, it
     * returns null, even if urls exist.
     */
    public Project getProjectsDetail() {
        Project n = new Project();

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select  id , txt from project_txt where lang='" + Configuration.Lang + "'";
        Cursor cursor = db.rawQuery(q, null);

        if (cursor.moveToFirst()) {


            n.id = cursor.getString(0);
            n.txt = base64Decode(cursor.getString(1));

            ArrayList<String> items = new ArrayList<>();

            q = "select url from project_url where lang='" + Configuration.Lang + "'";
            // The first cursor is replaced by this second query, and only the first text row's id
            // and txt are used.
            cursor = db.rawQuery(q, null);

            if (cursor.moveToFirst()) {
                do {
                    String url = cursor.getString(0);
                    items.add(url);
                } while (cursor.moveToNext());
            }

            n.urls = items;
            db.close();

        } else
            n = null;

        return n;
    }

    /**
     * Replaces the project text and its url list for the current language. Both tables are cleared
     * for that language first, then one text row and one url row per list entry are inserted.
     */
    public void insertProject(String content, ArrayList<String> urls) {
        String s = base64Encode(content);

        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("delete from project_txt where lang='" + Configuration.Lang + "'");
        db.execSQL("delete from project_url where lang='" + Configuration.Lang + "'");

        // No id is supplied here, so the id that getProjectsDetail later reads is whatever the
        // table assigns.
        String q = "insert into project_txt (txt,lang) values('" + s + "','" + Configuration.Lang + "')";
        db.execSQL(q);

        for (int i = 0; i < urls.size(); i++) {
            q = "insert into project_url (url,lang) values(?,'" + Configuration.Lang + "')";
            db.execSQL(q, new Object[]{String.valueOf(urls.get(i))});
        }

        db.close();

    }

    /**
     * Loads one product from the first product set, together with its image urls from
     * product_images. It returns null when product_id has no row.
     */
    public Product getProduct(final String id) {

        Product product = null;

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select name , product_id , parent_id , image , desc , pdf from products where product_id=?";
        Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            product = new Product();
            product.img = cursor.getString(3);
            product.name = base64Decode(cursor.getString(0));
            product.id = cursor.getString(1);
            product.cat = cursor.getString(2);
            // The stored description is trimmed before decoding, which removes the line break that
            // Base64.DEFAULT adds at the end of encoded text. A NULL desc column makes trim throw.
            product.desc = base64Decode(cursor.getString(4).trim());
            product.pdf = cursor.getString(5);

            final String q_images = "select url from product_images where pid = ?";

            Cursor c = db.rawQuery(q_images, new String[]{String.valueOf(id)});

            if (c.moveToFirst()) {
                do {

                    product.images.add(c.getString(0));

                } while (c.moveToNext());
            }
            c.close();
        }

        cursor.close();
        return product;

    }

    /**
     * Loads one product from the second product set, including the fixed list of technical
     * attributes, the price and the image urls from product_images2. It returns null when no row
     * matches.
     */
    public Product getProduct2(final String id) {

        Product product = null;

        SQLiteDatabase db = this.getReadableDatabase();

        // The order of these 21 column names fixes the cursor indexes read below. Adding or moving
        // a name shifts every later index, including pdf and price.
        String detail_items = "model,"
                + "normal_capacity,"
                + "type,"
                + "weight,"
                + "surface,"
                + "circuit_volume,"
                + "fin_spacing,"
                + "inlet,"
                + "outlet,"
                + "no_of_fan,"
                + "fan_diameter,"
                + "air_flow,"
                + "air_throw,"
                + "fan_brand,"
                + "speed,"
                + "current,"
                + "voltage,"
                + "heater_brand,"
                + "voltage2,"
                + "power,"
                + "tentative_data";

        // The result columns are name, product_id, parent_id, image and desc at indexes 0–4, the
        // 21 detail columns at 5–25, then pdf at 26 and price at 27.
        String q = "select name , product_id , parent_id , image , desc , " +
                detail_items +
                " , pdf , price from products2 where product_id=?";
        Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            product = new Product();
            product.img = cursor.getString(3);
            product.name = base64Decode(cursor.getString(0));
            product.id = cursor.getString(1);
            product.cat = cursor.getString(2);
            product.desc = base64Decode(cursor.getString(4).toString().trim());
            // Each attribute is built from the decoded, trimmed column value, the column name and
            // a display text. A NULL in any detail column throws on toString.
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(5).toString().trim()), "model", "Model"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(6).toString().trim()), "normal_capacity", "Normal Capacity"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(7).toString().trim()), "type", "Type"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(8).toString().trim()), "weight", "Weight"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(9).toString().trim()), "surface", "Surface"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(10).toString().trim()), "circuit_volume", "Circuit Volume"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(11).toString().trim()), "fin_spacing", "Fin Spacing"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(12).toString().trim()), "inlet", "Inlet"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(13).toString().trim()), "outlet", "Outlet"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(14).toString().trim()), "no_of_fan", "No. of fan"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(15).toString().trim()), "fan_diameter", "Fan Diameter"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(16).toString().trim()), "air_flow", "Air Flow"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(17).toString().trim()), "air_throw", "Air Throw"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(18).toString().trim()), "fan_brand", "Fan Brand"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(19).toString().trim()), "speed", "Speed"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(20).toString().trim()), "current", "Current"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(21).toString().trim()), "voltage", "Voltage"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(22).toString().trim()), "heater_brand", "Heater Brand"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(23).toString().trim()), "voltage2", "Voltage2"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(24).toString().trim()), "power", "Power"));
            product.details.add(new ProductDetailAttribute(base64Decode(cursor.getString(25).toString().trim()), "tentative_data", "Tentative Data"));
            product.pdf = cursor.getString(26);
            product.price = cursor.getString(27);

            final String q_images = "select url from product_images2 where pid = ?";

            Cursor c = db.rawQuery(q_images, new String[]{String.valueOf(id)});

            if (c.moveToFirst()) {
                do {
                    product.images.add(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();
        }

        cursor.close();
        return product;

    }

    /**
     * Returns every category of the current language regardless of parent, with parent_id read as
     * stored text.
     */
    public ArrayList<Category> getClearCatsList() {
        ArrayList<Category> out = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select  cat_id , name , parent_id from product_cats  where lang='" + Configuration.Lang + "'";
        Cursor cursor = db.rawQuery(q, null);

        if (cursor.moveToFirst()) {

            do {

                Category n = new Category();

                n.cat_id = "" + cursor.getInt(0);
                n.name = base64Decode(cursor.getString(1));
                n.parent_id = cursor.getString(2);

                out.add(n);

            } while (cursor.moveToNext());

        }

        db.close();
        return out;

    }

    /**
     * Returns the direct children of parent in product_cats for the current language, with names
     * decoded.
     */
    public ArrayList<Category> getCatsList(String parent) {
        ArrayList<Category> out = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select  cat_id , name , parent_id from product_cats where parent_id=? and lang='" + Configuration.Lang + "'";
        Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(parent)});

        if (cursor.moveToFirst()) {

            do {

                Category n = new Category();

                n.cat_id = "" + cursor.getInt(0);
                n.name = base64Decode(cursor.getString(1));
                n.parent_id = cursor.getString(2);

                out.add(n);

            } while (cursor.moveToNext());

        }

        db.close();

        return out;

    }

    public ArrayList<Category> getCatsList2(String parent) {
        ArrayList<Category> out = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select  cat_id , name , parent_id from product_cats2 where parent_id=? and lang='" + Configuration.Lang + "'";

        // A parent of "0" is sent to the query as "137", so asking for the top level returns the
        // children of category 137 in product_cats2.
        Cursor cursor = db.rawQuery(q, new String[]{parent.equals("0") ? "137" : parent});

        if (cursor.moveToFirst()) {

            do {

                Category n = new Category();

                n.cat_id = "" + cursor.getInt(0);
                n.name = base64Decode(cursor.getString(1));
                n.parent_id = cursor.getString(2);

                out.add(n);

            } while (cursor.moveToNext());

        }

        db.close();
        return out;

    }

    /**
     * Clears product_cats for every language, unlike clear_catalog, which clears only the current
     * one.
     */
    public void clearCatList() {
        this.getReadableDatabase().execSQL("delete from product_cats");
    }

    public void clearCatList2() {
        this.getReadableDatabase().execSQL("delete from product_cats2");
    }

    /**
     * Appends one category in the current language without deleting first. Calling it twice for
     * the same cat_id without clearCatList leaves two rows.
     */
    public void insertCat(String name, String cat_id, String parent_id) {

        String s = base64Encode(name);

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "insert into product_cats (name , parent_id , cat_id , lang ) values('" + s + "',?,? , '" + Configuration.Lang + "')";
        // The argument order must match the column list: parent_id comes before cat_id.
        db.execSQL(q, new Object[]{String.valueOf(parent_id), String.valueOf(cat_id)});
        db.close();

    }

    public void insertCat2(String name, String cat_id, String parent_id) {

        String s = base64Encode(name);

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "insert into product_cats2 (name , parent_id , cat_id , lang ) values('" + s + "',?,? , '" + Configuration.Lang + "')";
        db.execSQL(q, new Object[]{String.valueOf(parent_id), String.valueOf(cat_id)});
        db.close();

    }

    /**
     * Reports whether any product_cats row has this parent, in any language, because the query has
     * no lang filter.
     */
    public Boolean hasSubCats(String cat_id) {

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select cat_id from product_cats where parent_id=?";
        Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(cat_id)});

        boolean has = cursor.getCount() > 0;
        cursor.close();
        return has;
    }

    /**
     * Same check as hasSubCats, applied to product_cats2.
     */
    public Boolean hasSubCats2(String cat_id) {

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select cat_id from product_cats2 where parent_id=?";
        Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(cat_id)});

        boolean has = cursor.getCount() > 0;
        cursor.close();
        return has;
    }

    /**
     * Lists the products under one category from the first product set. Each product gets its
     * image urls through a separate product_images query, so n products cost n + 1 queries.
     */
    public ArrayList<Product> getProductList(String parent) {

        ArrayList<Product> out = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select  product_id , parent_id , name , image , pdf from products where parent_id=?";
        Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(parent)});

        if (cursor.moveToFirst()) {

            do {

                Product n = new Product();

                // product_id and parent_id are read as integers and then turned into text. The
                // image query below reuses this text id.
                n.id = "" + cursor.getInt(0);
                n.cat = "" + cursor.getInt(1);
                n.name = base64Decode(cursor.getString(2));
                n.img = cursor.getString(3);
                n.pdf = cursor.getString(4);

                final String q_images = "select url from product_images where pid = '" + n.id + "'";

                Cursor c = db.rawQuery(q_images, null);

                if (c.moveToFirst()) {
                    do {
                        n.images.add(c.getString(0));
                    } while (c.moveToNext());
                }
                c.close();

                out.add(n);

            } while (cursor.moveToNext());

        }

        db.close();

        return out;

    }

    /**
     * Second-product-set version of getProductList. It reads no pdf column and takes images from
     * product_images2.
     */
    public ArrayList<Product> getProductList2(String parent) {

        ArrayList<Product> out = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select  product_id , parent_id , name , image from products2 where parent_id=?";
        Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(parent)});

        if (cursor.moveToFirst()) {

            do {

                Product n = new Product();

                n.id = "" + cursor.getInt(0);
                n.cat = "" + cursor.getInt(1);
                n.name = base64Decode(cursor.getString(2));
                n.img = cursor.getString(3);

                final String q_images = "select url from product_images2 where pid = '" + n.id + "'";

                Cursor c = db.rawQuery(q_images, null);

                if (c.moveToFirst()) {
                    do {
                        n.images.add(c.getString(0));
                    } while (c.moveToNext());
                }
                c.close();

                out.add(n);

            } while (cursor.moveToNext());

        }

        db.close();

        return out;

    }

    /**
     * Runs the same query and mapping as getProductList2 against products2 and product_images2.
     */
    public ArrayList<Product> getOtherProductList(String parent) {

        ArrayList<Product> out = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select  product_id , parent_id , name , image from products2 where parent_id=?";
        Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(parent)});

        if (cursor.moveToFirst()) {

            do {

                Product n = new Product();

                n.id = "" + cursor.getInt(0);
                n.cat = "" + cursor.getInt(1);
                n.name = base64Decode(cursor.getString(2));
                n.img = cursor.getString(3);

                final String q_images = "select url from product_images2 where pid = '" + n.id + "'";

                Cursor c = db.rawQuery(q_images, null);

                if (c.moveToFirst()) {
                    do {
                        n.images.add(c.getString(0));
                    } while (c.moveToNext());
                }
                c.close();

                out.add(n);

            } while (cursor.moveToNext());

        }

        db.close();

        return out;

    }

    /**
     * Replaces one product in the first set and its image list. The old product row and all its
     * product_images rows are deleted, then the new row and one image row per url are inserted.
     */
    public void insertProduct(String id, String pdf, String cat, String name, String img, String desc, ArrayList<String> images) {

        Log.d("DbDebug", "pid:" + id);

        String s = base64Encode(name);

        String s1 = base64Encode(desc);

        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("delete from products  where product_id = ?", new Object[]{String.valueOf(id)});

        // The encoded name is trimmed, which drops Base64's trailing line break. The description
        // keeps its break, and getProduct trims it on read.
        String q = "insert into products (product_id , pdf , parent_id , name , image , desc  ) values(? , ? ,?,'" + s.trim() + "' , ? , '" + s1 + "')";

        db.execSQL(q, new Object[]{String.valueOf(id), String.valueOf(pdf), String.valueOf(cat), String.valueOf(img)});

        db.execSQL("delete from product_images where pid = ?", new Object[]{String.valueOf(id)});

        for (int i = 0; i < images.size(); i++) {
            q = "insert into product_images(pid,url) values(?,?)";
            db.execSQL(q, new Object[]{String.valueOf(id), String.valueOf(images.get(i))});
        }
        db.close();

    }


    /**
     * Replaces one product in the second set. Each detail's Key becomes a column name and its
     * Base64-encoded Value that column's value, and the image rows in product_images2 are rebuilt.
     */
    public void insertProduct2(String id, String pdf, String price, String cat, String name, String img, String desc, ArrayList<String> images, ArrayList<ProductDetailAttribute> details) {

        String s = base64Encode(name);

        String s1 = base64Encode(desc.trim()).trim();

        SQLiteDatabase db = this.getReadableDatabase();

        String[] insertLbls = new String[details.size()];
        String[] insertVals = new String[details.size()];

        int i;
        for (i = 0; i < details.size(); i++) {
            // Keys go into the SQL as column names without quotes, so each must exactly match a
            // products2 column.
            insertLbls[i] = details.get(i).Key;
            insertVals[i] = base64Encode(details.get(i).Value);
        }

        db.execSQL("delete from products2 where product_id=?", new Object[]{String.valueOf(id)});

        // Needs at least one detail, since the column list always ends with a comma before the
        // joined keys. For details model=a and type=b, the text becomes "... desc , model , type )
        // values(? , ? , ? ,?,'<name>' , ? , '<desc>' , '<a64>' , '<b64>')", where strJoin's "' ,
        // '" separator supplies the inner quotes.
        String q = "insert into products2 (product_id , pdf , price , parent_id , name , image , desc , " + strJoin(insertLbls, " , ") + " ) " +
                "values(? , ? , ? ,?,'" + s.toString().trim() + "' , ? , '" + s1 + "' , '" + strJoin(insertVals, "' , '") + "')";

        // The five bound values fill the five '?' marks in column order: id, pdf, price, cat and
        // img.
        db.execSQL(q, new Object[]{String.valueOf(id), String.valueOf(pdf), String.valueOf(price), String.valueOf(cat), String.valueOf(img)});

        db.execSQL("delete from product_images2 where pid = ?", new Object[]{String.valueOf(id)});

        for (i = 0; i < images.size(); i++) {

            q = "insert into product_images2(pid,url) values(?,?)";
            Log.d("INSERTION", q);
            db.execSQL(q, new Object[]{String.valueOf(id), String.valueOf(images.get(i))});
        }

        db.close();

    }

    /**
     * Joins the elements with the separator after trimming each one, then trims the result. For
     * example, {" a", "b "} with ", " gives "a, b". An empty array gives "", and a null element
     * throws.
     */
    public static String strJoin(String[] aArr, String sSep) {

        StringBuilder sbStr = new StringBuilder();

        int il = aArr.length;

        for (int i = 0; i < il; i++) {
            if (i > 0) {
                sbStr.append(sSep);
            }

            sbStr.append(aArr[i].toString().trim());
        }

        return sbStr.toString().trim();
    }

    /**
     * Walks from category id up through its parent_ids in product_cats. The result starts with the
     * category itself and ends with the topmost one that has a row.
     */
    public ArrayList<Category> getAllCats(String id) {

        ArrayList<Category> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        // The loop ends only when a parent id has no matching row, so parent links must not form a
        // cycle or it never stops.
        while (true) {

            String q = "select name , cat_id , parent_id from product_cats where cat_id = ?";

            Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(id)});

            if (cursor.moveToFirst()) {
                Category c = new Category();

                c.name = base64Decode(cursor.getString(0));

                c.cat_id = "" + cursor.getInt(1);

                // parent_id is read with getInt, so a NULL parent becomes "0" for the next lookup.
                c.parent_id = "" + cursor.getInt(2);

                list.add(c);

                id = c.parent_id;

            } else {
                break;
            }

        }

        return list;

    }

    /**
     * Same upward walk as getAllCats, over product_cats2.
     */
    public ArrayList<Category> getAllCats2(String id) {

        ArrayList<Category> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        while (true) {

            String q = "select name , cat_id , parent_id from product_cats2 where cat_id = ?";

            Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(id)});

            if (cursor.moveToFirst()) {
                Category c = new Category();

                c.name = base64Decode(cursor.getString(0));

                c.cat_id = "" + cursor.getInt(1);

                c.parent_id = "" + cursor.getInt(2);

                list.add(c);

                id = c.parent_id;

            } else
                break;

        }

        return list;

    }

    /**
     * Returns the decoded contact text for the current language, or "" when there is none.
     */
    public String getContact() {
        String out = "";

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select txt from contact where lang='" + Configuration.Lang + "'";
        Cursor cursor = db.rawQuery(q, null);

        if (cursor.moveToFirst()) {

            out = base64Decode(cursor.getString(0));

        }

        return out;
    }

    /**
     * Replaces the current language's contact text with one encoded row.
     */
    public void insertContact(String txt) {
        String s = base64Encode(txt);
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("delete from contact where lang = '" + Configuration.Lang + "'");
        db.execSQL("insert into contact (txt,lang) values('" + s + "','" + Configuration.Lang + "')");

    }

    /**
     * Returns the decoded about text for the current language, or "" when there is none.
     */
    public String getAbout() {

        String out = "";

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select txt from about where lang='" + Configuration.Lang + "'";
        Cursor cursor = db.rawQuery(q, null);

        if (cursor.moveToFirst()) {

            out = base64Decode(cursor.getString(0));

        }

        return out;

    }

    /**
     * Returns the current language's service title and text, both decoded, or null when no row
     * exists.
     */
    public ServiceItem getServices() {
        ServiceItem si = null;

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select title,txt from services where lang='" + Configuration.Lang + "'";
        Cursor cursor = db.rawQuery(q, null);

        if (cursor.moveToFirst()) {

            si = new ServiceItem();

            si.title = base64Decode(cursor.getString(0));
            si.txt = base64Decode(cursor.getString(1));

        }

        return si;

    }

    /**
     * Converts the current language's partner rows into a JSONArray of objects with logo, name and
     * url. Logo and name are decoded, and the link is passed through unchanged.
     */
    public JSONArray getPartners() {

        SQLiteDatabase db = this.getReadableDatabase();
        String q = "select url,name,link from partners where lang = '" + Configuration.Lang + "'";
        Cursor cursor = db.rawQuery(q, null);

        JSONArray url_list = new JSONArray();

        if (cursor.moveToFirst()) {

            do {

                String u = base64Decode(cursor.getString(0));
                String n = base64Decode(cursor.getString(1));
                String l = cursor.getString(2);

                JSONObject jo = new JSONObject();

                try {
                    jo.put("logo", u);
                    jo.put("name", n);
                    jo.put("url", l);
                    url_list.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());

        }

        return url_list;
    }

    /**
     * Converts the current language's certification rows into a JSONArray of objects with src and
     * title, both decoded.
     */
    public JSONArray getCerts() {

        SQLiteDatabase db = this.getReadableDatabase();
        String q = "select url,name from certifications where lang = '" + Configuration.Lang + "'";
        Cursor cursor = db.rawQuery(q, null);

        JSONArray url_list = new JSONArray();

        if (cursor.moveToFirst()) {

            do {

                String u = base64Decode(cursor.getString(0));
                String n = base64Decode(cursor.getString(1));

                JSONObject jo = new JSONObject();

                try {
                    jo.put("src", u);
                    jo.put("title", n);
                    url_list.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());

        }

        return url_list;
    }

    /**
     * Replaces the current language's partners with the array's entries. Each entry needs logo,
     * name and url keys; getString throws JSONException when a key is missing.
     */
    public void insertPartners(JSONArray list) {

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("delete from partners where lang = '" + Configuration.Lang + "'");

        for (int i = 0; i < list.length(); i++) {

            try {

                JSONObject urlObj = list.getJSONObject(i);

                String url = base64Encode(urlObj.getString("logo"));
                String title = base64Encode(urlObj.getString("name"));
                String link = urlObj.getString("url");

                db.execSQL("insert into partners(url,name,lang,link) values('" + url + "','" + title + "','" + Configuration.Lang + "',?)", new Object[]{link});

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Replaces the current language's certifications with the array's entries, which need src and
     * title keys. A failing entry is skipped, just as in insertPartners.
     */
    public void insertCerts(JSONArray list) {

        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("delete from certifications where lang='" + Configuration.Lang + "'");

        for (int i = 0; i < list.length(); i++) {

            try {

                JSONObject urlObj = list.getJSONObject(i);

                String url = base64Encode(urlObj.getString("src"));
                String name = base64Encode(urlObj.getString("title"));

                db.execSQL("insert into certifications(url,name,lang) values('" + url + "' , '" + name + "' ,'" + Configuration.Lang + "')");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Replaces the current language's service row. The encoded title and text are trimmed, which
     * drops Base64's trailing line break.
     */
    public void insertService(String title, String txt) {
        String s = base64Encode(title).trim();
        String s1 = base64Encode(txt).trim();

        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("delete from services where lang='" + Configuration.Lang + "'");

        String q = "insert into services(title,txt,lang) values('" + s + "','" + s1 + "','" + Configuration.Lang + "')";

        db.execSQL(q);
    }

    /**
     * Replaces the current language's about text with one encoded row.
     */
    public void insertAbout(String txt) {
        String s = base64Encode(txt);

        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("delete from about where lang='" + Configuration.Lang + "'");
        db.execSQL("insert into about (txt,lang) values('" + s + "','" + Configuration.Lang + "')");
    }

    /**
     * Lists every basket row in any language. For each row, it fetches a title from products2 or
     * projects depending on the row's type, and a type with no lookup leaves title unset.
     */
    public ArrayList<BasketItem> getBasket() {

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select id , type , pid , cnt , state from basket";
        Cursor cursor = db.rawQuery(q, null);

        ArrayList<BasketItem> bi_list = new ArrayList<>();

        if (cursor.moveToFirst()) {

            do {
                BasketItem bi = new BasketItem();
                bi.id = cursor.getInt(0);
                bi.type = cursor.getInt(1);
                bi.pid = cursor.getInt(2);
                bi.cnt = cursor.getInt(3);

                // type 0 is a product, type 1 is a project
                if (bi.type == 0) {

                    String q_title = "select name from products2 where product_id='" + bi.pid + "'";
                    Cursor c = db.rawQuery(q_title, null);

                    if (c.moveToFirst()) {
                        bi.title = c.getString(0);
                    }
                    c.close();

                } else if (bi.type == 1) {

                    String q_title = "select mahsool from projects where id='" + bi.pid + "'";
                    Cursor c = db.rawQuery(q_title, null);

                    if (c.moveToFirst()) {
                        bi.title = c.getString(0);
                    }
                    c.close();

                }

                bi_list.add(bi);

            } while (cursor.moveToNext());

        }

        cursor.close();
        return bi_list;
    }

    /**
     * Sets the count of one basket row, chosen by the basket's own id rather than the product id.
     */
    public void updateBasketCount(int id, int cnt) {
        SQLiteDatabase db = this.getReadableDatabase();

        String q = "update basket set cnt = " + cnt + " where id = '" + id + "'";

        db.execSQL(q);

    }

    public void deleteBasketItem(int id, int type) {
        SQLiteDatabase db = this.getReadableDatabase();

        // id is the basket row's; a project row's id is that row's pid
        Cursor cursor = db.rawQuery("select pid from basket where id = ?", new String[]{String.valueOf(id)});
        // The pid must be read before the basket row is deleted, because afterwards it can no
        // longer be found. A missing row gives -1, and the projects delete then matches nothing
        // unless a project has id -1.
        int pid = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        String q = "delete from basket where id = '" + id + "'";
        db.execSQL(q);

        if (type == 1) {
            q = "delete from projects where id = '" + pid + "'";
            db.execSQL(q);
        }
    }

    /**
     * Adds a product to the basket with count cnt and state 1, unless a type-0 row for the same
     * product id already exists. It returns true when a row was added and false when the product
     * was already present, in which case the existing count is left unchanged.
     */
    public boolean insert2Basket(Product p, int cnt) {
        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select id , type , pid , cnt , state from basket where type=0 and pid=?";
        Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(p.id)});

        if (cursor.getCount() > 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            q = "insert into basket (type,pid,cnt,state) values('0',?,'" + cnt + "','1')";
            db.execSQL(q, new Object[]{String.valueOf(p.id)});

            return true;

        }

    }

    /**
     * Stores a project from the item's own column list and value list, then adds a type-1 basket
     * row with count 0 that points at it.
     */
    public void insert2Projects(ProjectItem p) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("insert into projects (" + p.getLabels() + ") values(" + p.getVals() + ")");

        // The highest id in projects is taken as the row just inserted, so this depends on new
        // project rows getting the largest id.
        String q = "select id from projects order by id desc";
        Cursor cursor = db.rawQuery(q, null);

        if (cursor.moveToFirst()) {
            int id = cursor.getInt(0);

            Log.d("LastProjectID", "" + id);

            q = "insert into basket (type,pid,cnt,state) values('1','" + id + "','0','1')";
            db.execSQL(q);
        }
    }

    /**
     * Reads one project and returns each field Base64-decoded and then URL-encoded in UTF-8. For
     * example, a stored value that decodes to "a b" comes back as "a+b". When no row matches, it
     * returns an empty ProjectItem.
     */
    public ProjectItem getProjectItems(String id) {
        String q = "select mored_masraf,mahsool,abad_x,abad_y,abad_z,mantaghe_abohava,dama,zarfiat_bargiri,tedad_salon,no_ayegh,zekhamat_ayegh,ayegh_kaf,zaman_sardsazi,model_compresor,no_pishfactor,brand_dastgahha,takmili,zamime from projects  where id= ?";
        Cursor cursor = this.getReadableDatabase().rawQuery(q, new String[]{String.valueOf(id)});

        ProjectItem pi = new ProjectItem();

        if (cursor.moveToFirst()) {
            pi.mored_masraf = getUrlEncode(base64Decode(cursor.getString(0)));
            pi.mahsool = getUrlEncode(base64Decode(cursor.getString(1)));
            pi.abad_x = getUrlEncode(base64Decode(cursor.getString(2)));
            pi.abad_y = getUrlEncode(base64Decode(cursor.getString(3)));
            pi.abad_z = getUrlEncode(base64Decode(cursor.getString(4)));
            pi.mantaghe_abohava = getUrlEncode(base64Decode(cursor.getString(5)));
            pi.dama = getUrlEncode(base64Decode(cursor.getString(6)));
            pi.zarfiat_bargiri = getUrlEncode(base64Decode(cursor.getString(7)));
            pi.tedad_salon = getUrlEncode(base64Decode(cursor.getString(8)));
            pi.no_ayegh = getUrlEncode(base64Decode(cursor.getString(9)));
            pi.zekhamat_ayegh = getUrlEncode(base64Decode(cursor.getString(10)));
            pi.ayegh_kaf = getUrlEncode(base64Decode(cursor.getString(11)));
            pi.zaman_sardsazi = getUrlEncode(base64Decode(cursor.getString(12)));
            pi.model_compresor = getUrlEncode(base64Decode(cursor.getString(13)));
            pi.no_pishfactor = getUrlEncode(base64Decode(cursor.getString(14)));
            pi.brand_dastgahha = getUrlEncode(base64Decode(cursor.getString(15)));
            pi.takmili = getUrlEncode(base64Decode(cursor.getString(16)));
            pi.zamime = getUrlEncode(base64Decode(cursor.getString(17)));
        }


        return pi;
    }

    /**
     * Searches products by decoding every name in products and keeping those that contain the
     * search text. The match is case-sensitive and ignores language, and an empty search returns
     * every product.
     */
    public ArrayList<Product> getProductSearch(String search) {

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select id , product_id , name from products";
        Cursor cursor = db.rawQuery(q, null);

        ArrayList<Product> list = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                Product pi = new Product();

                // The returned id comes from product_id at index 1, not from the table's own id
                // column.
                pi.id = "" + cursor.getInt(1);
                pi.name = base64Decode(cursor.getString(2));

                if (pi.name.contains(search))
                    list.add(pi);

            } while (cursor.moveToNext());
        }

        return list;

    }

    /**
     * Same substring search over news titles. Each hit is returned as a Product holding news_id
     * and the decoded title.
     */
    public ArrayList<Product> getNewsSearch(String search) {

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select id , news_id , title from news";
        Cursor cursor = db.rawQuery(q, null);

        ArrayList<Product> list = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                Product pi = new Product();

                pi.id = "" + cursor.getInt(1);
                pi.name = base64Decode(cursor.getString(2));

                if (pi.name.contains(search))
                    list.add(pi);

            } while (cursor.moveToNext());
        }

        return list;

    }

    /**
     * Same substring search over article titles. Each hit is returned as a Product holding
     * article_id and the decoded title.
     */
    public ArrayList<Product> getArticleSearch(String search) {

        SQLiteDatabase db = this.getReadableDatabase();

        String q = "select id , article_id , title from article";
        Cursor cursor = db.rawQuery(q, null);

        ArrayList<Product> list = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                Product pi = new Product();

                pi.id = "" + cursor.getInt(1);
                pi.name = base64Decode(cursor.getString(2));

                if (pi.name.contains(search))
                    list.add(pi);

            } while (cursor.moveToNext());
        }

        return list;

    }

    /**
     * Deletes one item by kind. A "product" is removed from both products and products2, and any
     * other type string than the three handled does nothing.
     */
    public void deleteItem(String id, String type) {
        SQLiteDatabase db = this.getReadableDatabase();

        if (type.equals("product")) {
            db.execSQL("delete from products where product_id=?", new Object[]{String.valueOf(id)});
            db.execSQL("delete from products2 where product_id=?", new Object[]{String.valueOf(id)});
            Log.d("DbDebug", "delete from products where product_id='" + id + "'");
        } else if (type.equals("news")) {
            db.execSQL("delete from news where news_id=?", new Object[]{String.valueOf(id)});
        } else if (type.equals("article")) {
            db.execSQL("delete from article where article_id=?", new Object[]{String.valueOf(id)});
        }

    }

    /**
     * URL-encodes text as UTF-8 and returns "" if the encoding is reported as unsupported. A null
     * argument throws.
     */
    public static String getUrlEncode(String txt) {
        String query = "";
        try {
            query = URLEncoder.encode(txt, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return query;

    }

    /**
     * Encodes the text's UTF-8 bytes with Base64.DEFAULT, which wraps lines and ends the result
     * with a line break. For example, "abc" becomes "YWJj\n", which is why several callers trim
     * the encoded value. It returns "" if UTF-8 is reported as unsupported.
     */
    public static String base64Encode(String text) {
        String s = "";
        try {
            s = Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Reverses base64Encode by decoding the Base64 text and reading the bytes as UTF-8.
     * Base64.decode throws IllegalArgumentException on input it cannot decode, and a null argument
     * throws too.
     */
    public static String base64Decode(String text) {

        byte[] data = Base64.decode(text, Base64.DEFAULT);
        String s = "";
        try {
            s = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;

    }

    /**
     * Deletes every product in the products table under the given parent. It touches neither
     * products2 nor any image table.
     */
    public void removeAllProducts(String parent) {

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("delete from products  where parent_id = ?", new Object[]{String.valueOf(parent)});

    }

}
