/*
 * Robolectric tests that watch, through the chat server's presence for a fresh user's jid, the app
 * going online after login, offline in the background, and online again on return or when the
 * network comes back. Each test signs up through Users, starts XMPPService either from
 * StartUpActivity's start request or directly, then drives screens or connectivity broadcasts and
 * polls until the presence reads "online" or "offline". Setup clears the process-wide lifecycle
 * state and teardown closes the connection, so no test sees another's leftovers. The service
 * instance is registered with the shadow application so that screens binding to it receive that
 * same instance.
 */
package com.lorroro.app.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.gson.JsonObject;
import com.lorroro.app.Activities.GenricActivity;
import com.lorroro.app.Activities.MainActivity;
import com.lorroro.app.Activities.SettingsActivity;
import com.lorroro.app.Activities.StartUpActivity;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's one chat connection: made after login, dropped while the app is in the background,
 * made again on return and when the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class XMPPServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @SuppressWarnings("unchecked")
    public void theAppStartsAfresh() throws Exception {
        // a device creates the manifest's providers when the process starts; Robolectric does not
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.lorroro.app.lifecycle-process");
        // process-wide, so they outlive a test here: the flag, and the screens of earlier tests
        // still observing the process lifecycle
        GenricActivity.Companion.setIsResumecalled(false);
        // The process lifecycle is read through its LifecycleRegistry, whose observer map is
        // private and is reached by reflection below.
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        map.setAccessible(true);
        // Observers are copied out first and removed afterwards, so the map is not changed while
        // the loop still walks it.
        List<LifecycleObserver> observers = new ArrayList<>();
        for (Map.Entry<?, ?> observer : (Iterable<Map.Entry<?, ?>>) map.get(registry)) {
            observers.add((LifecycleObserver) observer.getKey());
        }
        observers.forEach(registry::removeObserver);
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed test, so the next test's setup always starts with
        // GenricActivity.xmppConnection cleared.
        Users.logOutOfChat();
    }

    /**
     * The screen in front stops, and after the process lifecycle's delay the app is in the
     * background.
     */
    private void toTheBackground(ActivityController<? extends GenricActivity> screen) {
        screen.pause().stop();
        // One second is longer than the delay ProcessLifecycleOwner waits before it reports the
        // app as stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theLoggedInAppIsOnlineExceptWhileInTheBackground() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        String jid = Users.get(me, "jid");
        // Any connection from signUp is dropped and only the preferences are stored, so
        // StartUpActivity finds a logged-in user and starts the service itself.
        Users.logOutOfChat();
        Users.logIn(me);

        // it routes and finishes in onCreate, so the device goes straight on to destroy it
        Robolectric.buildActivity(StartUpActivity.class).create().destroy();
        // Robolectric only records start requests; the service is built below from the recorded
        // intent, with flags 0 and startId 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(XMPPService.class.getName(), start.getComponent().getClassName());
        XMPPService service = Robolectric.buildService(XMPPService.class, start).create().startCommand(0, 1).get();
        Screens.until("the app online", () -> "online".equals(Users.presence(jid)));
        // After this, a bind from MainActivity receives this service's binder instead of nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XMPPService.class), service.onBind(start));

        // the user allowed the location earlier, so the main screen asks nothing (Dexter's request
        // would stay open for the rest of the process)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The intent StartUpActivity started is used, so the main screen opens exactly as it was
        // routed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The screen and the service share one connection through the static field.
        assertSame(GenricActivity.xmppConnection, service.xmppConnection);

        toTheBackground(main);
        Screens.until("the app offline", () -> "offline".equals(Users.presence(jid)));

        main.restart().resume();
        Screens.until("the app online again", () -> "online".equals(Users.presence(jid)));
        // Coming back reconnects the same connection object rather than making a new one.
        assertSame(GenricActivity.xmppConnection, service.xmppConnection);

        toTheBackground(main);
        Screens.until("the app offline again", () -> "offline".equals(Users.presence(jid)));
    }

    @Test
    public void aSubscriberWithoutAdsIsOfflineInTheBackgroundToo() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        String jid = Users.get(me, "jid");
        Users.logInToChat(me);
        // The flag marks a subscriber without ads; going to the background must still take the
        // user offline.
        SharePref.savesharePrefStringValue("purchase_all", "true");

        // logInToChat has already started the service and registered its binder, so the settings
        // screen binds to it.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        toTheBackground(screen);
        Screens.until("the app offline", () -> "offline".equals(Users.presence(jid)));
    }

    @Test
    public void theNetworkComingBackReconnectsThroughTheService() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        String jid = Users.get(me, "jid");
        XMPPService service = Users.logInToChat(me);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // the network goes, and the connection with it
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper runs the connectivity receiver, which now sees no active network.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadowed network state leaves the real socket untouched, so the connection is cut
        // here to match it.
        GenricActivity.xmppConnection.getactiveconnection().instantShutdown();
        Screens.until("the app offline", () -> "offline".equals(Users.presence(jid)));

        // This is a connected, available mobile network with subtype 0.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver asks the service to reconnect through a start request with action
        // "reconnect". Robolectric records it without delivering it, so it is handed to
        // onStartCommand with startId 2, this service's second start.
        Intent reconnect = shadowOf(app).getNextStartedService();
        assertEquals("reconnect", reconnect.getAction());
        service.onStartCommand(reconnect, 0, 2);
        Screens.until("the app online again", () -> "online".equals(Users.presence(jid)));
    }
}
