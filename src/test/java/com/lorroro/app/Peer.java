package com.lorroro.app;

import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorroro.app.xmapp.OperationProvider;
import com.lorroro.app.xmapp.UserInfoPacket;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The other user's app, on its own connection to the XMPP server: it sends the packets the app
 * sends (subject, body, userinfo JSON, a receipt request with a chat message), answers receipt
 * requests, and collects what reaches it.
 */
public final class Peer implements AutoCloseable {
    public final String jid;
    private final JsonObject user;
    private final XMPPTCPConnection connection;
    private final LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

    public Peer(JsonObject user) throws Exception {
        jid = Users.get(user, "jid");
        this.user = user;
        ProviderManager.addExtensionProvider("userinfo", "jabber:client", new OperationProvider());
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(jid.split("@")[0], Users.get(user, "password"))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setServiceName("chat.example").setHost("chat.example").setPort(5222)
                .setResource("peer").setSendPresence(false).build());
        connection.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), stanza -> stanza instanceof Message);
        // the app answers every message that asks for a delivery receipt
        DeliveryReceiptManager.getInstanceFor(connection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
        connection.connect();
        connection.login();
        connection.sendStanza(new Presence(Presence.Type.available));
    }

    /**
     * The userinfo JSON that the app of this user (as Users.signUp made it) sends with a message:
     * who sends it, 2.5 km away, in a text message.
     */
    public static String userinfo(JsonObject user) {
        return userinfo(user, "text");
    }

    /**
     * The same for a message of msgType (text, image, video or audio).
     */
    public static String userinfo(JsonObject user, String msgType) {
        JsonObject info = new JsonObject();
        info.addProperty("user_name", Users.get(user, "user_name"));
        info.addProperty("user_status", Users.get(user, "current_status"));
        info.addProperty("user_gender", Users.get(user, "gender"));
        info.addProperty("profile_picture", "");
        info.addProperty("date_of_birth", "1990-05-17");
        info.addProperty("latitude", "");
        info.addProperty("longitude", "");
        info.addProperty("distance", "2.5");
        info.addProperty("country", "");
        info.addProperty("city", "");
        info.addProperty("state", "");
        info.addProperty("auth_key", Users.get(user, "auth_key"));
        info.addProperty("msg_type", msgType);
        return info.toString();
    }

    /**
     * Uploads a file as this user's app does before it sends it (the chat media upload of the
     * backend, type IMAGE, VIDEO or AUDIO); returns the file's URL.
     */
    public String upload(File file, String type) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("auth_key", Users.get(user, "auth_key"))
                .addFormDataPart("type", type)
                .addFormDataPart("media", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url("https://media.example/app/index.php/api/Uploadmedia/upload_media").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data").get("image_url").getAsString();
        }
    }

    /**
     * Returns the message's stanza id.
     */
    public String send(String to, String subject, String body, String userinfo) throws Exception {
        Message message = new Message(to, Message.Type.chat);
        message.setSubject(subject);
        message.setBody(body);
        UserInfoPacket packet = new UserInfoPacket();
        packet.setUserinfo(userinfo);
        message.addExtension(packet);
        if ("CHAT".equals(subject)) {
            DeliveryReceiptRequest.addTo(message);
        }
        connection.sendStanza(message);
        return message.getStanzaId();
    }

    /**
     * Sends with this user's userinfo JSON of a text message.
     */
    public String send(String to, String subject, String body) throws Exception {
        return send(to, subject, body, userinfo(user));
    }

    /**
     * The userinfo JSON that came with a message.
     */
    public static JSONObject userinfoOf(Message message) throws JSONException {
        return new JSONObject(((UserInfoPacket) message.getExtension("userinfo", "jabber:client")).getUserinfo());
    }

    /**
     * The next message with this subject that reaches the peer, running the app's main looper
     * meanwhile; fails after 20 seconds.
     */
    public Message next(String subject) throws InterruptedException {
        return next(subject, message -> subject.equals(message.getSubject()));
    }

    /**
     * The next delivery receipt for the message with this stanza id.
     */
    public Message receiptFor(String id) throws InterruptedException {
        return next("receipt for " + id, message -> {
            DeliveryReceipt receipt = message.getExtension(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE);
            return receipt != null && id.equals(receipt.getId());
        });
    }

    private Message next(String what, Predicate<Message> wanted) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Message message = inbox.poll(50, TimeUnit.MILLISECONDS);
            if (message != null && wanted.test(message)) {
                return message;
            }
        }
        fail("no " + what + " message reached " + jid);
        return null;
    }

    /**
     * Fails if a message with this subject reaches the peer within millis of the app's frames.
     */
    public void none(String subject, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Screens.frames(16);
            Message message = inbox.poll(20, TimeUnit.MILLISECONDS);
            if (message != null && subject.equals(message.getSubject())) {
                fail("a " + subject + " message reached " + jid);
            }
        }
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
