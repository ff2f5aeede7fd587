/*
 * Shows chat message notifications, plays the send and receive sounds, and sets the launcher badge
 * to the total unread count. The constructor stores the context in a static field, gets the
 * vibrator, creates the shared channel and loads both sound players. notifyClient turns a jid into
 * a notification id, decodes the message through MyApplication, posts the notification and
 * recounts the badge from the chats table. Sound and vibration follow the "notification_sound" and
 * "notification_vibration" preferences, which count as on when unset and off when the stored value
 * is not "true", ignoring case.
 */
package com.lorroro.app.xmapp;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import androidx.core.app.NotificationCompat;

import com.lorroro.app.Activities.MainActivity;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationService {
    /**
     * From Android 8 a notification shows only on a channel that the app made; push messages
     * (MyFirebaseMessagingService) use the same one.
     */
    public static final String CHANNEL_ID = "messages";
    /**
     * Because this field is static, it outlives each instance and keeps the last non-null context
     * passed to the constructor.
     */
    private static Context context;
    private NotificationManager notificationManager;
    private Vibrator vibrator;
    MediaPlayer receivePlayer;
    MediaPlayer messageSendPlayer;

    /**
     * A null context reuses the context from an earlier instance; if none was stored, the vibrator
     * lookup throws NullPointerException.
     */
    NotificationService(Context mcontext) {
        if (mcontext != null) {
            context = mcontext;
        }

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initNotificationManager();
        messageSendPlayer = new MediaPlayer();
        messageSendPlayer.release();
        // MediaPlayer.create returns null when it fails, and the playback methods check for null
        // before they start a player.
        messageSendPlayer = MediaPlayer.create(context, R.raw.message_send);
        receivePlayer = new MediaPlayer();
        receivePlayer.release();
        receivePlayer = MediaPlayer.create(context, R.raw.receivemsg);
    }

    private void initNotificationManager() {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(context);
    }

    /**
     * The sender's digits as the notification id; none, or too many for an int, give 1, the id
     * that ChatActivity cancels for such a sender. Push messages (MyFirebaseMessagingService) use
     * the same ids.
     */
    public static int notificationId(String digits) {
        try {
            // Leading zeros are dropped, so "007" and "7" give the same id, 7.
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Makes the shared channel; making it again when it is there changes nothing.
     */
    public static void createChannel(Context context) {
        // Notification channels exist only from API 26; on older versions this step is skipped,
        // and the builder ignores its channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.notifications), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    @SuppressLint("NewApi")
    private void showNotification(String title, String message, int counter) {

        Intent intent = new Intent(context, MainActivity.class);
        // With request code 0, every notification shares one PendingIntent that opens
        // MainActivity. From Android 12 it must say whether it is mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // PRIORITY_MAX affects only devices older than API 26; from API 26 the channel's high
        // importance decides how the notification appears.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setChannelId(CHANNEL_ID)
                .setSmallIcon(getSmallIconId())
                .setLargeIcon(largeIcon)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();

        //vibrate if permitted
        if (SharePref.getSharePrefStringValue("notification_vibration", "true").equalsIgnoreCase("true")) {
            // These default bits are set on the built Notification, so they are added to whatever
            // the builder set.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (SharePref.getSharePrefStringValue("notification_sound", "true").equalsIgnoreCase("true")) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).notify(counter, notification);

        // After posting, if the screen is off, two wake locks turn the screen on and keep the CPU
        // awake; each times out after 10000 ms.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
            // ON_AFTER_RELEASE keeps it on for a short time after the lock ends.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            wl_cpu.acquire(10000);
        }
    }

    private int getSmallIconId() {

        // From Lollipop the status bar draws small icons as white silhouettes, so the white
        // drawable is used there; older versions use the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_stat_wt_notification_white
                : R.mipmap.ic_launcher;
    }

    protected void notifyClient(String jid, String message, String contactName) {
        // An empty contact name falls back to the app name.
        if (contactName.equalsIgnoreCase(""))
            contactName = context.getResources().getString(R.string.app_name);

        // Non-digits are stripped so the jid's digits become the notification id, e.g. "12345@host"
        // gives 12345. A later message from the same jid replaces the earlier notification. No
        // digits, or a value above 2147483647, gives id 1, which ChatActivity cancels for such a
        // jid.
        String digits = jid.replaceAll("[^0-9]", "");
        int notifyID = notificationId(digits);

        message = MyApplication.getInstance().getDecodeString(message);
        showNotification(contactName, message, notifyID);
        // The badge is recounted after every posted notification.
        setBadgeForUnreadMessages(context);
    }

    protected void playmessagetone() {
        if (SharePref.getSharePrefStringValue("notification_sound", "true").equalsIgnoreCase("true"))
        {
            if (messageSendPlayer != null) {
                // A sound that is already playing is not restarted, so quick repeated sends do not
                // cut it off.
                if (!messageSendPlayer.isPlaying()) {
                    messageSendPlayer.start();
                }
            }
        }
    }

    public void playreceiveTone() {

        // The receive tone and vibration run only while the app is in the foreground.
        if (!MyApplication.getInstance().isApplicationBroughtToBackground()) {
            if (SharePref.getSharePrefStringValue("notification_sound", "true").equalsIgnoreCase("true")) {
                if (receivePlayer != null) {
                    if (!receivePlayer.isPlaying()) {
                        receivePlayer.start();
                    }
                }
            }

            if (SharePref.getSharePrefStringValue("notification_vibration", "true").equalsIgnoreCase("true")) {
                // Vibrates in a single 10 ms pulse.
                vibrator.vibrate(10);

            }
        }

    }

    public void setBadgeForUnreadMessages(Context activity) {

        // Adds up unread_msgcount across every chat row, converting each value with
        // MyApplication.getcount.
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, null, null, null);
        int count = 0;
        try {
            // With no rows, count stays 0 and the badge is applied with 0.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                try {
                    do {
                        String unreadCount = cursor.getString(cursor.getColumnIndex("unread_msgcount"));
                        count += MyApplication.getInstance().getcount(unreadCount);
                    } while (cursor.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ShortcutBadger.applyCount(activity, count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cursor is closed after both try blocks have finished.
        cursor.close();
    }
}
