// Stand-in for Firebase Cloud Messaging (com.google.firebase), which no registry serves in a form
// this support-library build can use: only the members this app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's token service: whoever changes the token calls onTokenRefresh.
 */
public class FirebaseInstanceIdService extends Service {

    /** Called when this install's token changes. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
