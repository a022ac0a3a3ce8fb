// Stand-in for Firebase Cloud Messaging (com.google.firebase), which no registry serves in a form
// this support-library build can use: only the members this app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Base of the app's token service. Once it has a Context it hands it to FirebaseInstanceId and
 * FirebaseMessaging, so their getInstance() works from onTokenRefresh on.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FirebaseInstanceId.init(base);
        FirebaseMessaging.init(base);
    }

    /** Called when this install's token changes. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
