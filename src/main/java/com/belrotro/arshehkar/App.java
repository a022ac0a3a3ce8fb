package com.belrotro.arshehkar;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class App extends Application {

    /** The one request queue that every web service call is added to. */
    public static RequestQueue queue;

    public App() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        queue = Volley.newRequestQueue(this);
    }

    static {
        // Set at class load, so every activity created afterwards follows the automatic day/night
        // mode.
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_AUTO);
    }

}
