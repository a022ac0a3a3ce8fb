/*
 * Robolectric tests of the invoices list that the footer opens: row state texts, the accept and
 * review buttons and what the stub server records for them, viewing a reply attachment, and which
 * users reach the list. setUp does not launch the app, so each test first calls Steps.loggedIn()
 * and then run.launch(). openInvoices waits for the two rows the stub returns, and the other
 * checks index into those rows.
 */
package com.belrotro.arshehkar;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotro.arshehkar.Fragments.DrawerFragment;
import com.belrotro.arshehkar.Fragments.Factors;
import com.belrotro.arshehkar.Fragments.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** The rows of the invoices list, newest first, once get_factors has answered. */
    private ViewGroup openInvoices() {
        // Footer tag "5" is expected to open the Factors fragment.
        Steps.footer(run, "5");
        assertTrue(run.top() instanceof Factors);
        ViewGroup rows = run.top().getView().findViewById(R.id.baskets_container);
        run.waitUntil(() -> rows.getChildCount() == 2);
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first view whose text matches. It throws IndexOutOfBoundsException when nothing
     * matches.
     */
    private static View button(View v, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void invoicesListWithStatesAcceptAndReview() {
        Steps.loggedIn();
        run.launch();
        ViewGroup rows = openInvoices();
        // The screen lists newest first, so row 0 is proforma 802 and row 1 is 801.
        View r802 = rows.getChildAt(0), r801 = rows.getChildAt(1);
        assertTrue(text(r802, R.id.factor_date).startsWith("پیش‌فاکتور ۸۰۲"));
        assertEquals("در انتظار تأیید شما", text(r801, R.id.factor_state));

        // Accept on 801 and review on 802 each change that row's state text in place once the
        // server answers. The review also shows the your_request_sent toast.
        r801.findViewById(R.id.factor_accept).performClick();
        run.waitUntil(() -> text(r801, R.id.factor_state).equals("تأیید نهایی"));
        r802.findViewById(R.id.factor_refresh).performClick();
        run.waitUntil(() -> text(r802, R.id.factor_state).equals("در حال بازبینی"));
        assertEquals(Steps.string(run, R.string.your_request_sent), Steps.toast());
        // The server keeps user "7"'s proformas oldest first: index 1 is 802, where review was
        // pressed, and index 0 is 801, which was accepted. This is the reverse of the screen
        // order.
        assertEquals("refresh", run.server.proformas("7").get(1).userState());
        assertEquals("accept", run.server.proformas("7").get(0).userState());

        // Reopening fetches the list again, so the states shown now come from the server. The
        // accepted row hides its accept button with INVISIBLE, which keeps its layout space.
        run.back();
        rows = openInvoices();
        assertEquals("در حال بازبینی", text(rows.getChildAt(0), R.id.factor_state));
        assertEquals("تأیید نهایی", text(rows.getChildAt(1), R.id.factor_state));
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.factor_accept).getVisibility());
    }

    @Test
    public void imageReplyOpensInTheOverlayAndOtherFilesInAViewer() throws Exception {
        Steps.loggedIn();
        run.launch();
        ViewGroup rows = openInvoices();
        View overlay = run.home.findViewById(R.id.factor_view);
        // Row 801's reply is an image, and it opens in the activity's factor_view overlay instead
        // of a new screen.
        rows.getChildAt(1).findViewById(R.id.pdf_link).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        run.waitUntil(() -> ((ImageView) overlay.findViewById(R.id.factor_img)).getDrawable() != null);

        // Saving writes into an Arshehkar folder on external storage. The test waits for exactly
        // one non-empty file and compares its bytes with the stub's reply file.
        File dir = new File(Environment.getExternalStorageDirectory(), "Arshehkar");
        button(overlay, run.home.getString(R.string.btn_save)).performClick();
        run.waitUntil(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        assertArrayEquals(Files.readAllBytes(new File("stubs/webservice-data/uploads/attached_files/reply/factor-801.png").toPath()),
                Files.readAllBytes(dir.listFiles()[0].toPath()));
        // Closing only hides the overlay, so Factors stays on top.
        button(overlay, run.home.getString(R.string.btn_close)).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertTrue(run.top() instanceof Factors);

        // Row 802's reply is a PDF, so a click on the row starts an ACTION_VIEW with the full
        // upload URL.
        rows.getChildAt(0).performClick();
        Intent viewer = shadowOf(run.home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(run.server.domain() + "wp-content/uploads/attached_files/reply/factor-802.pdf", viewer.getDataString());
    }

    @Test
    public void accountLineOpensInvoicesForAConfirmedUserAndLoginWithoutAUserId() {
        Steps.loggedIn();
        run.launch();
        // The drawer handler is called with a null view, and textView2 in the drawer is the
        // account line being tested.
        run.home.openDrawer(null);
        DrawerFragment.drawer.findViewById(R.id.textView2).performClick();
        run.settle(300);
        assertTrue(run.top() instanceof Factors);
        run.waitUntil(() -> ((ViewGroup) run.top().getView().findViewById(R.id.baskets_container)).getChildCount() == 2);

        run.back();
        // The stored user now has no id, so footer "5" must open Login without a request. The
        // assertion of 0 equal to hits minus 1 means get_factors was requested exactly once, by
        // the first opening.
        com.belrotro.arshehkar.Classes.Configuration.setUser(run.home, "", "", "", "", "", 1);
        Steps.footer(run, "5");
        assertTrue(run.top() instanceof Login);
        assertEquals(0, run.server.hits("get_factors") - 1);
    }

    @Test
    public void anAcceptThatFailedCanBeTappedAgain() throws Exception {
        Steps.loggedIn();
        run.launch();
        View r802 = openInvoices().getChildAt(0);
        // The port is kept so that a new stub can listen where the app already sends its requests.
        int port = run.server.port();
        run.server.stop();
        r802.findViewById(R.id.factor_accept).performClick();
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Waits for the failed request's progress dialog to close before the retry.
        run.waitUntil(() -> !progress.isShowing());
        // The second stub is stopped in finally because it is not run.server. Index 1 in its
        // records is 802, as with the first server.
        stub.webservice.ShopWebService again = stub.webservice.ShopWebService.start(port);
        try {
            r802.findViewById(R.id.factor_accept).performClick();
            run.waitUntil(() -> text(r802, R.id.factor_state).equals("تأیید نهایی"));
            assertEquals("accept", again.proformas("7").get(1).userState());
        } finally {
            again.stop();
        }
    }
}
