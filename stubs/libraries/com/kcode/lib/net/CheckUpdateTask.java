// Stand-in for the kcode update-checker library (com.kcode.lib), which no registry serves:
// only the members this app calls.
package com.kcode.lib.net;

import android.os.Handler;
import android.os.Looper;

import com.kcode.lib.bean.VersionModel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the version file at url and parses it. run() blocks, so call it off the main thread;
 * the model is handed to the callback on the main thread. On a failure the callback is not
 * called and onFailure runs (on the main thread) instead, if given.
 */
public class CheckUpdateTask implements Runnable {

    public interface Callback {
        void callBack(VersionModel model);
    }

    private final String url;
    private final Callback callback;
    private final Runnable onFailure;

    public CheckUpdateTask(String url, Callback callback, Runnable onFailure) {
        this.url = url;
        this.callback = callback;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        final VersionModel model;
        try {
            model = parse(new JSONObject(fetch()));
        } catch (Exception e) {
            if (onFailure != null) {
                main.post(onFailure);
            }
            return;
        }
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.callBack(model);
                }
            });
        }
    }

    /** Missing keys read as 0 or "". */
    private static VersionModel parse(JSONObject json) {
        return new VersionModel(json.optInt("versionCode"), json.optString("versionName"),
                json.optString("content"), json.optString("url"));
    }

    private String fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
