/*
 * Robolectric tests that drive the app's account flows end to end against the shop web service
 * started by AppRun: login, registration, the confirmation overlay with activation, profile
 * editing, and cleanup when screens close. Each test gets a fresh AppRun in setUp and stops it in
 * tearDown. Helpers tap views and then run the main looper so that server replies arrive.
 * Assertions check the top fragment, the latest toast, Configuration's static fields and the
 * server's user records and hit counts. Across the tests State stays -1 after a refused login or
 * registration, is 0 once logged in or registered but unconfirmed, and is 1 after activation.
 */
package com.belrotro.arshehkar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.HtmlLoader;
import com.belrotro.arshehkar.Fragments.DrawerFragment;
import com.belrotro.arshehkar.Fragments.Login;
import com.belrotro.arshehkar.Fragments.Profile;
import com.belrotro.arshehkar.Fragments.Register;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.webservice.ShopWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The number the server knows as user "7": logging in with it sets UserId to "7", and
     * registering it again is refused.
     */
    private static final String PHONE = "09120000000";
    private AppRun run;
    private Context app;

    /**
     * A new AppRun gives each test its own server and a Home with no leftover static instance; the
     * language is set to "en" before any launch.
     */
    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        app = RuntimeEnvironment.getApplication();
        Configuration.setLang(app, "en");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Every tap is followed by 300 ms of looper time, so click handlers and quick replies have run
     * before the next step.
     */
    private void tap(View v) {
        v.performClick();
        run.settle(300);
    }

    /**
     * Footer buttons are found by tag. Tag "2" opens Login when logged out and Profile once a user
     * with state 1 is stored.
     */
    private void footer(String tag) {
        tap(run.home.findViewById(R.id.footer).findViewWithTag(tag));
    }

    /**
     * Looks the id up in the current top fragment, so it must be called after the screen has
     * switched.
     */
    private TextView field(int id) {
        return run.top().getView().findViewById(id);
    }

    /**
     * Pairs ids and values by index; values must have at least as many items as ids.
     */
    private void fill(int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) field(ids[i]).setText(values[i]);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private View overlay() {
        return run.home.findViewById(R.id.confirmation);
    }

    /**
     * The drawer's account line shows the account state; this waits until it reads the given
     * string resource.
     */
    private void waitForAccountLine(int text) {
        TextView line = DrawerFragment.drawer.findViewById(R.id.textView2);
        run.waitUntil(() -> line.getText().toString().equals(run.home.getString(text)));
    }

    /** Logs in from the drawer's account line and waits for the confirmation overlay. */
    private void login(String phone) {
        tap(DrawerFragment.drawer.findViewById(R.id.textView2));
        assertTrue(run.top() instanceof Login);
        field(R.id.user_tel).setText(phone);
        tap(field(R.id.btnLogin));
        // The overlay appearing marks a successful login reply.
        run.waitUntil(() -> overlay().getVisibility() == View.VISIBLE);
    }

    @Test
    public void loginWithAKnownPhoneOpensTheConfirmationAndChangesTheAccountLine() {
        run.launch();
        login(PHONE);
        assertFalse(run.top() instanceof Login);
        assertEquals(0, Configuration.State);
        assertEquals("7", Configuration.UserId);
        waitForAccountLine(R.string.faal_sazi_hesab_karbari);
        // The server's record for user 7 holds the device's push token in its os field, so the
        // login request sent it.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), run.server.user("7").os());
    }

    @Test
    public void loginRefusesAnEmptyPhoneAndReportsAnUnknownOne() {
        run.launch();
        footer("2");
        assertTrue(run.top() instanceof Login);
        // A phone of only spaces counts as empty: the error toast shows and no login request is
        // made.
        field(R.id.user_tel).setText("  ");
        tap(field(R.id.btnLogin));
        assertEquals(app.getString(R.string.type_your_phone), toast());
        assertEquals(0, run.server.hits("login"));

        // An unknown number gets a reply but no login: the error toast shows, Login stays on top
        // and State remains -1.
        field(R.id.user_tel).setText("09350000000");
        tap(field(R.id.btnLogin));
        run.waitUntil(() -> app.getString(R.string.your_phone_not_correct).equals(toast()));
        assertTrue(run.top() instanceof Login);
        assertEquals(-1, Configuration.State);
    }

    /**
     * Field order for fill: name, company, phone, email.
     */
    private static final int[] REGISTER = {R.id.name, R.id.company, R.id.tel, R.id.email};

    /** From the drawer's account line to Login, then its register line (the form's last view). */
    private void openRegister() {
        tap(DrawerFragment.drawer.findViewById(R.id.textView2));
        // The register line is the last child of the layout holding the login button.
        ViewGroup form = (ViewGroup) field(R.id.btnLogin).getParent();
        tap(form.getChildAt(form.getChildCount() - 1));
        assertTrue(run.top() instanceof Register);
    }

    @Test
    public void registerKeepsTheNewUserWithStateZeroAndOpensTheConfirmation() {
        run.launch();
        openRegister();
        // Email is left empty; only name, company and phone are required.
        fill(REGISTER, "New Customer", "New Company", "09351112233", "");
        tap(field(R.id.makeUser));
        run.waitUntil(() -> overlay().getVisibility() == View.VISIBLE);

        ShopWebService.User user = run.server.userByMobile("09351112233");
        assertNotNull(user);
        assertFalse(run.top() instanceof Register || run.top() instanceof Login);
        Configuration.fillFileds(app);
        assertEquals(0, Configuration.State);
        assertEquals(user.id(), Configuration.UserId);
        assertEquals("09351112233", Configuration.Username);
        waitForAccountLine(R.string.faal_sazi_hesab_karbari);
    }

    @Test
    public void registerRequiresNameCompanyAndPhoneAndReportsARefusal() {
        run.launch();
        openRegister();
        // Each case blanks one required field (empty name, blank company, empty phone) while email
        // is always given. The toast is reset per case so an earlier toast cannot satisfy the
        // check.
        String[][] missing = {{"", "Co", "0935"}, {"Name", " ", "0935"}, {"Name", "Co", ""}};
        for (String[] values : missing) {
            ShadowToast.reset();
            fill(REGISTER, values[0], values[1], values[2], "a@b.c");
            tap(field(R.id.makeUser));
            assertEquals(app.getString(R.string.fill_all_fields), toast());
        }
        assertEquals(0, run.server.hits("register"));

        // All fields are valid but the phone already belongs to user 7, so the server refuses: the
        // failure toast shows, Register stays on top and State stays -1.
        fill(REGISTER, "Name", "Co", PHONE, "");
        tap(field(R.id.makeUser));
        run.waitUntil(() -> app.getString(R.string.register_failed).equals(toast()));
        assertTrue(run.top() instanceof Register);
        assertEquals(-1, Configuration.State);
    }

    @Test
    public void confirmationOverlaySendsTheSmsResendsTheCodeActivatesAndCloses() {
        run.launch();
        login(PHONE);
        // Inside the overlay's first child, children 1, 2 and 3 are the SMS, resend and close
        // buttons, in that order.
        ViewGroup box = (ViewGroup) ((ViewGroup) overlay()).getChildAt(0);
        tap(box.getChildAt(1));
        // The SMS button opens a messaging view intent carrying an address and a prefilled body.
        Intent sms = shadowOf(run.home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertNotNull(sms.getStringExtra("address"));
        assertNotNull(sms.getStringExtra("sms_body"));

        tap(box.getChildAt(2));
        run.waitUntil(() -> app.getString(R.string.make_confirmation).equals(toast()));
        assertEquals(1, run.server.hits("resend_activation"));

        // Closing the overlay only makes it INVISIBLE. While the account is unconfirmed, the
        // account line opens the overlay again instead of Login.
        tap(box.getChildAt(3));
        assertEquals(View.INVISIBLE, overlay().getVisibility());
        tap(DrawerFragment.drawer.findViewById(R.id.textView2));
        assertEquals(View.VISIBLE, overlay().getVisibility());

        // Activating with the server's real code for user 7 closes the overlay, sets State to 1
        // and switches the account line to the proforma list.
        HtmlLoader.makeActivate(run.home, run.server.activationCode("7"));
        run.waitUntil(() -> overlay().getVisibility() == View.INVISIBLE);
        Configuration.fillFileds(app);
        assertEquals(1, Configuration.State);
        waitForAccountLine(R.string.list_pish_factor);
    }

    @Test
    public void activationWithAWrongCodeKeepsStateZeroAndSaysSo() {
        run.launch();
        login(PHONE);
        // Chooses a code that cannot be the real one: 88888 if the real code is 99999, otherwise
        // 99999.
        HtmlLoader.makeActivate(run.home, "99999".equals(run.server.activationCode("7")) ? "88888" : "99999");
        run.waitUntil(() -> app.getString(R.string.confirmation_failed).equals(toast()));
        assertEquals(View.VISIBLE, overlay().getVisibility());
        Configuration.fillFileds(app);
        assertEquals(0, Configuration.State);
    }

    private static final int[] PROFILE = {R.id.profile_name, R.id.profile_company, R.id.profile_tel, R.id.email};

    @Test
    public void profileIsPrefilledAndSaveKeepsTheNewValues() {
        // Stores a confirmed user 7 (state 1) before launch, so the footer opens Profile prefilled
        // with these values.
        Configuration.setUser(app, PHONE, "7", "Sample", "Sample Co", "s@example.com", 1);
        run.launch();
        footer("2");
        assertTrue(run.top() instanceof Profile);
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++) shown[i] = field(PROFILE[i]).getText().toString();
        assertEquals("Sample|Sample Co|" + PHONE + "|s@example.com", String.join("|", shown));

        fill(PROFILE, "Renamed", "Other Co", "09357778899", "r@example.com");
        tap(field(R.id.save_profile));
        // Waits first for the server record, then for the local name, since the reply updates the
        // app's own fields.
        run.waitUntil(() -> "Other Co".equals(run.server.user("7").company()));
        assertEquals("09357778899", run.server.user("7").mobile());
        run.waitUntil(() -> "Renamed".equals(Configuration.UserProfileName));
        Configuration.fillFileds(app);
        // The state stays 1 after a profile save.
        assertEquals("Renamed|Other Co|09357778899|r@example.com|1", Configuration.UserProfileName + "|"
                + Configuration.Company + "|" + Configuration.Username + "|" + Configuration.UserEmail + "|" + Configuration.State);
    }

    @Test
    public void profileRefusesAllEmptyFields() {
        Configuration.setUser(app, PHONE, "7", "Sample", "Sample Co", "s@example.com", 1);
        run.launch();
        footer("2");
        // Name, company and phone are blank; an email alone is refused before any update request.
        fill(PROFILE, "", " ", "", "only@example.com");
        tap(field(R.id.save_profile));
        assertEquals(app.getString(R.string.fill_all_fields), toast());
        assertEquals(0, run.server.hits("update_user"));
    }

    @Test
    public void theAccountLineKeepsOneRefreshTimerAndDropsItWithTheScreen() {
        run.launch();
        long timers = timers();
        for (int i = 0; i < 3; i++) DrawerFragment.updateViewState(run.home);
        run.waitUntil(() -> timers() == timers);
        run.controller.pause().stop().destroy();
        run.waitUntil(() -> timers() == timers - 1);
        run.controller = null;
    }

    private static long timers() {
        // java.util.Timer names its thread "Timer-" plus a number by default, so this counts live
        // timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void loginBeforeThePushIdArrivesHidesTheProgressAndSaysSo() {
        run.launch();
        // An empty token stands for a push id not yet received; login then must not leave its
        // progress dialog showing and reports no internet access.
        Configuration.setToken(app, "");
        footer("2");
        field(R.id.user_tel).setText(PHONE);
        tap(field(R.id.btnLogin));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.no_internet_access), toast());
    }

    @Test
    public void leavingRegisterOrLoginBeforeTheirReplyKeepsTheUser() {
        run.launch();
        openRegister();
        fill(REGISTER, "New Customer", "New Company", "09351112233", "");
        // Clicks without settling and goes back at once, so the reply arrives after the screen has
        // closed.
        field(R.id.makeUser).performClick();
        run.back();
        // The late register reply still stores the user with state 0, and the app returns to
        // Login.
        run.waitUntil(() -> "09351112233".equals(Configuration.Username));
        run.settle(200);
        assertTrue(run.top() instanceof Login);
        assertEquals(0, Configuration.State);

        field(R.id.user_tel).setText(PHONE);
        field(R.id.btnLogin).performClick();
        run.back();
        // The late login reply likewise stores user 7. The extra settle lets any remaining
        // callbacks run into the closed screen.
        run.waitUntil(() -> "7".equals(Configuration.UserId));
        run.settle(200);
    }
}
