/*
 * Runs when the messaging token changes. It stores the new token through Configuration.setToken,
 * subscribes again to the topic that setupFireBase uses, and logs the refresh.
 */
package com.belrotro.arshehkar.Classes;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseToken extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Configuration.setToken(getBaseContext(), refreshedToken);
        FirebaseMessaging.getInstance().subscribeToTopic("Arsheh");
        Log.d("robin", "token refreshed");
    }
}
