package com.lorroro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorroro.app.Activities.GenricActivity;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.lorroro.app.xmapp.XmppConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Users made on the backend stand-in, for tests whose job starts with someone already there.
 */
public final class Users {
    private Users() {
    }

    public static ApiInterface api() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    /**
     * A new user (a Facebook login of a new id) with a profile; answers the backend's user fields
     * (auth_key, jid, password …).
     */
    public static JsonObject signUp(String name, String gender) throws IOException {
        backend.BackendServer.start();
        JsonObject login = new JsonObject();
        login.addProperty("social_id", UUID.randomUUID().toString());
        login.addProperty("user_name", name);
        login.addProperty("gender", gender);
        login.addProperty("date_of_birth", "1990-05-17");
        JsonObject user = api().sociallogin(login).execute().body().getAsJsonObject("data");
        JsonObject profile = new JsonObject();
        profile.addProperty("auth_key", user.get("auth_key").getAsString());
        profile.addProperty("user_name", name);
        profile.addProperty("gender", gender);
        profile.addProperty("date_of_birth", "1990-05-17");
        profile.addProperty("current_status", "Hello there");
        return api().updateProfile(profile).execute().body().getAsJsonObject("data");
    }

    /**
     * Makes the two users friends on the backend, as an accepted chat request does.
     */
    public static void befriend(JsonObject user, JsonObject friend) throws IOException {
        JsonObject friends = new JsonObject();
        friends.addProperty("auth_key", get(user, "auth_key"));
        friends.addProperty("friend_auth_key", get(friend, "auth_key"));
        api().addFriends(friends).execute();
    }

    /**
     * Stores a user on this device as a login does (LaunchActivity's preferences).
     */
    public static void logIn(JsonObject user) {
        for (String key : new String[]{"auth_key", "jid", "password", "user_name", "gender", "date_of_birth",
                "current_status", "is_active", "is_share_location", "latitude", "longitude", "address", "country"}) {
            SharePref.savesharePrefStringValue(key, user.has(key) && !user.get(key).isJsonNull() ? user.get(key).getAsString() : "");
        }
        SharePref.saveprofilepicture("profile_pic", user.get("profile_pic").getAsString());
        SharePref.savesharePrefStringValue("is_login", "true");
    }

