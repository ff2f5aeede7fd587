/*
 * Drives the app's chat connection end to end. Each test signs up users, logs one of them into
 * chat, and lets a Peer for another user exchange packets with that login. It then waits with
 * Screens.until for the app's content-provider tables and notifications to reflect those packets,
 * and reads the rows back as "column=value" strings through rows(). Because of that format,
 * renaming a column or changing how a value is stored breaks the assertions. tearDown logs out
 * after every test, and several tests also log out earlier, before their last checks.
 */
package com.lorroro.app.xmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorroro.app.Activities.GenricActivity;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Peer;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's chat connection against the XMPP server: what each packet from another user's app
 * does to the tables and notifications, and the marks on what the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppConnectionTest {

    /**
     * This reads the same tables the app writes through its content provider, inside the
     * Robolectric application the app runs in.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Runs after each test, whether it passes or fails, so a test that stops before its own logout
     * still leaves the chat logged out.
     */
    @After
    public void tearDown() {
        Users.logOutOfChat();
    }

    /**
     * The values of the rows that match, each as "column=value,…" over the given columns.
     */
    private List<String> rows(Uri table, String columns, String selection, String... args) {
        // columns must be a comma list without spaces, because the names are split as they are and
        // passed as the projection. The cursor returns its columns in projection order, so index i
        // matches names[i].
        String[] names = columns.split(",");
        List<String> rows = new ArrayList<>();
        // When no row matches, the result is an empty list. Try-with-resources closes the cursor
        // even when an assertion inside a lambda calls this method repeatedly.
        try (Cursor c = resolver.query(table, names, selection, args, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < names.length; i++) {
                    // For example, "request_status,unread_msgcount" gives
                    // "request_status=4,unread_msgcount=1". Values are read with getString, so
                    // numbers appear as text, and a null column appears as "null".
                    row.append(i == 0 ? "" : ",").append(names[i]).append('=').append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * Reads the preference afresh on every call, so after a second login in the same test it names
     * the second user.
     */
    private static String me() {
        return SharePref.getSharePrefStringValue("jid");
    }

    @Test
    public void aRequestGivesARequestRowAndItsNotificationAsTheSettingsSwitchesSay() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            bob.send(me(), "CHAT_REQUEST", "");
            // The packet travels through the server asynchronously, so this waits until at least
            // one notification appears; the assertion that follows checks there is exactly one.
            Screens.until("the notification", () -> !Screens.notifications().isEmpty());
            assertEquals(Collections.singletonList("Nearby Chat: Bob sent you a chat request."), Screens.notifications());
            // An incoming request leaves status 2 and becomes the chat's last message, but it is
            // not counted as unread.
            assertEquals(Collections.singletonList("request_status=2,last_message=Bob sent you a chat request.,unread_msgcount=0"),
                    rows(DbProvider.CONTENT_URI_WTCHATS, "request_status,last_message,unread_msgcount", "jid = ? and login_user_jid = ?", bob.jid, me()));
        }

        // the settings' switches: no requests, no visits, messages without sound or vibration
        JsonObject carlUser = Users.signUp("Carl", "M");
        Users.logInToChat(Users.signUp("Dora", "F"));
        // These switches are set after Dora's login and before Carl sends anything, so all three
        // of his packets are handled under them.
        SharePref.savesharePrefStringValue("notification_request", "false");
        SharePref.savesharePrefStringValue("notification_visitor", "false");
        SharePref.savesharePrefStringValue("notification_sound", "false");
        SharePref.savesharePrefStringValue("notification_vibration", "false");
        try (Peer carl = new Peer(carlUser)) {
            carl.send(me(), "CHAT_REQUEST", "");
            carl.send(me(), "PROFILE_VISITOR", "");
            carl.send(me(), "CHAT", "Hi");
            // Three packets arrive but there are two notifications: the request and the visit
            // still write their rows, but with those switches off only Carl's message notifies.
            // The other notification is the one left from Bob's earlier request to Ann.
            Screens.until("the rows", () -> rows(DbProvider.CONTENT_URI_WTCHATS, "jid", "jid = ?", carl.jid).size() == 1
                    && rows(DbProvider.CONTENT_URI_VISITORS, "jid", "jid = ?", carl.jid).size() == 1
                    && Screens.notifications().size() == 2);
        }
        Users.logOutOfChat();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Each entry gives the title and whether the DEFAULT_SOUND and DEFAULT_VIBRATE bits
            // are set in defaults. Sorting makes the comparison independent of posting order.
            shown.add(notification.extras.getString(Notification.EXTRA_TITLE) + ": sound " + ((notification.defaults & Notification.DEFAULT_SOUND) != 0)
                    + ", vibration " + ((notification.defaults & Notification.DEFAULT_VIBRATE) != 0));
        }
        Collections.sort(shown);
        // Bob's request was posted before the switches changed, so it keeps sound and vibration;
        // Carl's message was posted after, so it has neither.
        assertEquals(Arrays.asList("Carl: sound false, vibration false", "Nearby Chat: sound true, vibration true"), shown);
    }

    @Test
    public void anAcceptAndAChatFromTheOtherUserAreStoredCountedNotifiedAndReceipted() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            bob.send(me(), "REQUEST_ACCEPT", "");
            Screens.until("the notification", () -> !Screens.notifications().isEmpty());
            assertEquals(Collections.singletonList("Nearby Chat: Bob accept your chat request."), Screens.notifications());
            // An accept from the other user sets request_status 3.
            assertEquals(Collections.singletonList("request_status=3"), rows(DbProvider.CONTENT_URI_WTCHATS, "request_status", "jid = ?", bob.jid));

            // The body is form-encoded, with "+" for a space and "%26" for "&". The stored row
            // keeps it encoded, while the notification shows it decoded as "Bob: Hi there &
            // hello".
            String id = bob.send(me(), "CHAT", "Hi+there+%26+hello");
            bob.receiptFor(id);
            Screens.until("the message", () -> rows(DbProvider.CONTENT_URI_CHAT, "messsage_id", "user_jid = ?", bob.jid).size() == 1);
            Users.logOutOfChat();
            // direction 0 marks a received message and subject "text" its kind; login_user_jid
            // ties the row to Ann.
            assertEquals(Collections.singletonList("direction=0,message=Hi+there+%26+hello,subject=text,login_user_jid=" + me()),
                    rows(DbProvider.CONTENT_URI_CHAT, "direction,message,subject,login_user_jid", "messsage_id = ? and user_jid = ?", id, bob.jid));
            // Once a chat arrives the status moves from 3 to 4, the unread count becomes 1, and
            // the row holds the sender's name.
            assertEquals(Collections.singletonList("request_status=4,last_message=Hi+there+%26+hello,unread_msgcount=1,user_name=Bob"),
                    rows(DbProvider.CONTENT_URI_WTCHATS, "request_status,last_message,unread_msgcount,user_name", "jid = ?", bob.jid));
            // one notification a user: the message's replaces the accept's
            assertEquals(Collections.singletonList("Bob: Hi there & hello"), Screens.notifications());
        }
    }

    @Test
    public void whatCameWhileTheAppWasOffArrivesAtLoginWithoutNotifications() throws Exception {
        JsonObject annUser = Users.signUp("Ann", "F");
        JsonObject bobUser = Users.signUp("Bob", "M");
        // Read here so the ping below can address Bob's full JID while no Peer for him is open.
        String bobJid = Users.get(bobUser, "jid");
        Users.logInToChat(annUser);
        try (Peer bob = new Peer(bobUser)) {
            bob.send(me(), "REQUEST_ACCEPT", "");
            Screens.until("the friend row", () -> rows(DbProvider.CONTENT_URI_WTCHATS, "jid", "jid = ?", bob.jid).size() == 1);
        }
        // Ann writes once the server has ended Bob's session (else it is his closing session's), then leaves too
        PingManager server = PingManager.getInstanceFor(GenricActivity.xmppConnection.getactiveconnection());
        // A false answer means Bob's "/peer" resource is gone. Any exception, such as a timeout,
        // counts as "not yet", so the wait goes on.
        Screens.until("Bob's session to end", () -> {
            try {
                return !server.ping(bobJid + "/peer", 5000);
            } catch (Exception e) {
                return false;
            }
        });
        // Ann's message is sent while Bob is offline, so the server holds it until the next Peer
        // for Bob connects.
        GenricActivity.xmppConnection.sendmessage(bobJid, "CHAT", "Hello", Peer.userinfo(annUser));
        // This reads without waiting, because the sent row is already there when sendmessage
        // returns. substring strips the "messsage_id=" prefix that rows() adds.
        String hello = rows(DbProvider.CONTENT_URI_CHAT, "messsage_id", "user_jid = ?", bobJid).get(0).substring("messsage_id=".length());
        Users.logOutOfChat();

        try (Peer bob = new Peer(bobUser)) {
            // The first CHAT Bob gets after reconnecting is Ann's held "Hello".
            assertEquals("Hello", bob.next("CHAT").getBody());
            String id = bob.send(Users.get(annUser, "jid"), "CHAT", "Are+you+there%3F");
            // sent is taken before the pause, so the message waits on the server at least 1500 ms
            // before Ann logs in. A date stored at arrival would therefore be at least about 1500
            // ms after sent, and the check below would fail.
            long sent = System.currentTimeMillis();
            Thread.sleep(1500);

            // a new process of the app: nothing of an earlier login is registered
            ProviderManager.removeExtensionProvider("userinfo", "jabber:client");
            DeliveryReceiptManager.setDefaultAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.ifIsSubscribed);
            Users.logInToChat(annUser);
            bob.receiptFor(id);
            // The backlog counts as handled when Bob's held message has raised unread to 1 under
            // status 4, and Ann's "Hello" carries status 2, the delivered mark.
            Screens.until("the backlog", () -> rows(DbProvider.CONTENT_URI_WTCHATS, "request_status,unread_msgcount", "jid = ?", bob.jid)
                    .equals(Collections.singletonList("request_status=4,unread_msgcount=1"))
                    && rows(DbProvider.CONTENT_URI_CHAT, "message_status", "messsage_id = ?", hello)
                    .equals(Collections.singletonList("message_status=2")));
            Users.logOutOfChat();
            try (Cursor c = resolver.query(DbProvider.CONTENT_URI_CHAT, new String[]{"date", "message"}, "messsage_id = ?", new String[]{id}, null)) {
                assertTrue(c.moveToFirst());
                assertEquals("Are+you+there%3F", c.getString(1));
                // the time it was sent, not the time it arrived
                assertTrue(c.getLong(0) < sent + 1000);
            }
            // only the accept that came while the app was on
            assertEquals(Collections.singletonList("Nearby Chat: Bob accept your chat request."), Screens.notifications());
        }
    }

    @Test
    public void whatTheAppSendsIsMarkedDeliveredThenReadLeavingMediaInTransferAlone() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        JsonObject ann = Users.signUp("Ann", "F");
        Users.logInToChat(ann);
        try (Peer bob = new Peer(bobUser)) {
            // a picture still uploading and a received video being fetched (ChatActivity, ChatAdapter)
            for (int status : new int[]{4, 5}) {
                ContentValues row = new ContentValues();
                // direction 1 is for the sent picture (status 4) and 0 for the received media
                // (status 5).
                row.put("direction", status == 4 ? 1 : 0);
                row.put("message_status", status);
                row.put("messsage_id", "media-" + status);
                row.put("message", "/sdcard/x.jpg");
                row.put("subject", "image");
                row.put("user_jid", bob.jid);
                row.put("login_user_jid", me());
                row.put("date", System.currentTimeMillis());
                resolver.insert(DbProvider.CONTENT_URI_CHAT, row);
            }
            GenricActivity.xmppConnection.sendmessage(bob.jid, "CHAT", "Hello", Peer.userinfo(ann));
            // The stanza id Bob sees is the app's messsage_id, which is how the row is found
            // below.
            String id = bob.next("CHAT").getStanzaId();
            Screens.until("delivered", () -> rows(DbProvider.CONTENT_URI_CHAT, "message_status", "messsage_id = ?", id)
                    .equals(Collections.singletonList("message_status=2")));

            // A "read" packet carrying the id moves the row from 2 (delivered) to 3 (read).
            bob.send(me(), "read", id, "read");
            Screens.until("read", () -> rows(DbProvider.CONTENT_URI_CHAT, "message_status", "messsage_id = ?", id)
                    .equals(Collections.singletonList("message_status=3")));
            // After both updates the media rows still hold their statuses of 4 and 5.
            assertEquals(Arrays.asList("messsage_id=media-4,message_status=4", "messsage_id=media-5,message_status=5"),
                    rows(DbProvider.CONTENT_URI_CHAT, "messsage_id,message_status", "messsage_id like 'media-%'"));
        }
    }

    @Test
    public void visitsBlocksAndProfileUpdatesReachTheirRowsWithNoScreenOpen() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            // Bob in all three lists: a friend, a visitor and a user nearby
            Users.storeNearby(bobUser);
            bob.send(me(), "REQUEST_ACCEPT", "");
            Screens.until("the friend row", () -> rows(DbProvider.CONTENT_URI_WTCHATS, "jid", "jid = ?", bob.jid).size() == 1);
            bob.send(me(), "PROFILE_VISITOR", "");
            // one notification a user: the visit's replaces the accept's
            Screens.until("the visitor row and its notification", () -> rows(DbProvider.CONTENT_URI_VISITORS, "jid", "jid = ?", bob.jid).size() == 1
                    && Screens.notifications().equals(Collections.singletonList("Nearby Chat: Bob viewed your profile.")));

            // Bob's own profile data, with a new picture URL and a new status. The app copies
            // those two values into profile_pic and status in each table.
            JsonObject info = new JsonParser().parse(Peer.userinfo(bobUser)).getAsJsonObject();
            info.addProperty("profile_picture", "https://media.example/files/new.jpg");
            info.addProperty("user_status", "Away+today");
            bob.send(me(), "UPDATE_PROFILE", "update profile", info.toString());
            String updated = "profile_pic=https://media.example/files/new.jpg,status=Away+today";
            // Each table is waited on separately, so a timeout names the table that missed the
            // update.
            for (Uri table : new Uri[]{DbProvider.CONTENT_URI_WTCHATS, DbProvider.CONTENT_URI_VISITORS, DbProvider.CONTENT_URI_NEARBYUSERS}) {
                Screens.until("the new picture in " + table, () -> rows(table, "profile_pic,status", "jid = ?", bob.jid)
                        .equals(Collections.singletonList(updated)));
            }

            // The block removes Bob from all three tables, and its notification replaces his visit
            // notification.
            bob.send(me(), "BLOCK", "block");
            Screens.until("the rows gone", () -> rows(DbProvider.CONTENT_URI_WTCHATS, "jid", "jid = ?", bob.jid).isEmpty()
                    && rows(DbProvider.CONTENT_URI_VISITORS, "jid", "jid = ?", bob.jid).isEmpty()
                    && rows(DbProvider.CONTENT_URI_NEARBYUSERS, "jid", "jid = ?", bob.jid).isEmpty());
            Users.logOutOfChat();
            assertEquals(Collections.singletonList("Nearby Chat: Bob blocked you."), Screens.notifications());
        }
    }

    @Test
    public void namesWithMarkupCharactersTravelAsTyped() throws Exception {
        // Names containing <, > and & must pass through XML stanzas unchanged in both directions:
        // Bob's into Ann's row, and Ann's into the userinfo Bob receives.
        JsonObject bobUser = Users.signUp("Bob <Tom & Co>", "M");
        JsonObject ann = Users.signUp("Ann & Eve", "F");
        Users.logInToChat(ann);
        try (Peer bob = new Peer(bobUser)) {
            bob.send(me(), "CHAT", "Hi");
            Screens.until("his row", () -> rows(DbProvider.CONTENT_URI_WTCHATS, "user_name", "jid = ?", bob.jid)
                    .equals(Collections.singletonList("user_name=Bob <Tom & Co>")));
            GenricActivity.xmppConnection.sendmessage(bob.jid, "CHAT", "Hello", Peer.userinfo(ann));
            assertEquals("Ann & Eve", Peer.userinfoOf(bob.next("CHAT")).getString("user_name"));
        }
    }

    @Test
    public void aMessageFromANumberWithACountryCodeIsNotified() throws Exception {
        Users.logInToChat(Users.signUp("Ann", "F"));
        // notifyClient is called directly, with no packet sent, so the notification is checked
        // without waiting.
        GenricActivity.xmppConnection.getNotificationService().notifyClient("447700900123@chat.example", "Hi", "Bob");
        assertEquals(Collections.singletonList("Bob: Hi"), Screens.notifications());
    }
}
