/*
 * Hands RemoteMessages built by the test to the messaging service resolved from the manifest, then
 * inspects what the shadow NotificationManager holds. Each data message carries a JSON payload
 * with the subject, the sender jid, the body and the userinfo. The expected tag comes from the
 * digits of the sender's jid, and the title and text depend on the subject. Every notification
 * must sit on a registered channel and open MainActivity through an immutable PendingIntent. A
 * second test turns the visitor and request settings off and expects those subjects to post
 * nothing while chats still show.
 */
package com.lorroro.app.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorroro.app.Activities.MainActivity;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Push messages as the push service hands them to the app: each subject shows its notification,
 * which opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow lets tests read posted notifications by tag and count them all.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);
    /**
     * The expected title for every subject except CHAT.
     */
    private final String appName = context.getString(R.string.app_name);

    /** The app's service for push messages, found as the push service finds it. */
    private FirebaseMessagingService service() throws Exception {
        ResolveInfo found = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        return (FirebaseMessagingService) Robolectric.buildService(
                Class.forName(found.serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create().get();
    }

    private static RemoteMessage message(String subject, String from, String body, String msgType) throws Exception {
        // msg_type inside userinfo decides how a chat body is rendered: "text" shows the decoded
        // body, and "image" shows the word Image.
        JSONObject userinfo = new JSONObject().put("user_name", "Bob").put("msg_type", msgType);
        JSONObject data = new JSONObject().put("subject", subject).put("from", from).put("body", body)
                .put("userinfo", userinfo);
        Bundle bundle = new Bundle();
        // The whole payload travels as a single JSON string under the "data" key, as the push
        // service delivers data messages.
        bundle.putString("data", data.toString());
        bundle.putString("from", "1234567890");
        return new RemoteMessage(bundle);
    }

    private void assertShown(int tag, String title, String text) {
        // Looked up by tag, so null means either nothing was posted or it was posted under another
        // tag. The failure message names the text that was expected.
        Notification notification = notifications.getNotification(tag);
        assertNotNull("notification " + tag + " (" + text + ")", notification);
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Android 8 on shows it only on a channel; Android 12 on takes only an immutable (or
        // mutable) PendingIntent
        assertNotNull(notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void eachSubjectShowsItsNotificationOpeningTheMainScreen() throws Exception {
        FirebaseMessagingService service = service();
        String[][] events = {{"BLOCK", "Bob blocked you."}, {"PROFILE_VISITOR", "Bob viewed your profile."},
                {"CHAT_REQUEST", "Bob sent you a chat request."}, {"REQUEST_ACCEPT", "Bob accept your chat request."}};
        // Jids user11 to user14 give tags 11 to 14. For example, i = 2 sends CHAT_REQUEST from
        // user13 and expects tag 13 showing "Bob sent you a chat request."
        for (int i = 0; i < events.length; i++) {
            // one notification per sender: the digits of its jid
            service.onMessageReceived(message(events[i][0], "user" + (11 + i) + "@chat.example", "", "text"));
            assertShown(11 + i, appName, events[i][1]);
        }
        // A CHAT title is the user_name from userinfo, and the form-encoded body shows decoded:
        // "See+you+at+8%21" becomes "See you at 8!".
        service.onMessageReceived(message("CHAT", "user15@chat.example", "See+you+at+8%21", "text"));
        assertShown(15, "Bob", "See you at 8!");
        // An image chat shows the fixed word Image, not the encoded URL.
        service.onMessageReceived(message("CHAT", "user16@chat.example", "https%3A%2F%2Fmedia.example%2Fa.jpg", "image"));
        assertShown(16, "Bob", "Image");

        Bundle notice = new Bundle();
        // A notification message with no data payload, only gcm.notification.body. It is expected
        // under tag 1211 with the app name as its title.
        notice.putString("gcm.notification.body", "A new version is out.");
        service.onMessageReceived(new RemoteMessage(notice));
        assertShown(1211, appName, "A new version is out.");
    }

    @Test
    public void visitorAndRequestNotificationsFollowTheirSettings() throws Exception {
        // Settings are stored as strings. notification_request set to "false" must silence both
        // CHAT_REQUEST and REQUEST_ACCEPT, as the three messages below show.
        SharePref.savesharePrefStringValue("notification_visitor", "false");
        SharePref.savesharePrefStringValue("notification_request", "false");
        FirebaseMessagingService service = service();
        service.onMessageReceived(message("PROFILE_VISITOR", "user21@chat.example", "", "text"));
        service.onMessageReceived(message("CHAT_REQUEST", "user22@chat.example", "", "text"));
        service.onMessageReceived(message("REQUEST_ACCEPT", "user23@chat.example", "", "text"));
        // size counts every notification, so none of the three may appear under any tag.
        assertEquals(0, notifications.size());

        // Chat notifications ignore these two settings.
        service.onMessageReceived(message("CHAT", "user24@chat.example", "hi", "text"));
        assertShown(24, "Bob", "hi");
    }

    @Test
    public void aChatFromANumberWithACountryCodeIsNotified() throws Exception {
        // The digits of this jid form a long number with a country code, and the notification must
        // still be posted; tag 1 is what the test expects for it.
        service().onMessageReceived(message("CHAT", "447700900123@chat.example", "hi", "text"));
        assertShown(1, "Bob", "hi");
    }
}
