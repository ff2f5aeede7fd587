/*
 * Exercises the list of incoming chat requests inside MainActivity. Each request is sent as a
 * CHAT_REQUEST by a Peer signed in as the sender. Its arrival is confirmed as a row with
 * request_status 2 in the local chats table. Rows are found by the name they show. Actions go
 * through taps, the accept and reject buttons, or the sheet opened by a long press. After each
 * action the tests check the list, the empty view, the badge on the first tab and the database
 * rows. Accepting also checks the REQUEST_ACCEPT message the sender's Peer gets and the friendship
 * on the server.
 */
package com.lorroro.app.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lorroro.app.Activities.MainActivity;
import com.lorroro.app.Activities.UserProfileActivity;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Peer;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat requests that reached me, placed in MainActivity as a host places it: accept, reject,
 * remove one or all, and the count of requests on the Chats tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestFragmentTest {

    /**
     * I am logged in to the chat and each sender's app sends me a chat request; then the list of
     * requests opens in MainActivity.
     */
    private static FriendRequestFragment requestsFrom(JsonObject me, JsonObject... senders) throws Exception {
        // Logged in before any request is sent, so the app's connection is up when the senders'
        // messages arrive.
        Users.logInToChat(me);
        for (JsonObject sender : senders) {
            // try-with-resources closes each sender's connection once its request is stored.
            try (Peer app = new Peer(sender)) {
                app.send(Users.get(me, "jid"), "CHAT_REQUEST", "request", Peer.userinfo(sender));
                // Waits for exactly one row with request_status 2 per sender before the next one
                // sends, so the fragment opens only after every request is stored locally.
                Screens.until("the request", () -> Screens.rows(DbProvider.CONTENT_URI_WTCHATS,
                        "jid=? and request_status=2", Users.get(sender, "jid")) == 1);
            }
        }
        return Screens.inMain(new FriendRequestFragment());
    }

    private static ListView listOf(FriendRequestFragment requests) {
        return requests.getView().findViewById(R.id.listview);
    }

    /** The list's row that shows this name, or null. */
    private static View rowOf(ListView list, String name) {
        // Scans only the children laid out now, so a row scrolled off screen reads as null, just
        // like a removed one.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.withText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The count on the Chats tab, or null when it is hidden. */
    private static String badge(FriendRequestFragment requests) {
        TabLayout tabs = requests.getActivity().findViewById(R.id.tabLayout);
        TextView count = tabs.getTabAt(0).getCustomView().findViewById(R.id.badgecount);
        // Decided by visibility alone, so a hidden badge gives null even if its text still holds
        // an old count.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    /** A long press on the row, and the option chosen in the sheet that it opens. */
    private static void option(FriendRequestFragment requests, String name, String option) {
        // Throws if no row shows the name, since rowOf then returns null.
        rowOf(listOf(requests), name).performLongClick();
        // The frames let the sheet appear before the latest dialog is read.
        Screens.frames(requests.getActivity(), 100);
        View item = Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
        // The option's view is taken as a direct child of the sheet's ListView, and its child
        // index is passed as the position to run the list's item click handler.
        ListView items = (ListView) item.getParent();
        items.performItemClick(item, items.indexOfChild(item), 0);
        Screens.frames(requests.getActivity(), 100);
    }

    @Test
    public void acceptingTellsTheSenderMakesUsFriendsAndTurnsTheRequestIntoAChat() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        JsonObject cat = Users.signUp("Cat", "F");
        FriendRequestFragment requests = requestsFrom(me, bob, cat);
        MainActivity main = (MainActivity) requests.getActivity();
        ListView list = listOf(requests);
        // Frames lay out the list so that getChildCount counts both requests.
        Screens.frames(main, 100);
        assertEquals(2, list.getChildCount());

        // a tap on a request opens the sender's profile
        Screens.click(rowOf(list, "Cat"));
        // The tap opens Cat's profile with tag "chats" and her auth_key, read from the shadow's
        // queue of started activities.
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("chats", profile.getStringExtra("tag"));
        assertEquals(Users.get(cat, "auth_key"), profile.getStringExtra("auth_key"));

        // Bob's Peer is opened before the tap so that it receives the REQUEST_ACCEPT the accept
        // button sends.
        try (Peer bobsApp = new Peer(bob)) {
            Screens.click(rowOf(list, "Bob").findViewById(R.id.acceptbutton));
            Message accept = bobsApp.next("REQUEST_ACCEPT");
            JSONObject userinfo = Peer.userinfoOf(accept);
            assertEquals("Ann", userinfo.getString("user_name"));
            assertEquals(Users.get(me, "auth_key"), userinfo.getString("auth_key"));
            // The accept payload carries my name, my auth key and a distance the test expects to
            // read "2.5".
            assertEquals("2.5", userinfo.getString("distance"));
        }
        // Polled because the server call that records the friendship finishes asynchronously.
        Screens.until("the friendship on the server", () -> Users.friends(me).contains(Users.get(bob, "auth_key")));
        Screens.frames(main, 100);
        assertNull(rowOf(list, "Bob"));
        assertEquals(1, list.getChildCount());
        // Only Cat's request remains, so the badge reads 1.
        assertEquals("1", badge(requests));
        // Bob's request is now a chat of the Chats tab
        assertEquals(1, Screens.rows(DbProvider.CONTENT_URI_WTCHATS, "jid=? and request_status=3", Users.get(bob, "jid")));
        // The accepted request appears in the Chats pager with the line "You accept chat request."
        Screens.until("the chat with Bob", () -> Screens.withText(main.findViewById(R.id.pager), "You accept chat request.") != null);
    }

    @Test
    public void rejectingDeletesTheRequestAndTheLastOneLeavesTheEmptyView() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        FriendRequestFragment requests = requestsFrom(me, bob);
        ListView list = listOf(requests);
        Screens.frames(requests.getActivity(), 100);

        // Rejecting removes every row for Bob's jid, not only the request row.
        Screens.click(rowOf(list, "Bob").findViewById(R.id.rejectbutton));
        assertEquals(0, Screens.rows(DbProvider.CONTENT_URI_WTCHATS, "jid=?", Users.get(bob, "jid")));
        // With no request left, the list hides, the empty view shows and the badge hides rather
        // than reading 0.
        assertEquals(View.GONE, list.getVisibility());
        View empty = requests.getView().findViewById(R.id.norecordimage);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(Screens.withText(empty, "No chat requests yet") != null);
        assertNull(badge(requests));
        // Rejecting makes no friendship, so the server's friend list stays the empty JSON array.
        assertEquals("[]", Users.friends(me));
    }

    @Test
    public void aLongPressRemovesOneRequestOrDeletesAll() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        JsonObject cat = Users.signUp("Cat", "F");
        JsonObject dan = Users.signUp("Dan", "M");
        FriendRequestFragment requests = requestsFrom(me, bob, cat, dan);
        ListView list = listOf(requests);
        Screens.frames(requests.getActivity(), 100);

        // "Remove friend" drops one request: two of the three rows remain and the badge reads 2.
        option(requests, "Bob", "Remove friend");
        assertNull(rowOf(list, "Bob"));
        assertEquals(0, Screens.rows(DbProvider.CONTENT_URI_WTCHATS, "jid=?", Users.get(bob, "jid")));
        assertEquals(2, list.getChildCount());
        assertEquals("2", badge(requests));

        // Chosen from Cat's row, "Delete all incoming requests" still removes every row with
        // request_status 2, Dan's as well, leaving the empty view.
        option(requests, "Cat", "Delete all incoming requests");
        assertEquals(0, Screens.rows(DbProvider.CONTENT_URI_WTCHATS, "request_status=2"));
        assertEquals(View.VISIBLE, requests.getView().findViewById(R.id.norecordimage).getVisibility());
        assertNull(badge(requests));
    }

    @Test
    public void aFingerHeldOnARequestOpensItsOptionsAndNotTheProfile() throws Exception {
        FriendRequestFragment requests = requestsFrom(Users.signUp("Ann", "F"), Users.signUp("Bob", "M"));
        MainActivity main = (MainActivity) requests.getActivity();
        Screens.frames(main, 100);
        View row = rowOf(listOf(requests), "Bob");
        // A real touch sequence rather than performLongClick: down, held for the long-press
        // timeout plus 200 ms of frames, then up at the same spot.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Screens.frames(main, ViewConfiguration.getLongPressTimeout() + 200);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Screens.frames(main, 100);
        assertNotNull(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove friend"));
        // The long press must consume the gesture, so the release does not also count as a tap
        // that opens the profile.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
