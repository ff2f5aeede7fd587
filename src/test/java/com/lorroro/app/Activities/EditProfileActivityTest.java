package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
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
import org.robolectric.RobolectricTestRunner;

/**
 * A new status reaches the user's chat friends over the XMPP server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @After
    public void tearDown() {
        Users.logOutOfChat();
    }

    @Test
    public void aNewStatusIsSentToEveryChatFriend() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            bob.send(SharePref.getSharePrefStringValue("jid"), "REQUEST_ACCEPT", "");
            Screens.until("the friend row", () -> Screens.notifications().size() == 1);

            EditProfileActivity screen = Screens.start(EditProfileActivity.class, null);
            Screens.click(screen.findViewById(R.id.editstatus));
            ((TextView) screen.findViewById(R.id.status)).setText("Out for lunch");
            Screens.click(screen.findViewById(R.id.savebtn));

            Message update = bob.next("UPDATE_PROFILE");
            JSONObject userinfo = Peer.userinfoOf(update);
            assertEquals("Out+for+lunch", userinfo.getString("user_status"));
            assertEquals(SharePref.getprofilepicture("profile_pic"), userinfo.getString("profile_picture"));
        }
    }
}
