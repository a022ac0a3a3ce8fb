/*
 * Robolectric tests of the basket screen against the local database and the shop web service run
 * by AppRun. Products are put into the database directly and projects are saved through the
 * request form. Each test then opens the basket from the footer and compares the visible rows with
 * db.getBasket(). Covered: count changes, deletion after a confirmation, editing a project,
 * submitting the basket as a proforma, the login and confirmation gates before submit, a failed
 * submit, and the basket's broadcast receiver being dropped with its screen.
 */
package com.belrotro.arshehkar;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.BasketItem;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.Product;
import com.belrotro.arshehkar.Classes.ProductDetailAttribute;
import com.belrotro.arshehkar.Fragments.AddProject;
import com.belrotro.arshehkar.Fragments.Basket;
import com.belrotro.arshehkar.Fragments.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BasketTest {
    /**
     * Title under which the inserted product is shown and stored; the database holds titles
     * base64-encoded.
     */
    private static final String PRODUCT = "Condenser C-501";
    private AppRun run;
    private Database db;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // Opened on the same application context the app uses, so rows written here are the ones
        // Home reads.
        db = new Database(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** A proforma-sheet product in the basket, as its detail screen's add-to-basket leaves it. */
    private void product(int count) {
        ArrayList<ProductDetailAttribute> details = new ArrayList<>();
        details.add(new ProductDetailAttribute("C-501", "model", "Model"));
        // Stores product "501" with one detail attribute. Only the id is set on the Product passed
        // to insert2Basket, so the basket title comes from the stored product row.
        new Database(RuntimeEnvironment.getApplication()).insertProduct2("501", "", "100", "140", PRODUCT, "", "desc", new ArrayList<>(), details);
        Product p = new Product();
        p.id = "501";
        db.insert2Basket(p, count);
    }

    /** A project saved from the request form (drawer 2, item 22). */
    private void project(String product) {
        // Saves one project through the form; the extra settle lets the save reach the basket
        // before the next step.
        View form = Steps.openProjectForm(run);
        Steps.fillRequired(form, product);
        form.findViewById(R.id.reg).performClick();
        run.settle(300);
    }

    private ViewGroup openBasket() {
        // Footer tag "4" opens the basket; the returned container holds one row per entry, plus
        // the empty notice when there are none.
        Steps.footer(run, "4");
        assertTrue(run.top() instanceof Basket);
        return run.top().getView().findViewById(R.id.baskets_container);
    }

    /** The titles shown in the list and those the database holds. */
    private void assertTitles(ViewGroup rows, String... titles) {
        // Only visible rows with a name view count as shown, so the empty notice is skipped.
        // Stored titles are decoded, and both lists must match the expected ones in order.
        List<String> shown = new ArrayList<>(), stored = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.basket_name);
            if (name != null && rows.getChildAt(i).getVisibility() == View.VISIBLE) shown.add(name.getText().toString());
        }
        for (BasketItem bi : db.getBasket()) stored.add(bi.title == null ? null : Database.base64Decode(bi.title));
        assertEquals(List.of(titles), shown);
        assertEquals(List.of(titles), stored);
    }

    private View row(ViewGroup rows, String title) {
        // Walks the rows until the title matches; callers pass only titles present in the list.
        for (int i = 0; ; i++)
            if (((TextView) rows.getChildAt(i).findViewById(R.id.basket_name)).getText().toString().equals(title)) return rows.getChildAt(i);
    }

    private void delete(ViewGroup rows, String title) {
        row(rows, title).findViewById(R.id.basket_delete).performClick();
        // Deletion happens only after the confirmation dialog is accepted.
        Steps.confirm(run);
        run.settle(300);
    }

    /** The empty notice is shown and a finger tap where submit was does nothing. */
    private void assertEmptyBasket(ViewGroup rows) {
        assertTitles(rows);
        assertEquals(run.home.getString(R.string.msg_basket_empty), ((TextView) rows.getChildAt(rows.getChildCount() - 1)).getText().toString());
        // The submit spot is tapped with real touch events 20 px inside its window position, not
        // performClick. This proves the empty screen lets no tap through to submit, unlike a click
        // sent straight to the view.
        View submit = run.top().getView().findViewById(R.id.sabt_sabad);
        int[] at = new int[2];
        submit.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        Dialog before = ShadowDialog.getLatestDialog();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            run.home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + 20, at[1] + 20, 0));
        run.settle(300);
        // Nothing may follow the tap: no new dialog, Basket still on top and no confirmation
        // overlay.
        assertTrue(ShadowDialog.getLatestDialog() == before && run.top() instanceof Basket
                && run.home.findViewById(R.id.confirmation).getVisibility() != View.VISIBLE);
    }

    @Test
    public void basketListsItemsKeepsCountsAndDeletesAfterConfirm() {
        product(2);
        run.launch();
        project("Cold room A");
        ViewGroup rows = openBasket();
        assertTitles(rows, PRODUCT, "Cold room A");
        View p = row(rows, PRODUCT);
        EditText count = p.findViewById(R.id.basket_count);
        // Each count change is written straight to the database. Starting at 2, up gives 3, and
        // three downs go 3, 2, 1, 1, so the count stops at 1.
        p.findViewById(R.id.upCount).performClick();
        assertEquals(3, db.getBasket().get(0).cnt);
        for (int i = 0; i < 3; i++) p.findViewById(R.id.downCount).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals(1, db.getBasket().get(0).cnt);

        delete(rows, PRODUCT);
        assertTitles(rows, "Cold room A");
        // The footer badge shows the remaining entry count.
        assertEquals("1", ((TextView) run.home.findViewById(R.id.basket_num)).getText().toString());
        delete(rows, "Cold room A");
        assertEmptyBasket(rows);
    }

    @Test
    public void deletingOrEditingAProjectLeavesTheOtherEntries() {
        product(1);
        run.launch();
        project("Cold room A");
        project("Cold room B");
        project("Cold room C");
        ViewGroup rows = openBasket();
        delete(rows, "Cold room A");
        assertTitles(rows, PRODUCT, "Cold room B", "Cold room C");

        // Editing opens the form prefilled with the project's name. After saving, the edited
        // project moves to the end, so B, C becomes C, B2.
        row(rows, "Cold room B").findViewById(R.id.basket_edit_btn).performClick();
        run.settle(300);
        assertTrue(run.top() instanceof AddProject);
        EditText name = run.top().getView().findViewById(R.id.mahsool);
        assertEquals("Cold room B", name.getText().toString());
        name.setText("Cold room B2");
        run.top().getView().findViewById(R.id.reg).performClick();
        run.settle(500);
        assertTrue(run.top() instanceof Basket);
        assertTitles(rows, PRODUCT, "Cold room C", "Cold room B2");
    }

    @Test
    public void submitPostsTheBasketToTheServiceAndEmptiesIt() {
        Steps.loggedIn();
        product(2);
        run.launch();
        project("Cold room A");
        ViewGroup rows = openBasket();
        run.top().getView().findViewById(R.id.sabt_sabad).performClick();
        Steps.confirm(run);
        run.waitUntil(() -> db.getBasket().isEmpty());
        run.settle(300);
        // The service now holds three proformas for user 7; the one just sent is at index 2.
        assertEquals(3, run.server.proformas("7").size());
        String sent = run.server.proformas("7").get(2).params();
        // The request is form-encoded: the product appears as a JSON fragment with its id and
        // count, and the project name has "+" for spaces.
        assertTrue(sent, sent.contains("\"pid\":\"501\",\"count\":\"2\"") && sent.contains("Cold+room+A"));
        assertEquals(Steps.string(run, R.string.information_added), Steps.toast());
        assertEmptyBasket(rows);
    }

    @Test
    public void emptyBasketShowsItsNoticeAndNoSubmit() {
        Steps.loggedIn();
        run.launch();
        assertEmptyBasket(openBasket());
    }

    @Test
    public void submitAsksToLogInOrToConfirmTheAccountFirst() {
        product(1);
        run.launch();
        openBasket();
        // With no user stored, submit opens Login instead of sending.
        run.top().getView().findViewById(R.id.sabt_sabad).performClick();
        run.settle(200);
        assertTrue(run.top() instanceof Login);

        // A user with state 0 is unconfirmed: submit then shows the confirmation overlay and makes
        // no first_confirm request.
        Configuration.setUser(run.home, "09120000000", "7", "Ali", "Sample Co", "ali@example.com", 0);
        run.back();
        run.top().getView().findViewById(R.id.sabt_sabad).performClick();
        assertEquals(View.VISIBLE, run.home.findViewById(R.id.confirmation).getVisibility());
        assertEquals(0, run.server.hits("first_confirm"));
    }

    @Test
    public void aDeletedRowIsNotSentWithTheBasket() {
        Steps.loggedIn();
        product(1);
        run.launch();
        project("Cold room A");
        delete(openBasket(), PRODUCT);
        run.top().getView().findViewById(R.id.sabt_sabad).performClick();
        Steps.confirm(run);
        run.waitUntil(() -> run.server.proformas("7").size() == 3);
        String sent = run.server.proformas("7").get(2).params();
        // The deleted product must be absent from the params while the project is still sent.
        assertTrue(sent, !sent.contains("\"pid\":\"501\"") && sent.contains("Cold+room+A"));
    }

    @Test
    public void aFailedSubmitSaysSoAndKeepsTheBasket() {
        Steps.loggedIn();
        product(1);
        run.launch();
        openBasket();
        // With the server stopped, the submit fails: the no-internet toast shows and the one
        // basket entry is kept.
        run.server.stop();
        run.top().getView().findViewById(R.id.sabt_sabad).performClick();
        Steps.confirm(run);
        run.waitUntil(() -> Steps.string(run, R.string.no_internet_access).equals(Steps.toast()));
        assertEquals(1, db.getBasket().size());
    }

    @Test
    public void leavingTheBasketBeforeTheSubmitReplyLeavesTheAppRunning() {
        Steps.loggedIn();
        product(1);
        run.launch();
        openBasket();
        run.top().getView().findViewById(R.id.sabt_sabad).performClick();
        // Accepts the dialog directly and leaves the basket before the reply, so the reply reaches
        // a closed screen; the test passes if the proforma arrives and nothing throws.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        run.back();
        run.waitUntil(() -> run.server.proformas("7").size() == 3);
        run.settle(300);
    }

    @Test
    public void theBasketDropsItsReloadReceiverWithItsScreen() {
        run.launch();
        android.content.Intent reload = new android.content.Intent("com.arshehkar.updatebasket");
        // Counts receivers for the basket reload broadcast. After two visits to the basket the
        // count must be the same, so each visit unregisters what it registered.
        int before = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reload).size();
        for (int i = 0; i < 2; i++) {
            openBasket();
            run.back();
        }
        assertEquals(before, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reload).size());
    }
}
