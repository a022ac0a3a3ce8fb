/*
 * Checks small view pieces inside the running app after setUp logs in and launches Home: the
 * invoice separator line, the gallery pager, a slide screen and the project form's spinner helper.
 * NATIVE graphics lets the separator test read real pixels from a drawn bitmap. The gallery test
 * loads its images from the test server and waits for them.
 */
package com.belrotro.arshehkar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.belrotro.arshehkar.Classes.CustomSpinner;
import com.belrotro.arshehkar.Classes.Gallery.GalleryAdapter;
import com.belrotro.arshehkar.Classes.line;
import com.belrotro.arshehkar.Modules.slide_fragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        Steps.loggedIn();
        run.launch();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invoiceSeparatorLineIsDrawnFromItsAttributes() {
        Steps.footer(run, "5");
        ViewGroup rows = run.top().getView().findViewById(R.id.baskets_container);
        run.waitUntil(() -> rows.getChildCount() == 2);
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        // The separator is taken as the last child of the first invoice row.
        line separator = (line) row.getChildAt(row.getChildCount() - 1);
        run.settle(100);
        // The bitmap is 4 pixels high while the line is 2, so pixel row 3 lies below the drawn
        // line.
        Bitmap drawn = Bitmap.createBitmap(separator.getWidth(), 4, Bitmap.Config.ARGB_8888);
        separator.draw(new Canvas(drawn));
        assertEquals(2, separator.getHeight());
        // Row 0 carries the line colour #DDDDDD, and row 3 stays fully transparent, so only the
        // line's own height is painted.
        assertEquals(Color.parseColor("#DDDDDD"), drawn.getPixel(separator.getWidth() / 2, 0));
        assertEquals(0, drawn.getPixel(separator.getWidth() / 2, 3));
    }

    @Test
    public void galleryPagesSlideAndSpinnerShowInTheApp() throws Exception {
        ViewPager pager = new ViewPager(run.home);
        ((ViewGroup) run.home.findViewById(R.id.mainPanel)).addView(pager);
        String base = run.server.domain() + "wp-content/uploads/";
        // Three image URLs under the test server's uploads path give the adapter three pages.
        pager.setAdapter(new GalleryAdapter(run.home, new JSONArray().put(base + "cert1.png").put(base + "cert2.png").put(base + "news.png")));
        run.settle(100);
        // With the pager's default of one page kept on each side, page 0 has one neighbour, so two
        // page views exist.
        assertEquals(2, pager.getChildCount());
        run.waitUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // Jumping to the last page keeps two views, pages 1 and 2, which is why the second child
        // is the one checked.
        pager.setCurrentItem(2, false);
        run.settle(100);
        assertEquals(2, pager.getChildCount());
        // Images load asynchronously, so the test waits for the drawable instead of reading it at
        // once.
        run.waitUntil(() -> ((ImageView) pager.getChildAt(1)).getDrawable() != null);

        slide_fragment slide = new slide_fragment();
        Bundle args = new Bundle();
        args.putString("id", "1");
        args.putString("type", "img");
        slide.setArguments(args);
        run.home.getSupportFragmentManager().beginTransaction().add(R.id.mainPanel, slide).commit();
        run.settle(100);
        // The slide must be the top fragment and its page view must be shown on screen.
        assertTrue(run.top() == slide && slide.getView().findViewById(R.id.slide_page).isShown());

        View form = Steps.openProjectForm(run);
        ((Spinner) form.findViewById(R.id.ayegh_kaf)).setSelection(1);
        // getSpinnerVal must return the text of the selected item, here item 1 of the ayegh_kaf
        // array.
        assertEquals(run.home.getResources().getStringArray(R.array.ayegh_kaf)[1], CustomSpinner.getSpinnerVal(R.id.ayegh_kaf, form));
    }
}
