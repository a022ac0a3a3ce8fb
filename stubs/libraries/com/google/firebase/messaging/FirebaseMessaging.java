// Stand-in for Firebase Cloud Messaging (com.google.firebase), which no registry serves in a form
// this support-library build can use: only the members this app calls.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the topics this install subscribed to in the app's "firebase" preferences.
 * getInstance() takes no Context, so one is handed over first through init(Context);
 * FirebaseInitProvider does that when the application starts. The latest Context given wins.
 */
public class FirebaseMessaging {

    private static final String PREFERENCES = "firebase";
    private static final String KEY_TOPICS = "topics";

    private static FirebaseMessaging instance;
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        instance = new FirebaseMessaging(application != null ? application : context);
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseMessaging.init(Context) has not been called");
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The stored set must not be changed in place, so a copy is written back.
        Set<String> topics = new HashSet<>(preferences.getStringSet(KEY_TOPICS, new HashSet<String>()));
        if (topics.add(topic)) {
            preferences.edit().putStringSet(KEY_TOPICS, topics).commit();
        }
    }

    public synchronized Set<String> getTopics() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return new HashSet<>(preferences.getStringSet(KEY_TOPICS, new HashSet<String>()));
    }
}
