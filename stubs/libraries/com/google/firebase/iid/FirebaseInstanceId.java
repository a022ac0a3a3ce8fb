// Stand-in for Firebase Cloud Messaging (com.google.firebase), which no registry serves in a form
// this support-library build can use: only the members this app calls.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's token: made once from a random UUID and kept in the app's "firebase"
 * preferences. getInstance() takes no Context, so one is handed over first through init(Context);
 * FirebaseInitProvider does that when the application starts. The latest Context given wins.
 */
public class FirebaseInstanceId {

    private static final String PREFERENCES = "firebase";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        instance = new FirebaseInstanceId(application != null ? application : context);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseInstanceId.init(Context) has not been called");
        }
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
