package com.lorroro.app.xmapp;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.lorroro.app.Activities.GenricActivity;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Peer;
import com.lorroro.app.Screens;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's chat connection against the XMPP server, with another user's app as a peer.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppConnectionTest {

    private static int count(String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DbProvider.CONTENT_URI_WTCHATS, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aChatRequestFromAnotherUserGivesARequestRow() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject other = Users.signUp("Bob", "M");
        Users.logIn(me);
        Robolectric.buildService(XMPPService.class).create().startCommand(0, 1);
        Screens.until("the chat login", () -> GenricActivity.xmppConnection != null && GenricActivity.xmppConnection.Isxmppconnected());

        try (Peer bob = new Peer(other)) {
            bob.send(Users.get(me, "jid"), "CHAT_REQUEST", "request", Peer.userinfo(other));
            Screens.until("the request row", () -> count("jid = ? and request_status = 2", bob.jid) == 1);
        }
        assertEquals(1, count("login_user_jid = ?", Users.get(me, "jid")));
    }
}
