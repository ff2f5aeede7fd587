/*
 * Lets the user write a caption for a timeline image and either upload a new image or edit the
 * caption of an existing post. onCreate picks the mode from the "media_id" extra. With it, the
 * stored or remote image and the decoded caption are shown, and sharing calls submitEdit through
 * Retrofit; onResponse then writes the new caption into both the timeline and mytimeline tables
 * and shows a success dialog. Without it, the local "imagepath" image is shown and sharing runs
 * uploadStory, a multipart post with a progress dialog that, on success, copies the image into the
 * timeline cache under the server's file name. Captions are encoded before sending or storing and
 * decoded for display, and onPause dismisses the dialog and cancels pending uploads.
 */
package com.lorroro.app.Activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Constants.TimelineConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;

import cz.msebera.android.httpclient.Header;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddStoryCaptionActivity extends GenricActivity implements Callback<JsonObject> {

    /**
     * The shared image loader, initialised with a default configuration in onCreate.
     */
    ImageLoader imageLoader;
    int thumbSize = 0;

    @BindView(R.id.activitytitle)
    TextView activitytitle;
    @BindView(R.id.selectedimage)
    ImageView selectedimage;
    @BindView(R.id.status)
    EmojiconEditText status;
    @BindView(R.id.emoji_btn)
    ImageView emojiButton;
    @BindView(R.id.backbtn)
    ImageView backbtn;
    @BindView(R.id.sharebutton)
    TextView sharebutton;
    @BindView(R.id.maincontainer)
    CoordinatorLayout maincontainer;

    EmojiconsPopup emojiPopup;
    /**
     * Used only for the multipart upload; the caption edit goes through apiInterface instead.
     */
    AsyncHttpClient httpClient;
    /**
     * Full-screen upload dialog whose circular indicator shows upload progress out of 100.
     */
    Dialog uploadDialog;
    CircularProgressIndicator uploadProgress;

    /**
     * A non-empty mediaId selects edit mode in onViewClicked; it, caption and mediaUrl come only
     * from the edit-mode extras.
     */
    String mediaId = "";
    String caption = "";
    String mediaUrl = "";

    /**
     * Local path of the picked image, used only for new uploads; the file is deleted after it is
     * copied on success.
     */
    String imagePath = "";
    /**
     * Holds the upload success dialog and is cleared when that dialog is confirmed.
     */
    SweetAlertDialog successDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this screen is shown, so the device does not sleep during an
        // upload that may run up to the timeouts below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_addstorycaption);
        ButterKnife.bind(this);

        thumbSize = (int) getResources().getDimension(R.dimen.dim_100);
        // The cache folder must exist, because a successful upload copies the image into it.
        if (!new File(Constants.TIMELINEIMAGEFOLDERPATH).exists())
            new File(Constants.TIMELINEIMAGEFOLDERPATH).mkdirs();

        SharePref.getprofilepicture("profile_pic");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        setupEmojiPopup();

        httpClient = new AsyncHttpClient();
        // 180 * 1000 = 180000 ms, so the general, response and connect timeouts are each three
        // minutes.
        httpClient.setTimeout(180 * 1000);
        httpClient.setResponseTimeout(180 * 1000);
        httpClient.setConnectTimeout(180 * 1000);

        uploadDialog = new Dialog(this, R.style.startdialog);
        uploadDialog.setContentView(R.layout.dialog_uploading);
        uploadDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        uploadDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The back key can close the dialog, but touches outside it do not.
        uploadDialog.setCancelable(true);
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadProgress = (CircularProgressIndicator) uploadDialog.findViewById(R.id.circle_progress);

        // Sets the preview height to the screen width; on a 1080 px-wide display the image area is
        // 1080 px tall.
        selectedimage.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth();
        selectedimage.requestLayout();

        if (getIntent().hasExtra("media_id")) {
            mediaId = getIntent().getStringExtra("media_id");
            caption = getIntent().getStringExtra("caption");
            mediaUrl = getIntent().getStringExtra("media_url");
            // Edit mode prefers a local copy, named by the URL's last path segment, in the
            // timeline folder, and falls back to loading the URL. An empty URL leaves the preview
            // blank.
            if (!mediaUrl.equalsIgnoreCase("")) {
                File imageFile = new File(Constants.TIMELINEIMAGEFOLDERPATH + mediaUrl.substring(mediaUrl.lastIndexOf("/") + 1));
                if (imageFile.exists()) {
                    imageLoader.displayImage("file:///" + imageFile.getAbsolutePath(), selectedimage);
                } else {
                    imageLoader.displayImage(mediaUrl, selectedimage);
                }
            }

            sharebutton.setText(R.string.done);
            activitytitle.setText(R.string.edit_post);
            status.setText("");

            // The stored caption is encoded, so it is decoded before display and added only when
            // the decoded text is non-empty.
            if (!TextUtils.isEmpty(MyApplication.getInstance().getDecodeString(caption)))
                status.append(MyApplication.getInstance().getDecodeString(caption));

        } else {
            imagePath = getIntent().getStringExtra("imagepath");
            imageLoader.displayImage("file:///" + imagePath, selectedimage);
        }
    }

    @Override
    public void SetCurrentActivityInstant() {
        MyApplication.getInstance().setContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the progress dialog and cancels every request on this client,
        // so an upload in flight is abandoned.
        uploadDialog.dismiss();
        httpClient.cancelAllRequests(true);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable throwable) {
        // Failure of the Retrofit edit call: stops the loading dialog and reports a generic error.
        MyApplication.DialogStop();
        MyApplication.showSnackbar(this, maincontainer, getResources().getString(R.string.something_wrong));
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        MyApplication.DialogStop();
        // The request URL tells which API answered; only the timeline edit endpoint is handled,
        // and a null body does nothing beyond stopping the dialog.
        String apiname = response.raw().request().url().toString();
        if (response.body() != null) {
            MyApplication.PrintLogInfo("calling api response", response.body().toString());

            if (apiname.contains("timeline/edit_timeline_byuser")) {
                try {
                    JSONObject jsonObj = new JSONObject(response.body().toString());
                    // On status true, both local tables get the caption from the text field, not a
                    // value from the response, and then the success dialog is shown; otherwise the
                    // server's message is shown.
                    if (jsonObj.getBoolean("status")) {
                        updateTimelineCaption();
                        updateMyTimelineCaption();
                        showEditSuccess();
                    } else {
                        MyApplication.showSnackbar(this, maincontainer, jsonObj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void submitEdit() {
        MyApplication.DialogStart(this);

        // Builds the JSON body of auth key, media id and encoded caption; enqueue sends the result
        // back to this activity's onResponse or onFailure.
        JsonObject parent = new JsonObject();
        parent.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        parent.addProperty("media_id", mediaId);
        parent.addProperty("caption", MyApplication.getInstance().getEncodeString(this.status.getText().toString()));

        apiInterface.editTimeline(parent).enqueue(this);
    }

    private void updateTimelineCaption() {
        // Scans all timeline rows of the logged-in account and updates the first whose media_id
        // equals mediaId (ignoring case), addressing it by its _id.
        String selection = "login_user_jid"
                + "='" + SharePref.getSharePrefStringValue("jid") + "'";
        Cursor cursor = MyApplication.getInstance().getContentResolver()
                .query(DbProvider.CONTENT_URI_TIMELINE, TimelineConstants.TIMELINE_PROJECTION_FROM, selection, null, null);
        // moveToFirst is needed before the do-while; with zero rows nothing is read and the cursor
        // is simply closed.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                String dbMediaId = cursor.getString(cursor.getColumnIndex("media_id"));
                String rowId = cursor.getString(cursor.getColumnIndex("_id"));

                if (dbMediaId.equalsIgnoreCase(mediaId)) {
                    ContentValues cv = new ContentValues();
                    cv.put("caption", MyApplication.getInstance().getEncodeString(this.status.getText().toString()));

                    // The row URI is the timeline path with the row's _id appended, so the update
                    // touches that row only.
                    Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/timeline/" + rowId);
                    MyApplication.getInstance().getContentResolver().update(uri, cv, null, null);
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private void updateMyTimelineCaption() {
        // Same scan and first-match update as updateTimelineCaption, applied to the mytimeline
        // table.
        String selection = "login_user_jid"
                + "='" + SharePref.getSharePrefStringValue("jid") + "'";
        Cursor cursor = MyApplication.getInstance().getContentResolver()
                .query(DbProvider.CONTENT_URI_MYTIMELINE, TimelineConstants.TIMELINE_PROJECTION_FROM, selection, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                String dbMediaId = cursor.getString(cursor.getColumnIndex("media_id"));
                String rowId = cursor.getString(cursor.getColumnIndex("_id"));

                if (dbMediaId.equalsIgnoreCase(mediaId)) {
                    ContentValues cv = new ContentValues();
                    cv.put("caption", MyApplication.getInstance().getEncodeString(this.status.getText().toString()));

                    Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/mytimeline/" + rowId);
                    MyApplication.getInstance().getContentResolver().update(uri, cv, null, null);
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private void setupEmojiPopup() {
        // The popup is anchored to the main container; picking an emoji appends it to the caption
        // field.
        emojiPopup = new EmojiconsPopup(maincontainer, this);
        emojiPopup.setSizeForSoftKeyboard();
        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                status.append(emojicon.getEmoji());
            }
        });

        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // A synthetic key-down DEL event is sent to the field, so backspace deletes the
                // same way a keyboard key would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                status.dispatchKeyEvent(event);
            }
        });

        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Whenever the popup closes, the button goes back to the emoji icon.
                setEmojiButtonIcon(emojiButton, R.mipmap.ic_emoji);
            }
        });

        emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            }

            @Override
            public void onKeyboardClose() {
                // Closing the keyboard also closes the popup.
                if (emojiPopup.isShowing())
                    emojiPopup.dismiss();
            }
        });

        // Registers the same emoji and backspace handlers again, with identical behaviour.
        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                status.append(emojicon.getEmoji());
            }
        });

        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                status.dispatchKeyEvent(event);
            }
        });

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emojiPopup.isShowing()) {
                    // With the keyboard already open, the popup is shown at once. Otherwise the
                    // field is focused, the popup is queued with showAtBottomPending and the soft
                    // keyboard is opened. Either way the button switches to the typing icon until
                    // the popup is dismissed.
                    if (emojiPopup.isKeyBoardOpen()) {
                        emojiPopup.showAtBottom();
                        setEmojiButtonIcon(emojiButton, R.mipmap.ic_type);
                    } else {
                        status.setFocusableInTouchMode(true);
                        status.requestFocus();
                        emojiPopup.showAtBottomPending();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(status, InputMethodManager.SHOW_IMPLICIT);
                        setEmojiButtonIcon(emojiButton, R.mipmap.ic_type);
                    }
                } else {
                    emojiPopup.dismiss();
                }
            }
        });
    }

    private void setEmojiButtonIcon(ImageView button, int resId) {
        button.setImageResource(resId);
    }

    private void showEditSuccess() {
        // Edit success: confirming closes the dialog and finishes without setting a result.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.timeline_updated))
                .showCancelButton(false)
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        finish();
                    }
                }
                )
                .show();
    }

    /**
     * Multipart upload of the image, type IMAGE, stored latitude and longitude, encoded caption
     * and auth key. If the file is missing, put throws before any field is added, and the user is
     * told instead of the request being posted.
     */
    private void uploadStory() {
        RequestParams params = new RequestParams();
        try {
            params.put("media", new File(imagePath));
            params.put("type", "IMAGE");
            params.put("latitude", SharePref.getSharePrefStringValue("latitude"));
            params.put("longitude", SharePref.getSharePrefStringValue("longitude"));
            params.put("caption", MyApplication.getInstance().getEncodeString(this.status.getText().toString()));
            params.put("auth_key", SharePref.getSharePrefStringValue("auth_key"));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyApplication.popErrorMsg(getString(R.string.something_wrong), this);
            return;
        }

        // The dialog appears and progress resets to 0 of 100 only after every field was added.
        uploadDialog.show();
        uploadProgress.setProgress(0, 100);
        uploadProgress.setVisibility(View.VISIBLE);

        // Text response handler; its callbacks below close the dialog and report the outcome.
        httpClient.post(this, "https://api.example/lorroro/index.php/api/uploadtimeline/upload_timelinemedia", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                MyApplication.PrintLogInfo("Api", "call api failure response:" + response
                        + " throwable:" + throwable.getMessage());
                // A failed upload is logged, the dialog closed and the user told.
                if (uploadProgress != null) {
                    // Any exception while closing the dialog or showing the error is ignored.
                    try {
                        uploadProgress.setVisibility(View.GONE);
                        uploadDialog.dismiss();
                        MyApplication.popErrorMsg(getString(R.string.something_wrong), AddStoryCaptionActivity.this);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onProgress(long uploadedBytes, long totalSize) {
                super.onProgress(uploadedBytes, totalSize);
                MyApplication.PrintLogInfo("Api", "call api bytesWritten:" + uploadedBytes
                        + " totalSize:" + totalSize);

                // Multiplying in long before dividing keeps precision. Example: 5,000,000 of
                // 10,000,000 bytes logs 50, while the bar gets 5,000,000 * 90 / 10,000,000 = 45.
                MyApplication.PrintLogInfo("Api", "call api bytesWritten percentage:" + (int) ((uploadedBytes * 100) / totalSize));
                // the last 10% are reserved for the server response
                int progress = (int) ((uploadedBytes * 90) / totalSize);
                uploadProgress.setProgress(progress, 100);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                MyApplication.PrintLogInfo("Api", "call api success response:" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // On status true, the bar is set to 100, the dialog is closed and data.url is
                    // read. The local image is then copied into the timeline cache under the URL's
                    // last segment, which is the name edit mode looks for.
                    if (jsonObj.getBoolean("status")) {
                        MyApplication.PrintLogInfo("Api", "call api success response:" + response);
                        uploadProgress.setProgress(100, 100);
                        uploadProgress.setVisibility(View.GONE);
                        uploadDialog.dismiss();
                        JSONObject jsonData = jsonObj.getJSONObject("data");
                        String url = jsonData.getString("url");

                        File file = new File(imagePath);
                        File dest = new File(Constants.TIMELINEIMAGEFOLDERPATH + url.substring(url.lastIndexOf("/") + 1));
                        try {
                            FileUtils.copyFile(file, dest);
                            // The original is deleted only after copyFile returns; if the copy
                            // throws, the file stays, but the success dialog still follows.
                            file.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        showUploadSuccess();
                    } else {
                        // On status false, the server's message is shown.
                        uploadProgress.setVisibility(View.GONE);
                        uploadDialog.dismiss();
                        MyApplication.popErrorMsg(jsonObj.getString("message"), AddStoryCaptionActivity.this);

                    }
                } catch (JSONException e) {
                    // An unparseable response is treated as a generic failure.
                    e.printStackTrace();
                    uploadProgress.setVisibility(View.GONE);
                    uploadDialog.dismiss();
                    MyApplication.popErrorMsg(getString(R.string.something_wrong), AddStoryCaptionActivity.this);
                }
            }
        });
    }

    private void showUploadSuccess() {
        try {
            // The dialog is built only if the activity is not finishing, and any exception while
            // showing it is ignored.
            if (!AddStoryCaptionActivity.this.isFinishing()) {

                successDialog = new SweetAlertDialog(AddStoryCaptionActivity.this);
                successDialog.setTitleText(getResources().getString(R.string.app_name))
                        .setContentText(getString(R.string.upload_post_success))
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                successDialog = null;

                                // Confirming returns RESULT_OK to the caller and closes the
                                // screen; the dialog cannot be cancelled any other way.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                successDialog.setCancelable(false);
                successDialog.setCanceledOnTouchOutside(false);
                successDialog.show();
            }
        } catch (Exception e) {
        }
    }

    @OnClick({R.id.backbtn, R.id.sharebutton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backbtn:
                finish();
                break;
            case R.id.sharebutton:

                // Neither the edit nor the upload starts without a connection.
                if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                    MyApplication.showSnackbar(this, maincontainer, getResources().getString(R.string.error_internet));
                    return;
                }

                // An empty mediaId means a new upload, otherwise a caption edit.
                if (!mediaId.equalsIgnoreCase(""))
                    submitEdit();
                else
                    uploadStory();
                break;
        }
    }
}
