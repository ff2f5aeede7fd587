/*
 * Turns incoming Firebase messages into system notifications. onMessageReceived takes a title,
 * text and id either from the message's notification body or from a JSON "data" payload, then
 * calls showNotification. showNotification builds a notification that opens MainActivity, adds
 * vibration and sound according to stored preferences, posts it and briefly wakes the device if
 * the screen is off. Ids derived from the sender make a later message from one sender replace the
 * earlier one. Any failure while reading a message is swallowed, so nothing is shown for that
 * message.
 */
package com.lorroro.app.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorroro.app.Activities.MainActivity;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.xmapp.NotificationService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * API 21 (Lollipop) and later get the white status-bar icon; older versions get the launcher
     * icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_stat_wt_notification_white : R.mipmap.ic_launcher;
    }

    /**
     * The caller's notificationId decides replacement: posting again with an id that is already
     * showing updates that notification instead of adding a second one.
     */
    private void showNotification(String title, String message, int notificationId) {

        Intent intent = new Intent(this, MainActivity.class);
        // Request code 0 means every notification shares one PendingIntent that opens
        // MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        // From Android 8 a notification shows only on a channel.
        NotificationService.createChannel(this);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationService.CHANNEL_ID)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(icon)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Both preferences default to "true" when unset, and any other stored value (case ignored)
        // turns the effect off. The flags are OR-ed into the built notification's defaults, so
        // they must be set before notify below.
        if (SharePref.getSharePrefStringValue("notification_vibration", "true").equalsIgnoreCase("true")) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (SharePref.getSharePrefStringValue("notification_sound", "true").equalsIgnoreCase("true")) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);


        notificationManager.notify(notificationId, notification);

        // When the screen is off, a full wake lock with ACQUIRE_CAUSES_WAKEUP turns it on and a
        // partial lock keeps the CPU running. Because acquire is given a 10,000 ms timeout, both
        // locks release themselves.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        if (!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE, "MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            wl_cpu.acquire(10000);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // A message with a notification text is shown as-is under the app name with the fixed
            // id 1211, so each such message replaces the previous one; all other messages are
            // read from the "data" payload.
            if (remoteMessage != null && remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null)
                showNotification(getResources().getString(R.string.app_name), remoteMessage.getNotification().getBody(), 1211);
            else {
                // The "data" payload is a single JSON string holding subject, from, body and a
                // userinfo object. A missing key, malformed text or a null payload ends in one of
                // the catch blocks, so the message shows nothing.
                String data = remoteMessage.getData().get("data");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    String subject = jsonObject.getString("subject");
                    String from = jsonObject.getString("from");
                    from = from.toLowerCase();
                    String body = jsonObject.getString("body");
                    JSONObject userinfo = jsonObject.getJSONObject("userinfo");
                    // Subjects are matched against Constants with case ignored; a subject that
                    // matches none of the five branches shows nothing.
                    if (subject.equalsIgnoreCase(Constants.SUBJECT_BLOCK)) {
                        // Every non-digit character is stripped from the sender, and the remaining
                        // number becomes the notification id, so there is one notification per
                        // sender. A sender with no digits, or a number beyond the int range, gets
                        // id 1.
                        from = from.replaceAll("[^0-9]", "");
                        int userid = NotificationService.notificationId(from);
                        showNotification(getResources().getString(R.string.app_name), userinfo.getString("user_name") + " blocked you.", userid);

                    } else if (subject.equalsIgnoreCase(Constants.SUBJECT_PROFILE_VISITOR)) {
                        from = from.replaceAll("[^0-9]", "");
                        int userid = NotificationService.notificationId(from);
                        // The visitor notice appears only while "notification_visitor" is "true",
                        // which is the default.
                        if (SharePref.getSharePrefStringValue("notification_visitor", "true").equalsIgnoreCase("true")) {
                            showNotification(getResources().getString(R.string.app_name), userinfo.getString("user_name") + " viewed your profile.", userid);
                        }

                    } else if (subject.equalsIgnoreCase(Constants.SUBJECT_CHAT_REQUEST)) {
                        from = from.replaceAll("[^0-9]", "");
                        int userid = NotificationService.notificationId(from);
                        // Chat requests and accepted requests both depend on the single
                        // "notification_request" preference.
                        if (SharePref.getSharePrefStringValue("notification_request", "true").equalsIgnoreCase("true")) {
                            showNotification(getResources().getString(R.string.app_name), userinfo.getString("user_name") + " sent you a chat request.", userid);
                        }

                    } else if (subject.equalsIgnoreCase(Constants.SUBJECT_REQUEST_ACCEPT)) {
                        from = from.replaceAll("[^0-9]", "");
                        int userid = NotificationService.notificationId(from);
                        if (SharePref.getSharePrefStringValue("notification_request", "true").equalsIgnoreCase("true")) {
                            showNotification(getResources().getString(R.string.app_name), userinfo.getString("user_name") + " accept your chat request.", userid);
                        }

                    } else if (subject.equalsIgnoreCase(Constants.SUBJECT_CHAT)) {
                        from = from.replaceAll("[^0-9]", "");
                        int userid = NotificationService.notificationId(from);
                        try {
                            // An image message shows the fixed text "Image", and any other message
                            // type has its body passed through getDecodeString. If userinfo has no
                            // "msg_type", the JSONException is ignored and the raw body is shown.
                            if (userinfo.getString("msg_type").equalsIgnoreCase(Constants.MSG_TYPE_IMAGE)) {
                                body = "Image";
                            } else {
                                body = MyApplication.getInstance().getDecodeString(body);
                            }
                        } catch (JSONException e) {
                        }
                        // Unlike the other subjects, which use the app name as the title, a chat
                        // notification is titled with the sender's user_name.
                        showNotification(userinfo.getString("user_name"), body, userid);

                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed. The outer catch ignores every other
                    // exception, including the NullPointerException from getData when
                    // remoteMessage is null.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }
}
