package com.belrotro.arshehkar;

import com.belrotro.arshehkar.Classes.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (see README): Home in Robolectric against the web service stand-in, optionally
 * in a language (-Dlang=fa|en) and with a drawer item opened (-Dtag=1..11), its screen written to
 * -Dpng (default target/screen.png). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        String lang = System.getProperty("lang");
        if (lang != null) Configuration.setLang(RuntimeEnvironment.getApplication(), lang);
        run.launch();
        String tag = System.getProperty("tag");
        if (tag != null) run.openDrawerItem(tag);
        run.settle(3000);
        File png = AppRun.screenshot(run.home, new File(System.getProperty("png", "target/screen.png")));
        System.out.println("Screen written to " + png.getAbsolutePath());
        run.stop();
    }
}
