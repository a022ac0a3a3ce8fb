/*
 * Handles incoming push messages by their "key" data field. "visited", "replied" and "activate"
 * each post a sound notification that opens Home. "update" passes the message's action, type and
 * id on to BackUpdater. A missing key or any other key does nothing beyond the logging. "replied"
 * also adds a notif_fragment extra of "factors" to its intent and sets the stored hasNotify flag.
 * "activate" stores state 1 and refreshes the drawer before it notifies.
 */
package com.belrotro.arshehkar.Classes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.belrotro.arshehkar.Activities.Home;
import com.belrotro.arshehkar.Fragments.DrawerFragment;
import com.belrotro.arshehkar.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessage extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String TAG="Robin";
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        Log.d("Robin Key",""+remoteMessage.getData().get("key"));
        Context context=this.getApplicationContext();
        String customKey=remoteMessage.getData().get("key");
        // Messages without a key, such as those with an empty data map, stop here after the logs
        // above.
        if(customKey==null)
            return;
        if(customKey.trim().equals("visited")){ // opens the main page

            // title_fa becomes the notification text; the title is always the fixed string.
            String title=remoteMessage.getData().get("title_fa");
            Notification n  = new Notification.Builder(context)
                    .setContentTitle("نمونه")
                    .setContentText(title)
                    .setSmallIcon(R.drawable.logo)
                    .build();
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            n.sound=soundUri;
            Intent notificationIntent = new Intent(context, Home.class);
            // Flags 0 reuse any existing pending intent for the same request code and Home intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            n.contentIntent=contentIntent;
            // FLAG_AUTO_CANCEL removes the notification once it is tapped.
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            // Every branch posts with id 0, so a new notification replaces any earlier one from
            // this service.
            mNotificationManager.notify(0, n);
            return;
        }
        if(customKey.trim().equals("replied")){ // opens the factors page
            String title=remoteMessage.getData().get("title_fa");
            Notification n  = new Notification.Builder(context)
                    .setContentTitle("نمونه")
                    .setContentText(title)
                    .setSmallIcon(R.drawable.logo)
                    .build();
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            n.sound=soundUri;
            Intent notificationIntent = new Intent(context, Home.class);
            notificationIntent.putExtra("notif_fragment","factors");
            // Its own request code, so it is not the main page's pending intent with no extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, 0);
            // Set before posting, so the flag is stored even if the notification is never tapped.
            Configuration.setHasNotify(context,true);
            n.contentIntent=contentIntent;
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(0, n);
            return;
        }
        if(customKey.trim().equals("update")){ // update-delete db to inform user with new data
            String action=remoteMessage.getData().get("action");
            // update or delete
            String type=remoteMessage.getData().get("type");
            // news, product, article etc.
            String id=remoteMessage.getData().get("id");
            Log.d("Updater",action+"-"+type+"-"+id);
            // makeUpdate needs a non-null action, which it trims before any try; failures after
            // that are caught inside it.
            BackUpdater.makeUpdate(action,type,id,context);
        }
        if(customKey.trim().equals("activate")){
            Log.d("Robin","Activate");
            Configuration.setState(context, 1); // active user
            // Runs after the state is saved, so any refresh it does can already see state 1.
            DrawerFragment.updateViewState(null);
            String title=remoteMessage.getData().get("title_fa");
            Notification n  = new Notification.Builder(context)
                    .setContentTitle("نمونه")
                    .setContentText(title)
                    .setSmallIcon(R.drawable.logo)
                    .build();
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            n.sound=soundUri;
            Intent notificationIntent = new Intent(context, Home.class);
            // Request code 0 with a plain Home intent, the same as the visited branch, so both
            // branches resolve to one pending intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            n.contentIntent=contentIntent;
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(0, n);
        }
    }
}
