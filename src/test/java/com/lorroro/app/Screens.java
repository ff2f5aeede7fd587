package com.lorroro.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts screens as the device would and waits for what the app does on its own threads and on
 * the stand-in servers.
 */
public final class Screens {
    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs the main looper until no new activity is started for quietMillis; each started one is
     * created, started and resumed. Returns the last one, the screen that waits for the user.
     */
    public static Activity follow(Activity screen, long quietMillis) throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("== started " + cls.getName());
                screen = start(cls, next);
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(50);
            }
        }
        return screen;
    }

    /**
     * Clicks a view as the user does, and lets the main looper run what the click posts:
     * ButterKnife's click listeners ignore every click until their posted re-enable has run, and
     * a test that ended before it would leave the next test's first click ignored.
     */
    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The notifications the app shows, as "title: text", each checked to be shown as a device
     * does: on a notification channel that the app made, opening the app through an immutable
     * PendingIntent.
     */
    public static List<String> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (manager.getNotificationChannel(String.valueOf(notification.getChannelId())) == null) {
                fail("a notification without a channel of the app: " + notification);
            }
            if (notification.contentIntent != null && !shadowOf(notification.contentIntent).isImmutable()) {
                fail("a notification whose PendingIntent is not immutable: " + notification);
            }
            shown.add(notification.extras.getString(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return shown;
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 seconds.
     */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
