package com.lorroro.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.lorroro.app.Activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Starts screens as the device would and waits for what the app does on its own threads and on
 * the stand-in servers.
 */
public final class Screens {
    private static final Map<View, Animation> ANIMATIONS = new WeakHashMap<>();

    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        try {
            freshFileProvider();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs the main looper until no new activity is started for quietMillis; each started one is
     * created, started and resumed. Returns the last one, the screen that waits for the user.
     * Started services run as on a device: created, started, and bound with their own binder.
     */
    public static Activity follow(Activity screen, long quietMillis) throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            ShadowLooper.idleMainLooper();
            runStartedServices();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = start(next);
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(50);
            }
        }
        return screen;
    }

    private static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null) {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
                shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
            }
        }
    }

    /**
     * A screen that MainActivity has no tab for, in MainActivity (started as a login opens it) as
     * its host would place it: over the activity's content, through its fragment manager. The
     * location is allowed, so MainActivity leaves no permission request open for later tests.
     */
    public static <T extends Fragment> T inMain(T fragment) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * How many rows of the app's table match the selection.
     */
    public static int rows(Uri table, String selection, String... args) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Whether the activity started last is one of cls.
     */
    public static boolean started(Class<? extends Activity> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName());
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== started " + cls.getName());
        return start(cls, intent);
    }

    /**
     * Starts the activity that caller started for a result (the next one it started), lets the
     * user act on it, and hands its result back to caller as the platform does when it finishes.
     */
    public static void runForResult(Activity caller, Consumer<Activity> user) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // the same start in the list of all started activities
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity callee = start(started.intent);
        user.accept(callee);
        until(callee.getClass().getSimpleName() + " to finish", callee::isFinishing);
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /**
     * The first view under root that shows the text, or null.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps view and runs what the tap posted. ButterKnife's click listeners ignore every tap until
     * the re-enable they post has run, and that flag is shared by the whole process: a test that
     * ended before it ran would leave every later ButterKnife tap ignored.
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
     * The app's FileProvider set afresh for this test's folders, as a new process has it:
     * androidx keeps the folders it read in a static cache, which Robolectric does not reset
     * between tests, so the provider made for a later test would still map its files into an
     * earlier test's folders.
     */
    public static void freshFileProvider() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.lorroro.app.provider;com.lorroro.app.multipicker.fileprovider";
        info.grantUriPermissions = true;
        ShadowContentResolver.getProvider(Uri.parse("content://com.lorroro.app.provider"))
                .attachInfo(RuntimeEnvironment.getApplication(), info);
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

    /**
     * As until, but the device's clock moves on meanwhile, one frame (16 ms) per turn: for screens
     * with pull-to-refresh, whose header scrolls by re-posting itself until the clock has moved
     * (the plain idle of until would run that forever).
     */
    public static void untilFrames(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            frame();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Lets millis of the device's time pass, frame by frame, as untilFrames does.
     */
    public static void frames(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            frame();
        }
    }

    /**
     * As click, for screens with pull-to-refresh: the tap, then one frame.
     */
    public static void tap(View view) {
        view.performClick();
        frame();
    }

    private static void frame() {
        watchAnimations();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        watchAnimations();
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
    }

    private static void watchAnimations() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            watchAnimations(windows.getRootView(name));
        }
    }

    /**
     * Robolectric runs a view's animation but not the view's own start and end callbacks, which a
     * device calls as it draws the view (SwipeRefreshLayout's spinner starts its refresh in its
     * end callback): these are called here, the end one when an animation ran to its end and left
     * the view (Robolectric may run one whole within a frame's tasks).
     */
    private static void watchAnimations(View view) {
        Animation animation = view.getAnimation();
        Animation seen = ANIMATIONS.get(view);
        if (seen != null && seen != animation) {
            ANIMATIONS.remove(view);
            if (animation == null && seen.hasEnded()) {
                callback(view, "onAnimationEnd");
            }
        }
        if (animation != null && animation != seen) {
            ANIMATIONS.put(view, animation);
            callback(view, "onAnimationStart");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watchAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void callback(View view, String name) {
        try {
            Method method = View.class.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets millis pass on the main looper while the screen draws a frame every 16 ms, as the
     * display does (Robolectric draws nothing by itself), so that animations that advance as they
     * are drawn, such as RippleView's before it reports a click, play to their end.
     */
    public static void frames(Activity activity, long millis) {
        frames(activity.getWindow(), millis);
    }

    /**
     * The same for a window of its own, such as a dialog's.
     */
    public static void frames(Window window, long millis) {
        View screen = window.getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (long passed = 0; passed < millis; passed += 16) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** A finger's tap on the middle of the view. */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The user names in a list's rows, top first. */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.username);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The row of the list that shows this user name. */
    public static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.username);
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The dialog of this type shown last and still showing, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /**
     * As start, with created run on the screen once it is created and before it starts (e.g. to
     * send its calls elsewhere before its first one).
     */
    public static <T extends Activity> T start(Class<T> cls, Intent intent, Consumer<T> created) {
        try {
            freshFileProvider();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
        created.accept(controller.get());
        return controller.start().postCreate(null).resume().visible().get();
    }
}
