/*
 * Turns incoming Firebase messages that carry a notification payload into a system notification.
 * The title is kept in the static status field. The body is shown with a tap action that opens
 * Splash, and the screen is woken briefly. The preference helpers use the same "pref" file as the
 * token service.
 */
package com.elsalio.as.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elsalio.as.Activities.Splash;
import com.elsalio.as.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    public static String status;
    public static String bookingid;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A data-only message has no notification payload, so there is nothing to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // Overwritten by every notification message, so only the most recent title is kept.
        status=remoteMessage.getNotification().getTitle();

        //Calling method to generate notification
        sendNotification(remoteMessage.getNotification().getBody());

        Log.e("status123",remoteMessage.getMessageId().toString());


    }

    // Shows the notification and wakes the screen for a short time
    private void sendNotification(String messageBody) {

        Log.e("messageBody",""+messageBody);

        Intent intent = new Intent(this, Splash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("menuFragment", "favoritesMenuItem");
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending intent and makes a
        // fresh one, so a tap carries this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.luncher_logo)
                .setContentText(messageBody)
                .setContentTitle("Community App")
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the one already shown instead of
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());


        PowerManager powerManager= (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on when the message
        // arrives.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        // The timeout frees the lock by itself after 15000 ms (15 seconds), so no release call is
        // needed.
        wakeLock.acquire(15000);


    }

    /**
     * Missing keys read as "0", the same default the token service uses on this "pref" file.
     */
    private String getpreferences(String key)
    {
        SharedPreferences sharedPrefs = getSharedPreferences("pref",MODE_PRIVATE);
        String value = sharedPrefs.getString(key, "0");
        return value;
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();

    }

}
