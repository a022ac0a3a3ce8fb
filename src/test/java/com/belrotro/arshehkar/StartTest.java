/*
 * Robolectric tests of startup: one launches the Home activity through an AppRun helper and checks
 * its first screen and drawer; the other builds the app's Database directly and writes and reads
 * back a news row and a basket row. Each test gets its own AppRun, created before it and stopped
 * after it.
 */
package com.belrotro.arshehkar;

import android.widget.TextView;

import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.Product;
import com.belrotro.arshehkar.Fragments.DrawerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // A new AppRun for each test, so each test launches its own Home; tearDown stops it.
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void homeStartsWithHomeScreenAndDrawer() {
        Home home = run.launch();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mainPanel)
                instanceof com.belrotro.arshehkar.Fragments.Home);
        // The home fragment's view is reached through a static field, so launch must already have
        // created it.
        assertNotNull(com.belrotro.arshehkar.Fragments.Home.home_return_view.findViewWithTag("11"));

        home.openDrawer(null);
        assertNotNull(DrawerFragment.drawer.findViewWithTag("1"));
        TextView account = DrawerFragment.drawer.findViewById(R.id.textView2);
        // The label is polled until it equals that string rather than read once.
        run.waitUntil(() -> account.getText().toString()
                .equals(home.getString(R.string.vorud_be_nahie_karbari)));
    }

    @Test
    public void databaseAssetHoldsTheSchema() {
        Configuration.Lang = "en";
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.insertNews(12, "Title", "Text", "img.png");
        assertEquals("Title", db.getNewsDetail(12).title);
        Product p = new Product();
        p.id = "5";
        // Adds product "5" with a count of 2; the check below reads the basket's first row, so the
        // basket must start empty.
        assertTrue(db.insert2Basket(p, 2));
        assertEquals(2, db.getBasket().get(0).cnt);
    }
}
