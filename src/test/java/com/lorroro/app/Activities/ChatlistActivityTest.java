/*
 * Robolectric tests of ChatlistActivity as the receiver of another app's ACTION_SEND. Each test
 * starts it with a share intent, picks a stored friend's row, follows into the ChatActivity that
 * opens, and checks what the friend's Peer receives.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorroro.app.Dialog.SendImageDialog;
import com.lorroro.app.Media;
import com.lorroro.app.Peer;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The friends list that another app shares text or a picture with: the friend picked gets it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatlistActivityTest {

    @After
    public void tearDown() {
        // Each test logs in to chat itself, so the session ends before the next test starts.
        Users.logOutOfChat();
    }

    /**
     * Another app shares with ChatlistActivity (the share sheet's intent); the user picks the
     * friend; returns the chat that opens.
     */
    private static ChatActivity shareWith(Intent share, String friend) throws Exception {
        Activity friends = Screens.start(ChatlistActivity.class, share);
        ListView list = friends.findViewById(R.id.listview);
        // Waits until the friend's row is listed, since the list fills only after the activity
        // starts.
        Screens.until("the friend", () -> Screens.row(list, friend) != null);
        View row = Screens.row(list, friend);
        // Clicking the row hands the shared content on to that friend's chat, which Screens.follow
        // picks up as the next started activity.
        list.performItemClick(row, list.getPositionForView(row), 0);
        return (ChatActivity) Screens.follow(friends, 300);
    }

    @Test
    public void sharedTextGoesToTheFriendPicked() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        Users.storeFriend(bobUser);
        try (Peer bob = new Peer(bobUser)) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See you at 8 & bring maps");
            shareWith(share, "Bob");
            Message shared = bob.next("CHAT");
            // The text is sent form-encoded: each space becomes "+" and "&" becomes "%26".
            assertEquals("See+you+at+8+%26+bring+maps", shared.getBody());
            assertEquals("text", Peer.userinfoOf(shared).getString("msg_type"));
        }
    }

    @Test
    public void aSharedPictureIsPreviewedThenSentToTheFriendPicked() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        Users.storeFriend(bobUser);
        // Media.photo writes a picture into the app's external cache, and the share intent carries
        // it as a file Uri.
        File picture = Media.photo(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "beach.jpg"));
        try (Peer bob = new Peer(bobUser)) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
            shareWith(share, "Bob");
            Screens.until("the preview", () -> Screens.shown(SendImageDialog.class) != null);
            // A shared picture is not sent until Send is tapped in the preview dialog.
            Screens.click(Screens.shown(SendImageDialog.class).findViewById(R.id.Chat_SendButton));
            Message shared = bob.next("CHAT");
            assertEquals("image", Peer.userinfoOf(shared).getString("msg_type"));
            // The body is the picture's URL, encoded; once decoded, it must be a .jpg under the
            // media server's chat files.
            String url = URLDecoder.decode(shared.getBody(), StandardCharsets.UTF_8);
            assertTrue(url, url.matches("https://media\\.example/files/chat/\\w+\\.jpg"));
        }
    }
}
