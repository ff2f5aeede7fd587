/*
 * Runs ChatActivity against a Peer, a second user logged in to the XMPP server, for each kind of
 * media: a picked photo, a refused upload that is resent, videos within and over the size limit,
 * and voice notes recorded by holding the send button. Sent messages are checked on Bob's side by
 * their userinfo msg_type and by downloading the linked file. On Ann's side they are checked
 * through the conversation labels and the local chat rows in DbProvider. Received media is sent by
 * Bob after an upload, then opened from its row.
 */
package com.lorroro.app.Activities;

import static com.lorroro.app.Chats.conversation;
import static com.lorroro.app.Chats.openChatWith;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Chats;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Dialog.AttachmentDialog;
import com.lorroro.app.Dialog.ImageDialog;
import com.lorroro.app.Dialog.SendImageDialog;
import com.lorroro.app.Dialog.SendVideoDialog;
import com.lorroro.app.Dialog.VideoDialog;
import com.lorroro.app.Media;
import com.lorroro.app.Peer;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * Pictures, videos and voice notes in a chat with another user whose app is on the XMPP server:
 * sent through the upload of the backend stand-in, received, and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityMediaTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granted before each test so picking, recording and the camera run without prompts; the
        // last test denies RECORD_AUDIO again to bring one up.
        shadowOf(app).grantPermissions(MyApplication.readImagePermission, MyApplication.readVideoPermission,
                MyApplication.readAudioPermission, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Logs out of chat after every test, so the next test's logInToChat starts without this
        // one's session.
        Users.logOutOfChat();
    }

    private static String me() {
        // This user's jid as the app saved it at login; Bob sends to it.
        return SharePref.getSharePrefStringValue("jid");
    }

    /**
     * The user taps the attachment button, then the gallery, and picks the file there.
     */
    private static void pickFromGallery(ChatActivity chat, File file) {
        Screens.click(chat.findViewById(R.id.attachmentbtn));
        AttachmentDialog attachments = Screens.shown(AttachmentDialog.class);
        Screens.touch(attachments.findViewById(R.id.galleryrippleview));
        // Lets the dialog's window run 800 ms of frames so the tap on the ripple view takes effect
        // before the gallery intent is looked for.
        Screens.frames(attachments.getWindow(), 800);
        Screens.until("the gallery", () -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Answers the gallery as the user's pick would: RESULT_OK with the file's uri as data.
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * The user taps send on the preview (SendImageDialog or SendVideoDialog) once it shows.
     */
    private static void sendFromPreview(Class<? extends Dialog> preview) {
        Screens.until("the preview", () -> Screens.shown(preview) != null);
        Screens.click(Screens.shown(preview).findViewById(R.id.Chat_SendButton));
    }

    /**
     * The local file of the last message the user sent to jid (the content its row holds).
     */
    private String sentContent(String jid) {
        // Direction 1 selects the rows this user sent, and newest first makes the first row the
        // last send. The message column is stored encoded, so it is decoded back to the file path.
        // With no such row, moveToFirst returns false and reading the column throws.
        try (Cursor c = app.getContentResolver().query(DbProvider.CONTENT_URI_CHAT, new String[]{"message"},
                "user_jid = ? and direction = 1", new String[]{jid}, "date DESC")) {
            c.moveToFirst();
            return MyApplication.getInstance().getDecodeString(c.getString(0));
        }
    }

    /**
     * Same query as sentContent, but reads the message_status of the last sent row as an int.
     */
    private int status(String jid) {
        try (Cursor c = app.getContentResolver().query(DbProvider.CONTENT_URI_CHAT, new String[]{"message_status"},
                "user_jid = ? and direction = 1", new String[]{jid}, "date DESC")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void aPhotoIsPreviewedUploadedAndSentAndOneReceivedOpensFullScreen() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        // Bob's peer is closed when the try block ends, even when an assertion fails.
        try (Peer bob = new Peer(bobUser)) {
            ChatActivity chat = openChatWith(bob).get();
            pickFromGallery(chat, Media.photo(new File(app.getExternalCacheDir(), "beach.jpg")));
            sendFromPreview(SendImageDialog.class);

            // Waits for Bob's next CHAT message; its userinfo gives the media kind.
            Message photo = bob.next("CHAT");
            assertEquals("image", Peer.userinfoOf(photo).getString("msg_type"));
            // Bob's app gets the very picture the chat shows
            byte[] shown = Files.readAllBytes(new File(sentContent(bob.jid)).toPath());
            // The body is the URL-encoded link of the upload; the downloaded bytes must equal the
            // local file the chat row points to.
            assertArrayEquals(shown, Media.download(URLDecoder.decode(photo.getBody(), StandardCharsets.UTF_8)));
            Screens.until("delivered", () -> conversation(chat).equals(Collections.singletonList("me: <picture> (delivered)")));

            String url = bob.upload(Media.photo(new File(app.getExternalCacheDir(), "tree.jpg")), "IMAGE");
            // Bob's picture goes the way the app's does: an upload, then the encoded url as the
            // body with image userinfo.
            bob.send(me(), "CHAT", URLEncoder.encode(url, "UTF-8"), Peer.userinfo(bobUser, "image"));
            Screens.until("his picture", () -> conversation(chat).equals(Arrays.asList("me: <picture> (delivered)", "them: <picture>")));
            // Row 1 is Bob's picture; tapping it opens the full-screen ImageDialog.
            Screens.click(Chats.row(chat, 1).findViewById(R.id.imagefromother));
            assertNotNull(Screens.shown(ImageDialog.class));
        }
    }

    @Test
    public void aPictureTheServerRefusesStaysUnsentAndGoesWhenTheChatOpensAgain() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            ActivityController<ChatActivity> chat = openChatWith(bob);
            // Kept so it can be put back after the refused upload.
            String authKey = SharePref.getSharePrefStringValue("auth_key");
            // the server no longer knows the key the app holds
            SharePref.savesharePrefStringValue("auth_key", "expired");
            pickFromGallery(chat.get(), Media.photo(new File(app.getExternalCacheDir(), "beach.jpg")));
            sendFromPreview(SendImageDialog.class);
            // Waits for the single row with its progress hidden, the sign that the upload attempt
            // has ended.
            Screens.until("the refused upload", () -> conversation(chat.get()).size() == 1
                    && Chats.row(chat.get(), 0).findViewById(R.id.progressfromme).getVisibility() == View.GONE);
            assertEquals("me: <picture> (sent)", conversation(chat.get()).get(0));
            // The refused picture's row is left at status 4 and shows as sent, not delivered.
            assertEquals(4, status(bob.jid));

            SharePref.savesharePrefStringValue("auth_key", authKey);
            chat.pause().stop().destroy();
            // Reopening with the same intent makes the chat send the picture left unsent, now with
            // the valid key, and Bob receives it.
            ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chat.get().getIntent()).setup().get();
            Message photo = bob.next("CHAT");
            assertEquals("image", Peer.userinfoOf(photo).getString("msg_type"));
            Screens.until("delivered", () -> conversation(again).equals(Collections.singletonList("me: <picture> (delivered)")));
        }
    }

    @Test
    public void aVideoIsPreviewedUploadedAndSentAndOneReceivedIsDownloadedThenPlayed() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            ChatActivity chat = openChatWith(bob).get();
            // A 300,000-byte recording, under the size the chat sends without trimming.
            File video = Media.recording(new File(app.getExternalCacheDir(), "party.mp4"), 300_000);
            byte[] recorded = Files.readAllBytes(video.toPath());
            pickFromGallery(chat, video);
            sendFromPreview(SendVideoDialog.class);

            Message sent = bob.next("CHAT");
            assertEquals("video", Peer.userinfoOf(sent).getString("msg_type"));
            // A video body is URL-encoded JSON; its video field is the upload's link, checked byte
            // for byte against the recording.
            JSONObject links = new JSONObject(URLDecoder.decode(sent.getBody(), StandardCharsets.UTF_8));
            assertArrayEquals(recorded, Media.download(links.getString("video")));
            Screens.until("delivered", () -> conversation(chat).equals(Collections.singletonList("me: <video> (delivered)")));

            // Bob's video message holds a thumb picture link and a video link, both uploaded
            // first.
            JSONObject his = new JSONObject();
            his.put("thumb", bob.upload(Media.photo(new File(app.getExternalCacheDir(), "dance.jpg")), "IMAGE"));
            // Media.recording writes dance.mp4, whose bytes are kept; the next line uploads that
            // same file by its path.
            byte[] dance = Files.readAllBytes(Media.recording(new File(app.getExternalCacheDir(), "dance.mp4"), 200_000).toPath());
            his.put("video", bob.upload(new File(app.getExternalCacheDir(), "dance.mp4"), "VIDEO"));
            bob.send(me(), "CHAT", URLEncoder.encode(his.toString(), "UTF-8"), Peer.userinfo(bobUser, "video"));
            Screens.until("his video", () -> conversation(chat).size() == 2);
            // the first tap fetches it, the next plays it
            Screens.click(Chats.row(chat, 1).findViewById(R.id.imagefromother));
            // The download is saved under VIDEOFOLDERPATH, named by the link's last path segment,
            // so a link ending in /x.mp4 is looked for as VIDEOFOLDERPATH + x.mp4.
            String name = his.getString("video").substring(his.getString("video").lastIndexOf('/') + 1);
            File saved = new File(Constants.VIDEOFOLDERPATH + name);
            // Waits for both the saved file and the row's label reading them: <video>.
            Screens.until("the download", () -> saved.exists() && conversation(chat).get(1).equals("them: <video>"));
            assertArrayEquals(dance, Files.readAllBytes(saved.toPath()));
            Screens.click(Chats.row(chat, 1).findViewById(R.id.imagefromother));
            assertNotNull(Screens.shown(VideoDialog.class));
            // my own video plays from its file on the device, and again from the play button once it ended
            Screens.click(Chats.row(chat, 0).findViewById(R.id.imagefromme));
            VideoDialog mine = Screens.shown(VideoDialog.class);
            // Calling the completion listener ends playback as the player would at the end of the
            // video.
            shadowOf((VideoView) mine.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
            Screens.click(mine.findViewById(R.id.playbutton));
            // The play button hides once playback starts again.
            assertEquals(View.GONE, mine.findViewById(R.id.playbutton).getVisibility());
        }
    }

    @Test
    public void aVideoOverTheLimitIsTrimmedBeforeItIsSent() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            ChatActivity chat = openChatWith(bob).get();
            // 11 MB: over the 10 MB that the chat sends as it is
            pickFromGallery(chat, Media.recording(new File(app.getExternalCacheDir(), "long.mp4"), 11_000_000));
            // An 11,000,000-byte pick goes to VideoTrimmerActivity, whose filepath extra must
            // point to the full-size file.
            Screens.until("the trimmer", () -> Screens.started(VideoTrimmerActivity.class));
            Intent trimmer = shadowOf(chat).peekNextStartedActivityForResult().intent;
            String picked = trimmer.getStringExtra("filepath");
            assertEquals(11_000_000, new File(picked).length());
            // the picked file's one track, as the platform's extractor reads it
            byte[] frames = new byte[4000];
            // Robolectric's extractor knows a source's tracks only once they are added, so the
            // picked uri gets one 320x240 AVC track of 4000 bytes for the trimmer to read.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.parse(picked), null),
                    MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), frames);
            // Runs the trimmer, taps Save and delivers its result; the trimmed video then reaches
            // the send preview.
            Screens.runForResult(chat, trim -> Screens.click(Screens.withText(trim.getWindow().getDecorView(), "Save")));
            sendFromPreview(SendVideoDialog.class);
            Message sent = bob.next("CHAT");
            assertEquals("video", Peer.userinfoOf(sent).getString("msg_type"));
        }
    }

    @Test
    public void aHeldSendButtonRecordsAVoiceNoteThatIsSentAndOneReceivedPlays() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            ChatActivity chat = openChatWith(bob).get();
            View send = chat.findViewById(R.id.Chat_SendButton);
            long down = SystemClock.uptimeMillis();
            // A down on the send button, held rather than tapped, starts a voice recording, and
            // the chat sets recordingFile once it begins.
            send.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            Screens.until("the recording", () -> chat.recordingFile != null);
            // what the microphone records into the file (Robolectric's MediaRecorder writes nothing)
            byte[] voice = Files.readAllBytes(Media.recording(chat.recordingFile, 40_000).toPath());
            // Advances the main looper by three seconds so the timer reads 00:03.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            TextView time = chat.findViewById(R.id.recording_time_text);
            Screens.until("three seconds", () -> time.getText().toString().equals("00:03"));
            long up = SystemClock.uptimeMillis();
            // The up reuses the down's time as its down time, ending the same gesture, and the
            // note is sent.
            send.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));

            Message note = bob.next("CHAT");
            assertEquals("audio", Peer.userinfoOf(note).getString("msg_type"));
            // A voice note body is the URL-encoded link, whose download must equal the bytes
            // written into the recording file.
            assertArrayEquals(voice, Media.download(URLDecoder.decode(note.getBody(), StandardCharsets.UTF_8)));
            Screens.until("delivered", () -> conversation(chat).equals(Collections.singletonList("me: <voice note> (delivered)")));

            String url = bob.upload(Media.recording(new File(app.getExternalCacheDir(), "hello.m4a"), 30_000), "AUDIO");
            bob.send(me(), "CHAT", URLEncoder.encode(url, "UTF-8"), Peer.userinfo(bobUser, "audio"));
            Screens.until("his voice note", () -> conversation(chat).size() == 2);
            // Bob's note is saved under AUDIOFOLDERPATH, named by the link's last path segment.
            String saved = Constants.AUDIOFOLDERPATH + url.substring(url.lastIndexOf('/') + 1);
            // Robolectric's player plays only sources given media info; this one gets a 3000 ms
            // duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved), new ShadowMediaPlayer.MediaInfo(3000, 0));
            Screens.click(Chats.row(chat, 1).findViewById(R.id.audiofromother));
            // Playing shows the pause icon on the row's button, which is what the wait checks.
            Screens.until("it plays", () -> shadowOf(((ImageView) Chats.row(chat, 1).findViewById(R.id.audiofromother)).getDrawable())
                    .getCreatedFromResId() == android.R.drawable.ic_media_pause);
        }
    }

    @Test
    public void aHoldThatThePermissionPromptEndsRecordsNothingOnceAllowed() throws Exception {
        // Denied here, so the hold on the send button brings up the permission prompt.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            ChatActivity chat = openChatWith(bob).get();
            View send = chat.findViewById(R.id.Chat_SendButton);
            long down = SystemClock.uptimeMillis();
            send.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // the prompt comes up over the screen, which cancels the hold; then the user allows
            Screens.until("the permission prompt", () -> shadowOf(app).peekNextStartedActivity() != null);
            // The cancel ends the hold, as the prompt's window would, before any answer comes.
            send.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
            // Dexter asks through its own activity; building it from the started intent lets the
            // test answer its request.
            Activity prompt = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // A zeroed int array means PERMISSION_GRANTED for each permission, matching the grant
            // above.
            prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            Screens.until("the answer", prompt::isFinishing);
            // The hold ended before permission came, so allowing it starts no recording.
            assertNull(chat.recordingFile);
        }
    }
}
