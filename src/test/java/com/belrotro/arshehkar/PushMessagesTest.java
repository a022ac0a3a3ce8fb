/*
 * Exercises how the app handles push messages, its push token and the resulting screens and data.
 * receive turns alternating key and value arguments into a data map and hands it to a newly
 * created FirebaseMessage service as a message on the Arsheh topic; notifications() reads what was
 * posted. The "key" value chooses the behaviour: replied, visited, activate, or update with an
 * action of update or delete. Assertions re-read stored settings through Configuration.fillFileds,
 * content through Database, and network activity through the test server's per-endpoint hit
 * counters. setUp sets English before any launch, so shown texts compare against English strings.
 */
package com.belrotro.arshehkar;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Classes.Database;
import com.belrotro.arshehkar.Classes.FirebaseMessage;
import com.belrotro.arshehkar.Classes.FirebaseToken;
import com.belrotro.arshehkar.Fragments.DrawerFragment;
import com.belrotro.arshehkar.Fragments.Factors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private AppRun run;
    private Context app;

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

    private static void receive(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // Pairs are read two at a time: receive("key", "visited", "title_fa", "Seen") gives
        // {key=visited, title_fa=Seen}; an odd count of arguments throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        // A new service is built and created for each message, so no state carries over inside the
        // service between calls.
        FirebaseMessage service = Robolectric.buildService(FirebaseMessage.class).create().get();
        service.onMessageReceived(new RemoteMessage("/topics/Arsheh", data, null));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void startKeepsThePushTokenAndTheTokenServiceKeepsANewOne() {
        run.launch();
        String token = FirebaseInstanceId.getInstance().getToken();
        // At launch the current push token is copied into Configuration.OneSignalId and the app
        // subscribes to the Arsheh topic.
        assertEquals(token, Configuration.OneSignalId);
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("Arsheh"));

        // The push client makes a new token (its kept one is gone) and tells the app's service.
        app.getSharedPreferences("firebase", Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing the push client's preferences drops its kept token, so the refresh below must
        // yield a different one.
        Robolectric.buildService(FirebaseToken.class).create().get().onTokenRefresh();
        String renewed = FirebaseInstanceId.getInstance().getToken();
        assertNotEquals(token, renewed);
        // Settings are re-read from storage, so the assertion checks the stored token rather than
        // a value left in memory.
        Configuration.fillFileds(app);
        assertEquals(renewed, Configuration.OneSignalId);
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("Arsheh"));
    }

    @Test
    public void repliedPostsANotificationWhoseTapOpensTheInvoicesAndSoDoesTheNextStart() {
        Configuration.setUser(app, "09120000000", "7", "Sample", "Company", "", 1);
        run.launch();
        receive("key", "replied", "title_fa", "Your request was answered");
        Notification n = notifications().getNotification(0);
        assertEquals("Your request was answered", shadowOf(n).getContentText());
        // The notification's saved intent is delivered to the running activity as a tap would
        // deliver it, and Factors must come on top.
        run.controller.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        run.settle(300);
        assertTrue(run.top() instanceof Factors);

        receive("key", "replied", "title_fa", "Another answer");
        // A fresh Home built with no extras still opens on Factors, so the pending reply is kept
        // in storage, not only in the notification.
        Home next = Robolectric.buildActivity(Home.class).setup().get();
        run.settle(300);
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.mainPanel) instanceof Factors);
        Configuration.fillFileds(app);
        // Once that start has shown Factors, the pending flag is cleared.
        assertFalse(Configuration.hasNotify);
    }

    @Test
    public void visitedPostsANotificationAndAMessageWithoutAKeyDoesNothing() {
        run.launch();
        // A message without a "key" entry posts no notification.
        receive("title_fa", "ignored");
        assertEquals(0, notifications().size());
        receive("key", "visited", "title_fa", "Your request was seen");
        Notification n = notifications().getNotification(0);
        assertEquals("Your request was seen", shadowOf(n).getContentText());
        // A visited notification carries no screen extra, so tapping it does not open a specific
        // screen.
        assertNull(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("notif_fragment"));
        Configuration.fillFileds(app);
        assertFalse(Configuration.hasNotify);
    }

    @Test
    public void activateSetsStateOneAndTheAccountLine() {
        Configuration.setUser(app, "09120000000", "7", "Sample", "Company", "", 0);
        run.launch();
        receive("key", "activate", "title_fa", "Your account is active");
        assertNotNull(notifications().getNotification(0));
        Configuration.fillFileds(app);
        // The activate message stores state 1, even though the user was saved with state 0.
        assertEquals(1, Configuration.State);
        TextView account = DrawerFragment.drawer.findViewById(R.id.textView2);
        // Waits until the drawer's account line shows the invoice-list text instead of reading it
        // once.
        run.waitUntil(() -> account.getText().toString().equals(run.home.getString(R.string.list_pish_factor)));
    }

    @Test
    public void updateRefreshesEachContentTypeFromTheServer() {
        run.launch();
        // Each row is the pushed type, the server endpoint whose hit count must rise, and the id
        // sent with it.
        String[][] cases = {{"about", "about", ""}, {"article", "articles", "2105"}, {"catalog", "catelogue", ""},
                {"cats", "categories", ""}, {"cats2", "request_products", "0"}, {"certificates", "certification", ""},
                {"contact", "contact", ""}, {"news", "news", "2005"}, {"partners", "partners", ""},
                {"product", "products", "17"}, {"project", "project", ""}, {"service", "services", ""}};
        for (String[] c : cases) {
            int before = run.server.hits(c[1]);
            receive("key", "update", "action", "update", "type", c[0], "id", c[2]);
            // Each message must produce a new request on its endpoint before the next is sent,
            // which ties every type to its own endpoint.
            run.waitUntil(() -> run.server.hits(c[1]) > before);
        }
        run.settle(500);
        Database db = new Database(app);
        // Each check reads a different table; the fixed ids are those the test server's data
        // carries.
        assertTrue(db.getAbout().length() > 0);
        assertEquals("2105", db.getArticleDetail(2105).id);
        assertFalse(db.getCatalogList().isEmpty());
        assertFalse(db.getCatsList("16").isEmpty());
        assertFalse(db.getCatsList2("138").isEmpty());
        assertTrue(db.getCerts().length() > 0);
        assertTrue(db.getContact().length() > 0);
        assertEquals("2005", db.getNewsDetail(2005).id);
        assertTrue(db.getPartners().length() > 0);
        assertNotNull(db.getProduct("601"));
        assertFalse(db.getProjectsDetail().txt.isEmpty());
        assertFalse(db.getServices().txt.isEmpty());
    }

    @Test
    public void deleteRemovesTheItemFromTheDatabase() {
        run.launch();
        Database db = new Database(app);
        // The items are inserted first so the delete messages have something to remove.
        db.insertNews(2005, "Title", "Text", "img.png");
        db.insertArticle(2105, "Title", "Text", "img.png");
        receive("key", "update", "action", "delete", "type", "news", "id", "2005");
        receive("key", "update", "action", "delete", "type", "article", "id", "2105");
        // A missing item comes back as an object with a null id, not as null.
        assertNull(db.getNewsDetail(2005).id);
        assertNull(db.getArticleDetail(2105).id);
    }

    @Test
    public void eachNotificationOpensItsOwnScreenWhateverCameBefore() {
        run.launch();
        receive("key", "visited", "title_fa", "Seen");
        receive("key", "replied", "title_fa", "Answered");
        // Notifications are looked up by id 0; each new one replaces the last, and the replied one
        // carries the factors extra.
        assertEquals("factors", shadowOf(notifications().getNotification(0).contentIntent).getSavedIntent().getStringExtra("notif_fragment"));
        receive("key", "visited", "title_fa", "Seen again");
        // The next visited notification under the same id must not keep the factors extra from
        // before.
        assertNull(shadowOf(notifications().getNotification(0).contentIntent).getSavedIntent().getStringExtra("notif_fragment"));
    }

    @Test
    public void updatesStartNoNewRequestThreads() {
        run.launch();
        // Counts live Volley network dispatcher threads, which are the threads a request queue
        // starts.
        java.util.function.LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
        long before = dispatchers.getAsLong();
        for (int i = 0; i < 3; i++) {
            int hits = run.server.hits("about");
            receive("key", "update", "action", "update", "type", "about", "id", "");
            run.waitUntil(() -> run.server.hits("about") > hits);
        }
        // Three updates, each awaited on the server, must leave the count unchanged, so no new
        // dispatcher threads stay alive.
        assertEquals(before, dispatchers.getAsLong());
    }
}