    /**
     * A picture of this size, as a camera or a gallery holds it.
     */
    public static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        return picture.toByteArray();
    }

    /**
     * A new post of a small picture with this caption (URL-encoded, as the app sends captions),
     * made through the upload the app's caption screen uses; answers its media_id.
     */
    public static String post(JsonObject user, String caption) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("media", "post.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg(8, 8)))
                .addFormDataPart("type", "IMAGE")
                .addFormDataPart("caption", URLEncoder.encode(caption, "utf-8"))
                .addFormDataPart("auth_key", get(user, "auth_key"))
                .build();
        Request request = new Request.Builder()
                .url("https://api.example/lorroro/index.php/api/uploadtimeline/upload_timelinemedia").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("media_id").getAsString();
        }
    }

    /**
     * The user's comment on the post, URL-encoded as the app sends comments.
     */
    public static void comment(JsonObject user, String mediaId, String text) throws IOException {
        JsonObject comment = new JsonObject();
        comment.addProperty("auth_key", get(user, "auth_key"));
        comment.addProperty("media_id", mediaId);
        comment.addProperty("comment", URLEncoder.encode(text, "utf-8"));
        api().addcomment(comment).execute();
    }

    /**
     * The user's like of the post (or unlike, when it is liked already).
     */
    public static void like(JsonObject user, String mediaId) throws IOException {
        JsonObject like = new JsonObject();
        like.addProperty("auth_key", get(user, "auth_key"));
        like.addProperty("media_id", mediaId);
        api().likeTimeline(like).execute();
    }

    /**
     * The auth_keys of the user's friends, as the backend stand-in keeps them.
     */
    public static String friends(JsonObject user) {
        try {
            return backend.BackendServer.user(get(user, "auth_key")).getAsJsonArray("friends").toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Stores the user among the users nearby of the user logged in on this device, as MainActivity
     * stores them (with signUp's status, encoded as the app stores it).
     */
    public static void storeNearby(JsonObject user) {
        store(DbProvider.CONTENT_URI_NEARBYUSERS, user, new ContentValues());
    }

    /**
     * Stores the user among the friends of the user logged in on this device, as a conversation
     * row (request_status 4) that a message in either direction leaves.
     */
    public static void storeFriend(JsonObject user) {
        ContentValues friend = new ContentValues();
        friend.put("request_status", 4);
        friend.put("date", System.currentTimeMillis());
        store(DbProvider.CONTENT_URI_WTCHATS, user, friend);
    }

    private static void store(Uri table, JsonObject user, ContentValues row) {
        for (String key : new String[]{"jid", "auth_key", "user_name", "gender", "profile_pic", "date_of_birth"}) {
            row.put(key, get(user, key));
        }
        row.put("status", "Hello+there");
        row.put("distance", "1.5");
        row.put("login_user_jid", SharePref.getSharePrefStringValue("jid"));
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    /**
     * Logs a user in on this device (logIn) and starts the app's chat service as StartUpActivity
     * does; returns once it is logged in on the XMPP server. Screens that bind the service get it.
     */
    public static XMPPService logInToChat(JsonObject user) {
        logOutOfChat();
        logIn(user);
        XMPPService service = Robolectric.buildService(XMPPService.class, new Intent()).create().startCommand(0, 1).get();
        Screens.until("the chat login", service::Isxmppconnected);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), XMPPService.class), service.onBind(new Intent()));
        return service;
    }

    /**
     * Closes the app's chat connection and waits for the packet it is handling, so that nothing of
     * it runs after the test; the next start has no connection, as a new process.
     */
    public static void logOutOfChat() {
        XmppConnection connection = GenricActivity.xmppConnection;
        GenricActivity.xmppConnection = null;
        if (connection != null) {
            if (connection.getactiveconnection() != null) {
                connection.getactiveconnection().disconnect();
            }
            synchronized (connection) {
                // handleIncomingSubject holds this lock
            }
        }
    }

    /**
     * Checks this device as a logout leaves it: the preferences keep only the device's own (its
     * token), the chat service is stopped and chat, the connection it had, disconnected.
     */
    public static void assertLoggedOut(String deviceToken, XmppConnection chat) {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", SharePref.getSharePrefStringValue("auth_key"));
        assertEquals("", SharePref.getSharePrefStringValue("jid"));
        assertEquals(deviceToken, SharePref.getSharePrefStringValue("devicetoken"));
        assertEquals("false", SharePref.getSharePrefStringValue("tokenupdatestatus"));
        assertEquals(1, SharePref.getSharePrefIntValue("introduction", 0));
        assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(GenricActivity.xmppConnection);
        Screens.until("the chat disconnected", () -> !chat.IsConnected());
    }

    /**
     * What the presence page of the chat server answers for a jid: "online" or "offline".
     */
    public static String presence(String jid) {
        try {
            URL url = new URL("http://presence-server.example:9090/plugins/presence/status?type=text&jid="
                    + URLEncoder.encode(jid, "UTF-8"));
            try (InputStream in = url.openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String get(JsonObject user, String key) {
        return user.get(key).getAsString();
    }

    private static final OkHttpClient FAILING = new OkHttpClient();

    /**
     * The backend's calls as a screen makes them, sent where the backend answers each with an HTTP
     * error (404, no body), or with down where nothing listens (a network failure).
     */
    public static ApiInterface failingApi(boolean down) {
        return ApiClient.getClient().newBuilder().client(FAILING)
                .baseUrl(down ? "https://api.example:1/" : "https://api.example/gone/").build().create(ApiInterface.class);
    }

    /**
     * Lets 600 ms pass (a screen's first call waits up to 500), then waits until the calls made
     * through failingApi have failed and the screen has had their answers.
     */
    public static void untilFailed() {
        Screens.frames(600);
        Screens.untilFrames("the failed calls", () -> FAILING.dispatcher().runningCallsCount() == 0);
        Screens.frames(100);
    }
}
