/*
 * Tests the Home activity's shell: the language sheet, footer buttons, back handling, notification
 * intents and lifecycle. setUp stores a logged-in user before each test. start grants the needed
 * permissions, builds Home with a given intent and replaces run.controller and run.home with the
 * new instance. restarted checks that the current activity is finishing and passes the Home intent
 * it started to start, so a restart is followed the way the system would follow it. sheetOpen
 * counts a bottom sheet as open only when its vertical translation is exactly zero.
 */
package com.belrotro.arshehkar;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Fragments.Factors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        Steps.loggedIn();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Starts Home with this intent, as the system does for a restart or a notification tap. */
    private void start(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both fields are replaced, so later helpers act on the new activity instead of the
        // finished one.
        run.controller = Robolectric.buildActivity(Home.class, intent).setup();
        run.home = run.controller.get();
        run.settle(300);
    }

    /** The activity finished and started itself again: the started one runs. */
    private void restarted() {
        assertTrue(run.home.isFinishing());
        Intent again = shadowOf(run.home).getNextStartedActivity();
        // The restart must target Home itself, not another activity.
        assertEquals(Home.class.getName(), again.getComponent().getClassName());
        start(again);
    }

    private String homeMenuText() {
        // Reads the first menu entry, tagged "1", of the home fragment through its static view
        // field.
        return ((TextView) com.belrotro.arshehkar.Fragments.Home.home_return_view.findViewWithTag("1")).getText().toString();
    }

    private boolean sheetOpen(int id) {
        // Any other translation, including one partway through an animation, counts as closed.
        return run.home.findViewById(id).getTranslationY() == 0;
    }

    private void assertBackGoesToTheLauncher() {
        run.back();
        Intent launcher = shadowOf(run.home).getNextStartedActivity();
        // Back on the home screen must start the launcher instead of leaving an empty activity.
        assertTrue(launcher != null && launcher.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void languageSheetSwitchesLanguageAndRestarts() {
        Configuration.setLang(RuntimeEnvironment.getApplication(), "fa");
        run.launch();
        // Persian is set before launch, so the first menu entry starts in Persian.
        assertEquals("محصولات", homeMenuText());
        Steps.footer(run, "3");
        assertTrue(sheetOpen(R.id.modal_switch_lang));
        // In the language sheet, tag "1" switches to English and tag "2" back to Persian; each
        // switch restarts the activity.
        run.home.findViewById(R.id.modal_switch_lang).findViewWithTag("1").performClick();
        restarted();
        assertEquals("Products", homeMenuText());
        // Resources follow the switch as well as the menu, so shared strings change language too.
        assertEquals("Please fill in all the required fields", Steps.string(run, R.string.fill_all_fields));
        assertBackGoesToTheLauncher();

        Steps.footer(run, "3");
        run.home.findViewById(R.id.modal_switch_lang).findViewWithTag("2").performClick();
        restarted();
        assertEquals("محصولات", homeMenuText());
        assertEquals("لطفا همه فیلدهای ضروری را پر کنید", Steps.string(run, R.string.fill_all_fields));
    }

    @Test
    public void homeButtonRestartsOnTheHomeScreen() {
        run.launch();
        run.openDrawerItem("2");
        Steps.footer(run, "5");
        Steps.footer(run, "1");
        restarted();
        // After footer "1" restarts the app, Home is on top and the sheet opened earlier does not
        // come back.
        assertTrue(run.top() instanceof com.belrotro.arshehkar.Fragments.Home && !sheetOpen(R.id.modal_switch_pishfactor));
        assertBackGoesToTheLauncher();
    }

    @Test
    public void backClosesSheetsThenOverlayThenScreens() {
        run.launch();
        run.openDrawerItem("2");
        Steps.footer(run, "5");
        ViewGroup rows = run.top().getView().findViewById(R.id.baskets_container);
        // The invoice list loads from the server, so the test waits for its two rows before
        // tapping.
        run.waitUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.pdf_link).performClick();
        Steps.footer(run, "3");
        // Invoice details are shown in this overlay view, not as a separate screen.
        View overlay = run.home.findViewById(R.id.factor_view);

        // Both sheets are open, the language sheet opened last.
        assertTrue(sheetOpen(R.id.modal_switch_lang) && sheetOpen(R.id.modal_switch_pishfactor));
        run.back();
        // Each back press undoes one layer, newest first: the language sheet, the invoice sheet,
        // the overlay, then the Factors screen.
        assertTrue(!sheetOpen(R.id.modal_switch_lang) && sheetOpen(R.id.modal_switch_pishfactor));
        run.back();
        assertTrue(!sheetOpen(R.id.modal_switch_pishfactor) && overlay.getVisibility() == View.VISIBLE);
        run.back();
        assertTrue(overlay.getVisibility() == View.INVISIBLE && run.top() instanceof Factors);
        run.back();
        assertTrue(run.top() instanceof com.belrotro.arshehkar.Fragments.Home);
        assertBackGoesToTheLauncher();
    }

    @Test
    public void notificationTapOpensInvoices() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("notif_fragment", "factors");
        // A copy is passed, so the same tap intent is still unused when it is delivered again
        // below.
        start(new Intent(tap));
        assertTrue(run.top() instanceof Factors);
        run.waitUntil(() -> ((ViewGroup) run.top().getView().findViewById(R.id.baskets_container)).getChildCount() == 2);

        start(new Intent(RuntimeEnvironment.getApplication(), Home.class));
        assertTrue(run.top() instanceof com.belrotro.arshehkar.Fragments.Home);
        // The same tap delivered to a running activity showing Home must also switch to Factors.
        run.controller.newIntent(tap);
        run.settle(300);
        assertTrue(run.top() instanceof Factors);
    }

    @Test
    public void leavingAndReturningOrRecreatingAddsNoScreenTwice() {
        start(new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("notif_fragment", "factors"));
        // Going to the background and coming back must not add a second Factors screen.
        run.controller.pause().stop().restart().resume();
        run.settle(300);
        assertEquals(1, screens(Factors.class));
        run.controller.recreate();
        // Recreation builds a new activity instance, so run.home is refreshed before fragments are
        // counted.
        run.home = run.controller.get();
        run.settle(300);
        assertEquals(1, screens(com.belrotro.arshehkar.Fragments.Home.class));
    }

    private long screens(Class<?> type) {
        // Counts attached fragments of the given type, so duplicate screens show up as a count
        // above 1.
        return run.home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }
}
