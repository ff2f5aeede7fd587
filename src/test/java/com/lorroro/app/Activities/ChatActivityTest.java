/*
 * Robolectric tests that drive ChatActivity against a live backend and XMPP server, with a Peer
 * standing in for the other user's app. Each test signs users up, logs Ann in to chat and opens
 * the chat with the Peer. It then either acts on the screen or sends stanzas from the Peer, and
 * waits with Screens.until until the screen, the DbProvider tables or the backend show the effect.
 * Helpers long-press message rows and pick action-mode items, answer SweetAlert dialogs, and count
 * or read provider rows. Each Peer is opened in try-with-resources, so it is closed even when an
 * assertion fails.
 */
package com.lorroro.app.Activities;

import static com.lorroro.app.Chats.conversation;
import static com.lorroro.app.Chats.openChatWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Peer;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/**
 * A chat with another user, whose app is on the XMPP server: text both ways with its marks,
 * whether the other user is online, the actions on a message (copy, delete, forward) and the
 * contact's menu (block, unfriend, clear).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @After
    public void tearDown() {
        // Each test logs in to chat itself, so this ends that session before the next test starts.
        Users.logOutOfChat();
    }

    /**
     * A long press on the row that shows the text, then the choice of an item (copy, forward or
     * delete) of the action bar that comes up, on the bar or in its overflow.
     */
    private static void messageAction(ChatActivity chat, String text, int item) {
        // The row index is the text's index in conversation(chat), which assumes that list is in
        // adapter order; text that is not shown gives -1 and the adapter call then fails.
        ListView list = chat.findViewById(R.id.chatList);
        int position = conversation(chat).indexOf(text);
        // A fresh view is built from the adapter (no convertView), so the row need not be laid out
        // on screen for the long press to work.
        View row = list.getAdapter().getView(position, null, list);
        // The long-click listener is called directly, as a real long press would call it, with the
        // adapter's id for that position.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
        // Idling lets the action mode and its bar appear before actionMenu searches the window for
        // them.
        ShadowLooper.idleMainLooper();
        // performIdentifierAction runs the item by id whether it sits on the bar or in its
        // overflow; if no action bar was found, actionMenu returns null and this throws.
        actionMenu(chat.getWindow().getDecorView()).getMenu().performIdentifierAction(item, 0);
        // The second idle runs whatever the chosen action posted to the main looper, so callers
        // can assert its effect at once.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The menu of the action bar that a long press brings up.
     */
    private static ActionMenuView actionMenu(View root) {
        // Inside an ActionBarContextView the first direct ActionMenuView child is returned. An
        // ActionMenuView anywhere else, such as in the activity's Toolbar, is only searched
        // through and never returned itself, so only the action-mode menu is found.
        if (root instanceof ActionBarContextView) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (((ViewGroup) root).getChildAt(i) instanceof ActionMenuView) {
                    return (ActionMenuView) ((ViewGroup) root).getChildAt(i);
                }
            }
        }
        // Depth-first search of the rest of the tree; the first match wins, and null means no
        // action mode is showing.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ActionMenuView found = actionMenu(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the button of the shown alert that asks or tells this text.
     */
    private static void answer(String text, String button) {
        // Waits until a SweetAlertDialog is on screen and contains this text, so a dialog still
        // carrying an earlier message is not clicked.
        Screens.until("the dialog " + text, () -> Screens.shown(SweetAlertDialog.class) != null
                && Screens.withText(Screens.shown(SweetAlertDialog.class).getWindow().getDecorView(), text) != null);
        // The button is found by its label within the same dialog's window.
        Screens.click(Screens.withText(Screens.shown(SweetAlertDialog.class).getWindow().getDecorView(), button));
    }

    /**
     * Counts the rows of a DbProvider table that match the selection; the try-with-resources
     * closes the cursor.
     */
    private static int rows(Uri table, String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, selection, args, null)) {
            return c.getCount();
        }
    }

    private static JsonArray friendsOf(JsonObject user) throws Exception {
        // Reads the user fresh from the backend by auth_key, so the friends list reflects the
        // server's current state rather than anything cached on the device.
        return backend.BackendServer.user(Users.get(user, "auth_key")).getAsJsonArray("friends");
    }

    /**
     * Joins last_message, unread_msgcount and request_status of the chats row for this jid as "a /
     * b / c", e.g. "Hi+Ann%21 / 0 / 4". moveToFirst assumes the row exists; with no row, reading
     * it throws.
     */
    private static String lastMessageAndUnread(String jid) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS,
                new String[]{"last_message", "unread_msgcount", "request_status"}, "jid = ?", new String[]{jid}, null)) {
            c.moveToFirst();
            return c.getString(0) + " / " + c.getInt(1) + " / " + c.getInt(2);
        }
    }

    @Test
    public void typedTextGoesOutIsShownAndMarkedDeliveredThenRead() throws Exception {
        // Only Ann logs in to the app; Bob's side is played by the Peer below.
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            ChatActivity chat = openChatWith(bob).get();
            TextView input = chat.findViewById(R.id.Chat_UserInput);
            View send = chat.findViewById(R.id.Chat_SendButton);

            // an empty message is not sent
            Screens.click(send);
            input.setText("Hi Bob & co");
            Screens.click(send);
            // Waits for the next message of kind CHAT that Bob's Peer receives.
            Message sent = bob.next("CHAT");
            // The body goes out form-encoded: each space becomes "+" and "&" becomes "%26", while
            // the screen shows the plain text.
            assertEquals("Hi+Bob+%26+co", sent.getBody());
            JSONObject userinfo = Peer.userinfoOf(sent);
            assertEquals("Ann", userinfo.getString("user_name"));
            assertEquals("text", userinfo.getString("msg_type"));
            // The input is cleared once the message is sent.
            assertEquals("", input.getText().toString());

            // Bob's app answers with a receipt, and with a read mark when he opens the chat
            Screens.until("delivered", () -> conversation(chat).equals(Collections.singletonList("me: Hi Bob & co (delivered)")));
            // The read mark is sent to Ann's own jid, which the app keeps in SharePref.
            bob.send(SharePref.getSharePrefStringValue("jid"), "read", "read", "read");
            Screens.until("read", () -> conversation(chat).equals(Collections.singletonList("me: Hi Bob & co (read)")));
            // The chats row stores the encoded body, with no unread messages because Ann sent it
            // herself.
            assertEquals("Hi+Bob+%26+co / 0 / 4", lastMessageAndUnread(bob.jid));
        }
    }

    @Test
    public void textFromTheOtherUserShowsInTheOpenChatAndIsMarkedRead() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            ActivityController<ChatActivity> chat = openChatWith(bob);
            // send returns the id of the stanza Bob sent, which the read mark must name.
            String id = bob.send(SharePref.getSharePrefStringValue("jid"), "CHAT", "Hi+Ann%21");
            // the open chat answers at once with a read mark naming the message (after the one it
            // sent when it opened)
            Message read = bob.next("read");
            if (!id.equals(read.getBody())) {
                read = bob.next("read");
            }
            assertEquals(id, read.getBody());
            Screens.until("the message", () -> conversation(chat.get()).equals(Collections.singletonList("them: Hi Ann!")));
            Screens.until("the other user online", () -> "Online".equals(((TextView) chat.get().findViewById(R.id.userlastseen)).getText().toString()));
            chat.pause();
            assertEquals("Hi+Ann%21 / 0 / 4", lastMessageAndUnread(bob.jid));
            // opening the chat took away Bob's notification, and none comes while it is open
            assertEquals(Collections.emptyList(), Screens.notifications());
        }
    }

    @Test
    public void theChatShowsWhetherTheOtherUserIsOnlineOrWhenLastSeen() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        ActivityController<ChatActivity> chat;
        try (Peer bob = new Peer(bobUser)) {
            chat = openChatWith(bob);
            // Gaining window focus is what makes the chat show the other user's state here.
            chat.windowFocusChanged(true);
            Screens.until("online", () -> "online".equals(((TextView) chat.get().findViewById(R.id.userlastseen)).getText().toString()));
        }
        // Leaving the try block closed Bob's Peer; the server's presence for his jid must turn
        // offline before the chat can show "last seen".
        Screens.until("Bob offline", () -> "offline".equals(Users.presence(Users.get(bobUser, "jid"))));
        // Losing focus and gaining nothing back, the screen must still update the last-seen line
        // by itself.
        chat.windowFocusChanged(false);
        TextView lastSeen = chat.get().findViewById(R.id.userlastseen);
        // e.g. "last seen today at 04:28 PM" (the backend's time of Bob's sign-up)
        Screens.until("last seen", () -> lastSeen.getText().toString().matches("last seen .* at \\d\\d:\\d\\d .M.*"));
        assertEquals(View.VISIBLE, lastSeen.getVisibility());
    }

    @Test
    public void aLongPressedMessageIsCopiedOrDeletedOnThisDevice() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            ChatActivity chat = openChatWith(bob).get();
            bob.send(SharePref.getSharePrefStringValue("jid"), "CHAT", "Hi+Ann%21");
            // Bob's message arrives first, so it sits above Ann's reply in the list.
            Screens.until("the message", () -> conversation(chat).size() == 1);
            TextView input = chat.findViewById(R.id.Chat_UserInput);
            input.setText("Hello Bob");
            Screens.click(chat.findViewById(R.id.Chat_SendButton));
            Screens.until("delivered", () -> conversation(chat).contains("me: Hello Bob (delivered)"));

            messageAction(chat, "them: Hi Ann!", R.id.item_copy);
            ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clipboard gets the decoded text, not the "+" and "%21" form that was sent.
            assertEquals("Hi Ann!", clipboard.getText().toString());

            // one's own message: the dialog asks for whom; a received one goes at once
            messageAction(chat, "me: Hello Bob (delivered)", R.id.item_delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A received message is deleted without any dialog, as the comment above says.
            messageAction(chat, "them: Hi Ann!", R.id.item_delete);
            // Both rows are gone only from this device's list; nothing is sent to Bob here.
            Screens.until("the rows gone", () -> conversation(chat).isEmpty());
        }
    }

    @Test
    public void aMessageDeletedForEveryoneGoesOnTheOtherSide() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            ChatActivity chat = openChatWith(bob).get();
            TextView input = chat.findViewById(R.id.Chat_UserInput);
            input.setText("Oops");
            Screens.click(chat.findViewById(R.id.Chat_SendButton));
            Message oops = bob.next("CHAT");
            Screens.until("delivered", () -> conversation(chat).equals(Collections.singletonList("me: Oops (delivered)")));

            // Choosing the dialog's negative button deletes the message for everyone, so Bob's app
            // is told.
            messageAction(chat, "me: Oops (delivered)", R.id.item_delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Message delete = bob.next("DELETE_MESSAGE");
            // The delete notice names the original stanza by its id, with the text and its type in
            // the userinfo.
            assertEquals(oops.getStanzaId(), delete.getBody());
            assertEquals("Oops", Peer.userinfoOf(delete).getString("message"));
            assertEquals("text", Peer.userinfoOf(delete).getString("msg_type"));

            // Bob's app does the same with a message of his
            String id = bob.send(SharePref.getSharePrefStringValue("jid"), "CHAT", "Sorry");
            Screens.until("his message", () -> conversation(chat).contains("them: Sorry"));
            // Bob's delete names his own message by the id send returned, with the userinfo as raw
            // JSON.
            bob.send(SharePref.getSharePrefStringValue("jid"), "DELETE_MESSAGE", id, "{\"msg_type\":\"text\",\"message\":\"Sorry\"}");
            Screens.until("his message gone", () -> !conversation(chat).contains("them: Sorry"));
        }
    }

    @Test
    public void aForwardedMessageGoesToTheFriendPickedFromTheSearchedList() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        JsonObject carlUser = Users.signUp("Carl", "M");
        JsonObject doraUser = Users.signUp("Dora", "F");
        Users.logInToChat(Users.signUp("Ann", "F"));
        // Carl is stored as a friend on this device.
        Users.storeFriend(carlUser);
        try (Peer bob = new Peer(bobUser); Peer carl = new Peer(carlUser); Peer dora = new Peer(doraUser)) {
            // Dora only asked for a chat: not a friend to forward to
            dora.send(SharePref.getSharePrefStringValue("jid"), "CHAT_REQUEST", "");
            ChatActivity chat = openChatWith(bob).get();
            bob.send(SharePref.getSharePrefStringValue("jid"), "CHAT", "Look+at+this%21");
            Screens.until("the message", () -> conversation(chat).equals(Collections.singletonList("them: Look at this!")));

            messageAction(chat, "them: Look at this!", R.id.item_forward);
            // The forward action starts ChatlistActivity, which Screens.follow picks up from the
            // chat.
            ChatlistActivity friends = (ChatlistActivity) Screens.follow(chat, 300);
            ListView list = friends.findViewById(R.id.listview);
            Screens.until("the friends", () -> Screens.names(list).equals(Arrays.asList("Bob", "Carl")));
            Toolbar toolbar = friends.findViewById(R.id.toolbar);
            ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("ar", false);
            Screens.until("the friends found", () -> Screens.names(list).equals(Collections.singletonList("Carl")));

            View carlRow = Screens.row(list, "Carl");
            // Picking Carl sends the forwarded text to him and opens his chat.
            list.performItemClick(carlRow, list.getPositionForView(carlRow), 0);
            ChatActivity carlChat = (ChatActivity) Screens.follow(friends, 300);
            Message forwarded = carl.next("CHAT");
            // The forwarded body is exactly the encoded text that Bob first sent.
            assertEquals("Look+at+this%21", forwarded.getBody());
            assertEquals("Ann", Peer.userinfoOf(forwarded).getString("user_name"));
            Screens.until("the message in Carl's chat", () -> conversation(carlChat).equals(Collections.singletonList("me: Look at this! (delivered)")));
            // The friends list closes itself once a friend has been picked.
            assertTrue(friends.isFinishing());
        }
    }

    @Test
    public void blockingTheContactBlocksThemOnTheServerTellsTheirAppAndLeavesTheChat() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        JsonObject annUser = Users.signUp("Ann", "F");
        // The two are friends on the backend, so the test can check that blocking ends the
        // friendship on both sides.
        Users.befriend(annUser, bobUser);
        Users.logInToChat(annUser);
        // Bob is also stored as a nearby user, so the test can check that blocking removes that
        // row too.
        Users.storeNearby(bobUser);
        try (Peer bob = new Peer(bobUser)) {
            ChatActivity chat = openChatWith(bob).get();
            shadowOf(chat).clickMenuItem(R.id.action_block);
            answer("Block this user? They will not be able to send you messages.", "Yes");
            Message block = bob.next("BLOCK");
            assertEquals("Ann", Peer.userinfoOf(block).getString("user_name"));
            answer("The user is blocked.", "OK");
            assertTrue(chat.isFinishing());
            // The sum is zero only if both the chats row and the nearby row for Bob are gone.
            assertEquals(0, rows(DbProvider.CONTENT_URI_WTCHATS, "jid = ?", bob.jid) + rows(DbProvider.CONTENT_URI_NEARBYUSERS, "jid = ?", bob.jid));
            JsonObject ann = backend.BackendServer.user(Users.get(annUser, "auth_key"));
            // The server's blocked list for Ann holds Bob's auth_key as its first entry.
            assertEquals(Users.get(bobUser, "auth_key"), ann.getAsJsonArray("blocked").get(0).getAsString());
            // friendsOf throws checked exceptions, which this condition lambda cannot pass on, so
            // they are rethrown unchecked.
            Screens.until("no longer friends", () -> {
                try {
                    return friendsOf(annUser).isEmpty() && friendsOf(bobUser).isEmpty();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    @Test
    public void unfriendingRemovesTheFriendOnTheServerAndTheConversationAndTellsTheirApp() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        JsonObject annUser = Users.signUp("Ann", "F");
        Users.befriend(annUser, bobUser);
        Users.logInToChat(annUser);
        try (Peer bob = new Peer(bobUser)) {
            ChatActivity chat = openChatWith(bob).get();
            bob.send(SharePref.getSharePrefStringValue("jid"), "CHAT", "Hi");
            Screens.until("the message", () -> conversation(chat).size() == 1);
            shadowOf(chat).clickMenuItem(R.id.action_delete_user);
            answer("Delete this user and your whole conversation?", "Yes");
            assertEquals("Ann", Peer.userinfoOf(bob.next("REMOVE_FRIEND")).getString("user_name"));
            assertTrue(chat.isFinishing());
            // Unfriending removes both the chats row, keyed by jid, and every message, keyed by
            // user_jid.
            assertEquals(0, rows(DbProvider.CONTENT_URI_WTCHATS, "jid = ?", bob.jid) + rows(DbProvider.CONTENT_URI_CHAT, "user_jid = ?", bob.jid));
            // Checked at once, with no wait: the backend friendship is already gone for both
            // users.
            assertEquals(0, friendsOf(annUser).size() + friendsOf(bobUser).size());
        }
    }

    @Test
    public void clearingTheConversationEmptiesItAndKeepsTheFriend() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            ChatActivity chat = openChatWith(bob).get();
            bob.send(SharePref.getSharePrefStringValue("jid"), "CHAT", "Hi");
            Screens.until("the message", () -> conversation(chat).size() == 1);
            shadowOf(chat).clickMenuItem(R.id.action_clear_conversation);
            Screens.until("an empty chat", () -> conversation(chat).isEmpty());
            // The chats row stays, with an empty last message and no unread count; only the
            // conversation is cleared.
            assertEquals(" / 0 / 4", lastMessageAndUnread(bob.jid));
        }
    }

    @Test
    public void theOpenChatEndsWhenTheContactUnfriendsOrBlocksTheUser() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        JsonObject carlUser = Users.signUp("Carl", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser); Peer carl = new Peer(carlUser)) {
            ChatActivity bobChat = openChatWith(bob).get();
            // Bob's app tells Ann she was unfriended; the open chat shows a dialog, then closes
            // and drops the chats row.
            bob.send(SharePref.getSharePrefStringValue("jid"), "REMOVE_FRIEND", "remove");
            answer("Bob unfriend you.", "OK");
            assertTrue(bobChat.isFinishing());
            assertEquals(0, rows(DbProvider.CONTENT_URI_WTCHATS, "jid = ?", bob.jid));

            ChatActivity carlChat = openChatWith(carl).get();
            // A block from Carl ends his open chat the same way, with its own dialog text.
            carl.send(SharePref.getSharePrefStringValue("jid"), "BLOCK", "block");
            answer("Carl blocked you.", "OK");
            assertTrue(carlChat.isFinishing());
            assertEquals(0, rows(DbProvider.CONTENT_URI_WTCHATS, "jid = ?", carl.jid));
        }
    }
}
