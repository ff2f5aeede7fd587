package com.lorroro.app.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.gson.JsonObject;
import com.lorroro.app.Activities.GenricActivity;
import com.lorroro.app.Activities.MainActivity;
import com.lorroro.app.Activities.StartUpActivity;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The app's one chat connection: made after login, dropped while the app is in the background,
 * made again on return and when the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class XMPPServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Users.logOutOfChat();
    }

    @Test
    public void theLoggedInAppIsOnlineExceptWhileInTheBackground() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        String jid = Users.get(me, "jid");
        Users.logOutOfChat();
        Users.logIn(me);
        // a device creates the manifest's providers when the process starts; Robolectric does not
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.lorroro.app.lifecycle-process");

        // it routes and finishes in onCreate, so the device goes straight on to destroy it
        Robolectric.buildActivity(StartUpActivity.class).create().destroy();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(XMPPService.class.getName(), start.getComponent().getClassName());
        XMPPService service = Robolectric.buildService(XMPPService.class, start).create().startCommand(0, 1).get();
        Screens.until("the app online", () -> "online".equals(Users.presence(jid)));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XMPPService.class), service.onBind(start));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertSame(GenricActivity.xmppConnection, service.xmppConnection);

        // the last screen stops: after the process lifecycle's delay the app is in the background
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.until("the app offline", () -> "offline".equals(Users.presence(jid)));

        main.restart().resume();
        Screens.until("the app online again", () -> "online".equals(Users.presence(jid)));
        assertSame(GenricActivity.xmppConnection, service.xmppConnection);

        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.until("the app offline again", () -> "offline".equals(Users.presence(jid)));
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
        shadowOf(Looper.getMainLooper()).idle();
        GenricActivity.xmppConnection.getactiveconnection().instantShutdown();
        Screens.until("the app offline", () -> "offline".equals(Users.presence(jid)));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent reconnect = shadowOf(app).getNextStartedService();
        assertEquals("reconnect", reconnect.getAction());
        service.onStartCommand(reconnect, 0, 2);
        Screens.until("the app online again", () -> "online".equals(Users.presence(jid)));
    }
}
