package com.belrotro.arshehkar;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

public class App extends Application {

    public App() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    static {
        // Set at class load, so every activity created afterwards follows the automatic day/night
        // mode.
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_AUTO);
    }

}
