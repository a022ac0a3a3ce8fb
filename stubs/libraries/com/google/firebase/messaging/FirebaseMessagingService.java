// Stand-in for Firebase Cloud Messaging (com.google.firebase), which no registry serves in a form
// this support-library build can use: only the members this app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Base of the app's message service: whoever delivers a message calls onMessageReceived. Once it
 * has a Context it hands it to FirebaseInstanceId and FirebaseMessaging, like
 * FirebaseInstanceIdService.
 */
public class FirebaseMessagingService extends Service {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FirebaseInstanceId.init(base);
        FirebaseMessaging.init(base);
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
