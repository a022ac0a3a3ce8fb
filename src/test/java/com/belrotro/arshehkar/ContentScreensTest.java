/*
 * Robolectric tests that open the app's informational screens (about, services, contact, projects,
 * news, articles, catalog, partners, certificates) from the drawer and run them against the stub
 * server held by AppRun. They check what each screen shows, how many requests reached the server,
 * and which fragment or activity opens next. Each test builds its own AppRun, stores English as
 * the language, launches, and stops the run afterwards. Replies arrive asynchronously, so each
 * check polls with run.waitUntil. The helpers search the view of run.top(), the fragment currently
 * on top.
 */
package com.belrotro.arshehkar;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.Gallery.FullSizeImageGallery;
import com.belrotro.arshehkar.Fragments.ArticleDetail;
import com.belrotro.arshehkar.Fragments.Articles;
import com.belrotro.arshehkar.Fragments.Contact;
import com.belrotro.arshehkar.Fragments.NewsDetail;
import com.synnapps.carouselview.CarouselView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // The language is stored before launch, so the app that launch starts already has it in
        // place.
        Configuration.setLang(RuntimeEnvironment.getApplication(), "en");
        run.launch();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * The return type is inferred from the caller, so a view of another type fails with
     * ClassCastException. A missing id gives null, and a top fragment without a view fails on
     * getView.
     */
    private TextView text(int id) {
        return run.top().getView().findViewById(id);
    }

    private ViewGroup group(int id) {
        return run.top().getView().findViewById(id);
    }

    @Test
    public void textScreensAreFetchedOnceThenReadFromTheDatabase() {
        // Each pair is a drawer tag and the request name counted by run.server.hits. Index i also
        // selects the text view in ids, so the two arrays must stay in the same order.
        String[][] screens = {{"3", "about"}, {"4", "services"}, {"11", "contact"}};
        int[] ids = {R.id.about_txt, R.id.services_content, R.id.contact_text};
        for (int i = 0; i < screens.length; i++) {
            run.openDrawerItem(screens[i][0]);
            int id = ids[i];
            run.waitUntil(() -> text(id).getText().length() > 0);
            String shown = text(id).getText().toString();
            run.back();
            // The screen is reopened and must show the same text while the hit count stays at 1,
            // so the second opening is filled from the database and not from the server.
            run.openDrawerItem(screens[i][0]);
            assertEquals(shown, text(id).getText().toString());
            assertEquals(1, run.server.hits(screens[i][1]));
            run.back();
        }
        // Only about and contact are read back from the database; the services text is checked
        // only through its hit count.
        Database db = new Database(run.home);
        assertTrue(db.getAbout().length() > 0);
        assertTrue(db.getContact().length() > 0);
    }

    @Test
    public void contactMapShowsTheCompanyMarker() {
        run.openDrawerItem("11");
        Contact contact = (Contact) run.top();
        // Polls until the Contact fragment's googleMap field has been set and holds exactly one
        // marker.
        run.waitUntil(() -> contact.googleMap != null && contact.googleMap.getMarkers().size() == 1);
    }

    @Test
    public void projectsShowTheTextAndOneRowPerImage() {
        run.openDrawerItem("5");
        run.waitUntil(() -> text(R.id.project_content).getText().length() > 0);
        // The project screen adds one child to project_images per image, and two are expected
        // here.
        assertEquals(2, group(R.id.project_images).getChildCount());
    }

    @Test
    public void newsAndArticlesPageAtTheEndRefreshAndOpenTheirDetail() throws Exception {
        // These are parallel arrays: index 0 is news and index 1 is articles. They give the drawer
        // tag, the list container, the request name and the expected detail fragment class.
        String[] tags = {"8", "6"};
        int[] containers = {R.id.NewsListContainer, R.id.ArticleListContainer};
        String[] requests = {"news", "articles"};
        Class<?>[] details = {NewsDetail.class, ArticleDetail.class};
        for (int i = 0; i < tags.length; i++) {
            run.openDrawerItem(tags[i]);
            int container = containers[i];
            // The first page must fill exactly Configuration.numFetch rows. Its hit count is
            // recorded so that the page loaded by scrolling can be counted as exactly one more
            // request.
            run.waitUntil(() -> group(container).getChildCount() == Configuration.numFetch);
            int firstPageHits = run.server.hits(requests[i]);

            ScrollView scroll = run.top().getView().findViewById(R.id.refreshScroll);
            // The content's bottom minus the viewport height is the largest scroll offset. For
            // example, content ending at 3000 in an 800 high ScrollView scrolls to 2200.
            scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
            // The view tree reports scrolls while drawing, which nothing does here.
            java.lang.reflect.Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
            scrolled.setAccessible(true);
            // The observer is dispatched by hand, which calls any OnScrollChangedListener the list
            // registered on it. That is what makes the list ask for its next page.
            scrolled.invoke(scroll.getViewTreeObserver());
            run.waitUntil(() -> group(container).getChildCount() > Configuration.numFetch);
            assertEquals(firstPageHits + 1, run.server.hits(requests[i]));

            Fragment list = run.top();
            scroll.scrollTo(0, 0);
            android.support.v4.widget.SwipeRefreshLayout refresh =
                    list.getView().findViewById(R.id.newsListSwipeRefreshLayout);
            // Reads the SwipeRefreshLayout's private mListener and calls onRefresh directly, so no
            // pull gesture is simulated. The test depends on that support-library field name.
            java.lang.reflect.Field listener = refresh.getClass().getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            // After the refresh, the list holds a single page of numFetch rows again, so the page
            // added by scrolling has been dropped.
            run.waitUntil(() -> group(container).getChildCount() == Configuration.numFetch);

            // Both list layouts use R.id.news_title for a row's title. The title is read before
            // the click so the detail screen can be matched against it.
            String title = ((TextView) group(container).getChildAt(0).findViewById(R.id.news_title)).getText().toString();
            group(container).getChildAt(0).performClick();
            run.settle(300);
            assertTrue(details[i].isInstance(run.top()));
            View detail = run.top().getView();
            // The two detail screens use different title ids, chosen by the same loop index.
            int titleId = i == 0 ? R.id.NewsTitle : R.id.articleTitle;
            run.waitUntil(() -> ((TextView) detail.findViewById(titleId)).getText().toString().equals(title));
            // The first back leaves the detail and the second leaves the list, so the next pass
            // starts where this one did.
            run.back();
            run.back();
        }
    }

    @Test
    public void catalogPartnerAndCertificateTilesOpenTheirTargets() {
        run.openDrawerItem("7");
        run.waitUntil(() -> group(R.id.catalog_list).findViewById(R.id.catalog_title) != null);
        ((View) group(R.id.catalog_list).findViewById(R.id.catalog_title).getParent()).performClick();
        // getNextStartedActivity returns the intent the activity tried to start. An ACTION_VIEW on
        // a server URL means the catalog was handed to another app rather than opened in a
        // fragment.
        Intent viewer = shadowOf(run.home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getDataString().startsWith(run.server.domain()));
        run.back();

        run.openDrawerItem("9");
        run.waitUntil(() -> group(R.id.partnersContainer).findViewById(R.id.item_txt) != null);
        ((View) group(R.id.partnersContainer).findViewById(R.id.item_txt).getParent()).performClick();
        Intent link = shadowOf(run.home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith(run.server.domain()));
        run.back();

        run.openDrawerItem("10");
        run.waitUntil(() -> group(R.id.gall_container).findViewById(R.id.cert_item_txt) != null);
        // Only the first certificate row is used, and its second tile is clicked. The gallery must
        // therefore be told to start on page 1, the tile's index in the row.
        ViewGroup row = (ViewGroup) group(R.id.gall_container).getChildAt(0);
        row.getChildAt(1).performClick();
        Intent gallery = shadowOf(run.home).getNextStartedActivity();
        assertEquals(FullSizeImageGallery.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("page", -1));
        // Robolectric only records the started intent, so the gallery activity is built from that
        // intent by hand to check that its carousel fills.
        FullSizeImageGallery shown = Robolectric.buildActivity(FullSizeImageGallery.class, gallery).setup().get();
        run.settle(200);
        CarouselView carousel = shown.findViewById(R.id.carouselView);
        assertTrue(carousel.getChildCount() > 0);
    }

    @Test
    public void aFailedRequestClosesItsProgressDialogAndStoresNothing() {
        // Stopping the server first makes the about request fail.
        run.server.stop();
        run.openDrawerItem("3");
        // The newest dialog is the progress dialog the request opened. The test waits for the
        // failure path to close it.
        Dialog progress = ShadowDialog.getLatestDialog();
        run.waitUntil(() -> !progress.isShowing());
        // After the failure, neither the screen nor the database holds any about text, and the top
        // fragment is not Articles.
        assertEquals("", text(R.id.about_txt).getText().toString());
        assertEquals("", new Database(run.home).getAbout());
        assertFalse(run.top() instanceof Articles);
    }

    @Test
    public void catalogOpensOverArticlesAndArticlesOverCatalog() {
        // Articles, then Catalog, then Articles again must each come to the top, whatever screen
        // is already showing.
        run.openDrawerItem("6");
        run.openDrawerItem("7");
        assertTrue(run.top() instanceof com.belrotro.arshehkar.Fragments.Catalog);
        run.openDrawerItem("6");
        assertTrue(run.top() instanceof Articles);
    }

    @Test
    public void leavingCatalogOrPartnersBeforeTheirReplyLeavesTheAppRunning() {
        for (String tag : new String[]{"7", "9"}) {
            // The drawer tile is clicked directly, and pending transactions are run so the
            // fragment is really added. The test then goes back at once, and settle lets the reply
            // arrive after the screen is gone.
            com.belrotro.arshehkar.Fragments.DrawerFragment.drawer.findViewWithTag(tag).performClick();
            run.home.getSupportFragmentManager().executePendingTransactions();
            run.back();
            run.settle(300);
        }
        // Each screen that was left early still sent exactly one request.
        assertEquals(1, run.server.hits("catelogue"));
        assertEquals(1, run.server.hits("partners"));
    }
}
