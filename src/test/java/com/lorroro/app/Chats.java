package com.lorroro.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroro.app.Activities.ChatActivity;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.SharePreference.SharePref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen with another user whose app is on the XMPP server, and what it shows.
 */
public final class Chats {
    private Chats() {
    }

    /**
     * Ann logged in with Bob as a friend (Bob accepted her request); the chat opens as ChatsFragment
     * opens it, with the extras of Bob's row.
     */
    public static ActivityController<ChatActivity> openChatWith(Peer bob) throws Exception {
        bob.send(SharePref.getSharePrefStringValue("jid"), "REQUEST_ACCEPT", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        Screens.until("the friend row", () -> {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS,
                    null, "jid = ?", new String[]{bob.jid}, null)) {
                if (!c.moveToFirst()) {
                    return false;
                }
                for (String extra : new String[]{"auth_key", "user_name", "distance", "jid", "profile_pic"}) {
                    intent.putExtra(extra, c.getString(c.getColumnIndexOrThrow(extra)));
                }
                return true;
            }
        });
        // and its notification, which the chat takes away when it opens
        Screens.until("the accept's notification", () -> Screens.notifications()
                .contains("Nearby Chat: " + intent.getStringExtra("user_name") + " accept your chat request."));
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /**
     * The conversation as the list shows it, oldest first: "me: text (mark)" or "them: text"; a
     * picture shows as <picture>, a video as <video>, a voice note as <voice note>.
     */
    public static List<String> conversation(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.chatList);
        ListAdapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.frommelayout).getVisibility() == View.VISIBLE) {
                int mark = shadowOf(((ImageView) row.findViewById(R.id.iconViewfromme)).getDrawable()).getCreatedFromResId();
                shown.add("me: " + shown(row, R.id.messagefromme, R.id.audiofromme, R.id.videoiconfromme)
                        + (mark == R.mipmap.green_double_check ? " (read)" : mark == R.mipmap.light_pink_double_check ? " (delivered)" : " (sent)"));
            } else {
                shown.add("them: " + shown(row, R.id.messagefromother, R.id.audiofromother, R.id.videoiconfromother));
            }
        }
        return shown;
    }

    private static String shown(View row, int text, int audio, int videoIcon) {
        if (row.findViewById(text).getVisibility() == View.VISIBLE) {
            return ((TextView) row.findViewById(text)).getText().toString();
        }
        return row.findViewById(audio).getVisibility() == View.VISIBLE ? "<voice note>"
                : row.findViewById(videoIcon).getVisibility() == View.VISIBLE ? "<video>" : "<picture>";
    }

    /**
     * The row at this position of the conversation as the list shows it.
     */
    public static View row(ChatActivity chat, int position) {
        ListView list = chat.findViewById(R.id.chatList);
        return list.getAdapter().getView(position, null, list);
    }
}
