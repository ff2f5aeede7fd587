/*
 * Shows one user's timeline from a local content-provider table and keeps that table in step with
 * a paged server endpoint. onCreate binds the views and calls loadTimeline, which queries the
 * cached rows for the logged-in user and the viewed jid into the adapter. autostartrefresh then
 * pulls page 1 through the pull-to-refresh header, and scrolling to the bottom asks for later
 * pages through callTimelineApi. onResponse writes each returned post into the table, and
 * ApiCallingComplete re-queries the table and swaps the new cursor into the adapter. The cursor,
 * page counters and busy flags are shared by these paths, and like and report requests return to
 * the same callbacks.
 */
package com.lorroro.app.Activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorroro.app.Adapter.TimelineAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Constants.TimelineConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Utils.FeedContextMenu;
import com.lorroro.app.Utils.FeedContextMenuManager;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.lorroro.app.Wrapper.DataWrapper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own context-menu listener, scroll listener, Retrofit callback and adapter
 * listener, so every request it enqueues comes back to onResponse or onFailure here.
 */
public class UserTimelineActivity extends GenricActivity implements FeedContextMenu.OnFeedContextMenuItemClickListener, AbsListView.OnScrollListener,
        Callback<JsonObject>, TimelineAdapter.TimelineListners {
    private final String tag = "UserTimelineActivity";
    @BindView(R.id.rvFeed)
    ListView rvFeed;
    @BindView(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrame;
    @BindView(R.id.norecordimage)
    LinearLayout norecordimage;
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
    @BindView(R.id.username)
    TextView username;
    /**
     * Last page number requested. It is reset to 1 on pull-to-refresh, incremented just before
     * each bottom-of-list fetch and taken back when that fetch fails.
     */
    public int pagenumber = 1;
    /**
     * Rows per server page, used to derive pagenumber from the cached row count; for example 45
     * cached rows give 45 / 20 = 2. The bottom-of-list reload branch grows it by 20.
     */
    int pageSize = 20;
    // Row count of the first local load; 0 once the list has been refreshed
    int previousCount = 0;
    /**
     * True from the start of a pull-to-refresh until ApiCallingComplete runs; while it is set,
     * reaching the bottom of the list starts nothing.
     */
    boolean refreshing = false;
    private TimelineAdapter timelineAdapter;
    Cursor cursor;
    Unbinder unbinder;
    String authKey = "";
    String userName = "";
    String jid = "";
    /**
     * Page of the last timeline request, kept so its response can tell whether it answers page 1;
     * 0 once a page-1 response has cleared the rows.
     */
    int requestedPage = 0;
    /**
     * Set false when a timeline request is sent and true when its response or failure arrives, so
     * scrolling cannot start a second request while one is pending.
     */
    public boolean ActiveTimelineApicalling = true;
    /**
     * Turned false when a timeline response has a false status or fewer than 20 items, which stops
     * bottom-of-list fetches and the adapter's load-more. RefreshList sets it back to true.
     */
    public boolean MoreTimelineRecord = true;
    ApiInterface apiService;
    /**
     * Selection for this timeline's rows, filled in by loadTimeline; every re-query and the page-1
     * clear in onResponse use it.
     */
    String whereClause = "";
    String[] whereArgs = null;
    /**
     * Media id of the post picked in onReportClick; the report request and the delete branch of
     * onResponse both read it.
     */
    String selectedMediaId = "";
    File imageFile;

    @Override
    public void SetCurrentActivityInstant() {
        MyApplication.getInstance().setContext(UserTimelineActivity.this);
    }

    @Override
    public void onProfileClick(int position) {
    }

    /**
     * All four endpoints share this callback, so the request URL path picks the branch. The
     * progress dialog is stopped for every response first.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // The request URL picks the branch below, because every endpoint shares this callback.
        String url = response.raw().request().url().toString();
        MyApplication.DialogStop();
        // A null body (an error status) of the timeline request ends as its failure does.
        if (response.body() == null) {
            // Only the timeline request turns a null body into failure handling; like, delete and
            // report requests with a null body just stop the progress dialog.
            if (url.contains("timeline/getusertimeline_by_authkey")) {
                onFailure(call, null);
            }
        } else {
            MyApplication.PrintLogInfo("calling api response", response.body().toString());
            if (url.contains("timeline/like_media")) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean status = jsonObject.getBoolean("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (url.contains("timeline/delete_timeline")) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // The filter names only media_id, not login_user_jid or jid.
                        String whereclause = "media_id=?";
                        String[] mediaArgs = new String[]{String.valueOf(selectedMediaId)};
                        int deleted = getContentResolver().delete(DbProvider.CONTENT_URI_USERTIMELINE, whereclause, mediaArgs);
                        deleted = getContentResolver().delete(DbProvider.CONTENT_URI_USERTIMELINE, whereclause, mediaArgs);
                    } else {
                        // A false status shows the server's message to the user.
                        String message = jsonObject.getString("message");
                        MyApplication.popErrorMsg(message, UserTimelineActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("timeline/report_timeline")) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getBoolean("status")) {
                        // A successful report shows a thank-you dialog; nothing in the local table
                        // changes.
                        new SweetAlertDialog(this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.thanks_for_report_timeline))
                                .setConfirmText(getString(R.string.ok))
                                .show();
                    } else {
                        MyApplication.popErrorMsg(jsonObject.getString("message"), UserTimelineActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("timeline/getusertimeline_by_authkey")) {
                MyApplication.PrintLogInfo("UserTimelineActivity" + "timeline/getmedia_by_authkey", response.body().toString());
                // Lets bottom-of-list scrolling send another request now that this one has
                // answered.
                ActiveTimelineApicalling = true;
                // The first page-1 response clears this timeline's local rows (whereClause) before
                // its items are written; a later page answering after it keeps them.
                if (requestedPage == 1) {
                    UserTimelineActivity.this.getContentResolver().delete(DbProvider.CONTENT_URI_USERTIMELINE, whereClause, whereArgs);
                    requestedPage = 0;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each post is written with an insert or an update keyed by its media_id,
                        // so a page fetched twice leaves one row per post.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject post = jsonArray.getJSONObject(i);
                            ContentValues contentValues = new ContentValues();
                            // login_user_jid and jid match the two whereArgs from loadTimeline, so
                            // the rows written here are the ones the re-query returns.
                            contentValues.put("login_user_jid", SharePref.getSharePrefStringValue("jid"));
                            contentValues.put("total_like", post.getInt("total_like"));
                            contentValues.put("total_comment", post.getInt("total_comment"));

                            contentValues.put("media_id", post.getString("media_id"));
                            contentValues.put("media_type", post.getString("media_type"));
                            contentValues.put("url", post.getString("url"));
                            contentValues.put("jid", jid);
                            contentValues.put("thumb_url", post.getString("thumb_url"));
                            // The caption is stored without leading or trailing whitespace.
                            contentValues.put("caption", post.getString("caption").trim());
                            contentValues.put("is_like", post.getInt("is_like"));
                            contentValues.put("created_on", post.getString("created_on"));
                            // The nested user_info object is kept as JSON text in one column.
                            contentValues.put("user_info", post.getJSONObject("user_info").toString());

                            DbProvider dbProvider = new DbProvider(MyApplication.getInstance().getApplicationContext());
                            // A media_id already in the table gets its row updated through a row
                            // URI built from the found id; otherwise a new row is inserted.
                            DataWrapper dataWrapper = dbProvider.ifUserTimelineExist(post.getString("media_id"));
                            if (!dataWrapper.getStatus()) {
                                MyApplication.getInstance().getContentResolver().insert(DbProvider.CONTENT_URI_USERTIMELINE, contentValues);
                            } else {
                                Uri rowUri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/usertimeline/" + dataWrapper.getId());
                                MyApplication.getInstance().getContentResolver().update(rowUri, contentValues, null, null);
                            }
                        }
                        // Exactly 20 items means another page may exist: 20 items keep
                        // MoreTimelineRecord true, while 13 items set it false. The check uses the
                        // number 20, not pageSize.
                        if (jsonArray.length() == 20) {
                            MoreTimelineRecord = true;
                        } else {
                            MoreTimelineRecord = false;
                        }
                        // Re-queries the table so the list shows the rows just written.
                        ApiCallingComplete();
                    } else {
                        MoreTimelineRecord = false;
                        ApiCallingComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * A failed request still closes the refresh header and re-queries the cache, so the list shows
     * the stored rows. A failed timeline request lets the next scroll ask for the same page again.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

        MyApplication.DialogStop();
        if (call.request().url().toString().contains("timeline/getusertimeline_by_authkey")) {
            ActiveTimelineApicalling = true;
            // Takes back the increment made by onScroll, so the next scroll asks for the same page
            // again; for example a failed page 3 sets pagenumber to 2. It never goes below 1.
            if (pagenumber > 1) {
                pagenumber = pagenumber - 1;
            }
        }
        ApiCallingComplete();
    }


    /**
     * Closes the refresh header, sets the adapter's load-more state, then re-queries this
     * timeline's rows and puts them in the list or shows the empty placeholder.
     */
    public void ApiCallingComplete() {
        // A zero here means the reload branch in onScroll (count below previousCount) cannot fire
        // after a request has completed.
        previousCount = 0;
        try {
            if (mPtrFrame != null)
                mPtrFrame.refreshComplete();
            refreshing = false;
            // The load-more footer is turned off once the server has no more records, and turned
            // on otherwise.
            if (!MoreTimelineRecord && rvFeed != null && timelineAdapter != null) {
                timelineAdapter.setLoadMore(false);
            } else {
                if (rvFeed != null)
                    timelineAdapter.setLoadMore(true);
            }
            final String[] PROJECTION_FROM = TimelineConstants.USER_TIMELINE_PROJECTION_FROM;
            // The old cursor is closed before the field is replaced, since only one cursor is kept
            // in the field.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // No sort order is passed, so rows come back in the provider's default order.
            cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_USERTIMELINE,
                    PROJECTION_FROM,
                    whereClause,
                    whereArgs,
                    null);
            // A non-empty result shows the list; an empty one hides it and shows the no-record
            // layout.
            if (cursor != null && cursor.getCount() > 0) {
                rvFeed.setVisibility(View.VISIBLE);
                norecordimage.setVisibility(View.GONE);

                // The adapter is created here only if none exists yet; otherwise the new cursor is
                // swapped in and the list redrawn.
                if (timelineAdapter == null) {
                    timelineAdapter = new TimelineAdapter(UserTimelineActivity.this, this, cursor, PROJECTION_FROM, new int[]{R.id.dob}, true, true);
                    rvFeed.setAdapter(timelineAdapter);
                } else {
                    timelineAdapter.swapCursor(cursor);
                    timelineAdapter.notifyDataSetChanged();
                }
            } else {
                rvFeed.setVisibility(View.GONE);
                norecordimage.setVisibility(View.VISIBLE);
            }

        } catch (NullPointerException e) {

        }

    }

    @OnClick(R.id.backbtn)
    public void onViewClicked() {
        // The back button closes the screen.
        finish();
    }

    @Override
    public void onLikesClick(String mediaId) {
        // When hideContextMenu returns true the tap is used up and no screen opens; the same
        // pattern guards the comments and like taps.
        if (!FeedContextMenuManager.getInstance().hideContextMenu()) {
            startActivity(new Intent(UserTimelineActivity.this, LikesActivity.class)
                    .putExtra("media_id", mediaId));
        }
    }

    @Override
    public void onCommentsClick(String mediaId, String jid) {
        if (!FeedContextMenuManager.getInstance().hideContextMenu()) {
            startActivity(new Intent(UserTimelineActivity.this, CommentActivity.class)
                    .putExtra("media_id", mediaId)
                    .putExtra("jid", jid));
        }
    }

    @Override
    public void onMoreClick(View v, int position, String authKey) {
        // Opens or closes the context menu anchored to the tapped view for that row.
        FeedContextMenuManager.getInstance().toggleContextMenuFromView(v, position, this, false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Lets the open context menu react to list movement on every scroll event.
        FeedContextMenuManager.getInstance().onScrolled();
        try {
            // Bottom of the list reached: reload from the local table or fetch the next page
            if (rvFeed.getLastVisiblePosition() == rvFeed.getAdapter().getCount() - 1 &&
                    rvFeed.getChildAt(rvFeed.getChildCount() - 1).getBottom() <= rvFeed.getHeight()) {

                // Nothing is fetched while a pull-to-refresh is in progress.
                if (refreshing) return;

                if (!MoreTimelineRecord) {
                    return;
                }
                // Paging starts only when the current cursor holds more than 2 rows.
                if (cursor != null && cursor.getCount() > 2) {

                    // When the current cursor holds fewer rows than the first local load counted,
                    // the table is re-queried and pageSize grown by 20 instead of fetching from
                    // the server.
                    if (cursor.getCount() < previousCount) {
                        pageSize = pageSize + 20;
                        {
                            final String[] PROJECTION_FROM = TimelineConstants.USER_TIMELINE_PROJECTION_FROM;
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                            cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_USERTIMELINE,
                                    PROJECTION_FROM,
                                    whereClause,
                                    whereArgs,
                                    null);
                            timelineAdapter.swapCursor(cursor);
                            timelineAdapter.notifyDataSetChanged();

                        }
                        return;
                    }

                    // Only one timeline request is in flight at a time; the pre-increment both
                    // advances pagenumber and sends the new value, for example 1 becomes a request
                    // for page 2.
                    if (ActiveTimelineApicalling) {
                        previousCount = 0;
                        callTimelineApi(++pagenumber);
                    }
                }
            }
        } catch (NullPointerException e) {

        }
    }


    private Uri getFileUri(String filePath) {

        File photoFile = new File(filePath);
        Uri uriPhotoPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriPhotoPath = FileProvider.getUriForFile(this, "com.lorroro.app.provider", photoFile);
        } else {
            uriPhotoPath = Uri.fromFile(photoFile);
        }
        return uriPhotoPath;
    }

    @Override
    public void onSharePhotoClick(int position) {
        try {
            FeedContextMenuManager.getInstance().hideContextMenu();
            // The list position is used as the cursor row to find the post's URL.
            cursor.moveToPosition(position);
            String url = cursor.getString(cursor.getColumnIndex("url"));
            // The local file name is the last path segment of the URL under the timeline image
            // folder; the share starts only if that file has already been saved there.
            imageFile = new File(Constants.TIMELINEIMAGEFOLDERPATH + url.substring(url.lastIndexOf("/") + 1));
            if (imageFile.exists()) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("image/jpeg");
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_photo_with_link));
                String subject = getString(R.string.app_name);
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                i.putExtra(Intent.EXTRA_STREAM, getFileUri(imageFile.getPath()));
                startActivity(Intent.createChooser(i, "Share Post"));
                // Cleared while the chooser is open; onResume sets it back to true when the user
                // returns.
                SharePref.ISAPPOPENENABLE = false;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCancelClick(int position) {

        FeedContextMenuManager.getInstance().hideContextMenu();

    }

    @Override
    public void onReportClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        // The row's media_id is kept in selectedMediaId so the dialog's confirm callback can send
        // it.
        cursor.moveToPosition(feedItem);
        selectedMediaId = cursor.getString(cursor.getColumnIndex("media_id"));
        new SweetAlertDialog(this)
                .setTitleText(getString(R.string.report_timeline))
                .setContentText(getString(R.string.report_timeline_reason))
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.submit))
                .showCancelButton(true)
                .showEditText(true)
                .setEditTextHint(getString(R.string.write_here))
                .setConfirmClickGetTextListener(new SweetAlertDialog.OnSweetClickGetTextListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog, String text) {
                        sDialog.dismissWithAnimation();
                        // The progress dialog started here is stopped in onResponse or onFailure.
                        MyApplication.DialogStart(UserTimelineActivity.this);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
                        jsonObject.addProperty("media_id", selectedMediaId);
                        // The text typed into the dialog's edit box becomes the report message.
                        jsonObject.addProperty("message", text);
                        apiService.reportTimeline(jsonObject).enqueue(UserTimelineActivity.this);
                    }
                }).show();
    }

    @Override
    public void onDeletePhotoClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();

    }

    @Override
    public void onEditPhotoClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();

    }

    @Override
    public void OnLikeClick(String mediaId, int isLike, String ownerJid) {
        if (!FeedContextMenuManager.getInstance().hideContextMenu()) {
            // Offline, a snackbar is shown and no like request is sent.
            if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                MyApplication.showSnackbar(UserTimelineActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
                return;
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            jsonObject.addProperty("media_id", mediaId);
            MyApplication.PrintLogError("calling api", "timeline/like_media");
            // The like request is sent for both values of isLike; only isLike equal to 1 goes on
            // to the notification below.
            apiService.likeTimeline(jsonObject).enqueue(UserTimelineActivity.this);
            if (isLike == 1) {
                // Notify the timeline owner of the like, unless it is the logged-in user
                if (!jid.equalsIgnoreCase(SharePref.getSharePrefStringValue("jid"))) {
                    // With the chat connection up, a likes notice carrying the sender's profile
                    // JSON goes to the lower-cased jid. With it down and the device online, a
                    // reconnect is started instead and this notice is not sent.
                    if (xmppConnection != null) {
                        if (xmppConnection.Isxmppconnected()) {
                            xmppConnection.sendmessage(jid.toLowerCase(), Constants.SUBJECT_LIKES, "", getUserInfoJson());
                        } else {

                            if (MyApplication.connectionDetector.isConnectingToInternet()) {
                                ForcelyReConnectXmpp();
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the logged-in user's picture, gender, name and status from preferences into a JSON
     * string; a put that throws leaves its key and later ones out.
     */
    private String getUserInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("profile_picture", SharePref.getprofilepicture("profile_pic"));
            jsonObject.put("user_gender", SharePref.getSharePrefStringValue("gender"));
            jsonObject.put("user_name", SharePref.getSharePrefStringValue("user_name"));
            jsonObject.put("user_status", SharePref.getSharePrefStringValue("current_status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytimeline);
        unbinder = ButterKnife.bind(this);
        // The Retrofit service must exist before loadTimeline and the automatic refresh send
        // anything.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // The extras are read only when auth_key is present; otherwise authKey, userName and jid
        // stay empty strings.
        if (getIntent().hasExtra("auth_key")) {
            authKey = getIntent().getStringExtra("auth_key");
            userName = getIntent().getStringExtra("user_name");
            jid = getIntent().getStringExtra("jid");
        }
        username.setText(userName);


        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Offline, the header is closed at once and no request is sent; online, page 1 is
                // requested with refreshing set and load-more turned off.
                previousCount = 0;
                if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                    mPtrFrame.refreshComplete();
                    return;
                }
                pagenumber = 1;
                refreshing = true;
                if (timelineAdapter != null)
                    timelineAdapter.setLoadMore(false);
                callTimelineApi(pagenumber);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pull tuning: resistance 1.7, refresh at 1.2 times the header height, and the header held
        // open while refreshing. Pull-to-refresh false means the refresh starts on release.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // loadTimeline must run first, because it sets whereClause and whereArgs, which the page-1
        // response uses to clear old rows.
        loadTimeline();

        autostartrefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the flag that onSharePhotoClick cleared before opening the chooser.
        SharePref.ISAPPOPENENABLE = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The last cursor is released with the screen.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    private void loadTimeline() {
        // Rows are selected by both the logged-in user's jid and the viewed user's jid, matching
        // the values onResponse writes.
        whereClause = "login_user_jid=? and jid=?";
        whereArgs = new String[]{String.valueOf(SharePref.getSharePrefStringValue("jid")), String.valueOf(jid)};
        final String[] PROJECTION_FROM = TimelineConstants.USER_TIMELINE_PROJECTION_FROM;

        cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_USERTIMELINE,
                PROJECTION_FROM,
                whereClause,
                whereArgs,
                null);

        // More than one page of cached rows moves the page counter forward; for example 45 rows
        // give page 2, so the next scroll asks for page 3. 20 rows or fewer leave it at 1.
        if (cursor.getCount() > pageSize) {
            pagenumber = cursor.getCount() / pageSize;
        }
        // Remembers the first load's count for the reload branch in onScroll.
        previousCount = cursor.getCount();
        timelineAdapter = new TimelineAdapter(this
                , this, cursor, PROJECTION_FROM, new int[]{R.id.dob}, true, true);
        rvFeed.setAdapter(timelineAdapter);
        // Bottom-of-list paging through onScroll begins once this listener is set.
        rvFeed.setOnScrollListener(this);
        if (cursor != null && cursor.getCount() == 0) {
            rvFeed.setVisibility(View.GONE);
            norecordimage.setVisibility(View.VISIBLE);
        } else {
            norecordimage.setVisibility(View.GONE);
            rvFeed.setVisibility(View.VISIBLE);
        }
    }

    public void autostartrefresh() {
        if (mPtrFrame != null) {

            // After 150 ms the list jumps to its top when it has rows, and autoRefresh starts the
            // header's refresh, which runs onRefreshBegin.
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cursor != null && cursor.getCount() > 0) {
                        rvFeed.setSelection(0);
                    }
                    mPtrFrame.autoRefresh(true);
                }
            }, 150);
        }
    }


    public void callTimelineApi(int pagenumber) {
        // Offline, only a snackbar is shown; no request is sent and the busy flag stays as it was.
        if (!MyApplication.connectionDetector.isConnectingToInternet()) {

            MyApplication.showSnackbar(UserTimelineActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
            return;
        }
        MyApplication.PrintLogError("Page Number", "" + pagenumber);
        JsonObject jsonObject = new JsonObject();
        // user_auth_key selects whose timeline is fetched, while auth_key is the logged-in user's
        // own key.
        jsonObject.addProperty("user_auth_key", authKey);
        jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        jsonObject.addProperty("page_number", pagenumber);
        // Records the page so onResponse can tell a page-1 answer, and blocks further fetches
        // until onResponse or onFailure runs.
        requestedPage = pagenumber;
        ActiveTimelineApicalling = false;
        MyApplication.PrintLogError("calling api", "timeline/getusertimeline_by_authkey");
        apiService.getUserTimeline(jsonObject).enqueue(UserTimelineActivity.this);
    }

    /**
     * Re-reads this timeline's rows, recomputes pagenumber the same way loadTimeline does, and
     * allows paging again.
     */
    public void RefreshList() {
        previousCount = 0;
        // Runs only while the views are bound.
        if (norecordimage != null) {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            final String[] PROJECTION_FROM = TimelineConstants.USER_TIMELINE_PROJECTION_FROM;

            cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_USERTIMELINE,
                    PROJECTION_FROM,
                    whereClause,
                    whereArgs,
                    null);
            if (cursor.getCount() > pageSize) {
                pagenumber = cursor.getCount() / pageSize;
            }
            MyApplication.PrintLogError("Page Number Refresh", "" + pagenumber);

            MoreTimelineRecord = true;
            if (timelineAdapter == null) {
                timelineAdapter = new TimelineAdapter(UserTimelineActivity.this, this, cursor, PROJECTION_FROM, new int[]{R.id.dob}, true, true);
                rvFeed.setAdapter(timelineAdapter);
            } else {
                timelineAdapter.swapCursor(cursor);
                timelineAdapter.notifyDataSetChanged();
            }
            if (cursor != null && cursor.getCount() == 0) {
                rvFeed.setVisibility(View.GONE);
                norecordimage.setVisibility(View.VISIBLE);
            } else {
                norecordimage.setVisibility(View.GONE);
                rvFeed.setVisibility(View.VISIBLE);
            }
        }
    }
}
