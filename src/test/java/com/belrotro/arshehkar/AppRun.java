package com.belrotro.arshehkar;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Classes.Configuration;
import com.belrotro.arshehkar.Fragments.DrawerFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.webservice.ShopWebService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its start does: the shop web service stand-in on a free loopback port, the app
 * pointed at it through its own settings, and Home launched with the permissions granted.
 */
public class AppRun {
    public final ShopWebService server;
    public ActivityController<Home> controller;
    public Home home;

    public AppRun() throws java.io.IOException {
        // The app keeps its latest Home in a static field; a new run starts with none, as a new
        // process would.
        Home.static_home = null;
        server = ShopWebService.start(0);
        Configuration.Domain = server.domain();
        Configuration.RestFulUrl = server.restFulUrl();
    }

    public Home launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Native graphics looks up its buffer classes once, on the thread that first needs them;
        // done from an image loader's thread it can fail and abort the process, so do it here.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        settle(300);
        return home;
    }

    /** Taps the drawer item with this tag, as a user would. */
    public void openDrawerItem(String tag) {
        DrawerFragment.drawer.findViewWithTag(tag).performClick();
        settle(300);
    }

    /** The screen on top of the main panel. */
    public android.support.v4.app.Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.mainPanel);
    }

    public void back() {
        home.onBackPressed();
        settle(200);
    }

    /** Runs the main looper for about ms milliseconds, letting network replies arrive. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            sleep();
        }
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void stop() {
        // The app closes, so nothing of this run reaches the next.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
