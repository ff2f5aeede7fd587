package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Peer;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat with another user, whose app is on the XMPP server: text both ways with its marks, and
 * whether the other user is online.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @After
    public void tearDown() {
        Users.logOutOfChat();
    }

    /**
     * Ann logged in with Bob as a friend (Bob accepted her request); the chat opens as ChatsFragment
     * opens it, with the extras of Bob's row.
     */
    private ActivityController<ChatActivity> openChatWith(Peer bob) throws Exception {
        bob.send(SharePref.getSharePrefStringValue("jid"), "REQUEST_ACCEPT", "");
        Screens.until("the friend row", () -> Screens.notifications().size() == 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS,
                null, "jid = ?", new String[]{bob.jid}, null)) {
            c.moveToFirst();
            for (String extra : new String[]{"auth_key", "user_name", "distance", "jid", "profile_pic"}) {
                intent.putExtra(extra, c.getString(c.getColumnIndexOrThrow(extra)));
            }
        }
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /**
     * The conversation as the list shows it, oldest first: "me: text (mark)" or "them: text".
     */
    private static List<String> conversation(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.chatList);
        ListAdapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.frommelayout).getVisibility() == View.VISIBLE) {
                int mark = shadowOf(((ImageView) row.findViewById(R.id.iconViewfromme)).getDrawable()).getCreatedFromResId();
                shown.add("me: " + ((TextView) row.findViewById(R.id.messagefromme)).getText()
                        + (mark == R.mipmap.green_double_check ? " (read)" : mark == R.mipmap.light_pink_double_check ? " (delivered)" : " (sent)"));
            } else {
                shown.add("them: " + ((TextView) row.findViewById(R.id.messagefromother)).getText());
            }
        }
        return shown;
    }

    private static String lastMessageAndUnread(String jid) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS,
                new String[]{"last_message", "unread_msgcount", "request_status"}, "jid = ?", new String[]{jid}, null)) {
            c.moveToFirst();
            return c.getString(0) + " / " + c.getInt(1) + " / " + c.getInt(2);
        }
    }

    @Test
    public void typedTextGoesOutIsShownAndMarkedDeliveredThenRead() throws Exception {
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
            Message sent = bob.next("CHAT");
            assertEquals("Hi+Bob+%26+co", sent.getBody());
            JSONObject userinfo = Peer.userinfoOf(sent);
            assertEquals("Ann", userinfo.getString("user_name"));
            assertEquals("text", userinfo.getString("msg_type"));
            assertEquals("", input.getText().toString());

            // Bob's app answers with a receipt, and with a read mark when he opens the chat
            Screens.until("delivered", () -> conversation(chat).equals(Collections.singletonList("me: Hi Bob & co (delivered)")));
            bob.send(SharePref.getSharePrefStringValue("jid"), "read", "read", "read");
            Screens.until("read", () -> conversation(chat).equals(Collections.singletonList("me: Hi Bob & co (read)")));
            assertEquals("Hi+Bob+%26+co / 0 / 4", lastMessageAndUnread(bob.jid));
        }
    }

    @Test
    public void textFromTheOtherUserShowsInTheOpenChatAndIsMarkedRead() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            ActivityController<ChatActivity> chat = openChatWith(bob);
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
            chat.windowFocusChanged(true);
            Screens.until("online", () -> "online".equals(((TextView) chat.get().findViewById(R.id.userlastseen)).getText().toString()));
        }
        Screens.until("Bob offline", () -> "offline".equals(Users.presence(Users.get(bobUser, "jid"))));
        chat.windowFocusChanged(false);
        TextView lastSeen = chat.get().findViewById(R.id.userlastseen);
        // e.g. "last seen today at 04:28 PM" (the backend's time of Bob's sign-up)
        Screens.until("last seen", () -> lastSeen.getText().toString().matches("last seen .* at \\d\\d:\\d\\d .M.*"));
        assertEquals(View.VISIBLE, lastSeen.getVisibility());
    }
}
