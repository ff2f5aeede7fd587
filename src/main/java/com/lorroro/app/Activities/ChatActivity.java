/*
 * Runs the one-to-one chat screen for a single contact, given by the 'jid' intent extra. It lists
 * that contact's stored messages from the chat content provider and sends text over the XMPP
 * connection it inherits. Recorded or picked audio, images and video are saved as outgoing rows.
 * Picked media goes from a permission check through a picker library or onActivityResult to
 * processSelectedVideo or sendImage, then to a send dialog, SendMediaTask and finally
 * saveOutgoingMessage. The block, remove-friend and last-seen calls share onResponse, which tells
 * them apart by request URL, with blockRequested linking the first two. A message handed over by
 * intent waits in the pending fields until onResume, where handlePendingMessage sends it once.
 */
package com.lorroro.app.Activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.CameraVideoPicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.MediaPicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.callbacks.MediaPickerCallback;
import com.kbeanie.multipicker.api.callbacks.VideoPickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lorroro.app.ActionBar.ActionBarMessageCallBack;
import com.lorroro.app.Adapter.ChatAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.ChatConstants;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Dialog.AttachmentDialog;
import com.lorroro.app.Dialog.ImageDialog;
import com.lorroro.app.Dialog.SendImageDialog;
import com.lorroro.app.Dialog.SendVideoDialog;
import com.lorroro.app.Dialog.VideoDialog;
import com.lorroro.app.Interfaces.MessageCallback;
import com.lorroro.app.Interfaces.OnDeleteMessage;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Utils.AnimButton;
import com.lorroro.app.Utils.ConnectionDetector;
import com.lorroro.app.Utils.PickerUtils;
import com.lorroro.app.Utils.ViewProxy;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.apache.commons.io.FileUtils;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatActivity extends GenricActivity implements Callback<JsonObject>,
        TextWatcher, ChatAdapter.MediaFileListner, AdapterView.OnItemLongClickListener,
        MediaPickerCallback, VideoPickerCallback, ChatAdapter.ImageListner, MessageCallback,
        SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener , ImagePickerCallback{
    /**
     * Passed to requestMediaPermissions with type 1, so takePicture runs only when all three are
     * granted at once.
     */
    private static final String[] cameraPermissions = {
            MyApplication.readImagePermission,
            MyApplication.readVideoPermission,
            Manifest.permission.CAMERA
    };
    /**
     * Tag for the response-body log line in onResponse.
     */
    private final String logTag = "ChatActivity";
    /**
     * Projection for the thumbnail query in getThumbnailPathForLocalFile; only the DATA path
     * column is read.
     */
    public static String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA
    };

    /**
     * Projection for getFileId, which reads only _ID. getVideoDetailFromUri declares a local array
     * with the same name, and that local one shadows this field inside it.
     */
    public static String[] mediaColumns = new String[]{MediaStore.Video.Media._ID
    };
    /**
     * Target size for the header avatar, set in onCreate to the camera placeholder drawable's
     * intrinsic size minus dim_40, and passed to Picasso's resize for both the URL and the
     * placeholder case.
     */
    int profileImageWidth, profileImageHeight;
    /**
     * Retrofit service for the block, remove-friend and last-seen calls. Each call enqueues with
     * this activity as its callback, so every reply ends up in onResponse or onFailure.
     */
    ApiInterface apiService;
    /**
     * Async HTTP client used only by fetchPresenceStatus.
     */
    AsyncHttpClient httpClient;
    /**
     * Bound by ButterKnife.bind in onCreate and used as the anchor for every snackbar this screen
     * shows.
     */
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
    /**
     * Parent view the emoji popup is attached to in setupEmojiPopup.
     */
    RelativeLayout rootView;
    LinearLayout profileLayout;
    RelativeLayout nameLayout;
    /**
     * Its pull gesture calls onRefresh, which loads up to 30 older messages each time.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created once in setupEmojiPopup; the emoji button toggles it, and closing the soft keyboard
     * dismisses it.
     */
    EmojiconsPopup emojiPopup;


    /**
     * Doubles as the voice record button. afterTextChanged puts it in state 1 for an empty input
     * and state 2 otherwise, and the touch listener set in onCreate records audio only while the
     * input is empty.
     */
    AnimButton sendButton;



    ListView chatList;
    TextView usernameText;
    /**
     * Shows either 'Online' or the last-seen text. onCreate hides it at the end, and presence,
     * last-seen and incoming status messages make it visible again.
     */
    TextView userLastSeenText;
    /**
     * Scrolled sideways by an animator in onResponse so that the padded last-seen text slides
     * within it.
     */
    private HorizontalScrollView lastSeenScrollView;
    ImageView backButton;
    ImageView emojiButton;
    /**
     * Text input whose content decides both what sendTextMessage sends and whether the send button
     * records.
     */
    EmojiconEditText chatInput;
    /**
     * Made by pickImageSingle, or made again in onActivityResult when the field is null before a
     * result is submitted.
     */
    ImagePicker imagePicker;
    /**
     * Made by pickMediaSingle for attachment type 3, or made again in onActivityResult when the
     * field is null.
     */
    MediaPicker mediaPicker;
    /**
     * Runs on the Timer's own thread once a second after a recording starts. It adds the time
     * since recordStartTime to previousElapsedTime, formats the total as mm:ss and posts it to
     * recordingTimeText. stopVoiceRecording later reads that text to decide whether the recording
     * is kept, so this text is the only measure of length used.
     */
    class RecordingTimerTask extends TimerTask {

        @Override
        public void run() {
            elapsedTime = SystemClock.uptimeMillis()
                    - recordStartTime;
            // previousElapsedTime is added on top of the current run's time; the constructor sets
            // it to 0.
            totalElapsedTime = previousElapsedTime+elapsedTime;
            // Minutes and seconds are both taken modulo 60. For 75,500 ms: toMinutes gives 1 and
            // the hour part removes 0, so 01; toSeconds gives 75 minus 60, so 15, giving '01:15'.
            // Hours are dropped, so 3,661,000 ms also reads '01:01'.
            String recordTime = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(totalElapsedTime) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(totalElapsedTime)),
                    TimeUnit.MILLISECONDS.toSeconds(totalElapsedTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalElapsedTime))
            );

            long seconds = TimeUnit.MILLISECONDS.toSeconds(totalElapsedTime);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(totalElapsedTime);
            // Views may only be changed on the UI thread, so the new text is posted there. The
            // null check covers a tick before the view is bound, and any exception from setText is
            // swallowed so the timer keeps running.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (recordingTimeText != null) {
                            recordingTimeText.setText(recordTime);
                        }

                    } catch (Exception e) {
                    }
                }
            });

        }
    }
    /**
     * Made by takePicture. pickImage returns the output path, kept in pendingAttachmentPath so a
     * picker made afresh in onActivityResult can be reinitialized with it.
     */
    CameraImagePicker cameraPicker;
    /**
     * Made by takeVideo, whose returned output path is kept in pendingAttachmentPath the same way
     * as for the camera picture picker.
     */
    CameraVideoPicker videoPicker;
    /**
     * Visible only while the send button is held to record. startVoiceRecording checks this to
     * tell whether the hold is still going once the permission result arrives.
     */
    private View recordPanel;
    /**
     * The slide-to-cancel hint. The ACTION_MOVE handler moves its left margin with the finger and
     * fades it out as the finger nears the cancel distance.
     */
    private View slideText;
    /**
     * Holds the mm:ss shown while recording. stopVoiceRecording treats '00:00' and '00:01' as too
     * short to keep.
     */
    private TextView recordingTimeText;

    /**
     * Used for the 100 ms buzz on a message long press; recordings use their own lookup in
     * vibrateShort.
     */
    Vibrator vibrator;
    /**
     * A new Timer is made for each recording and cancelled in stopVoiceRecording.
     */
    private Timer recordingTimer;
    /**
     * Permission set for attachment type 2, camera video, which also needs RECORD_AUDIO since the
     * video has sound.
     */
    private final static String[] cameraVideoPermissions = {
            MyApplication.readImagePermission,
            MyApplication.readVideoPermission,
            MyApplication.readAudioPermission,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    /**
     * Checked by startVoiceRecording before every recording, not just the first.
     */
    private final static String[] recordPermissions = {
            MyApplication.readImagePermission,
            MyApplication.readVideoPermission,
            MyApplication.readAudioPermission,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Shared by the audio picker (type 0) and the gallery media picker (type 3).
     */
    private final static String[] audioPermissions = {
            MyApplication.readImagePermission,
            MyApplication.readVideoPermission,
            MyApplication.readAudioPermission
    };
    /**
     * Used by handlePendingMessage to cancel the notification for this contact.
     */
    NotificationManager notificationManager;
    Toolbar toolbar;
    RelativeLayout chatLayout;
    CircleImageView userImage;
    /**
     * Newest-first cursor of at most messageLimit rows for this contact. The list reads it in
     * reverse, so list position p is row count-1-p. onRefresh closes it and replaces it.
     */
    Cursor chatCursor;
    InputMethodManager inputMethodManager;
    AudioRecorder audioRecorder;
    /**
     * Contact jid from the 'jid' extra. It keys the chat rows, the wtchats summary row, every XMPP
     * message and the notification id.
     */
    String userJid;
    /**
     * Taken from the intent and copied into every getUserData payload as 'distance'.
     */
    String distance;
    int screenHeight;
    ConnectionDetector connectionDetector;
    /**
     * The contact's auth key from the intent. It is sent as block_auth_key, as friend_auth_key,
     * and as auth_key in the last-seen lookup, and it is passed on when the profile screen opens.
     */
    String friendAuthKey;
    String userName;
     /**
      * Selection for this contact's chat rows under the logged-in jid, built once in onCreate from
      * escaped values. It is reused for loading, refreshing, clearing the conversation and the
      * remove-friend cleanup.
      */
     String chatSelection;
     String profilePic;
    ChatAdapter chatAdapter;
    /**
     * Row cap for the chat query; it starts at 30 and grows by 30 on every refresh.
     */
    int messageLimit;
    /**
     * Row count just before a refresh, used to keep the same message in view after older ones are
     * added above it.
     */
    int previousCount;
    private long recordStartTime;
    /**
     * -1 means no slide is being measured; it is set to the finger's x once the finger comes near
     * slideText.
     */
    private float touchStartX;
    /**
     * Leftward distance in pixels that cancels a recording. It is recomputed from the panel width
     * at the start of each slide and kept at or below 80 dp.
     */
    private float slideThreshold;
    /**
     * A forwarded message and its subject from the 'message' extras. handlePendingMessage sends
     * them once and then clears both.
     */
    String pendingMessage, pendingMessageSubject;
    String pendingMessageId;
    /**
     * Holds the camera picker's output path, later replaced by the path of any image passed to
     * sendImage.
     */
    String pendingAttachmentPath;
    /**
     * Text from the 'textmsg' extra, sent when pendingMessageType is the text type.
     */
    String pendingTextMessage;
    /**
     * Type from the 'subject' extra. It picks which of text, audio, image or video
     * handlePendingMessage sends, and is cleared afterwards.
     */
    String pendingMessageType;
    Uri pendingAttachmentUri;
    /**
     * The uncompressed picked image, kept so that a failed compression still opens the send dialog
     * with the original.
     */
    File pendingImageFile;
    /**
     * startVoiceRecording replaces it with Downloads/<app name>/Media/ before each recording.
     */
    private String recordingDirectory;
    /**
     * Output file of the current recording, deleted by stopVoiceRecording when the recording is
     * too short.
     */
    File recordingFile;
    long elapsedTime;
    long previousElapsedTime;
    long totalElapsedTime;
    /**
     * Kept in a field so each button listener can dismiss the same dialog.
     */
    AlertDialog alertDialog;
    SendImageDialog sendImageDialog;
    SendVideoDialog sendVideoDialog;
    /**
     * Once set to true it is not reset here, so every later remove-friend reply in this activity
     * skips its cleanup too.
     */
    boolean blockRequested;
    /**
     * Kept so that back presses and an incoming delete notice from the contact can close the open
     * image viewer.
     */
    ImageDialog imageDialog = null;
    /**
     * Kept for the same reasons as imageDialog, for the open video viewer.
     */
    VideoDialog videoDialog = null;
    /**
     * Thumbnail of the last processed video, reused for the send dialog when the trimmed video
     * returns in onActivityResult.
     */
    String videoThumbPath;
    int trimVideoRequestCode;
    int audioRequestCode;
    /**
     * Contextual action bar for the long-pressed message; a new long press finishes the old one
     * first.
     */
    private ActionMode actionMode;

    /**
     * Runs before onCreate, so only values that need no activity context are set. slideThreshold
     * uses Resources.getSystem(), which needs no activity; at density 2 it starts at 160 px.
     */
    public ChatActivity() {
        chatSelection = "";
        friendAuthKey = "";
        userName = "";
        userJid = "";
        profilePic = "";
        messageLimit = 30;
        pendingAttachmentPath = "";
        distance = "";
        pendingImageFile = null;
        screenHeight = 0;
        pendingMessage = "";
        pendingMessageSubject = "";
        pendingMessageId = "";
        touchStartX = -1;
        slideThreshold = dpToPixels(80);
        recordStartTime = 0;
        elapsedTime = 0;
        previousElapsedTime = 0;
        totalElapsedTime = 0;
        pendingTextMessage = "";
        pendingMessageType = "";
        pendingAttachmentUri = null;
        // startVoiceRecording replaces this with an absolute path under Downloads before any file
        // is created.
        recordingDirectory="/WT Chat/Recording/";
        blockRequested = false;
        videoThumbPath = "";
        // These request codes share onActivityResult with the Picker.PICK_* request codes, so all
        // of them must stay distinct.
        trimVideoRequestCode = 12121;
        audioRequestCode=4343;
        previousCount = 0;
    }

    // Quotes a value for use inside a SQL selection
    private static String sqlValue(String value) {
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside, so O'Neil
        // becomes 'O''Neil'. String.valueOf turns a null into the text 'null', which is then
        // quoted instead of throwing.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Asks for every permission in the array and, only when all are granted, opens the source
     * chosen by requestType: 0 opens the audio picker, 1 the camera for a picture, 2 the camera
     * for video, and any other value the gallery media picker. A denial does nothing, and errors
     * are ignored.
     */
    private void requestMediaPermissions(final int requestType, String[] permissionArray) {
        Dexter.withActivity(ChatActivity.this)
                .withPermissions(
                        permissionArray
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if (requestType == 0) {
                        openAudioPicker();
                    } else if (requestType == 1) {
                        takePicture();
                    } else if (requestType == 2) {
                        takeVideo();
                    } else {
                        pickMediaSingle();
                    }

                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues straight to the system prompt without showing a rationale first.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
            }
        })
                .check();
    }


    /**
     * Without a live XMPP connection it only tries to reconnect, and only when online, so no
     * receipt is sent on that visit. Otherwise the read notice goes out unless the 'read_receipt'
     * preference, which defaults to '1', holds another value.
     */
    private void sendReadReceipt() {
        if (xmppConnection == null || !xmppConnection.Isxmppconnected()) {
            if (MyApplication.connectionDetector.isConnectingToInternet()) {
                ForcelyReConnectXmpp();
            }
        } else {
            // equalsIgnoreCase against '1' means any other stored value turns receipts off.
            if (SharePref.getSharePrefStringValue("read_receipt", "1").equalsIgnoreCase("1")) {
                xmppConnection.sendmessage(userJid, Constants.SUBJECT_READ, "read", "read");
            }
        }
    }

    /**
     * Deletes the chat row matched by contact, login jid and message id, then removes the local
     * copy of its media. The file name is what follows the last slash of the stored message:
     * '/x/y/pic.jpg' gives 'pic.jpg', looked up in IMAGEFOLDERPATH; with no slash the whole string
     * is used. Text messages remove only the row.
     */
    private void deleteMessageLocally(String message_id, String subject, String message, String jid) {
        String message_delete_sel = "user_jid=" + sqlValue(jid) + " and " +
                "login_user_jid=" + sqlValue(SharePref.getSharePrefStringValue("jid")) + " and " +
                "messsage_id=" + sqlValue(message_id);
        getContentResolver().delete(DbProvider.CONTENT_URI_CHAT, message_delete_sel, null);
        if (subject.equalsIgnoreCase(Constants.MSG_TYPE_IMAGE)) {
            String filename = message.substring(message.lastIndexOf("/") + 1);
            File media_file = new File(Constants.IMAGEFOLDERPATH + filename);
            if (media_file.exists()) {
                media_file.delete();
            }
        } else if (subject.equalsIgnoreCase(Constants.MSG_TYPE_AUDIO)) {
            String filename = message.substring(message.lastIndexOf("/") + 1);
            File media_file = new File(Constants.AUDIOFOLDERPATH + filename);
            if (media_file.exists()) {
                media_file.delete();
            }
        } else if (subject.equalsIgnoreCase(Constants.MSG_TYPE_VIDEO)) {
            // Video messages hold JSON with 'thumb' and 'video'; the thumbnail is looked for in
            // the image folder and the video in the video folder. A JSON error leaves both files
            // in place and is only logged.
            try {
                JSONObject jsonObject = new JSONObject(message);
                String thumb = jsonObject.getString("thumb");
                String video = jsonObject.getString("video");

                String filename = thumb.substring(thumb.lastIndexOf("/") + 1);
                File media_file = new File(Constants.IMAGEFOLDERPATH + filename);
                if (media_file.exists()) {
                    media_file.delete();
                }

                filename = video.substring(video.lastIndexOf("/") + 1);
                media_file = new File(Constants.VIDEOFOLDERPATH + filename);
                if (media_file.exists()) {
                    media_file.delete();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Scans the logged-in user's wtchats rows for the first jid equal to this contact, ignoring
     * case, sets its unread_msgcount to 0 through the wtchats URI plus its _id, and stops. Called
     * from both onResume and onPause.
     */
    private void clearUnreadCount() {
        String wtchats_sel = "login_user_jid=" + sqlValue(SharePref.getSharePrefStringValue("jid"));
        Cursor chatsCursor = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, wtchats_sel, null, null);
        if (chatsCursor.getCount() > 0) {
            chatsCursor.moveToFirst();
            do {
                String _userJid = chatsCursor.getString(chatsCursor.getColumnIndex("jid"));
                String _id = chatsCursor.getString(chatsCursor.getColumnIndex("_id"));
                if (_userJid.equalsIgnoreCase(userJid)) {
                    ContentValues cv=new ContentValues();
                    cv.put("unread_msgcount", 0);
                    Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/wtchats/" + _id);
                    MyApplication.getInstance().getContentResolver().update(uri,
                            cv, null, null);
                    break;
                }
            } while (chatsCursor.moveToNext());
        }
        chatsCursor.close();
    }

    /**
     * Shown when the contact's block notice arrives. It cannot be cancelled or closed by touching
     * outside, so OK is the only way out; it finishes the activity with RESULT_OK.
     */
    private void showBlockedDialog() {
        Dialog sDialog = new SweetAlertDialog(this)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(userName + " blocked you.")
                .showCancelButton(false)
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }

    /**
     * Builds the emoji popup over rootView: a picked emoji is appended to chatInput, the popup's
     * backspace becomes a DEL key event on the input, and dismissing the popup restores the emoji
     * icon. The emoji button shows the popup at once when the keyboard is open; otherwise it
     * focuses the input, queues the popup with showAtBottomPending and asks for the keyboard.
     * Closing the keyboard dismisses the popup.
     */
    private void setupEmojiPopup() {
        emojiPopup = new EmojiconsPopup(rootView, this);
        emojiPopup.setSizeForSoftKeyboard();

        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                chatInput.append(emojicon.getEmoji());
            }
        });

        // Set on backspace click listener
        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // A key-down DEL event sent through the input deletes at the caret, the way the
                // keyboard's backspace does.
                KeyEvent event = new KeyEvent(
                        0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                chatInput.dispatchKeyEvent(event);
            }
        });

        // Set on emojicon popup dismiss listener
        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setIconResource(emojiButton, R.mipmap.ic_emoji);
            }
        });

        // Set on emojicon popup soft keyboard open close listener
        emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {
                // The popup sits where the keyboard was, so it is closed together with the
                // keyboard.
                if (emojiPopup.isShowing())
                    emojiPopup.dismiss();
            }
        });

        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                chatInput.append(emojicon.getEmoji());
            }
        });

        // Set on backspace click listener
        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(
                        0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                chatInput.dispatchKeyEvent(event);
            }
        });
        // To toggle between text keyboard and emoji keyboard keyboard(Popup)
        emojiButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Popup window soft keyboard toggle
                if (!emojiPopup.isShowing()) {

                    // If keyboard is visible, simply show the emoji popup
                    if (emojiPopup.isKeyBoardOpen()) {

                        emojiPopup.showAtBottom();
                        setIconResource(emojiButton, R.mipmap.ic_type);
                    }

                    // else, open the text keyboard first and immediately after that show the emoji popup
                    else {
                        // The input must be focusable and focused before showSoftInput, or the
                        // keyboard request has no target.
                        chatInput.setFocusableInTouchMode(true);
                        chatInput.requestFocus();
                        emojiPopup.showAtBottomPending();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(chatInput, InputMethodManager.SHOW_IMPLICIT);
                        // The icon switches to the typing one while the popup is up; onDismiss
                        // switches it back.
                        setIconResource(emojiButton, R.mipmap.ic_type);
                    }
                } else {
                    emojiPopup.dismiss();
                }
            }
        });
    }

    /**
     * Same non-cancellable flow as showBlockedDialog, for the contact's remove-friend notice.
     */
    private void showUnfriendDialog() {
        Dialog sDialog = new SweetAlertDialog(this)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(userName + " unfriend you.")
                .showCancelButton(false)
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }


    /**
     * The permission check is asynchronous, so recording starts only once the result arrives, and
     * only if the button is still held (the record panel shown): a permission prompt ends the
     * hold before its answer comes. Each start creates a new REC_<nanoTime>.m4a under
     * Downloads/<app name>/Media/, making the directory first if it is missing.
     */
    private void startVoiceRecording() {
        Dexter.withActivity(ChatActivity.this)
                .withPermissions(
                        recordPermissions
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                /*
                check if all permissions are granted
                 */

                if (report.areAllPermissionsGranted() && recordPanel.getVisibility() == View.VISIBLE) {
                    recordingDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getString(R.string.app_name) + "/Media/";
                    //check if directory exists
                    if (!new File(recordingDirectory).exists()) {
                        new File(recordingDirectory).mkdirs();
                    }
                    // The start time is taken just before the timer is scheduled, so the first
                    // tick shows about one second.
                    recordStartTime = SystemClock.uptimeMillis();
                    recordingTimer = new Timer();
                    RecordingTimerTask timer = new RecordingTimerTask();

                    // The first tick comes after one second and then once a second. The text is
                    // set to 00:00 right away, so a release before the first tick reads as '00:00'
                    // and the file is deleted.
                    recordingTimer.schedule(timer, 1000, 1000);
                    vibrateShort();
                    recordingTimeText.setText("00:00");
                    //create new recording file
                    recordingFile = new File(recordingDirectory + "REC_" + System.nanoTime() + ".m4a");
                    // Records microphone audio as AAC in an MPEG-4 container, which matches the
                    // .m4a name.
                    audioRecorder.prepareRecord(
                            MediaRecorder.AudioSource.MIC,
                            MediaRecorder.OutputFormat.MPEG_4,
                            MediaRecorder.AudioEncoder.AAC,
                            recordingFile
                    );
                    //start Recording
                    audioRecorder.startRecord();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
            }
        }).check();
    }

    /**
     * Stops the recorder and timer, then judges the shown time. '00:00' or '00:01' deletes the
     * file; anything longer resets the text, vibrates and, when send is true, saves the file as an
     * audio message. A slide to cancel passes false, so nothing is saved.
     */
    private void stopVoiceRecording(boolean send) {
        audioRecorder.stopRecord();
        if(recordingTimer!=null) {
            recordingTimer.cancel();
        }
        if (!recordingTimeText.getText().toString().equals("00:00")) {
            if (recordingTimeText.getText().toString().equals("00:01")) {
                if (recordingFile != null && recordingFile.exists()) {
                    recordingFile.delete();
                }
            } else {
                // Resetting to 00:00 makes any later stop call in the same touch see '00:00' and
                // delete the file. A slide-cancel followed by the finger's release therefore
                // deletes the recording instead of sending it.
                recordingTimeText.setText("00:00");
                vibrateShort();
                if (send) {
                    File audFile = new File(recordingFile.getAbsolutePath());
                    // Integer division truncates: 20,999,999 bytes gives 20 and is sent, while
                    // 21,000,000 gives 21 and shows the size toast.
                    String file_size = audFile.length() / 1000000 + "";
                    float sizeInMegabytes = Integer.parseInt(file_size);
                    if (sizeInMegabytes <= 20) {
                        saveOutgoingMessage(audFile.getAbsolutePath(), Constants.MSG_TYPE_AUDIO);
                    } else {
                        Toast.makeText(ChatActivity.this, R.string.audio_size_should_be_less_than_, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } else {
            if (recordingFile != null && recordingFile.exists()) {
                recordingFile.delete();
            }
        }
    }


    /**
     * Opens the system audio pick screen with audioRequestCode; the chosen URI comes back through
     * onActivityResult to sendAudioFromUri. ISAPPOPENENABLE is cleared before leaving and set back
     * to true in onResume. If no app handles the intent, the thrown exception becomes a toast.
     */
    private void openAudioPicker() {
        try
        {
            startActivityForResult(
            new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI),
            audioRequestCode);
            SharePref.ISAPPOPENENABLE = Boolean.FALSE;
        }
        catch (Exception exception)
        {
            Toast.makeText(ChatActivity.this,"No audio intent found",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 200 ms buzz when a recording starts and when a long enough one ends. Any failure, such as a
     * missing vibrator service, is only logged.
     */
    private void vibrateShort() {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null video does nothing, and exceptions are only logged. The value of getSize() divided by
     * 1,000,000, truncated, decides the path: above 10 the video goes to the trimmer, otherwise
     * straight to the send dialog.
     */
    private void processSelectedVideo(ChosenVideo video)
    {
        if (video != null) {
            try {
                videoThumbPath = video.getPreviewThumbnail();
                float sizeInMegabytes = (int) (video.getSize() / 1000000);
                if (sizeInMegabytes > 10) {
                    Float duration = video.getDuration() / 1000f;
                    // The window is getDuration()/1000 divided by a tenth of sizeInMegabytes.
                    // With 25 and a getDuration() of 60,000, that is 60 / 2.5 = 24.
                    int timeWindow = (int) (duration / (sizeInMegabytes / 10));
                    // The trimmer gets the source path and the window in seconds, and its result
                    // returns with trimVideoRequestCode.
                    Intent intent = new Intent(ChatActivity.this, VideoTrimmerActivity.class);
                    intent.putExtra("filepath", video.getOriginalPath());
                    intent.putExtra("duration", timeWindow);
                    startActivityForResult(intent, trimVideoRequestCode);
                    SharePref.ISAPPOPENENABLE = Boolean.FALSE;
                } else {
                    // Videos whose size counts as 10 or less skip trimming. The send button passes
                    // the dialog's file path on to SendMediaTask as a video, and that task reads
                    // 'thumb' and 'video' from it as JSON.
                    sendVideoDialog = new SendVideoDialog(ChatActivity.this, userName, profilePic, video.getOriginalPath(), videoThumbPath, new SendVideoDialog.SendVideoListner() {
                        @Override
                        public void OnSendButtonClick(String filepath) {
                            new SendMediaTask(filepath, Constants.MSG_TYPE_VIDEO).execute();
                        }
                    });
                    sendVideoDialog.show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales by the screen density and rounds up to a whole number. At density 2, 80 gives 160
     * and 30.2 gives 61.
     */
    public static int dpToPixels(float dp) {
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * Looks up the MediaStore _ID of a video URI with managedQuery, which leaves the cursor to the
     * activity. Returns 0 when there is no row.
     */
    public static long getFileId(Activity context, Uri fileUri) {
        Cursor cursor = context.managedQuery(fileUri, mediaColumns, null, null,
                null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            return cursor.getInt(columnIndex);
        }
        return 0;
    }

    /**
     * Has MediaStore make the micro thumbnail for the video's id first, so the thumbnail table has
     * a row to read, then returns that row's DATA path, or null when none exists.
     */
    public static String getThumbnailPathForLocalFile(Activity context,
                                                      Uri fileUri) {

        long fileId = getFileId(context, fileUri);
        MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), fileId,
                MediaStore.Video.Thumbnails.MICRO_KIND, null);

        Cursor thumbCursor = context.managedQuery(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);

        if (thumbCursor.moveToFirst()) {
            return thumbCursor.getString(thumbCursor
                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        }
        return null;
    }

    public static Uri getVideoContentUri(Context context, String videoPath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{videoPath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/videos/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (new File(videoPath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, videoPath);

                return context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Yes starts blockUser; No only closes the dialog.
     */
    private void showBlockConfirmDialog() {
        new SweetAlertDialog(this)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.user_block_msg))
                .showCancelButton(true)
                .setConfirmText(getString(R.string.yes))
                .setCancelText(getString(R.string.no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        blockUser();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
    }

    /**
     * Yes calls removeFriend; its reply in onResponse deletes this contact's rows and leaves the
     * screen, unless a block started it.
     */
    private void showDeleteUserDialog() {
        new SweetAlertDialog(this)
                .setTitleText(getResources().getString(R.string.action_delete_user))
                .setContentText(getString(R.string.delete_user_confirm_msg))
                .showCancelButton(true)
                .setConfirmText(getString(R.string.yes))
                .setCancelText(getString(R.string.no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        removeFriend();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
    }


    /**
     * Shown after a successful block reply. OK deletes the contact's nearby-users, wtchats and
     * visitors rows, matched by jid and login jid, and finishes with RESULT_OK. The chat rows are
     * not deleted here.
     */
    private void showBlockSuccessDialog() {
        Dialog sDialog = new SweetAlertDialog(this)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.block_user_succesfully))
                .showCancelButton(false)
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        String blockuser = "jid=" + sqlValue(userJid) + " and " +
                                "login_user_jid=" + sqlValue(SharePref.getSharePrefStringValue("jid"));
                        MyApplication.getInstance().getApplicationContext().getContentResolver()
                                .delete(DbProvider.CONTENT_URI_NEARBYUSERS, blockuser, null);
                        MyApplication.getInstance().getApplicationContext().getContentResolver()
                                .delete(DbProvider.CONTENT_URI_WTCHATS, blockuser, null);

                        MyApplication.getInstance().getApplicationContext().getContentResolver()
                                .delete(DbProvider.CONTENT_URI_VISITORS, blockuser, null);
                        setResult(Activity.RESULT_OK);
                        finish();

                    }
                });
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.setCancelable(false);
        // The dialog is not shown if the activity is already finishing.
        if (!isFinishing()) {
            sDialog.show();
        }
    }

    /**
     * Runs from each onResume. It registers this activity for incoming messages, sends online
     * presence, cancels this contact's notification and sends the read receipt, and only then
     * sends anything handed over by intent. Each pending value is cleared after its first attempt,
     * so coming back to the screen does not send it again. xmppConnection is used without a null
     * check, so it must exist by onResume.
     */
    private void handlePendingMessage() {
        xmppConnection.registermessagecallback(this);
        xmppConnection.SendOnlinePresence();
        // The notification id is the jid's digits: a jid '12@h9' gives 129, since the domain's
        // digits count too. Too many digits for an int, or none at all, fail parsing, and id 1 is
        // cancelled instead.
        String userId = userJid.replaceAll("[^0-9]", "");
        try {
            int id = Integer.parseInt(userId);
            notificationManager.cancel(id);
        } catch (Exception e) {
            notificationManager.cancel(1);
        }

        sendReadReceipt();
        // A forwarded message is checked first; shared content is only handled when there is none.
        if (!pendingMessage.equalsIgnoreCase("") && !pendingMessageSubject.equalsIgnoreCase("")) {
            sendMessageViaXmpp(pendingMessage.trim(), pendingMessageSubject);
            pendingMessage = "";
            pendingMessageSubject = "";
        } else if (!pendingMessageType.equalsIgnoreCase("")) {
            // Text is sent only when it is non-empty, but the type is cleared at the end either
            // way.
            if (pendingMessageType.equalsIgnoreCase(Constants.MSG_TYPE_TEXT) && pendingTextMessage != null && !pendingTextMessage.equalsIgnoreCase("")) {
                sendMessageViaXmpp(pendingTextMessage.trim(), pendingMessageType);
                pendingTextMessage = "";
            } else if (pendingMessageType.equalsIgnoreCase(Constants.MSG_TYPE_AUDIO) && pendingAttachmentUri != null) {
                sendAudioFromUri(pendingAttachmentUri);
                pendingAttachmentUri = null;
            } else if (pendingMessageType.equalsIgnoreCase(Constants.MSG_TYPE_IMAGE) && pendingAttachmentUri != null) {
                try {
                    if (pendingAttachmentUri.toString().startsWith("content://")) {
                        sendImage(getImageRealPathFromURI(ChatActivity.this, pendingAttachmentUri));
                    }else if(pendingAttachmentUri.toString().startsWith("file://")) {
                        sendImage(pendingAttachmentUri.toString().substring(7));
                    }
                } catch (Exception e) {
                    Toast.makeText(ChatActivity.this, "Failed to load image!", Toast.LENGTH_SHORT).show();
                }
                pendingAttachmentUri = null;
            } else if (pendingMessageType.equalsIgnoreCase(Constants.MSG_TYPE_VIDEO) && pendingAttachmentUri != null) {
                try {
                    ChosenVideo video = null;
                    if(pendingAttachmentUri.toString().startsWith("content://")){
                        video=getVideoDetailFromUri(this,pendingAttachmentUri);
                        processSelectedVideo(video);
                    }else if(pendingAttachmentUri.toString().startsWith("file://")){
                        Toast.makeText(ChatActivity.this, "Video not found!", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(ChatActivity.this, "Failed to load video!", Toast.LENGTH_SHORT).show();
                }
                pendingAttachmentUri = null;
            }
            // Cleared whichever branch ran, including when the matching data was missing.
            pendingMessageType = "";
        }

    }

    /**
     * A successful block sets blockRequested in onResponse, so that the remove-friend reply it
     * triggers is skipped there; a failed block leaves it unset.
     */
    private void blockUser() {
        // Shows the progress dialog; onResponse or onFailure stops it.
        MyApplication.DialogStart(ChatActivity.this);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        jsonObject.addProperty("block_auth_key", friendAuthKey);
        Call<JsonObject> call = apiService.blockuser(jsonObject);
        // The reply arrives in onResponse under its 'block/block_user' URL branch.
        call.enqueue(this);
    }

    /**
     * Sends the contact's auth key, not the logged-in user's; onResponse formats the reply's
     * data.last_seen.
     */
    private void fetchUserLastSeen() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_key", friendAuthKey);

        Call<JsonObject> call = apiService.getuserlastseen(jsonObject);
        call.enqueue(this);
    }

    private void setIconResource(ImageView imageView, int iconResId) {
        imageView.setImageResource(iconResId);
    }


    /**
     * Checks connectivity first and only shows a snackbar when offline; otherwise posts both
     * users' auth keys. It also runs after a successful block, where blockRequested makes
     * onResponse skip the usual cleanup.
     */
    private void removeFriend() {
        if (!MyApplication.connectionDetector.isConnectingToInternet()) {
            MyApplication.showSnackbar(ChatActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
            return;
        }
        MyApplication.DialogStart(ChatActivity.this);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        jsonObject.addProperty("friend_auth_key", friendAuthKey);
        Call<JsonObject> call = apiService.removeFriend(jsonObject);
        call.enqueue(this);

    }


    /**
     * Posts the contact's jid to a presence endpoint with type text. A reply of 'online', ignoring
     * case and surrounding spaces, is shown as is. Any other reply asks the API for the last-seen
     * time, but only when the 'hide_last_seen' preference is '0', its default. Failures are only
     * logged.
     */
    private void fetchPresenceStatus() {
            RequestParams params = new RequestParams();
            String url = "http://presence-server.example:9090/plugins/presence/status?jid=" + userJid + "&type=text";
            httpClient.post(ChatActivity.this, url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    MyApplication.PrintLogInfo("Api", "call api failure response:" + responseString + " throwable:" + throwable.getMessage());
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    MyApplication.PrintLogInfo("Api", "call api bytesWritten:" + bytesWritten + " totalSize:" + totalSize);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    MyApplication.PrintLogInfo("Api", "call api success response:" + responseString);
                    if (responseString != null && responseString.trim().equalsIgnoreCase("online")) {
                        userLastSeenText.setText(responseString.trim());
                        userLastSeenText.setVisibility(View.VISIBLE);
                    } else {
                        if (SharePref.getSharePrefStringValue("hide_last_seen", "0").equalsIgnoreCase("0")) {
                            fetchUserLastSeen();
                        }
                    }
                }
            });

    }
    /**
     * Reads ALBUM_ID from the first row of an audio URI; finally closes the cursor even when
     * getColumnIndexOrThrow throws.
     */
    public long getAlbumIdFromURI(Context context, Uri uri)
    {
        String [] projection=new String[]{MediaStore.Audio.AudioColumns.ALBUM_ID};
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID);
            cursor.moveToFirst();
            return cursor.getLong(column_index);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }
    /**
     * Keeps the path, compresses the picture with Luban at gear 3 and opens the send dialog with
     * the result; a null path returns at once. The dialog's send button runs SendMediaTask, which
     * moves the chosen file into the temp image folder before the message row is saved.
     */
    private void sendImage(String imagePath) {
        pendingAttachmentPath = imagePath;
        if (imagePath == null) {
            return;
        }
        pendingImageFile = new File(pendingAttachmentPath);
        if (pendingImageFile == null) {
            return;
        }
        // onSuccess receives the compressed file and opens the send dialog with it. onError
        // falls back to the original picked file, so the dialog opens in both cases.
        Luban.compress(ChatActivity.this, pendingImageFile)
                .putGear(3)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The dialog shows the compressed file, and its send button passes
                        // whatever path it reports to SendMediaTask.
                        sendImageDialog = new SendImageDialog(ChatActivity.this, userName, profilePic, file.getAbsolutePath(), new SendImageDialog.SendImageListner() {
                            @Override
                            public void OnSendButtonClick(String filepath) {
                                new SendMediaTask(filepath, Constants.MSG_TYPE_IMAGE).execute();
                            }
                        });
                        sendImageDialog.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendImageDialog = new SendImageDialog(ChatActivity.this, userName, profilePic, pendingImageFile.getAbsolutePath(), new SendImageDialog.SendImageListner() {
                            @Override
                            public void OnSendButtonClick(String filepath) {
                                new SendMediaTask(filepath, Constants.MSG_TYPE_IMAGE).execute();
                            }
                        });
                        sendImageDialog.show();
                    }


                });


    }

    /*
    Copies picked image/video files into the temp folders and saves the outgoing message
     */
    class SendMediaTask extends AsyncTask<File, String, String> {
        /**
         * Starts as the picked path, or the video JSON, and doInBackground replaces it with the
         * new location. onPostExecute saves whatever it holds, so a failed copy saves the original
         * value.
         */
        String content="";
        String messageType="";
        public SendMediaTask(String content, String messageType){
            this.content=content;
            this.messageType=messageType;
        }

        /**
         * Shows the progress dialog on the UI thread before the copy; onPostExecute stops it.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            MyApplication.DialogStart(ChatActivity.this);
        }

        @Override
        protected String doInBackground(File... files) {
            // Only the image and video types are moved; any other type is saved unchanged.
            if(messageType==Constants.MSG_TYPE_IMAGE) {
                String filePath=content;
                File imageSource = new File(content);
                // The target is the temp folder plus the name after the last slash, so
                // '/x/y/p.jpg' goes to IMAGETEMPFOLDERPATH + 'p.jpg'.
                File outputFile = new File(Constants.IMAGETEMPFOLDERPATH + filePath.substring(filePath.lastIndexOf("/") + 1));
                try {
                    // The source is deleted only after the copy succeeds: an IOException skips
                    // both the delete and the new path.
                    FileUtils.copyFile(imageSource, outputFile);
                    imageSource.delete();
                    content =outputFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if(messageType==Constants.MSG_TYPE_VIDEO){
                // getJSONElement returns '' for a missing key or bad JSON, which then reaches the
                // checks below.
                String thumbPath=getJSONElement(content,"thumb");
                String videoPath=getJSONElement(content,"video");

                File thumb_file_source = new File(thumbPath);
                File thumb_file_dest = new File(Constants.IMAGETEMPFOLDERPATH + thumbPath.substring(thumbPath.lastIndexOf("/") + 1));

                File video_file_source = new File(videoPath);
                File video_file_dest = new File(Constants.VIDEOTEMPFOLDERPATH + videoPath.substring(videoPath.lastIndexOf("/") + 1));
                try {
                    // An empty thumbnail path skips its copy, and the saved JSON then uses the
                    // moved video's path as 'thumb' as well.
                    if(!thumb_file_source.toString().trim().equalsIgnoreCase("")) {
                        FileUtils.copyFile(thumb_file_source, thumb_file_dest);
                        thumb_file_source.delete();
                    }
                    FileUtils.copyFile(video_file_source, video_file_dest);
                    video_file_source.delete();
                    JSONObject object=new JSONObject();
                    try {
                        if(!thumb_file_source.toString().trim().equalsIgnoreCase("")) {
                            object.put("thumb", thumb_file_dest.getAbsolutePath());
                        }else{
                            object.put("thumb", video_file_dest.getAbsolutePath());
                        }
                        object.put("video", video_file_dest.getAbsolutePath());
                        content = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Back on the UI thread, the dialog stops and the message row is saved whether or not the
         * copy worked.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            MyApplication.DialogStop();
            saveOutgoingMessage(content,messageType);
        }
    }

    /**
     * Resolves the URI to a file path and saves it as an audio message when its size, in truncated
     * millions of bytes, is at most 20, the same limit as recordings. getRealPathFromURI returns
     * '' on failure, and then nothing is sent.
     */
    private void sendAudioFromUri(Uri audLink) {
        String audPath = getRealPathFromURI(ChatActivity.this, audLink);
        if (!audPath.equalsIgnoreCase("")) {
            File audFile = new File(audPath);
            String file_size = audFile.length() / 1000000 + "";
            float sizeInMegabytes = Integer.parseInt(file_size);
            if (sizeInMegabytes <= 20) {
                saveOutgoingMessage(audPath, Constants.MSG_TYPE_AUDIO);
            } else {
                Toast.makeText(ChatActivity.this, R.string.audio_size_should_be_less_than_, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends the contact a delete notice carrying the message id and JSON of its type and content;
     * the local row is not touched. Without a connection object it tries to reconnect when online,
     * and the 'server down' snackbar shows in both cases.
     */
    private void deleteMessageForFriend(String id, String message, String subject) {
        if (xmppConnection != null) {
            xmppConnection.sendmessage(userJid, Constants.SUBJECT_DELETE_MESSAGE, id, getDeleteMessageData(subject, message));
        } else {
            if (MyApplication.connectionDetector.isConnectingToInternet()) {
                ForcelyReConnectXmpp();
                MyApplication.showSnackbar(ChatActivity.this, coordinatorlayout, getResources().getString(R.string.serverdown));
            } else {
                MyApplication.showSnackbar(ChatActivity.this, coordinatorlayout, getResources().getString(R.string.serverdown));
            }
        }
    }


    /**
     * Saves an outgoing media message. It inserts a chat row with a new stanza id and the
     * URL-encoded content, then copies the same id, time and direction onto this contact's wtchats
     * summary row. No XMPP message is sent in this method.
     */
    private void saveOutgoingMessage(final String content, String subject) {
        /*
            encode message data
         */
        String encodedStr = content;
        try {
            // URL encoding turns spaces into '+' and '/' into '%2F', so '/a b.jpg' is stored as
            // '%2Fa+b.jpg'; the long-press and forward handlers decode it with getDecodeString.
            encodedStr = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // One fresh id, shared by the chat row and the summary row so the two stay linked.
        String messageId = StanzaIdUtil.newStanzaId();
        /*
            save message in chat database
         */
        ContentValues post = new ContentValues();
        post.put("direction", ChatConstants.OUTGOING);
        post.put("date", System.currentTimeMillis());
        post.put("message_status", 4);
        post.put("messsage_id", messageId);
        post.put("message", encodedStr);
        post.put("subject", subject);
        post.put("user_jid", userJid);
        post.put("login_user_jid", SharePref.getSharePrefStringValue("jid"));
        MyApplication.getInstance().getContentResolver().insert(DbProvider.CONTENT_URI_CHAT, post);

        // Same scan as clearUnreadCount: the first wtchats row whose jid equals this contact,
        // ignoring case, is the one updated.
        String wtchats_sel = "login_user_jid=" + sqlValue(SharePref.getSharePrefStringValue("jid"));
        Cursor chatsCursor = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, wtchats_sel, null, null);
        if (chatsCursor.getCount() > 0) {
            chatsCursor.moveToFirst();
            do {
                String _userJid = chatsCursor.getString(chatsCursor.getColumnIndex("jid"));
                String _id = chatsCursor.getString(chatsCursor.getColumnIndex("_id"));
                if (_userJid.equalsIgnoreCase(userJid)) {
                    ContentValues cv = new ContentValues();
                    // Only image, video and audio set a label; any other subject leaves
                    // last_message as it was.
                    if (subject.equalsIgnoreCase(Constants.MSG_TYPE_IMAGE)) {
                        cv.put("last_message", "Image");
                    }else if (subject.equalsIgnoreCase(Constants.MSG_TYPE_VIDEO)) {
                        cv.put("last_message", "Video");
                    }else if (subject.equalsIgnoreCase(Constants.MSG_TYPE_AUDIO)) {
                        cv.put("last_message", "Audio");
                    }
                    cv.put("date", System.currentTimeMillis());
                    cv.put("message_status", 0);
                    cv.put("messsage_id", messageId);
                    cv.put("direction", ChatConstants.OUTGOING);
                    cv.put("request_status", UserConstants.CHAT);
                    Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/wtchats/" + _id);
                    MyApplication.getInstance().getContentResolver().update(uri,
                            cv, null, null);

                    break;
                }
            } while (chatsCursor.moveToNext());
        }
        chatsCursor.close();

    }

    /**
     * URL-encodes the text and sends it with the chat subject and a profile payload whose msg_type
     * is the given subject. The input is cleared only after the send call. Without a connection
     * object the text stays in the input and a snackbar is shown.
     */
    private void sendMessageViaXmpp(String message, String subject) {
        if (xmppConnection != null) {
            String encodedStr = message;
            try {
                encodedStr = URLEncoder.encode(message, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            xmppConnection.sendmessage(userJid, Constants.SUBJECT_CHAT, encodedStr, getUserData(subject));
            chatInput.setText("");
        } else {
            if (MyApplication.connectionDetector.isConnectingToInternet()) {
                ForcelyReConnectXmpp();
                MyApplication.showSnackbar(ChatActivity.this, coordinatorlayout, getResources().getString(R.string.serverdown));
            } else {
                MyApplication.showSnackbar(ChatActivity.this, coordinatorlayout, getResources().getString(R.string.serverdown));
            }
        }
    }

    /**
     * Positive deletes the message only on this device, negative sends the delete notice only to
     * the contact, and neutral just closes the dialog.
     */
    private void showDeleteMessageDialog(final String id, final String subject, final String message, final String userJid) {

        alertDialog = new AlertDialog.Builder(ChatActivity.this).create();
        alertDialog.setTitle(getString(R.string.delete_message));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.delete_from_me), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteMessageLocally(id, subject, message, userJid);
                alertDialog.dismiss();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.delete_from_user), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMessageForFriend(id, message, subject);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * Receives the subject and sender of an incoming XMPP message, and acts only on messages from
     * this contact. A delete notice closes the open viewer, checking the image one first. Subject
     * '0' shows 'Online'. Block and remove-friend notices open a dialog that closes the screen.
     * Those last three are posted to the UI thread.
     */
    @Override
    public void IncomingMessage(final String subject, final String from) {
        if (from.equalsIgnoreCase(userJid) && subject.equalsIgnoreCase(Constants.SUBJECT_DELETE_MESSAGE)) {
            if (imageDialog != null && imageDialog.isShowing()) {
                imageDialog.dismiss();
            } else if (videoDialog != null && videoDialog.isShowing()) {
                videoDialog.dismiss();
            }
        } else if (from.equalsIgnoreCase(userJid) && subject.equalsIgnoreCase("0")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userLastSeenText.setText("Online");
                    userLastSeenText.setVisibility(View.VISIBLE);

                }
            });

        } else if (from.equalsIgnoreCase(userJid) && subject.equalsIgnoreCase(Constants.SUBJECT_BLOCK)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBlockedDialog();
                }
            });

        } else if (from.equalsIgnoreCase(userJid) && subject.equalsIgnoreCase(Constants.SUBJECT_REMOVE_FRIEND)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUnfriendDialog();
                }
            });

        }
    }



    /**
     * Sends only when the input holds at least one character; the text is trimmed first, so an
     * input of spaces sends an empty string.
     */
    private void sendTextMessage() {
        if (chatInput.getText().length() >= 1) {
            sendMessageViaXmpp(chatInput.getText().toString().trim(), Constants.MSG_TYPE_TEXT);
        }
    }

    /**
     * With 30 rows loaded, list position 0 reads cursor row 29, the oldest loaded message. The
     * decoded message, its subject and its id are sent to ChatlistActivity under the same extra
     * names this activity's onCreate reads as a forwarded message.
     */
    @Override
    public void OnForwardClick(int position) {
        chatCursor.moveToPosition(chatCursor.getCount() - 1 - position);
        String message = chatCursor.getString(chatCursor.getColumnIndex("message"));
        message = MyApplication.getInstance().getDecodeString(message);
        String subject = chatCursor.getString(chatCursor.getColumnIndex("subject"));
        String messageId = chatCursor.getString(chatCursor.getColumnIndex("messsage_id"));
        Intent intent = new Intent(ChatActivity.this, ChatlistActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("message_subject", subject);
        intent.putExtra("message_id", messageId);
        startActivity(intent);

    }

    /**
     * Reads the DATA column from the first row of the audio URI. Any failure, including a null
     * cursor or a missing column, closes the cursor if it is open, shows a toast and returns ''.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        String result = "";
        try {
            String[] proj = {MediaStore.Audio.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        } catch (Exception e) {
            result = "";
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeException) {
                    // the failure is reported by the toast below
                }
            }
            Toast.makeText(ChatActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    /**
     * Unlike getRealPathFromURI, errors propagate; handlePendingMessage catches them and shows its
     * own toast.
     */
    public String getImageRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public void OnImageClick(String mediaLink, String subject, int position, int is_sent, String message_id) {
        // Video content is JSON with "thumb" and "video". Sent videos (is_sent 1) open directly.
        // Received ones (is_sent 0) open only when the file exists in VIDEOFOLDERPATH; otherwise
        // the row's message_status is set to 5. Any other is_sent value does nothing. VideoDialog
        // takes 4 when the links are files on this device (a sent video), else URLs.
        if (subject.equalsIgnoreCase(Constants.MSG_TYPE_VIDEO)) {
            String thumb_link = "";
            String video_link = "";
            if (is_sent == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(mediaLink);
                    thumb_link = jsonObject.getString("thumb");
                    video_link = jsonObject.getString("video");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                videoDialog = new VideoDialog(ChatActivity.this, video_link, thumb_link, new File(video_link).exists() ? 4 : 1);
                videoDialog.show();

            } else if (is_sent == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(mediaLink);
                    thumb_link = jsonObject.getString("thumb");
                    video_link = jsonObject.getString("video");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the name after the last slash is looked for in VIDEOFOLDERPATH, so any file
                // there with that name counts as downloaded.
                File media_file = new File(Constants.VIDEOFOLDERPATH + video_link.substring(video_link.lastIndexOf("/") + 1));
                if (media_file.exists()) {
                    videoDialog = new VideoDialog(ChatActivity.this, video_link, thumb_link, new File(video_link).exists() ? 4 : 1);
                    videoDialog.show();

                } else {
                    // The update goes to the chats URI and matches the row by its message id.
                    ContentValues values = new ContentValues();
                    values.put("message_status", 5);
                    Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/chats");
                    MyApplication.getInstance().getContentResolver().update(uri, values, "messsage_id = ?", new String[]{message_id});
                }
            }
        } else if (subject.equalsIgnoreCase(Constants.MSG_TYPE_IMAGE)) {
            // Images open directly with the link and list position; no local-file check is made
            // for them.
            imageDialog = new ImageDialog(ChatActivity.this, mediaLink, position);
            imageDialog.show();
        }
    }



    /**
     * Adapter-side counterpart of onItemLongClick. It ends any open action mode, reads row
     * count-1-position and opens the message action bar, whose delete choice opens
     * showDeleteMessageDialog.
     */
    @Override
    public void OnLongClick(final int position) {
        if (actionMode != null) {
            actionMode.finish();
        }
        chatCursor.moveToPosition(chatCursor.getCount() - 1 - position);
        String message = chatCursor.getString(chatCursor.getColumnIndex("message"));
        message = MyApplication.getInstance().getDecodeString(message);
        String subject = chatCursor.getString(chatCursor.getColumnIndex("subject"));
        String message_id = chatCursor.getString(chatCursor.getColumnIndex("messsage_id"));
        int direction = chatCursor.getInt(chatCursor.getColumnIndex("direction"));
        actionMode = startSupportActionMode(new ActionBarMessageCallBack(ChatActivity.this,
                direction, message, subject, message_id, userJid, new OnDeleteMessage() {
            @Override
            public void onClickDelete(String messageId, String subject, String message, String jid) {
                showDeleteMessageDialog(messageId, subject, message, jid);
            }
        }));
        vibrator.vibrate(100);
    }

    /**
     * Makes this activity MyApplication's current context.
     */
    @Override
    public void SetCurrentActivityInstant() {
        MyApplication.getInstance().setContext(ChatActivity.this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Leave Empty
    }

    /**
     * Runs after every edit, including the clear in sendMessageViaXmpp, which puts the button back
     * to state 1 so it records again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        sendButton.goToState(text.length() == 0 ? 1 : 2);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Leave Empty
    }

    /**
     * Adapter callback that sends a file message with the given path and content. With no
     * connection object, nothing is sent and nothing is reported.
     */
    @Override
    public void sendMedia(String filePath, String content, String messageType) {
        if (xmppConnection != null) {
            xmppConnection.sendFilemessage(userJid, Constants.SUBJECT_CHAT, content, getUserData(messageType), filePath);
        }

    }

    /**
     * JSON {msg_type, message} sent with a delete notice so the contact can find the message's
     * media.
     */
    public String getDeleteMessageData(String messageType, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", messageType);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Sender profile attached to each message: picture, gender, name, status, location fields,
     * auth key and birth date from preferences, plus this chat's distance and msg_type.
     * Preferences are read on each call, so every message carries the current values.
     */
    public String getUserData(String messageType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("profile_picture", SharePref.getprofilepicture("profile_pic"));
            jsonObject.put("user_gender", SharePref.getSharePrefStringValue("gender"));
            jsonObject.put("user_name", SharePref.getSharePrefStringValue("user_name"));
            jsonObject.put("msg_type", messageType);
            jsonObject.put("user_status", SharePref.getSharePrefStringValue("current_status"));
            jsonObject.put("latitude", SharePref.getSharePrefStringValue("latitude"));
            jsonObject.put("longitude", SharePref.getSharePrefStringValue("longitude"));
            jsonObject.put("city", SharePref.getSharePrefStringValue("locality"));
            jsonObject.put("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            jsonObject.put("state", SharePref.getSharePrefStringValue("adminarea"));
            jsonObject.put("country", SharePref.getSharePrefStringValue("country"));
            jsonObject.put("distance", distance);
            jsonObject.put("date_of_birth", SharePref.getSharePrefStringValue("date_of_birth"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns '' for invalid JSON or a missing key and logs the error.
     */
    public String getJSONElement(String jsonObjectString,String key)
    {
        String element="";
        try
        {
            JSONObject jsonObject=new JSONObject(jsonObjectString);
            element=jsonObject.getString(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return element;
    }
    /**
     * Only RESULT_OK results are handled, so cancelled pickers do nothing. Audio goes to
     * sendAudioFromUri, a trimmed video opens the send dialog with the thumbnail kept from before
     * trimming, and picker results go to the matching picker. Each picker is made anew here and
     * set to this callback when its field is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        if(resultCode==RESULT_OK) {
            if (requestCode == audioRequestCode) {
                if (returnIntent != null) {
                    Uri uri = returnIntent.getData();
                    sendAudioFromUri(uri);
                }
            }
            else if (requestCode == trimVideoRequestCode) {
                // The trimmer must return a 'filepath' extra; without one a toast asks the user to
                // try again.
                if (returnIntent != null&&returnIntent.hasExtra("filepath")) {
                    sendVideoDialog = new SendVideoDialog(ChatActivity.this, userName, profilePic, returnIntent.getStringExtra("filepath"), videoThumbPath, new SendVideoDialog.SendVideoListner() {
                        @Override
                        public void OnSendButtonClick(String filepath) {
                            new SendMediaTask(filepath, Constants.MSG_TYPE_VIDEO).execute();
                        }
                    });
                    sendVideoDialog.show();
                }
                else{
                    Toast.makeText(ChatActivity.this,"Failed to trim video! Please try again...",Toast.LENGTH_SHORT).show();
                }
            }else if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                // image picked from the device
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(returnIntent);
            } else if (requestCode == Picker.PICK_MEDIA) {
                // media picked from the device
                if (mediaPicker == null) {
                    mediaPicker = new MediaPicker(this);
                    mediaPicker.setMediaPickerCallback(this);
                }
                mediaPicker.submit(returnIntent);
            } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                // picture taken with the camera
                if (cameraPicker == null) {
                    cameraPicker = new CameraImagePicker(this);
                    cameraPicker.setImagePickerCallback(this);
                    // A picker made here is given the output path stored when the camera was
                    // opened, held in pendingAttachmentPath.
                    cameraPicker.reinitialize(pendingAttachmentPath);
                }
                cameraPicker.submit(returnIntent);
            }else if (requestCode == Picker.PICK_VIDEO_CAMERA) {
                // video recorded with the camera
                if (videoPicker == null) {
                    videoPicker = new CameraVideoPicker(this);
                    videoPicker.setVideoPickerCallback(this);
                    videoPicker.reinitialize(pendingAttachmentPath);
                }
                videoPicker.submit(returnIntent);
            }
        }

    }


    /**
     * Hides the keyboard, then closes the first open dialog in the order image viewer, image send,
     * video send, video viewer. Only when none is open does it cancel the adapter's tasks and
     * leave.
     */
    @Override
    public void onBackPressed() {
        inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
        if(imageDialog!=null&& imageDialog.isShowing()){
            imageDialog.dismiss();
        }else if(sendImageDialog!=null&&sendImageDialog.isShowing()){
            sendImageDialog.dismiss();
        }else if(sendVideoDialog!=null&&sendVideoDialog.isShowing()){
            sendVideoDialog.dismiss();

        }else if(videoDialog!=null&&videoDialog.isShowing()){
            videoDialog.dismiss();

        }else {
            if (chatAdapter != null) {
                chatAdapter.cancelAllTask();
            }
            super.onBackPressed();
        }

    }


    /**
     * Binds the views and reads the contact (auth_key, user_name, distance, jid, profile_pic) and
     * any forwarded or shared message from the intent. It then loads the avatar, queries the 30
     * newest messages and sets up the input, emoji and recording handlers. user_name and
     * profile_pic must be present, since methods are called on both values.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        recordPanel = findViewById(R.id.record_panel);
        recordPanel.setVisibility(View.GONE);
        lastSeenScrollView=findViewById(R.id.lastseenscrollview);
        recordingTimeText = (TextView) findViewById(R.id.recording_time_text);
        slideText = findViewById(R.id.slideText);
        TextView textView = (TextView) findViewById(R.id.slideToCancelTextView);
        textView.setText(R.string.slide_to_cancel);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        httpClient = new AsyncHttpClient();
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        apiService = ApiClient.getClient().create(ApiInterface.class);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(ChatActivity.this);
        userImage = findViewById(R.id.user_image);
        profileLayout = findViewById(R.id.profilelayout);
        nameLayout = findViewById(R.id.namelayout);
        chatList = findViewById(R.id.chatList);
        chatLayout = findViewById(R.id.chatlayout);
        toolbar = findViewById(R.id.toolbar);
        // A forwarded message (extra 'message') takes priority over shared content (extra
        // 'subject'), so only one set of pending fields is filled.
        if (getIntent().hasExtra("message")) {
            pendingMessage = getIntent().getStringExtra("message");
            pendingMessageSubject = getIntent().getStringExtra("message_subject");
            pendingMessageId = getIntent().getStringExtra("message_id");
        }else if(getIntent().hasExtra("subject")){
            pendingMessageType=getIntent().getStringExtra("subject");
            pendingTextMessage=getIntent().getStringExtra("textmsg");
            if(getIntent().hasExtra("attachment")){
                pendingAttachmentUri=Uri.parse(getIntent().getStringExtra("attachment"));
            }
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        usernameText = findViewById(R.id.username);
        userLastSeenText = findViewById(R.id.userlastseen);
        rootView = findViewById(R.id.root_view);
        backButton = findViewById(R.id.backbtn);
        emojiButton = findViewById(R.id.emoji_btn);
        friendAuthKey = getIntent().getStringExtra("auth_key");

        userName = getIntent().getStringExtra("user_name");
        distance = getIntent().getStringExtra("distance");
        userJid = getIntent().getStringExtra("jid");
        profilePic = getIntent().getStringExtra("profile_pic");
        // Digits are stripped from the shown name, so 'ann42' appears as 'ann'.
        userName = userName.replaceAll("\\d", "");
        usernameText.setText(userName);
        sendButton = (AnimButton)findViewById(R.id.Chat_SendButton);
        chatInput = (EmojiconEditText) findViewById(R.id.Chat_UserInput);
        chatInput.addTextChangedListener(ChatActivity.this);
        chatList.setCacheColorHint(0);
        chatList.setDivider(null);
        audioRecorder = AudioRecorder.getInstance();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ChatActivity.this, UserProfileActivity.class).putExtra("tag", "chats")
                        .putExtra("auth_key", friendAuthKey));
            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ChatActivity.this, UserProfileActivity.class).putExtra("tag", "chats")
                        .putExtra("auth_key", friendAuthKey));
            }
        });
        profileImageWidth=getResources().getDrawable(R.mipmap.profile_pic_camera).getIntrinsicWidth()-(int)getResources().getDimension(R.dimen.dim_40);
        profileImageHeight=getResources().getDrawable(R.mipmap.profile_pic_camera).getIntrinsicHeight()-(int)getResources().getDimension(R.dimen.dim_40);

        // An empty picture string loads the bundled placeholder instead of a URL.
        if (!profilePic.equalsIgnoreCase("")) {
            Picasso.with(ChatActivity.this).load(profilePic).resize(profileImageWidth, profileImageHeight).centerCrop().placeholder(R.mipmap.profile_pic).error(R.mipmap.profile_pic).into(userImage);
        } else {

            Picasso.with(ChatActivity.this).load(R.mipmap.profile_pic).resize(profileImageWidth, profileImageHeight).centerCrop().placeholder(R.mipmap.profile_pic).error(R.mipmap.profile_pic).into(userImage);
        }
        connectionDetector = new ConnectionDetector(ChatActivity.this);
        /*
            load the latest messages from the database
         */
        chatSelection = "user_jid=" + sqlValue(userJid) + " and " +
                "login_user_jid=" + sqlValue(SharePref.getSharePrefStringValue("jid"));
        // 'date DESC LIMIT 30' goes into the sort order argument, giving the 30 newest rows.
        chatCursor = getContentResolver().query(DbProvider.CONTENT_URI_CHAT, ChatConstants.CHAT_PROJECTION_FROM,
                chatSelection, null, "date DESC" + " LIMIT " + messageLimit);
        chatAdapter = new ChatAdapter(ChatActivity.this, chatCursor, ChatConstants.CHAT_PROJECTION_FROM,
                new int[]{R.id.dob}, ChatActivity.this, ChatActivity.this);
        chatList.setAdapter(chatAdapter);


        chatInput.setOnEditorActionListener(this);

        /*
            Setup Emoji popup Item
         */
        setupEmojiPopup();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_right_menu);
        toolbar.setOverflowIcon(drawable);
        chatList.setOnItemLongClickListener(ChatActivity.this);
        // With an empty input, holding the send button records audio; sliding left cancels
        sendButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (chatInput.getText().toString().equalsIgnoreCase("")) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slideText
                                .getLayoutParams();
                        // Each press puts the hint back at its 30 dp start with full opacity and
                        // clears the slide start.
                        layoutParams.leftMargin = dpToPixels(30);
                        slideText.setLayoutParams(layoutParams);
                        ViewProxy.setAlpha(slideText, 1);
                        touchStartX = -1;
                        // Shown before the recording starts, which goes ahead only while it is.
                        recordPanel.setVisibility(View.VISIBLE);
                        startVoiceRecording();
                        // Stops the parent from taking over the gesture, so a sideways slide keeps
                        // reaching this listener.
                        sendButton.getParent()
                                .requestDisallowInterceptTouchEvent(true);


                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                            motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        touchStartX = -1;
                        recordPanel.setVisibility(View.GONE);
                        // A release or cancel ends the recording and sends it if it is long
                        // enough.
                        stopVoiceRecording(true);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        float x = motionEvent.getX();
                        // getX is relative to the button, so with the starting threshold of 80 dp
                        // at density 2, an x below -160 cancels. Later moves still call the stop
                        // again, and those calls delete the file.
                        if (x < -slideThreshold) {
                            stopVoiceRecording(false);
                            recordPanel.setVisibility(View.GONE);
                        }
                        // Converted to parent coordinates by adding the button's position, so it
                        // can be compared with slideText's position.
                        x = x + ViewProxy.getX(sendButton);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) slideText
                                .getLayoutParams();
                        if (touchStartX != -1) {
                            // The hint follows the finger and fades: with a 160 px threshold, a 40
                            // px move left gives alpha 1 - 40/160 = 0.75, and 160 px or more
                            // clamps to 0.
                            float dist = (x - touchStartX);
                            lp.leftMargin = dpToPixels(30) + (int) dist;
                            slideText.setLayoutParams(lp);
                            float alpha = 1 + dist / slideThreshold;
                            if (alpha > 1) {
                                alpha = 1;
                            } else if (alpha < 0) {
                                alpha = 0;
                            }
                            ViewProxy.setAlpha(slideText, alpha);
                        }
                        // The slide starts the first time the finger comes within 30 dp of the
                        // hint's right edge. The threshold is then half of panel width minus hint
                        // width minus 48 dp, kept above 0 and at most 80 dp. A 700 px panel, 300
                        // px hint and 96 px margin at density 2 give (700 - 300 - 96) / 2 = 152.
                        if (x <= ViewProxy.getX(slideText) + slideText.getWidth() + dpToPixels(30)) {
                            if (touchStartX == -1) {
                                touchStartX = x;
                                slideThreshold = (recordPanel.getMeasuredWidth() - slideText.getMeasuredWidth() - dpToPixels(48)) / 2f;
                                if (slideThreshold <= 0) {
                                    slideThreshold = dpToPixels(80);
                                } else if (slideThreshold > dpToPixels(80)) {
                                    slideThreshold = dpToPixels(80);
                                }
                            }

                        }
                        // Moving right past the start snaps the hint back and restarts the slide
                        // measurement.
                        if (lp.leftMargin > dpToPixels(30)) {
                            lp.leftMargin = dpToPixels(30);
                            slideText.setLayoutParams(lp);
                            ViewProxy.setAlpha(slideText, 1);
                            touchStartX = -1;
                        }
                    }
                    // The event is still passed to the button's own handling. While the input is
                    // empty, returning true keeps the whole gesture here; with text, false leaves
                    // it to the button's other handlers.
                    view.onTouchEvent(motionEvent);
                    return true;
                }
                view.onTouchEvent(motionEvent);
                return false;
            }
        });

        userLastSeenText.setVisibility(View.GONE);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return true;
    }

    /**
     * Returns true for enter, done or send whether or not a message went out, so the key is
     * consumed either way.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == KeyEvent.KEYCODE_ENTER
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEND) {
            // The soft keyboard's send or done key comes with a null event and sends. Shift+Enter
            // does not send.
            if (event == null || !event.isShiftPressed()) {
                sendTextMessage();
            }
            return true;
        }
        return false;
    }

    /**
     * Errors from the message callback are shown as a snackbar.
     */
    @Override
    public void onError(String message) {
        MyApplication.showSnackbar(ChatActivity.this, coordinatorlayout, message);
    }

    /**
     * Shared by all Retrofit calls: a network failure stops the progress dialog and shows a
     * generic error. This includes the last-seen lookup, which never started a dialog.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        MyApplication.DialogStop();
        MyApplication.showSnackbar(ChatActivity.this, coordinatorlayout, getResources().getString(R.string.something_wrong));

    }

    /**
     * Only the first chosen image is used.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        if (list != null && list.size() > 0) {
            sendImage(list.get(0).getOriginalPath());
        }
    }

    /**
     * Returns false after opening the action bar, so the list treats the long press as not
     * consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (actionMode != null) {
            actionMode.finish();
        }
        // Same reversed mapping: list position p reads cursor row count-1-p.
        chatCursor.moveToPosition(chatCursor.getCount() - 1 - position);
        String message = chatCursor.getString(chatCursor.getColumnIndex("message"));
        message = MyApplication.getInstance().getDecodeString(message);
        String subject = chatCursor.getString(chatCursor.getColumnIndex("subject"));
        String message_id = chatCursor.getString(chatCursor.getColumnIndex("messsage_id"));
        int direction = chatCursor.getInt(chatCursor.getColumnIndex("direction"));
        actionMode = startSupportActionMode(new ActionBarMessageCallBack(ChatActivity.this,
                direction, message, subject, message_id, userJid, new OnDeleteMessage() {
            @Override
            public void onClickDelete(String messageId, String subject, String message, String jid) {
                showDeleteMessageDialog(messageId, subject, message, jid);
            }
        }));
        vibrator.vibrate(100);
        return false;
    }

    /**
     * Images take priority when both lists have items, and only the first item is used.
     */
    @Override
    public void onMediaChosen(List<ChosenImage> images, List<ChosenVideo> videos) {
        if (images != null && images.size() > 0) {
            sendImage(images.get(0).getOriginalPath());
        } else if (videos != null && videos.size() > 0) {
            processSelectedVideo(videos.get(0));
        }
    }
    /**
     * Builds a ChosenVideo from MediaStore: duration, size and path come from the video row, then
     * the micro thumbnail path, created on demand, is added when one exists. Both cursors close in
     * finally. A URI with no row makes the reads throw, and handlePendingMessage turns that into a
     * toast.
     */
    public ChosenVideo getVideoDetailFromUri(Context mContext,Uri media_uri){
        ChosenVideo video = new ChosenVideo();
        String[] mediaColumns = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION
        };

        Cursor videoCursor = null,thumbCursor=null;

        try {
            videoCursor =mContext.getContentResolver().query(media_uri, mediaColumns,null,null,null);

            videoCursor.moveToFirst();
            video.setDuration(videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
            video.setSize(videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
            video.setOriginalPath(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
            long fileId = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), fileId, MediaStore.Video.Thumbnails.MICRO_KIND, null);

            String[] projection = { MediaStore.Video.Thumbnails.DATA };
            thumbCursor = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);

            if (thumbCursor.moveToFirst()) {
                video.setPreviewThumbnail(thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
            }
        }
        finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
            if (thumbCursor != null) {
                thumbCursor.close();
            }
        }

        return video;
    }

    /**
     * Block and delete-user open confirmation dialogs. Clear conversation deletes this contact's
     * chat rows and blanks the first matching summary row's last message, unread count and
     * direction.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_block) {
            showBlockConfirmDialog();
            return true;
        } else if (id == R.id.action_clear_conversation) {
            getContentResolver().delete(DbProvider.CONTENT_URI_CHAT, chatSelection, null);
            String wtchatsSelection = "jid=" + sqlValue(userJid) + " and " +
                    "login_user_jid=" + sqlValue(SharePref.getSharePrefStringValue("jid"));
            Cursor cursor = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS,
                    UserConstants.USER_PROJECTION_FROM, wtchatsSelection, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                ContentValues cv=new ContentValues();
                String userId = cursor.getString(cursor.getColumnIndex("_id"));
                cv.put("last_message", "");
                cv.put("unread_msgcount", 0);
                cv.put("direction", 0);
                Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/wtchats/" + userId);
                MyApplication.getInstance().getContentResolver().update(uri, cv, null, null);
            }
            cursor.close();
            return true;
        } else if (id == R.id.action_delete_user) {
            showDeleteUserDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * setCurrentJid('') undoes what onResume set, and unread counts are zeroed once more on
     * leaving.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.getInstance().setCurrentJid("");
        clearUnreadCount();
    }


    /**
     * Loads 30 more rows by requerying with a larger limit and keeps the view on the message that
     * was at the top. With 30 rows before and 60 after, setSelection(30) shows list position 30,
     * the old first item, since the older rows go above it.
     */
    @Override
    public void onRefresh() {
        messageLimit += 30;
        if (chatCursor != null) {
            previousCount = chatCursor.getCount();
        }
        if (chatCursor != null && !chatCursor.isClosed()) {
            // The old cursor is closed before the new one is swapped in, since swapCursor leaves
            // closing the old cursor to the caller.
            chatCursor.close();
        }
        chatCursor = getContentResolver().query(DbProvider.CONTENT_URI_CHAT, ChatConstants.CHAT_PROJECTION_FROM,
                chatSelection, null, "date DESC" + " LIMIT " + messageLimit);
        chatAdapter.swapCursor(chatCursor);
        chatList.setSelection(chatCursor.getCount() - previousCount);
        chatList.requestFocus();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Handles every Retrofit reply by matching the request URL: block, remove-friend and
     * last-seen. A successful block notifies the contact, sets blockRequested, also removes the
     * friendship and shows the success dialog; a false status shows the server's message. JSON
     * errors are only logged.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        String url = response.raw().request().url().toString();
        if (response.body() != null) {
            MyApplication.PrintLogInfo(logTag, response.body().toString());
            if (url.contains("block/block_user")) {
                try {
                    MyApplication.DialogStop();
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getBoolean("status")) {
                        if (xmppConnection != null) {
                            // Without a connection object the contact gets no block notice, only a
                            // reconnect attempt when online.
                            xmppConnection.sendmessage(userJid, Constants.SUBJECT_BLOCK, "block", getUserData(Constants.MSG_TYPE_TEXT));
                        } else {
                            if (MyApplication.connectionDetector.isConnectingToInternet()) {
                                ForcelyReConnectXmpp();
                            }
                        }
                        // Set before removeFriend, so the remove-friend reply that follows already
                        // sees it.
                        blockRequested = true;
                        removeFriend();
                        showBlockSuccessDialog();

                    } else {
                        MyApplication.showSnackbar(ChatActivity.this, coordinatorlayout, jsonObject.getString("message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("friend/remove_friend")) {
                MyApplication.DialogStop();
                // A successful block sets blockRequested and calls removeFriend itself. That
                // remove-friend reply is ignored here, so the block success dialog does the
                // cleanup instead of this branch deleting rows and going back.
                if (!blockRequested) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getBoolean("status")) {
                            String selection = "jid=" + sqlValue(userJid) + " and " +
                                    "login_user_jid=" + sqlValue(SharePref.getSharePrefStringValue("jid"));
                            getContentResolver().delete(DbProvider.CONTENT_URI_WTCHATS, selection, null);
                            getContentResolver().delete(DbProvider.CONTENT_URI_CHAT, chatSelection, null);
                            if (xmppConnection != null) {
                                xmppConnection.sendmessage(userJid, Constants.SUBJECT_REMOVE_FRIEND, "remove", getUserData(Constants.MSG_TYPE_TEXT));
                            }

                            // Leaves the screen once this contact's summary and chat rows are
                            // deleted and the contact has been notified.
                            onBackPressed();
                        } else {
                            MyApplication.showSnackbar(ChatActivity.this, coordinatorlayout, jsonObject.getString("message"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (url.contains("user/get_user_lastseen")) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getBoolean("status")) {
                        JSONObject resultObj = jsonObject.getJSONObject("data");
                        String lastSeenDate = resultObj.getString("last_seen");
                        String formattedDate = MyApplication.getInstance().formatDatetime(ChatActivity.this, lastSeenDate);
                        // Twenty &#160; entities add non-breaking padding after the text. Half a
                        // second later the scroll view is animated to dim_50 over 800 ms.
                        userLastSeenText.setText(Html.fromHtml("last seen " + MyApplication.getLastSeen(ChatActivity.this, formattedDate)+" &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"));
                        userLastSeenText.setVisibility(View.VISIBLE);
                                // Half a second after showing the text, the animator scrolls
                                // lastSeenScrollView to dim_50 over 800 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(lastSeenScrollView, "scrollX",
                                                (int) getResources().getDimension(R.dimen.dim_50)) ;
                                        objectAnimator.setDuration(800);
                                        objectAnimator.start();
                                    }
                                },500);

                    } else {
                        // A false status hides the last-seen text.
                        userLastSeenText.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else if (!url.contains("user/get_user_lastseen")) {
            // An error status brings no body; the dialog of the block or remove-friend call
            // stops all the same.
            MyApplication.DialogStop();
        }

    }

    /**
     * Sets ISAPPOPENENABLE back to true after the pickers and trimmer cleared it, makes this
     * contact the current jid, sends any pending content and zeroes unread counts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharePref.ISAPPOPENENABLE = Boolean.TRUE;
        MyApplication.getInstance().setCurrentJid(userJid);
        handlePendingMessage();
        clearUnreadCount();
    }

    /**
     * Only the first video is used.
     */
    @Override
    public void onVideosChosen(List<ChosenVideo> list) {
        if (list != null && list.size() > 0) {
            processSelectedVideo(list.get(0));
        }
    }

    /**
     * Both gaining and losing window focus start a new presence lookup.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        fetchPresenceStatus();
    }

    /**
     * Opens the device image picker with thumbnails and metadata; the choice reaches
     * onImagesChosen through onActivityResult.
     */
    public void pickImageSingle() {

        imagePicker = new ImagePicker(this);
        imagePicker.setRequestId(1234);
        imagePicker.shouldGenerateMetadata(true);
        imagePicker.shouldGenerateThumbnails(true);
        imagePicker.setImagePickerCallback(this);
        imagePicker.setCacheLocation(PickerUtils.getSavedCacheLocation(this));
        imagePicker.pickImage();
    }

    /**
     * Gallery picker for an image or a video, opened by attachment type 3; the choice arrives in
     * onMediaChosen.
     */
    public void pickMediaSingle() {
        mediaPicker = new MediaPicker(this);
        mediaPicker.setRequestId(1234);
        mediaPicker.shouldGenerateMetadata(true);
        mediaPicker.shouldGenerateThumbnails(true);
        mediaPicker.setMediaPickerCallback(this);
        mediaPicker.setCacheLocation(PickerUtils.getSavedCacheLocation(this));
        mediaPicker.pickMedia();
        SharePref.ISAPPOPENENABLE = Boolean.FALSE;

    }

    /**
     * Attachment button: hides the keyboard and offers audio, camera, video and gallery, each
     * behind its own permission set through requestMediaPermissions types 0 to 3.
     */
    @OnClick(R.id.attachmentbtn)
    public void onViewClicked() {
        InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
        AttachmentDialog attachmentDialog = new AttachmentDialog(ChatActivity.this, new AttachmentDialog.OnAttachmentClick() {
            @Override
            public void OnClickAudio() {
                requestMediaPermissions(0, audioPermissions);
            }

            @Override
            public void OnClickCamera() {
                requestMediaPermissions(1, cameraPermissions);
            }

            @Override
            public void OnClickVideo() {
                requestMediaPermissions(2, cameraVideoPermissions);
            }
            @Override
            public void OnClickGallery() {
                requestMediaPermissions(3, audioPermissions);

            }

        });
        attachmentDialog.show();
    }
    /**
     * pickVideo returns the output path, saved so that a picker made anew in onActivityResult can
     * be reinitialized with it.
     */
    public void takeVideo(){
        videoPicker = new CameraVideoPicker(this);
        videoPicker.setVideoPickerCallback(this);
        videoPicker.shouldGenerateMetadata(true);
        pendingAttachmentPath = videoPicker.pickVideo();
        SharePref.ISAPPOPENENABLE = Boolean.FALSE;

    }
    /**
     * pickImage returns the output path, saved in pendingAttachmentPath for onActivityResult in
     * the same way as takeVideo.
     */
    public void takePicture() {
        cameraPicker = new CameraImagePicker(this);
        cameraPicker.setImagePickerCallback(this);
        cameraPicker.shouldGenerateMetadata(true);
        cameraPicker.shouldGenerateThumbnails(true);
        pendingAttachmentPath = cameraPicker.pickImage();
        SharePref.ISAPPOPENENABLE = Boolean.FALSE;

    }

    /**
     * Click handler taking a View, as a layout's onClick method does; it sends the typed text
     * through sendTextMessage.
     */
    public void sendmessage(View view) {

        sendTextMessage();

    }
}
