/*
 * Shows the comments on one media item, posts new ones and keeps the list in step with other
 * users. onCreate reads the media id and owner jid from the intent, then loadComments sends
 * page-numbered fetches. Its results and those of postComment arrive in the single onResponse,
 * which tells the two apart by request URL. Each fetched page is reversed and placed before the
 * comments already held, so pull-to-refresh walks back through older pages. A posted comment is
 * appended locally and forwarded over XMPP to the media owner, and an incoming comments message
 * resets to page one and reloads.
 */
package com.lorroro.app.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lorroro.app.Adapter.CommentsAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Interfaces.MessageCallback;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.lorroro.app.Wrapper.CommentWrapper;
import com.lorroro.app.Wrapper.CommentWrapper.Comment;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends GenricActivity implements TextWatcher, MessageCallback, CommentsAdapter.OnProfileClickListner, Callback<JsonObject>,
        SwipeRefreshLayout.OnRefreshListener {


    /**
     * Tag passed to the app's log helper when response bodies are printed.
     */
    private final String logTag = "CommentActivity";
    @BindView(R.id.backbtn)
    ImageView backbtn;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.Chat_UserInput)
    EmojiconEditText ChatUserInput;
    @BindView(R.id.emoji_btn)
    ImageView emojiButton;
    @BindView(R.id.maincontainer)
    CoordinatorLayout maincontainer;
    @BindView(R.id.sendcommentbtn)
    ImageView sendcommentbtn;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.norecordimage)
    LinearLayout norecordimage;
    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmerViewContainer;

    ApiInterface apiService;
    Gson gson;
    /**
     * Comments in display order, oldest at the top; onResponse rebuilds it for each fetched page
     * and hands it to the adapter through notifydata.
     */
    List<Comment> comments;
    CommentsAdapter commentsAdapter;
    /**
     * Set from the intent extras "media_id" and "jid" in onCreate; the jid belongs to the media
     * owner and is the XMPP recipient of new comments.
     */
    String mediaId = "", userJid = "";
    /**
     * Page sent by loadComments; onRefresh increments it and IncomingMessage resets it to 1.
     */
    int pageNumber = 1;
    /**
     * URL-encoded text of the last comment posted, reused as the XMPP message body in
     * forwardCommentViaXmpp.
     */
    String commentText = "";
    /*Emojicon*/
    EmojiconsPopup emojiconsPopup;

    /**
     * Requests one page of comments for mediaId with the stored auth key, and the reply goes to
     * onResponse. The shimmer placeholder is shown only when isshimmer is true, which onCreate
     * passes for the first load; refreshes pass false because the swipe layout shows its own
     * indicator.
     */
    private void loadComments(boolean isshimmer) {
        if (isshimmer) {
            shimmerViewContainer.setVisibility(View.VISIBLE);
            shimmerViewContainer.startShimmer();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        jsonObject.addProperty("media_id", mediaId);
        jsonObject.addProperty("page_number", pageNumber);
        Call<JsonObject> call = apiService.getcomments(jsonObject);
        call.enqueue(this);
    }

    /**
     * Bound to both buttons by the generated binding class; the view id picks the action.
     */
    @OnClick({R.id.backbtn, R.id.sendcommentbtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backbtn:
                finish();
                break;
            case R.id.sendcommentbtn:
                sendComment();
                break;
        }
    }

    private void setIconResource(ImageView button, int resId) {
        button.setImageResource(resId);
    }

    /**
     * Shows the list when at least one comment is held, otherwise the empty-state layout; a null
     * list counts as empty.
     */
    private void updateEmptyView() {
        if (comments != null && comments.size() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            norecordimage.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            norecordimage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the JSON string sent alongside the XMPP message: the sender's picture, gender, name
     * and status from shared preferences, plus the media id. A failing put is only printed, so the
     * string may then lack the later keys.
     */
    private String buildCommentPayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("profile_picture", SharePref.getprofilepicture("profile_pic"));
            jsonObject.put("user_gender", SharePref.getSharePrefStringValue("gender"));
            jsonObject.put("user_name", SharePref.getSharePrefStringValue("user_name"));
            jsonObject.put("media_id", mediaId);
            jsonObject.put("user_status", SharePref.getSharePrefStringValue("current_status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Encodes the comment, checks connectivity, hides the keyboard and sends the add request half
     * a second later on the main thread. When offline, a snackbar is shown and the typed input is
     * left in place.
     */
    private void postComment(String comment) {
        try {
            // URL encoding with UTF-8 turns "hi there!" into "hi+there%21", and this encoded form
            // is what the server and the XMPP message receive.
            comment = URLEncoder.encode(comment, "utf-8");
            commentText = comment;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!MyApplication.connectionDetector.isConnectingToInternet()) {
            MyApplication.showSnackbar(this, maincontainer, getResources().getString(R.string.error_internet));
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ChatUserInput.getWindowToken(), 0);

        final String finalComment = comment;
        // The input is cleared and the cancelable progress dialog started only inside this delayed
        // task; onResponse stops the dialog for either request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatUserInput.setText("");
                MyApplication.DialogStartCancelable(CommentActivity.this);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
                jsonObject.addProperty("media_id", mediaId);
                jsonObject.addProperty("comment", finalComment);
                Call<JsonObject> call = apiService.addcomment(jsonObject);
                call.enqueue(CommentActivity.this);

            }
        }, 500);

    }


    /**
     * The text watcher callbacks are registered in onCreate but do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * The length check runs on the trimmed text, which is what gets posted.
     */
    private void sendComment() {
        // Input of only spaces trims to length 0, so nothing is posted.
        String comment = ChatUserInput.getText().toString().trim();
        if (comment.length() >= 1) {
            postComment(comment);
        }
    }

    /**
     * Sends commentText and the payload from buildCommentPayload to the media owner under the
     * comments subject, unless the owner is the current user (jids compared ignoring case). When
     * the XMPP link is down but the device is online, it only triggers a reconnect, so this
     * comment is not forwarded.
     */
    private void forwardCommentViaXmpp() {
        /*notify the media owner of the new comment over XMPP*/

        if (!userJid.equalsIgnoreCase(SharePref.getSharePrefStringValue("jid"))) {//if media not current user
            if (xmppConnection != null) {
                if (xmppConnection.Isxmppconnected()) {
                    xmppConnection.sendmessage(userJid.toLowerCase(), Constants.SUBJECT_COMMENTS, commentText, buildCommentPayload());
                } else {
                    if (MyApplication.connectionDetector.isConnectingToInternet())
                        ForcelyReConnectXmpp();
                }
            }

        }
    }

    /**
     * A message whose from value matches the comments subject triggers a reload from page one with
     * an empty list and no shimmer. The reload is posted to the UI thread because it touches
     * views.
     */
    @Override
    public void IncomingMessage(String from, String message) {
        if (message.equalsIgnoreCase(message)) {
            if (from.equalsIgnoreCase(Constants.SUBJECT_COMMENTS)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber = 1;
                        // The adapter keeps showing its old items until the reload's response
                        // calls notifydata with the new list.
                        comments = new ArrayList();
                        loadComments(false);
                    }
                });
            }
        }
    }

    /**
     * Opens the user's own profile when the tapped comment's author has the stored auth key.
     * Otherwise it opens that author's profile, passing the author info and the tag "comment" as
     * extras.
     */
    @Override
    public void OnProfileClick(int position) {
        if (comments.get(position).getUserinfo().getAuth_key().equalsIgnoreCase(SharePref.getSharePrefStringValue("auth_key"))) {

            Intent intent = new Intent(this, MyProfileActivity.class);
            startActivity(intent);
        } else {

            Intent intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra("tag", "comment").putExtra("userinfo", comments.get(position).getUserinfo());
            startActivity(intent);
        }

    }

    /**
     * Registers this activity and its media id with the application; onPause resets the media id
     * to an empty string.
     */
    @Override
    public void SetCurrentActivityInstant() {
        MyApplication.getInstance().setContext(this);
        MyApplication.getInstance().setCurrentmedia_id(mediaId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        // Must follow setContentView so that the bound views exist.
        ButterKnife.bind(this);

        comments = new ArrayList<>();
        gson = new GsonBuilder().create();
        apiService = ApiClient.getClient().create(ApiInterface.class);

        mediaId = getIntent().getStringExtra("media_id");
        userJid = getIntent().getStringExtra("jid");
        // The adapter receives this list first; later lists reach it through notifydata.
        commentsAdapter = new CommentsAdapter(this, comments, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commentsAdapter);
        setupEmojiPopup();
        // When offline, the method returns here, before the first load is scheduled and before the
        // refresh listener and text watcher are attached.
        if (!MyApplication.connectionDetector.isConnectingToInternet()) {
            MyApplication.showSnackbar(this, maincontainer, getResources().getString(R.string.error_internet));
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                loadComments(true);
            }
        }, 500);
        // The list and the empty view both stay hidden until the first response calls
        // updateEmptyView.
        swipeRefreshLayout.setVisibility(View.GONE);
        norecordimage.setVisibility(View.GONE);
        swipeRefreshLayout.setOnRefreshListener(this);
        ChatUserInput.addTextChangedListener(this);
        ChatUserInput.setText("");
    }

    /**
     * Wires the emoji popup to the input field. Picked emojis are appended, and the popup's
     * backspace sends a delete key event. Closing the keyboard dismisses the popup, and the emoji
     * button toggles between popup and keyboard while its icon tracks which one is shown.
     */
    private void setupEmojiPopup() {
        emojiconsPopup = new EmojiconsPopup(maincontainer, this);
        emojiconsPopup.setSizeForSoftKeyboard();
        emojiconsPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                ChatUserInput.append(emojicon.getEmoji());
            }
        });
        emojiconsPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // A KEYCODE_DEL event deletes the character before the cursor, as the soft
                // keyboard's delete key does.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                ChatUserInput.dispatchKeyEvent(event);
            }
        });
        //If the emoji popup is dismissed, change the emoji button icon back
        emojiconsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setIconResource(emojiButton, R.mipmap.ic_emoji);
            }
        });

