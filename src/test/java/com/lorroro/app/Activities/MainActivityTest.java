/*
 * Drives MainActivity under Robolectric against the backend that Users.api() and
 * backend.BackendServer reach, covering the three tabs, the start-up checks, the drawer and the
 * share menu. Each test first signs users up and logs one in through Users, and may place other
 * users a few kilometres from a random per-test spot. startMain then starts the chat service and
 * the screen, and deviceAt feeds the device's fix after the screen exists. The tests drive views
 * with the Screens helpers touch, frames and until. They read results from started intents, the
 * content provider, SharePref and the backend's stored user. Shared state is reset between tests:
 * the static GenricActivity.xmppConnection before each test, and each backend.* system property in
 * a finally block.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lorroro.app.Screens.names;
import static com.lorroro.app.Screens.row;
import static com.lorroro.app.Screens.shown;
import static com.lorroro.app.Screens.touch;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Fragments.VisitorFragment;
import com.lorroro.app.Peer;
import com.lorroro.app.PlaceGeocoder;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;
import com.lorroro.app.xmapp.XmppConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The home screen of a logged-in user: the nearby users around the device, the chats, the
 * visitors, the checks on start, the drawer and the share menu, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class MainActivityTest {
    /**
     * Robolectric's application; its shadow records started activities, bound services, popups and
     * granted permissions for the whole test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * deviceAt and the provider toggles act on this manager's Robolectric shadow, so the screen
     * sees those fixes and enabled states.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /** This test's own place on the globe, so the users it puts around it are the nearest to it. */
    private final double latitude;
    private final double longitude;
    /** The chat connection that the service logged in with, as startMain left it. */
    private XmppConnection chat;

    public MainActivityTest() {
        // Each test instance draws its own spot, so users placed by other tests sit elsewhere on
        // the globe.
        Random random = new Random();
        // Latitude lies in [-50, 50) and longitude in [-170, 170); userAt only moves a few
        // kilometres north, so every placed user keeps a valid coordinate.
        latitude = -50 + 100 * random.nextDouble();
        longitude = -170 + 340 * random.nextDouble();
    }

    @Before
    public void noChatConnectionOfAnotherTest() {
        // The connection is static, so one left connected by an earlier test would let startMain's
        // wait for a connected login pass at once on the old session.
        if (GenricActivity.xmppConnection != null) {
            GenricActivity.xmppConnection.DisconnectXmpp("another test");
            GenricActivity.xmppConnection = null;
        }
    }

    /** A new user who shares a location km kilometres north of this test's place. */
    private JsonObject userAt(String name, String gender, double km) throws IOException {
        // Signing up first gives the auth_key that authorises the location update; the sign-up
        // answer is what gets returned.
        JsonObject user = Users.signUp(name, gender);
        JsonObject body = new JsonObject();
        body.addProperty("auth_key", Users.get(user, "auth_key"));
        // Dividing by 111.19508 km per degree of latitude turns kilometres into degrees: for km =
        // 1.5 the latitude grows by about 0.01349°. Longitude stays the same, so the distance runs
        // along the meridian only.
        body.addProperty("latitude", latitude + km / 111.19508);
        body.addProperty("longitude", longitude);
        body.addProperty("address", name + "'s street");
        // execute() runs the call synchronously, so the location is stored before the test goes
        // on; the response is not checked.
        Users.api().updateUserLocation(body).execute();
        return user;
    }

    /** The device's location provider reports this test's place. */
    private void deviceAt(String provider) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix carries the current time so it reads as a fresh one.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * MainActivity as a login opens it: the chat service runs (its login done) and answers the
     * screen's bind with its binder. With granted, the user gave the location permission before.
     */
    private ActivityController<MainActivity> startMain(boolean granted) {
        // Granting happens before setup() because the screen's location checks begin while it
        // starts.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // startCommand(0, 1) passes no flags and start id 1; the next line waits until the static
        // connection reports itself connected.
        XMPPService service = Robolectric.buildService(XMPPService.class).create().startCommand(0, 1).get();
        Screens.until("the chat login", () -> GenricActivity.xmppConnection.Isxmppconnected());
        // Kept so the logout tests can hand this connection to Users.assertLoggedOut.
        chat = GenricActivity.xmppConnection;
        // Robolectric answers the screen's bindService for this component with the running
        // service's own binder, so the screen talks to the instance that logged in.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XMPPService.class),
                service.onBind(new Intent(app, XMPPService.class)));
        // setup() runs create, start, post-create, resume and visible, so the screen's start-up
        // work has begun when this returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    private static ListView listOf(androidx.fragment.app.Fragment fragment) {
        // All three tab layouts use the same list id, so this serves the chats, nearby and
        // visitors fragments alike.
        return fragment.getView().findViewById(R.id.listview);
    }

    private int count(Uri table, String selection, String... args) {
        // A null projection returns all columns; try-with-resources closes each cursor, so
        // repeated polls inside Screens.until leave none open.
        try (Cursor cursor = app.getContentResolver().query(table, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    /**
     * The system's permission dialog that Dexter opened, answered by the user: granted or
     * denied.
     */
    private void answerPermissionDialog(boolean grant) {
        // Dexter asks through its own activity, so the system dialog shows up as a DexterActivity
        // intent started on the application.
        Screens.until("the permission dialog", () -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a later call sees only what was started
        // after it.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dialog.getComponent().getClassName());
        // Building the activity from the captured intent makes it issue its permission request,
        // which Robolectric records in place of real UI.
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, dialog).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // One result per requested permission, all the same value: a call answers either all
        // granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // The shadow grant makes later permission checks agree with the answer; a denial
            // leaves the permissions ungranted.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // Delivering the callback lets Dexter report to the screen; the wait then holds until
        // Dexter has finished itself.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Screens.until("the permission answer", () -> dexter.isFinishing());
    }

    private static void openDrawer(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The navigation button is the toolbar's ImageButton child; every ImageButton child gets a
        // touch, so another image button there would be tapped too.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                touch(toolbar.getChildAt(i));
            }
        }
        // 500 ms of frames let the slide animation end before the open state is checked.
        Screens.frames(main, 500);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** A drawer entry tapped: its ripple plays, the drawer closes and the entry does its work. */
    private static Intent drawerEntry(MainActivity main, View entry) {
        // Entries sit inside the drawer, so it is opened first, and again on each call because the
        // last tap closed it.
        openDrawer(main);
        touch(entry);
        // 1200 ms covers the ripple, the drawer closing and the entry's action; with less time the
        // drawer could still be sliding when checked.
        Screens.frames(main, 1200);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Null when the entry started no activity, which the logout test relies on since that
        // entry shows a dialog first.
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent share(MainActivity main, int button) {
        // The share button opens a popup menu of share targets.
        touch(main.shareboombtn);
        Screens.frames(main, 100);
        // The latest popup known to the application shadow is the share menu just opened; its
        // content view holds one child per target, indexed 0 to 6.
        ViewGroup buttons = (ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        touch(buttons.getChildAt(button));
        Screens.frames(main, 100);
        // The menu must close after a choice before the started intent is read.
        assertFalse(main.shareboombtn.isOpen());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theNearbyTabListsTheUsersAroundTheDevice() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = userAt("Bob", "M", 1.5);
        userAt("Cat", "F", 3);
        JsonObject dan = userAt("Dan", "M", 0.5);
        // Dan is the nearest at 0.5 km but turns location sharing off, so the list must leave him
        // out although he would come first.
        JsonObject hide = new JsonObject();
        hide.addProperty("auth_key", Users.get(dan, "auth_key"));
        hide.addProperty("is_share_location", "0");
        Users.api().updatesharelocation(hide).execute();
        Users.logIn(me);
        // GPS is enabled so the screen finds a working provider instead of sending the user to the
        // location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This geocoder answer becomes the address the screen uploads with the device's fix,
        // checked against the stored user below.
        PlaceGeocoder.answer("1 Main Street", "Town", "Region", "Land");

        MainActivity main = startMain(true).get();
        // The fix is reported only after the screen started, so the screen is already waiting for
        // it.
        deviceAt(LocationManager.GPS_PROVIDER);

        ListView list = listOf(main.nearByFragment);
        Screens.until("the nearby users", () -> names(list).containsAll(Arrays.asList("Bob", "Cat")));
        // Rows come in order of distance: Bob at 1.5 km before Cat at 3 km.
        assertEquals(Arrays.asList("Bob", "Cat"), names(list).subList(0, 2));
        assertFalse(names(list).contains("Dan"));
        View bobRow = row(list, "Bob");
        assertEquals("Male", ((TextView) bobRow.findViewById(R.id.gender)).getText().toString());
        // Distances print without a trailing ".0": 1.5 km reads "1.5 Km" and 3 km reads "3 Km".
        assertEquals("1.5 Km", ((TextView) bobRow.findViewById(R.id.distance)).getText().toString());
        assertEquals("Female", ((TextView) row(list, "Cat").findViewById(R.id.gender)).getText().toString());
        assertEquals("3 Km", ((TextView) row(list, "Cat").findViewById(R.id.distance)).getText().toString());
        // Ann's record is read straight from the backend to see what the screen uploaded; the
        // region is not asserted.
        JsonObject stored = backend.BackendServer.user(Users.get(me, "auth_key"));
        assertEquals("1 Main Street", Users.get(stored, "address"));
        assertEquals("Town", Users.get(stored, "city"));
        assertEquals("Land", Users.get(stored, "country"));
        // The stored latitude must match the device fix to 1e-9 degrees.
        assertEquals(latitude, Double.parseDouble(Users.get(stored, "latitude")), 1e-9);

        aTapOpensTheProfile(main, bobRow, "nearby", bob);
    }

    /** A tap on the row opens the user's profile screen, told where it was opened from. */
    private static void aTapOpensTheProfile(MainActivity main, View row, String tag, JsonObject user) {
        // The tap goes to the row's ripple view; 800 ms let the ripple finish before the click
        // starts the profile screen.
        touch(row.findViewById(R.id.rippleview));
        Screens.frames(main, 800);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The tag names the tab that opened the profile: "nearby", "chats" or "visitor" in these
        // tests.
        assertEquals(tag, profile.getStringExtra("tag"));
        assertEquals(Users.get(user, "auth_key"), profile.getStringExtra("auth_key"));
    }

    @Test
    public void scrollingToTheEndAsksTheNextPageUpToThePageLimitAndAPullAsksTheFirstAgain() throws Exception {
        // The backend reads this property as its page limit; finally clears it so later tests get
        // the default.
        System.setProperty("backend.nearby.page_limit", "2");
        try {
            JsonObject me = Users.signUp("Ann", "F");
            for (int i = 1; i <= 41; i++) {
                // 41 users 0.05 km apart: N01 nearest at 0.05 km, N41 farthest at 2.05 km; zero
                // padding keeps the names in distance order.
                userAt(String.format("N%02d", i), "M", 0.05 * i);
            }
            Users.logIn(me);
            PlaceGeocoder.answer("1 Main Street", "Town", "Region", "Land");
            MainActivity main = startMain(true).get();
            // The screen stores the limit it got under "unknownuse" (20 is the fallback here);
            // waiting for 2 ensures the limit is known before the fix arrives.
            Screens.until("the page limit", () -> SharePref.getSharePrefIntValue("unknownuse", 20) == 2);
            deviceAt(LocationManager.GPS_PROVIDER);
            // Counting only rows stored for Ann's login leaves out rows the shared provider holds
            // for other logins.
            String mine = "login_user_jid=?";
            String jid = Users.get(me, "jid");
            // A page holds 20 users, so the first request stores N01 to N20.
            Screens.until("the first page", () -> count(DbProvider.CONTENT_URI_NEARBYUSERS, mine, jid) == 20);
            ListView list = listOf(main.nearByFragment);
            Screens.frames(main, 100);
            assertEquals("N01", names(list).get(0));
            // The footer is the loading row shown while another page may follow.
            assertEquals(1, list.getFooterViewsCount());

            // Scrolling to the last row asks for page 2, N21 to N40.
            list.setSelection(list.getCount() - 1);
            Screens.until("the second page", () -> count(DbProvider.CONTENT_URI_NEARBYUSERS, mine, jid) == 40);
            Screens.frames(main, 100);
            // Page 2 reaches the limit of 2, so the footer goes and no further page is asked.
            assertEquals(0, list.getFooterViewsCount());
            list.setSelection(list.getCount() - 1);
            Screens.frames(main, 100);
            // A second scroll to the end plus a second of waiting give any third request time to
            // land; N41 must still be absent.
            Thread.sleep(1000);
            Screens.frames(main, 100);
            assertEquals(0, count(DbProvider.CONTENT_URI_NEARBYUSERS, "user_name=?", "N41"));

            // Eve at 0.01 km is nearer than N01, so a fresh first page must start with her.
            userAt("Eve", "F", 0.01);
            list.setSelection(0);
            Screens.frames(main, 100);
            long now = SystemClock.uptimeMillis();
            // A hand-made drag at x 100: down at y 10, ten moves of 40 px each reaching y 410 at
            // 400 ms, then up at 410 at 500 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
            for (int y = 40; y <= 400; y += 40) {
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 410, 0));
            // get(0) needs a non-empty list, so emptiness is checked first.
            Screens.until("the first page again", () -> !names(list).isEmpty() && names(list).get(0).equals("Eve"));
            // The refresh replaces the 40 stored rows with only the new first page of 20.
            assertEquals(20, count(DbProvider.CONTENT_URI_NEARBYUSERS, mine, jid));
            Screens.frames(main, 100);
            // With just page 1 loaded again, the footer is back.
            assertEquals(1, list.getFooterViewsCount());
        } finally {
            System.clearProperty("backend.nearby.page_limit");
        }
    }

    /** Ann is logged in on this device; Bob is 1 km from the place the device will report. */
    private void annLogsInWithBobNearby() throws IOException {
        Users.logIn(Users.signUp("Ann", "F"));
        userAt("Bob", "M", 1);
        PlaceGeocoder.answer("1 Main Street", "Town", "Region", "Land");
    }

    @Test
    public void withoutTheLocationPermissionTheNearbyTabAsksForItAgain() throws Exception {
        annLogsInWithBobNearby();
        MainActivity main = startMain(false).get();
        // The permission was never granted, so the screen asks on start; this first answer is no.
        answerPermissionDialog(false);
        View button = main.nearByFragment.getView().findViewById(R.id.locationpermissionbtn);
        Screens.frames(main, 100);
        // The nearby tab shows the permission button in place of users.
        assertTrue(button.isShown());

        touch(button);
        // The button asks again, and this time the answer is yes.
        answerPermissionDialog(true);
        bobIsListedWithTheDeviceAt(main, button, LocationManager.GPS_PROVIDER);
    }

    @Test
    public void afterThreeDenialsThePermissionButtonOpensTheAppSettings() throws Exception {
        Users.logIn(Users.signUp("Ann", "F"));
        MainActivity main = startMain(false).get();
        answerPermissionDialog(false);
        View button = main.nearByFragment.getView().findViewById(R.id.locationpermissionbtn);
        // Denials 2 and 3 come through the button, after the first one asked on start.
        for (int denial = 2; denial <= 3; denial++) {
            Screens.frames(main, 100);
            touch(button);
            answerPermissionDialog(false);
        }
        Screens.frames(main, 100);
        // After the third denial the button no longer asks; it opens this app's details page in
        // the system settings.
        touch(button);
        Screens.frames(main, 100);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lorroro.app", settings.getDataString());
    }

    @Test
    public void withLocationOffTheSettingsOpenAndTheButtonTriesAgain() throws Exception {
        annLogsInWithBobNearby();
        // Both providers are off, so the screen has no location source and sends the user to the
        // location settings for a result.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = startMain(true).get();
        Screens.until("the location settings", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Coming back cancelled, with both providers still off, leaves the enable-location button
        // showing.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        View button = main.nearByFragment.getView().findViewById(R.id.gpsenablenbtn);
        Screens.frames(main, 100);
        assertTrue(button.isShown());

        // Only the network provider comes on, so the fix is reported on that provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        touch(button);
        bobIsListedWithTheDeviceAt(main, button, LocationManager.NETWORK_PROVIDER);
    }

    /** After a tap on the button that was shown: it hides, and the device's location lists Bob. */
    private void bobIsListedWithTheDeviceAt(MainActivity main, View button, String provider) {
        Screens.frames(main, 100);
        assertFalse(button.isShown());
        deviceAt(provider);
        ListView list = listOf(main.nearByFragment);
        Screens.until("the nearby users", () -> names(list).contains("Bob"));
    }

    @Test
    public void theChatsTabListsTheConversationsOfTheLocalDatabase() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        JsonObject cat = Users.signUp("Cat", "F");
        Users.logIn(me);
        MainActivity main = startMain(true).get();
        // The tabs are Chats, Nearby and Visitors, and the pager opens on index 1, so Nearby shows
        // first.
        assertEquals(3, main.tabLayout.getTabCount());
        assertEquals("Chats", main.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Nearby", main.tabLayout.getTabAt(1).getText().toString());
        assertEquals("Visitors", main.tabLayout.getTabAt(2).getText().toString());
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(main.nearByFragment.getView().isShown());

        main.tabLayout.getTabAt(0).select();
        // 400 ms of frames let the page change settle.
        Screens.frames(main, 400);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertTrue(main.chatsFragment.getView().isShown());
        ListView list = listOf(main.chatsFragment);
        // Bob and Cat send through their own Peer sessions, closed by try-with-resources once both
        // rows appear.
        try (Peer bobsApp = new Peer(bob); Peer catsApp = new Peer(cat)) {
            // A CHAT message makes an ordinary conversation; a CHAT_REQUEST shows a fixed request
            // sentence instead of its text.
            bobsApp.send(Users.get(me, "jid"), "CHAT", "Hi Ann", Peer.userinfo(bob));
            catsApp.send(Users.get(me, "jid"), "CHAT_REQUEST", "request", Peer.userinfo(cat));
            Screens.until("the two conversations", () -> names(list).containsAll(Arrays.asList("Bob", "Cat")));
        }
        View bobRow = row(list, "Bob");
        assertEquals("Hi Ann", ((TextView) bobRow.findViewById(R.id.lastmessage)).getText().toString());
        assertTrue(bobRow.findViewById(R.id.unreadmsgcountlayout).isShown());
        assertEquals("1", ((TextView) bobRow.findViewById(R.id.unreadmsg)).getText().toString());
        // Only the presence of a date is checked, as its text depends on when the message came in.
        assertFalse(((TextView) bobRow.findViewById(R.id.lastmessagedate)).getText().toString().isEmpty());
        assertEquals("Cat sent you a chat request.", ((TextView) row(list, "Cat").findViewById(R.id.lastmessage)).getText().toString());

        touch(bobRow.findViewById(R.id.rippleview));
        Screens.frames(main, 400);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Users.get(bob, "auth_key"), chat.getStringExtra("auth_key"));
        assertEquals("Bob", chat.getStringExtra("user_name"));
        assertEquals(Users.get(bob, "jid"), chat.getStringExtra("jid"));
        // A row holding only a chat request opens the profile rather than the chat screen.
        aTapOpensTheProfile(main, row(list, "Cat"), "chats", cat);

        // A long press opens a dialog list; "Clear chat" is item 0, clicked through the list so
        // its item listener runs.
        row(list, "Bob").findViewById(R.id.rippleview).performLongClick();
        Screens.frames(main, 100);
        View clear = Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Clear chat");
        ((ListView) clear.getParent()).performItemClick(clear, 0, 0);
        Screens.frames(main, 100);
        // Clearing deletes Bob's messages from the chat table but keeps his conversation row,
        // which then reads "Hello there".
        assertEquals(0, count(DbProvider.CONTENT_URI_CHAT, "user_jid=?", Users.get(bob, "jid")));
        assertEquals("Hello there", ((TextView) row(list, "Bob").findViewById(R.id.lastmessage)).getText().toString());

        row(list, "Cat").findViewById(R.id.rippleview).performLongClick();
        Screens.frames(main, 100);
        // The dialog's second item, next to "Clear chat", removes the whole conversation.
        View delete = ((ListView) Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Clear chat").getParent()).getChildAt(1);
        ((ListView) delete.getParent()).performItemClick(delete, 1, 1);
        Screens.frames(main, 100);
        // Only Bob's row remains.
        assertEquals(Arrays.asList("Bob"), names(list));
    }

    @Test
    public void aRecreatedScreenClosesItsOldListsAndUpdatesTheTabsItShows() throws Exception {
        Users.logIn(Users.signUp("Ann", "F"));
        ActivityController<MainActivity> controller = startMain(true);
        MainActivity old = controller.get();
        List<Cursor> cursors = new ArrayList<>();
        // Takes each list's cursor from the first screen before it is recreated.
        for (Fragment tab : new Fragment[]{old.chatsFragment, old.nearByFragment, old.visitorFragment}) {
            Adapter adapter = listOf(tab).getAdapter();
            // A list with header or footer views wraps its adapter, as the nearby list's footer
            // does, so the cursor comes from the wrapped CursorAdapter.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            cursors.add(((CursorAdapter) adapter).getCursor());
        }

        // recreate() destroys the old screen and builds a new one; every old cursor must be closed
        // by then.
        MainActivity main = controller.recreate().get();
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
        main.tabLayout.getTabAt(2).select();
        Screens.frames(main, 400);
        Fragment visitors = null;
        // The visitors fragment is found through the fragment manager, keeping the last
        // VisitorFragment seen.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            visitors = tab instanceof VisitorFragment ? tab : visitors;
        }
        // With no visitors the tab shows its empty image.
        assertTrue(visitors.getView().findViewById(R.id.norecordimage).isShown());
    }

    @Test
    public void theVisitorsTabShowsANewVisitorAsTheVisitComesIn() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        Users.logIn(me);
        MainActivity main = startMain(true).get();
        main.tabLayout.getTabAt(2).select();
        Screens.frames(main, 400);
        // Before any visit, the empty image and its text stand in for the list.
        View none = main.visitorFragment.getView().findViewById(R.id.norecordimage);
        assertTrue(none.isShown());
        assertEquals("Nobody has visited your profile yet",
                ((TextView) none.findViewById(R.id.norecordtxt)).getText().toString());

        ListView list = listOf(main.visitorFragment);
        try (Peer bobsApp = new Peer(bob)) {
            // A PROFILE_VISITOR message adds Bob while the tab is open.
            bobsApp.send(Users.get(me, "jid"), "PROFILE_VISITOR", "visit", Peer.userinfo(bob));
            Screens.until("the visitor", () -> names(list).contains("Bob"));
        }
        Screens.frames(main, 100);
        // The empty image hides, the list shows, and Bob's row carries the unread marker.
        assertFalse(none.isShown());
        assertTrue(list.isShown());
        assertTrue(row(list, "Bob").findViewById(R.id.unreadmsg).isShown());
        assertEquals("2.5 Km", ((TextView) row(list, "Bob").findViewById(R.id.distance)).getText().toString());

        aTapOpensTheProfile(main, row(list, "Bob"), "visitor", bob);
    }

    @Test
    public void onStartTheProfileIsRefreshedAndTheDeviceTokenSentOncePerLogin() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        // The token is saved before the screen starts, which then sends it to the backend.
        SharePref.savesharePrefStringValue("devicetoken", "token-1");
        // The profile changes on the backend only, so the name stored at login stays "Ann" until
        // the screen refreshes it.
        JsonObject profile = new JsonObject();
        profile.addProperty("auth_key", Users.get(me, "auth_key"));
        profile.addProperty("user_name", "Ann Lee");
        profile.addProperty("current_status", "Out walking");
        Users.api().updateProfile(profile).execute();

        ActivityController<MainActivity> controller = startMain(true);
        MainActivity main = controller.get();
        // Right after start the header still shows the name stored at login.
        assertEquals("Ann", main.username.getText().toString());
        // "tokenupdatestatus" set to "true" marks the token as sent for this login.
        Screens.until("the device token", () -> SharePref.getSharePrefStringValue("tokenupdatestatus").equals("true"));
        assertEquals("token-1", Users.get(backend.BackendServer.user(Users.get(me, "auth_key")), "device_token"));
        Screens.until("the profile", () -> SharePref.getSharePrefStringValue("user_name").equals("Ann Lee"));
        // A pause and resume make the header show the refreshed name and status.
        controller.pause().resume();
        assertEquals("Ann Lee", main.username.getText().toString());
        assertEquals("Out walking", main.status.getText().toString());

        // A new token and a reset "unknownuse" give a second start something to show: the value
        // returns to 20 once that start has fetched its data.
        SharePref.savesharePrefStringValue("devicetoken", "token-2");
        SharePref.savesharePrefIntValue("unknownuse", 0);
        // The first screen is torn down so only the new one runs its start-up work.
        controller.pause().stop().destroy();
        startMain(true);
        Screens.until("the application data", () -> SharePref.getSharePrefIntValue("unknownuse", 0) == 20);
        // Still token-1: the token is sent once per login, and this login already sent it.
        assertEquals("token-1", Users.get(backend.BackendServer.user(Users.get(me, "auth_key")), "device_token"));
    }

    @Test
    public void aDeactivatedUserIsLoggedOutToTheLaunchScreen() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        SharePref.savesharePrefStringValue("devicetoken", "token-1");
        // The token counts as already sent for this login.
        SharePref.savesharePrefStringValue("tokenupdatestatus", "true");
        // The backend now reports Ann as inactive.
        backend.BackendServer.deactivate(Users.get(me, "auth_key"));
        ActivityController<MainActivity> controller = startMain(true);
        MainActivity main = controller.get();
        // Clears the record of services started so far, so only those started from here on stay
        // recorded.
        shadowOf(app).clearStartedServices();

        Screens.until("the launch screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        // The default of true in the lookup makes a missing extra fail this check.
        assertFalse(launch.getBooleanExtra("isactive", true));
        // The flag is tested with a mask, as other flags may be set too.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        // The screen goes through its teardown before the logout checks, which get the token and
        // the connection startMain logged in with.
        controller.pause().stop().destroy();
        Users.assertLoggedOut("token-1", chat);
    }

    @Test
    public void aNewerVersionShowsItsUpdateDialog() throws Exception {
        Users.logIn(Users.signUp("Ann", "F"));
        // A version far above the app's own makes the backend report an update.
        System.setProperty("backend.app.version", "99.0");
        try {
            ActivityController<MainActivity> controller = startMain(true);
            MainActivity main = controller.get();
            // shown returns null while no SweetAlertDialog is showing, so the wait ends once the
            // dialog appears.
            Screens.until("the update dialog", () -> shown(cn.pedant.SweetAlert.SweetAlertDialog.class) != null);
            Dialog optional = shown(cn.pedant.SweetAlert.SweetAlertDialog.class);
            assertNotNull(Screens.withText(optional.getWindow().getDecorView(), "A new version of the app (99.0) is available."));
            // "Later" closes the optional dialog, and a resume a second later must not bring it
            // back.
            Screens.withText(optional.getWindow().getDecorView(), "Later").performClick();
            assertFalse(optional.isShowing());
            controller.pause().resume();
            Thread.sleep(1000);
            Screens.frames(main, 100);
            assertNull(shown(cn.pedant.SweetAlert.SweetAlertDialog.class));
            controller.pause().stop().destroy();

            // Only the second start sees a mandatory update; the version stays 99.0.
            System.setProperty("backend.app.mandatory", "1");
            controller = startMain(true);
            MainActivity second = controller.get();
            Screens.until("the mandatory update dialog", () -> shown(cn.pedant.SweetAlert.SweetAlertDialog.class) != null);
            Dialog mandatory = shown(cn.pedant.SweetAlert.SweetAlertDialog.class);
            View decor = mandatory.getWindow().getDecorView();
            assertNotNull(Screens.withText(decor, "A new version of the app (99.0) is available."));
            // A mandatory update hides Cancel and can't be dismissed.
            assertFalse(Screens.withText(decor, "Cancel").isShown());
            assertFalse(shadowOf(mandatory).isCancelable());
            // "Update" opens the store page for the app's package.
            Screens.withText(decor, "Update").performClick();
            Intent store = shadowOf(second).getNextStartedActivity();
            assertEquals("market://details?id=com.lorroro.app", store.getDataString());
            // When the user comes back, the mandatory dialog shows again.
            controller.pause().resume();
            Screens.until("the update dialog again", () -> shown(cn.pedant.SweetAlert.SweetAlertDialog.class) != null);
        } finally {
            // Both properties are cleared even when an assertion fails.
            System.clearProperty("backend.app.version");
            System.clearProperty("backend.app.mandatory");
        }
    }

    @Test
    public void theDrawerEntriesOpenTheirScreens() throws Exception {
        Users.logIn(Users.signUp("Ann", "F"));
        MainActivity main = startMain(true).get();
        // Each entry opens its own screen.
        assertEquals(EditProfileActivity.class.getName(), drawerEntry(main, main.editprofilerippleview).getComponent().getClassName());
        assertEquals(BlockUsersActivity.class.getName(), drawerEntry(main, main.blockuserrippleview).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), drawerEntry(main, main.settingsrippleview).getComponent().getClassName());

        // Feedback wraps an ACTION_SEND mail to the feedback address in a chooser.
        Intent feedback = drawerEntry(main, main.feedbackrippleview);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("feedback@support.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        // Rate the app opens the store page.
        Intent rate = drawerEntry(main, main.ratetheapprippleview);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lorroro.app", rate.getDataString());
    }

    @Test
    public void logoutClearsTheLoginAndTheChatAndReturnsToTheLaunchScreen() throws Exception {
        Users.logIn(Users.signUp("Ann", "F"));
        SharePref.savesharePrefStringValue("devicetoken", "token-1");
        ActivityController<MainActivity> controller = startMain(true);
        MainActivity main = controller.get();
        shadowOf(app).clearStartedServices();

        // The logout entry starts nothing yet; it shows a confirmation dialog.
        assertNull(drawerEntry(main, main.logoutrippleview));
        Dialog confirm = shown(cn.pedant.SweetAlert.SweetAlertDialog.class);
        assertNotNull(Screens.withText(confirm.getWindow().getDecorView(), "Do you want to log out?"));
        // "Yes" starts the launch screen with the task cleared and finishes this screen.
        Screens.withText(confirm.getWindow().getDecorView(), "Yes").performClick();
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        Users.assertLoggedOut("token-1", chat);
    }

    @Test
    public void theShareMenuStartsEachShareWithTheAppsText() throws Exception {
        Users.logIn(Users.signUp("Ann", "F"));
        // A share target registered for plain-text ACTION_SEND gives the package manager one app
        // to list for the last menu entry.
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.name = "com.example.notes.ShareActivity";
        notes.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
        MainActivity main = startMain(true).get();
        // Most entries send this text; entry 0 sends just the link.
        String text = main.getString(R.string.share_text_with_link);
        String link = "https://play.google.com/store/apps/details?id=com.lorroro.app";

        // Entry 0 sends only the store link inside the wrapped intent.
        Intent facebook = share(main, 0);
        assertEquals(link, ((Intent) facebook.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Entry 1 opens a web URL with the text appended unencoded as its text parameter.
        Intent twitter = share(main, 1);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=" + text, twitter.getDataString());
        // Entry 2 targets a single package with the text.
        Intent whatsapp = share(main, 2);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(text, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        // Entry 3 is a plain ACTION_SEND with the text.
        Intent plus = share(main, 3);
        assertEquals(Intent.ACTION_SEND, plus.getAction());
        assertEquals(text, plus.getStringExtra(Intent.EXTRA_TEXT));
        // Entry 4 wraps a mail whose subject is "Nearby Chat".
        Intent email = share(main, 4);
        Intent mail = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Nearby Chat", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
        // Entry 5 opens messaging through an "sms:" URI with the text in sms_body.
        Intent sms = share(main, 5);
        assertEquals("sms:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));
        // Entry 6 opens a chooser whose initial intents are built per resolved target, here the
        // notes app, sending the text without link followed by the link.
        Intent other = share(main, 6);
        assertEquals(Intent.ACTION_CHOOSER, other.getAction());
        Intent notesShare = (Intent) other.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.example.notes", notesShare.getComponent().getPackageName());
        assertEquals(main.getString(R.string.share_text_without_link) + link, notesShare.getStringExtra(Intent.EXTRA_TEXT));
    }
}
