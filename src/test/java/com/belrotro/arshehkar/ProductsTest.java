/*
 * Robolectric tests of the two product catalogues and of search. Drawer item "1" opens
 * ProductCategories, then ProductList, then ProductDetail. Drawer item "2" followed by tile "21"
 * opens the proforma chain of ProductCategories2, ProductList2 and ProductDetail2, which adds to
 * the basket. Other tests cover the home handler methods, deletion by push message, and leaving
 * screens before their replies. Navigation goes by visible text through tap and find, and request
 * counts on run.server show whether content came from the database or the server. setUp only sets
 * English, so a test can store a user before run.launch().
 */
package com.belrotro.arshehkar;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Fragments.ArticleDetail;
import com.belrotro.arshehkar.Fragments.Login;
import com.belrotro.arshehkar.Fragments.NewsDetail;
import com.belrotro.arshehkar.Fragments.ProductCategories;
import com.belrotro.arshehkar.Fragments.ProductCategories2;
import com.belrotro.arshehkar.Fragments.ProductDetail;
import com.belrotro.arshehkar.Fragments.ProductDetail2;
import com.belrotro.arshehkar.Fragments.ProductList;
import com.belrotro.arshehkar.Fragments.ProductList2;
import com.belrotro.arshehkar.Fragments.SearchContainer;
import com.synnapps.carouselview.CarouselView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        Configuration.setLang(RuntimeEnvironment.getApplication(), "en");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private View view(int id) {
        return run.top().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the row or tile that shows this text, waiting for it to appear. */
    private void tap(int containerId, String text) {
        run.waitUntil(() -> find(view(containerId), text) != null);
        View v = find(view(containerId), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        run.settle(300);
    }

    /**
     * A depth-first search that returns the first TextView in child order whose whole text equals
     * the argument. It returns null when none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void openProformaCatalogue() {
        // Tag "21" inside modal_switch_pishfactor opens the proforma catalogue's categories.
        run.home.findViewById(R.id.modal_switch_pishfactor).findViewWithTag("21").performClick();
        run.settle(300);
        assertTrue(run.top() instanceof ProductCategories2);
    }

    @Test
    public void productsOpenCategoriesSubcategoriesListAndDetailThenComeFromTheDatabase() {
        run.launch();
        run.openDrawerItem("1");
        tap(R.id.CatsContaner, "Condensers");
        assertTrue(run.top() instanceof ProductCategories);
        tap(R.id.CatsContaner, "Air-cooled condensers");
        assertTrue(run.top() instanceof ProductList);
        tap(R.id.product_list_container, "Air-cooled condenser AC-100");
        assertTrue(run.top() instanceof ProductDetail);
        assertEquals("Air-cooled condenser AC-100", text(R.id.product_detail_title));
        assertTrue(text(R.id.product_detail).length() > 0);
        // The first child of product_img_gallery holds one view per image, and two are expected
        // for AC-100.
        assertEquals(2, ((ViewGroup) ((ViewGroup) view(R.id.product_img_gallery)).getChildAt(0)).getChildCount());
        view(R.id.download_catalog_btn).performClick();
        Intent pdf = shadowOf(run.home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertTrue(pdf.getDataString().endsWith(".pdf"));
        run.back();
        tap(R.id.product_list_container, "Air-cooled condenser AC-200");
        // AC-200 has no catalogue file, and its download button is hidden by alpha 0, not by
        // visibility.
        assertEquals(0f, view(R.id.download_catalog_btn).getAlpha(), 0f);

        // The counts are taken after the first full browse. Four backs leave the detail, list,
        // subcategory and category screens, and the same path must then run with no new requests.
        int categories = run.server.hits("categories"), products = run.server.hits("products");
        run.back();
        run.back();
        run.back();
        run.back();
        run.openDrawerItem("1");
        tap(R.id.CatsContaner, "Condensers");
        tap(R.id.CatsContaner, "Air-cooled condensers");
        run.waitUntil(() -> find(view(R.id.product_list_container), "Air-cooled condenser AC-200") != null);
        assertEquals(categories, run.server.hits("categories"));
        assertEquals(products, run.server.hits("products"));
    }

    @Test
    public void proformaCatalogueOpensTheDetailAndAddsToTheBasket() {
        // User "7" is stored with status 1 before launch. The next test uses 0 for the same user,
        // which shows the confirmation panel instead of the detail.
        Configuration.setUser(RuntimeEnvironment.getApplication(), "09120000000", "7", "Sample", "Sample Co.", "", 1);
        run.launch();
        run.openDrawerItem("2");
        openProformaCatalogue();
        tap(R.id.CatsContaner, "Condensing units");
        tap(R.id.CatsContaner, "Air-cooled condensing units");
        assertTrue(run.top() instanceof ProductList2);
        run.waitUntil(() -> ((ViewGroup) view(R.id.product_list_container)).getChildCount() > 0);
        // The list is made of rows of tiles, and the first tile of the first row is used. Its tag
        // is the product id the database is queried with.
        View tile = ((ViewGroup) ((ViewGroup) view(R.id.product_list_container)).getChildAt(0)).getChildAt(0);
        tile.performClick();
        run.settle(300);
        assertTrue(run.top() instanceof ProductDetail2);
        Database db = new Database(run.home);
        com.belrotro.arshehkar.Classes.Product p = db.getProduct2(tile.getTag().toString());
        // Any "Rial" is stripped from the stored price, the rest is trimmed, and " Rial" is
        // appended. For example, "1,000 Rial" and "1,000" both give "1,000 Rial".
        assertEquals(p.price.replace("Rial", "").trim() + " Rial", text(R.id.price));
        int filled = 0;
        // pdetails must have one row for each detail that is not tentative_data and whose value is
        // not blank.
        for (com.belrotro.arshehkar.Classes.ProductDetailAttribute d : p.details)
            if (!d.Key.equals("tentative_data") && !d.Value.trim().equals("")) filled++;
        assertEquals(filled, ((ViewGroup) view(R.id.pdetails)).getChildCount());
        assertEquals(1, ((ViewGroup) view(R.id.other_products)).getChildCount());
        run.waitUntil(() -> ((ImageView) view(R.id.product_img)).getDrawable() != null);

        // Four taps on the count buttons must end at 2, and that count is what add2basket stores.
        view(R.id.downCount).performClick();
        view(R.id.upCount).performClick();
        view(R.id.upCount).performClick();
        view(R.id.downCount).performClick();
        assertEquals("2", text(R.id.basket_count));
        view(R.id.add2basket).performClick();
        run.settle(300);
        assertEquals(2, db.getBasket().get(0).cnt);
        // basket_num counts distinct basket entries, not units, so it shows 1 while cnt is 2.
        assertEquals("1", ((TextView) run.home.findViewById(R.id.basket_num)).getText().toString());
        // A second add of the same product only shows the already-registered toast and leaves one
        // entry.
        view(R.id.add2basket).performClick();
        assertEquals(run.home.getString(R.string.this_product_has_already_been_registered), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getBasket().size());
    }

    @Test
    public void aProformaProductAsksToConfirmOrToLogInFirst() {
        Configuration.setUser(RuntimeEnvironment.getApplication(), "09120000000", "7", "Sample", "Sample Co.", "", 0);
        run.launch();
        run.openDrawerItem("2");
        openProformaCatalogue();
        tap(R.id.CatsContaner, "Unit coolers");
        run.waitUntil(() -> ((ViewGroup) view(R.id.product_list_container)).getChildCount() > 0);
        View tile = ((ViewGroup) ((ViewGroup) view(R.id.product_list_container)).getChildAt(0)).getChildAt(0);
        tile.performClick();
        run.settle(200);
        // With status 0 the tap opens the activity's confirmation panel.
        assertEquals(View.VISIBLE, run.home.findViewById(R.id.confirmation).getVisibility());

        // With an empty user and status -1, the same tile opens Login instead.
        Configuration.setUser(run.home, "", "", "", "", "", -1);
        tile.performClick();
        run.settle(200);
        assertTrue(run.top() instanceof Login);
    }

    /**
     * Opens the search panel, types the text and taps the type tile with the given tag. In these
     * tests "1" is products, "2" is news and "3" is articles.
     */
    private void search(String text, String type) {
        run.home.openSearch(null);
        run.settle(200);
        ((EditText) run.home.findViewById(R.id.search_txt)).setText(text);
        ((View) run.home.findViewById(R.id.search_txt).getParent()).findViewWithTag(type).performClick();
        run.settle(300);
    }

    @Test
    public void searchFindsProductsNewsAndArticlesAndOpensTheirDetail() {
        run.launch();
        search("AC-", "1");
        assertTrue(run.top() instanceof SearchContainer);
        // Product results also go into NewsListContainer. One get_all_producs request serves the
        // search.
        tap(R.id.NewsListContainer, "Air-cooled condenser AC-200");
        assertTrue(run.top() instanceof ProductDetail);
        assertEquals("Air-cooled condenser AC-200", text(R.id.product_detail_title));
        assertEquals(1, run.server.hits("get_all_producs"));

        // Two backs leave the detail and then the results.
        run.back();
        run.back();
        search("News 7:", "2");
        run.waitUntil(() -> ((ViewGroup) view(R.id.NewsListContainer)).getChildCount() == 1);
        ((ViewGroup) view(R.id.NewsListContainer)).getChildAt(0).performClick();
        run.settle(300);
        assertTrue(run.top() instanceof NewsDetail);

        run.back();
        run.back();
        search("Article 3:", "3");
        run.waitUntil(() -> ((ViewGroup) view(R.id.NewsListContainer)).getChildCount() == 1);
        ((ViewGroup) view(R.id.NewsListContainer)).getChildAt(0).performClick();
        run.settle(300);
        assertTrue(run.top() instanceof ArticleDetail);
    }

    @Test
    public void searchRefusesAnEmptyTextAndSaysWhenNothingMatches() {
        run.launch();
        search("", "1");
        assertEquals(run.home.getString(R.string.fill_search_txt), ShadowToast.getTextOfLatestToast());
        // An empty text only shows the toast, and SearchContainer never opens.
        assertTrue(!(run.top() instanceof SearchContainer));

        search("no such thing", "2");
        // With no match, the list shows a single row with the nothing_found text.
        run.waitUntil(() -> find(view(R.id.NewsListContainer), run.home.getString(R.string.nothing_found)) != null);
    }

    @Test
    public void homeHandlersOpenTheScreenForTheViewsTag() {
        run.launch();
        // The handlers read only the tag of the view passed to them, so a detached View carries
        // it.
        View tagged = new View(run.home);
        tagged.setTag("17");
        run.home.showProductsList(tagged);
        run.settle(200);
        assertTrue(run.top() instanceof ProductList);
        run.waitUntil(() -> ((ViewGroup) view(R.id.product_list_container)).getChildCount() > 0);
        // The same tag "2001" is passed to both the news and the article handler.
        tagged.setTag("2001");
        run.home.showNewsDetail(tagged);
        run.settle(200);
        assertTrue(run.top() instanceof NewsDetail);
        run.home.showArticleDetail(tagged);
        run.settle(200);
        assertTrue(run.top() instanceof ArticleDetail);
    }

    @Test
    public void productsOpenOverTheProformaCatalogue() {
        run.launch();
        run.openDrawerItem("2");
        openProformaCatalogue();
        // The product categories open on top of the proforma catalogue.
        run.openDrawerItem("1");
        assertTrue(run.top() instanceof ProductCategories);
    }

    @Test
    public void theProformaListLeavesTheFirstCataloguesProductsStored() {
        run.launch();
        run.openDrawerItem("1");
        tap(R.id.CatsContaner, "Condensers");
        tap(R.id.CatsContaner, "Air-cooled condensers");
        run.waitUntil(() -> find(view(R.id.product_list_container), "Air-cooled condenser AC-200") != null);
        for (int i = 0; i < 3; i++) run.back();
        run.openDrawerItem("2");
        openProformaCatalogue();
        tap(R.id.CatsContaner, "Condensing units");
        tap(R.id.CatsContaner, "Air-cooled condensing units");
        run.waitUntil(() -> ((ViewGroup) view(R.id.product_list_container)).getChildCount() > 0);

        // The count is taken after the proforma list has loaded. Going back to the first catalogue
        // must not request products again, so the proforma list did not remove the products stored
        // for the first catalogue.
        int products = run.server.hits("products");
        for (int i = 0; i < 3; i++) run.back();
        run.openDrawerItem("1");
        tap(R.id.CatsContaner, "Condensers");
        tap(R.id.CatsContaner, "Air-cooled condensers");
        run.waitUntil(() -> find(view(R.id.product_list_container), "Air-cooled condenser AC-200") != null);
        assertEquals(products, run.server.hits("products"));
    }


    /** A push deletes the product while its list shows; its row then opens an empty detail. */
    @Test
    public void aProductDeletedWhileItsListShowsOpensAnEmptyDetail() {
        Configuration.setUser(RuntimeEnvironment.getApplication(), "09120000000", "7", "Sample", "Sample Co.", "", 1);
        run.launch();
        run.openDrawerItem("1");
        tap(R.id.CatsContaner, "Condensers");
        tap(R.id.CatsContaner, "Air-cooled condensers");
        run.waitUntil(() -> find(view(R.id.product_list_container), "Air-cooled condenser AC-100") != null);
        // Id 601 is expected to be AC-100's, since after the delete its row opens a detail with an
        // empty title.
        deletedByPush("601");
        tap(R.id.product_list_container, "Air-cooled condenser AC-100");
        assertTrue(run.top() instanceof ProductDetail);
        assertEquals("", text(R.id.product_detail_title));

        // Four backs leave the detail, list, subcategory and category screens.
        for (int i = 0; i < 4; i++) run.back();
        run.openDrawerItem("2");
        openProformaCatalogue();
        tap(R.id.CatsContaner, "Unit coolers");
        run.waitUntil(() -> ((ViewGroup) view(R.id.product_list_container)).getChildCount() > 0);
        View tile = ((ViewGroup) ((ViewGroup) view(R.id.product_list_container)).getChildAt(0)).getChildAt(0);
        // Here the deleted id is taken from the tile's tag, so the proforma product deleted is the
        // one about to be tapped.
        deletedByPush(tile.getTag().toString());
        tile.performClick();
        run.settle(300);
        assertTrue(run.top() instanceof ProductDetail2);
        assertEquals("", text(R.id.product_detail_title));
    }

    private static void deletedByPush(String id) {
        // Builds the app's messaging service with Robolectric, creates it, and hands it an update
        // message on the Arsheh topic. The message asks for the product with this id to be
        // deleted.
        java.util.Map<String, String> data = java.util.Map.of("key", "update", "action", "delete", "type", "product", "id", id);
        org.robolectric.Robolectric.buildService(com.belrotro.arshehkar.Classes.FirebaseMessage.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage("/topics/Arsheh", data, null));
    }

    /** Goes back at once, before the screen just opened has its content, then lets the reply come. */
    private void leaveAtOnce() {
        // Runs the pending transaction so the new fragment is really added before back removes it.
        // settle then lets its reply arrive.
        run.home.getSupportFragmentManager().executePendingTransactions();
        run.back();
        run.settle(300);
    }

    @Test
    public void leavingCategoriesOrSearchBeforeTheirReplyLeavesTheAppRunning() {
        run.launch();
        com.belrotro.arshehkar.Fragments.DrawerFragment.drawer.findViewWithTag("1").performClick();
        leaveAtOnce();
        run.home.findViewById(R.id.modal_switch_pishfactor).findViewWithTag("21").performClick();
        leaveAtOnce();
        run.home.openSearch(null);
        run.settle(200);
        ((EditText) run.home.findViewById(R.id.search_txt)).setText("AC-");
        ((View) run.home.findViewById(R.id.search_txt).getParent()).findViewWithTag("1").performClick();
        leaveAtOnce();
        View tagged = new View(run.home);
        tagged.setTag("17");
        run.home.showProductsList(tagged);
        leaveAtOnce();
        // Each of the three screens that were left early sent its request exactly once. The counts
        // are joined into one string so a failure shows all three at once.
        assertEquals("1 1 1", run.server.hits("categories") + " " + run.server.hits("request_products") + " " + run.server.hits("get_all_producs"));
    }
}