//If the text keyboard closes, also dismiss the emoji popup
        emojiconsPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {
                if (emojiconsPopup.isShowing())
                    emojiconsPopup.dismiss();
            }
        });
        emojiconsPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                ChatUserInput.append(emojicon.getEmoji());
            }
        });
        emojiconsPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                ChatUserInput.dispatchKeyEvent(event);
            }
        });


// To toggle between text keyboard and emoji keyboard keyboard(Popup)
        emojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //If popup is not showing => emoji keyboard is not visible,we need to show it
                if (!emojiconsPopup.isShowing()) {

                    //If keyboard is visible, simply show the emoji popup
                    if (emojiconsPopup.isKeyBoardOpen()) {
                        emojiconsPopup.showAtBottom();
                        setIconResource(emojiButton, R.mipmap.ic_type);
                    }
                    //else, open the text keyboard first and immediately after that show the emoji popup
                    else {
                        // With no keyboard on screen, the input is focused, the popup is queued to
                        // appear once the keyboard opens, and then the keyboard is requested.
                        ChatUserInput.setFocusableInTouchMode(true);
                        ChatUserInput.requestFocus();
                        emojiconsPopup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(ChatUserInput, InputMethodManager.SHOW_IMPLICIT);
                        setIconResource(emojiButton, R.mipmap.ic_type);
                    }
                } else {
                    // Dismissing fires the dismiss listener, which restores the emoji icon.
                    emojiconsPopup.dismiss();

                }
            }
        });


    }

    /**
     * Also called from onResponse, with a null throwable, when the comment list comes back without
     * a body; t is not read.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        MyApplication.showSnackbar(this, maincontainer, getResources().getString(R.string.something_wrong));
        shimmerViewContainer.setVisibility(View.GONE);
        shimmerViewContainer.stopShimmer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the media id registered by SetCurrentActivityInstant.
        MyApplication.getInstance().setCurrentmedia_id("");
    }

    @Override
    public void onRefresh() {
        // Each pull loads the next older page, which onResponse places above the comments already
        // shown.
        pageNumber = pageNumber + 1;
        loadComments(false);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        MyApplication.DialogStop();

        String jsonurl = response.raw().request().url().toString();
        // The dialog is already stopped. A null body or unbound views end handling here; a null
        // body of the comment list (an error status) first ends its loading as a failure does.
        if (response.body() == null || swipeRefreshLayout == null) {
            if (swipeRefreshLayout != null && jsonurl.contains("timeline/getcomment_by_mediaid")) {
                onFailure(call, null);
                swipeRefreshLayout.setRefreshing(false);
                updateEmptyView();
            }
            return;
        }
        if (jsonurl.contains("timeline/getcomment_by_mediaid")) {
            shimmerViewContainer.setVisibility(View.GONE);
            shimmerViewContainer.stopShimmer();
            swipeRefreshLayout.setRefreshing(false);
            MyApplication.PrintLogInfo(logTag, response.body().toString());
            // This empty wrapper is kept if Gson parsing throws.
            CommentWrapper wrapper = new CommentWrapper();
            try {
                wrapper = gson.fromJson(response.body().toString(), CommentWrapper.class);
            } catch (Exception e) {
            }
            if (wrapper.isStatus()) {
                // Each page is reversed and then placed before the existing comments. For example,
                // if the list holds [c3, c4] and a page returns [c2, c1], the list becomes [c1,
                // c2, c3, c4]. Because that is not page 1, the list scrolls to position 2, the
                // first comment held before.
                Collections.reverse(wrapper.getData());
                List<Comment> commentList = new ArrayList<>();
                commentList.addAll(comments);
                comments = new ArrayList<>();
                comments.addAll(wrapper.getData());
                comments.addAll(commentList);
                commentsAdapter.notifydata(comments);
                if (pageNumber == 1) {
                    // On page 1 the list scrolls to the newest comment at the bottom.
                    recyclerView.scrollToPosition(comments.size() - 1);
                } else {
                    recyclerView.scrollToPosition(wrapper.getData().size());
                }

            }
            updateEmptyView();
        } else if (jsonurl.contains("timeline/set_comment_byuser")) {
            MyApplication.PrintLogInfo(logTag, response.body().toString());
            try {
                JSONObject object = new JSONObject(response.body().toString());
                if (object.getBoolean("status")) {
                    JSONObject data = object.getJSONObject("data");
                    // The new comment is built locally from the response data and the stored user
                    // details and appended at the bottom, without refetching the list.
                    Comment comment = new Comment();
                    Comment.UserinfoBean userinfoBean = new Comment.UserinfoBean();
                    userinfoBean.setAuth_key(SharePref.getSharePrefStringValue("auth_key"));
                    userinfoBean.setUser_name(SharePref.getSharePrefStringValue("user_name"));
                    userinfoBean.setProfile_pic(SharePref.getSharePrefStringValue("profile_pic"));
                    comment.setUserinfo(userinfoBean);
                    comment.setComment(data.getString("comment"));
                    comment.setComment_id(data.getString("comment_id"));
                    comment.setCreated_on(data.getString("created_on"));
                    comments.add(comment);
                    commentsAdapter.notifydata(comments);
                    recyclerView.scrollToPosition(comments.size() - 1);
                    updateEmptyView();
                    // Forwarding happens only after the server returned a true status.
                    forwardCommentViaXmpp();
                } else {
                    // A false status shows the server's message; a JSON error is only printed.
                    MyApplication.popErrorMsg(object.getString("message"), this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for XMPP messages on each resume, but only when a connection object exists.
        if (xmppConnection != null) {
            xmppConnection.registermessagecallback(this);
        }
    }

}
