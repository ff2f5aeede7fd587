/*
 * Shows the signed-in user's own posts from a local content-provider table that is kept in step
 * with a paged server list. On create, the cached rows for the user's jid are bound to a ListView
 * through TimelineAdapter, and then a pull-to-refresh starts on its own and asks the server for
 * page 1. Each list answer is written into the table, and ApiCallingComplete re-queries it and
 * swaps the new cursor into the adapter. Scrolling to the bottom asks for the next page, gated by
 * isLoading, MoreTimelineRecord and ActiveTimelineApicalling. The like, delete and list requests
 * all use this activity as their Retrofit callback, and onResponse tells them apart by the request
 * URL.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class MyTimelineActivity extends GenricActivity implements FeedContextMenu.OnFeedContextMenuItemClickListener, AbsListView.OnScrollListener, Callback<JsonObject>, TimelineAdapter.TimelineListners {
    private final String TAG = "MyTimelineActivity";
    @BindView(R.id.rvFeed)
    ListView rvFeed;
    /**
     * Set in onCreate by ButterKnife.bind and used in onDestroy to clear the bound views.
     */
    Unbinder unbinder;
    ApiInterface apiService;
    @BindView(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrame;
    @BindView(R.id.norecordimage)
    LinearLayout norecordimage;
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
    @BindView(R.id.ad_view_container)
    FrameLayout adviewcontainer;
    /**
     * The cursor the adapter currently shows. Every re-query closes the previous one first, and
     * the position-based menu handlers read their rows from it.
     */
    Cursor cursor;
    private TimelineAdapter timelineAdapter;
    /**
     * pageSize starts at 20 and onScroll grows it by 20. previousCount is the row count at the
     * last load, and refresh, completion and each page request set it back to 0.
     */
    int pageSize = 20, previousCount = 0;
    /**
     * The last page asked for. initList and RefreshList derive it from the cached rows, so 45 rows
     * give 45 / 20 = 2 by integer division, while 20 or fewer leave it unchanged.
     */
    public int pagenumber = 1;
    /**
     * True while a pull-to-refresh request is out. onScroll does nothing while it is set, and
     * ApiCallingComplete clears it.
     */
    boolean isLoading = false;
    /**
     * The page of the list request currently in flight. onResponse checks it to decide whether to
     * wipe the table, and sets it to 0 after a wipe. There is a single slot, so only one list
     * request should be outstanding.
     */
    int requestedPage = 0;
    /**
     * ActiveTimelineApicalling is false while a list request is outstanding. MoreTimelineRecord
     * turns false once a page returns fewer than 20 items or a false status, which stops scroll
     * paging.
     */
    public boolean ActiveTimelineApicalling = true, MoreTimelineRecord = true;
    /**
     * SQL selection that limits rows to the logged-in jid. It is built once in initList and reused
     * by every later re-query.
     */
    String jidFilter = "";

    /**
     * The local image file being shared.
     */
    File shareImageFile;
    /**
     * Media id chosen by the delete or edit menu. deletePost and the delete answer read it later
     * to remove rows.
     */
    String selectedMediaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytimeline);
        unbinder = ButterKnife.bind(this);
        // One Retrofit service serves all three request types this screen sends.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A pull resets paging to page 1 and asks the server again. When offline, the header
        // closes at once and no request is sent.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                previousCount = 0;
                if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                    mPtrFrame.refreshComplete();
                } else {
                    pagenumber = 1;
                    isLoading = true;
                    if (timelineAdapter != null) {
                        // Hides the load-more footer during the refresh. ApiCallingComplete sets
                        // it again from MoreTimelineRecord.
                        timelineAdapter.setLoadMore(false);
                    }
                    callTimelineApi(pagenumber);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is scrolled to its top, as the library's
                // default check decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pull feel: resistance is 1.7, a refresh triggers at 1.2 times the header height, and the
        // header stays open while refreshing. With pull-to-refresh off, the refresh starts on
        // release rather than during the pull.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // initList must run before autostartrefresh, because the delayed task reads the cursor
        // that initList opens.
        initList();
        autostartrefresh();
    }

    /**
     * Posts auth_key and page_number to the list endpoint. When offline it only shows a snackbar
     * and changes no paging state.
     */
    public void callTimelineApi(int pagenum) {
        if (!MyApplication.connectionDetector.isConnectingToInternet()) {
            MyApplication.showSnackbar(this, coordinatorlayout, getResources().getString(R.string.error_internet));
        } else {
            MyApplication.PrintLogError("Page Number", "" + pagenum);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            jsonObject.addProperty("page_number", pagenum);
            // Recorded before enqueueing so that onResponse can recognise a page-1 answer.
            requestedPage = pagenum;
            // Blocks onScroll from requesting another page. It is set back to true when the list
            // request is answered or fails.
            ActiveTimelineApicalling = false;
            MyApplication.PrintLogError("calling api", "timeline/" + "getmedia_by_authkey");
            Call<JsonObject> responseCall = apiService.getMyTimeline(jsonObject);
            // Retrofit runs the call in the background and delivers onResponse or onFailure on the
            // main thread.
            responseCall.enqueue(this);
        }
    }

    /**
     * Opens the first cursor over the user's cached rows and shows either the list or the
     * empty-state image.
     */
    private void initList() {
        jidFilter = "login_user_jid" + "='" + SharePref.getSharePrefStringValue("jid") + "'";
        cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_MYTIMELINE, TimelineConstants.TIMELINE_PROJECTION_FROM, jidFilter, null, null);
        // With more cached rows than one page, pagenumber is set past them. For example, 45 rows
        // give page 2.
        if (cursor.getCount() > pageSize) {
            pagenumber = cursor.getCount() / pageSize;
        }
        previousCount = cursor.getCount();
        // The same adapter instance is kept afterwards, and later loads swap cursors into it.
        timelineAdapter = new TimelineAdapter(this, this, cursor, TimelineConstants.TIMELINE_PROJECTION_FROM, new int[]{R.id.dob}, true, true);
        rvFeed.setAdapter(timelineAdapter);
        rvFeed.setOnScrollListener(this);
        // An empty cache shows the no-record image in place of the list.
        if (cursor != null && cursor.getCount() == 0) {
            rvFeed.setVisibility(View.GONE);
            norecordimage.setVisibility(View.VISIBLE);
        } else {
            norecordimage.setVisibility(View.GONE);
            rvFeed.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.backbtn})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set back to true on every return to the screen, after onSharePhotoClick cleared it when
        // the share chooser opened.
        SharePref.ISAPPOPENENABLE = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The last cursor and the bound views are released with the screen.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        unbinder.unbind();
    }

    @Override
    public void onCancelClick(int position) {
        // Cancel only closes the context menu.
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    @Override
    public void onLikesClick(String mediaId) {
        // The likes screen opens only when hideContextMenu returns false. A true return consumes
        // the tap.
        if (!FeedContextMenuManager.getInstance().hideContextMenu()) {
            startActivity(new Intent(this, LikesActivity.class).putExtra("media_id", mediaId));
        }
    }

    @Override
    public void onCommentsClick(String mediaId, String jid) {
        // Same gate as likes: the comments screen gets the media id and the owner's jid.
        if (!FeedContextMenuManager.getInstance().hideContextMenu()) {
            startActivity(new Intent(this, CommentActivity.class).putExtra("media_id", mediaId).putExtra("jid", jid));
        }
    }

    @Override
    public void onSharePhotoClick(int position) {
        // Shares the already-downloaded image for the row at this position. The file name is the
        // last path segment of the row's url, found in the timeline image folder, so a url ending
        // in /p/abc.jpg maps to that folder plus abc.jpg. A missing file does nothing, and any
        // exception is swallowed.
        try {
            FeedContextMenuManager.getInstance().hideContextMenu();
            cursor.moveToPosition(position);
            String picName = cursor.getString(cursor.getColumnIndex("url"));
            shareImageFile = new File(Constants.TIMELINEIMAGEFOLDERPATH + picName.substring(picName.lastIndexOf("/") + 1));
            if (shareImageFile.exists()) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_photo_with_link));
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_STREAM, getShareUri(shareImageFile.getPath()));
                startActivity(Intent.createChooser(share, "Share Post"));
                // Cleared only after the chooser has actually been started.
                SharePref.ISAPPOPENENABLE = false;
            }
        } catch (Exception ignored) {

        }
    }

    private Uri getShareUri(String filePath) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return FileProvider.getUriForFile(this, "com.lorroro.app.provider", file);
        else return Uri.fromFile(file);
    }

    @Override
    public void onProfileClick(int position) {

    }

    @Override
    public void onReportClick(int position) {

    }

    @Override
    public void onDeletePhotoClick(int position) {
        // Stores the row's media_id in selectedMediaId and asks for confirmation. The request is
        // sent only on Yes.
        FeedContextMenuManager.getInstance().hideContextMenu();
        cursor.moveToPosition(position);
        selectedMediaId = cursor.getString(cursor.getColumnIndex("media_id"));
        showDeleteConfirmDialog();
    }

    @Override
    public void onEditPhotoClick(int position) {
        // Opens the caption editor with the row's media id, caption and url.
        FeedContextMenuManager.getInstance().hideContextMenu();
        cursor.moveToPosition(position);
        selectedMediaId = cursor.getString(cursor.getColumnIndex("media_id"));
        String caption = cursor.getString(cursor.getColumnIndex("caption"));
        String mediaUrl = cursor.getString(cursor.getColumnIndex("url"));
        startActivity(new Intent(this, AddStoryCaptionActivity.class).putExtra("media_id", selectedMediaId).putExtra("caption", caption).putExtra("media_url", mediaUrl));

    }

    private void showDeleteConfirmDialog() {
        // Yes dismisses the dialog and then calls deletePost. No only dismisses it.
        new SweetAlertDialog(this).setTitleText(getResources().getString(R.string.app_name)).setContentText(getString(R.string.delete_timeline_msg)).showCancelButton(true).setConfirmText(getString(R.string.yes)).setCancelText(getString(R.string.no)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                deletePost();
            }
        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).show();
    }

    @Override
    public void OnLikeClick(String mediaId, int isLike, String jid) {
        if (!FeedContextMenuManager.getInstance().hideContextMenu()) {
            if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                MyApplication.showSnackbar(this, coordinatorlayout, getResources().getString(R.string.error_internet));
                return;
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            jsonObject.addProperty("media_id", mediaId);
            MyApplication.PrintLogError("calling api", "timeline/" + "like_media");
            Call<JsonObject> responseCall = apiService.likeTimeline(jsonObject);
            responseCall.enqueue(this);
        }
    }

    @Override
    public void onMoreClick(View v, int position, String authKey) {
        // Opens or closes the shared context menu anchored to the tapped view for this position.
        FeedContextMenuManager.getInstance().toggleContextMenuFromView(v, position, this, true);
    }

    private void deletePost() {
        // Shows the progress dialog, which onResponse or onFailure stops, and posts the selected
        // media id to the delete endpoint.
        MyApplication.DialogStart(this);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        jsonObject.addProperty("media_id", selectedMediaId);
        Call<JsonObject> responseCall = apiService.deleteTimeline(jsonObject);
        responseCall.enqueue(this);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // All three calls share this callback, so the request URL decides which branch handles the
        // answer.
        String mURL = response.raw().request().url().toString();
        MyApplication.DialogStop();
        // A null body (an error status) of the list request ends as its failure does.
        if (response.body() == null) {
            if (mURL.contains("timeline/getmedia_by_authkey")) {
                onFailure(call, null);
            }
        } else {
            MyApplication.PrintLogInfo("calling api response", response.body().toString());
            // Only the status is read. Neither the table nor the list changes for a like.
            if (mURL.contains("timeline/like_media")) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean status = jsonObject.getBoolean("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mURL.contains("timeline/delete_timeline")) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // On success the post is removed from both the own-timeline and the
                        // general timeline tables by media_id. This branch does not re-query the
                        // cursor itself.
                        String where = "media_id" + "='" + selectedMediaId + "'";
                        getContentResolver().delete(DbProvider.CONTENT_URI_MYTIMELINE, where, null);
                        getContentResolver().delete(DbProvider.CONTENT_URI_TIMELINE, where, null);
                    } else {
                        // A false status shows the server's message instead.
                        MyApplication.popErrorMsg(jsonObject.getString("message"), this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mURL.contains("timeline/getmedia_by_authkey")) {
                MyApplication.PrintLogInfo(TAG + "timeline/" + "getmedia_by_authkey", response.body().toString());
                // Any list answer with a body re-enables scroll paging.
                ActiveTimelineApicalling = true;
                // For page 1, the current user's rows are emptied before re-inserting, so posts
                // deleted on the server disappear. Only the first answer for page 1 empties them,
                // so a later page answering after it keeps them.
                if (requestedPage == 1) {
                    getContentResolver().delete(DbProvider.CONTENT_URI_MYTIMELINE, "login_user_jid=?", new String[]{SharePref.getSharePrefStringValue("jid")});
                    requestedPage = 0;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Each item becomes one row keyed by media_id. ifMyTimelineExist decides
                        // between an insert and an update of the existing row by its id.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            ContentValues values = new ContentValues();
                            values.put("login_user_jid", SharePref.getSharePrefStringValue("jid"));
                            values.put("total_like", object.getInt("total_like"));
                            values.put("total_comment", object.getInt("total_comment"));
                            values.put("media_id", object.getString("media_id"));
                            values.put("media_type", object.getString("media_type"));
                            values.put("url", object.getString("url"));
                            values.put("thumb_url", object.getString("thumb_url"));
                            // The caption is trimmed before storing.
                            values.put("caption", object.getString("caption").trim());
                            values.put("is_like", object.getInt("is_like"));
                            values.put("created_on", object.getString("created_on"));
                            // The owner's profile, as the timeline rows keep it (TimelineAdapter reads the
                            // owner's jid from it).
                            values.put("user_info", object.getJSONObject("user_info").toString());
                            DbProvider provider = new DbProvider(MyApplication.getInstance().getApplicationContext());
                            DataWrapper wrapper = provider.ifMyTimelineExist(object.getString("media_id"));
                            if (!wrapper.getStatus()) {
                                MyApplication.getInstance().getContentResolver().insert(DbProvider.CONTENT_URI_MYTIMELINE, values);
                            } else {
                                // Targets the single existing row by appending its id to the
                                // mytimeline path.
                                Uri rowUri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/mytimeline/" + wrapper.getId());
                                MyApplication.getInstance().getContentResolver().update(rowUri, values, null, null);
                            }
                        }
                        // A full page of 20 items means more may follow. For example, 20 keeps
                        // MoreTimelineRecord true, while 7 sets it false and stops further scroll
                        // requests. This 20 is fixed and does not follow pageSize.
                        if (array.length() == 20) {
                            MoreTimelineRecord = true;
                        } else {
                            MoreTimelineRecord = false;
                        }
                        ApiCallingComplete();
                    } else {
                        // A false status also ends paging and still redraws from the table.
                        MoreTimelineRecord = false;
                        ApiCallingComplete();
                    }
                } catch (JSONException e) {
                    // On a parse error ApiCallingComplete is not reached, so isLoading and the
                    // refresh header keep their state.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Lets the menu manager follow the scroll.
        FeedContextMenuManager.getInstance().onScrolled();
        try {
            // Reached the bottom of the list: show more cached rows or request the next page
            if (rvFeed.getLastVisiblePosition() == rvFeed.getAdapter().getCount() - 1 &&
                    rvFeed.getChildAt(rvFeed.getChildCount() - 1).getBottom() <= rvFeed.getHeight()) {
                // No paging while a refresh is running or after the last page. At least 3 cached
                // rows are needed.
                if (!isLoading) {
                    if (MoreTimelineRecord) {
                        if (cursor != null && cursor.getCount() > 2) {
                            // When the cursor holds fewer rows than previousCount, the table is
                            // re-queried and swapped in, with pageSize grown by 20. Otherwise the
                            // next page is requested if no list request is out.
                            if (cursor.getCount() < previousCount) {
                                pageSize = pageSize + 20;
                                if (cursor != null && !cursor.isClosed()) {
                                    cursor.close();
                                }
                                cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_MYTIMELINE, TimelineConstants.TIMELINE_PROJECTION_FROM, jidFilter, null, null);

                                timelineAdapter.swapCursor(cursor);
                                timelineAdapter.notifyDataSetChanged();
                            } else {
                                if (ActiveTimelineApicalling) {
                                    // Setting previousCount to 0 keeps the next bottom reach on
                                    // the request branch.
                                    previousCount = 0;
                                    pagenumber = pagenumber + 1;
                                    callTimelineApi(pagenumber);
                                }
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Stops the progress dialog that a delete may have opened.
        MyApplication.DialogStop();
        // A failed list request lets the next scroll ask for the same page again.
        if (call.request().url().toString().contains("timeline/getmedia_by_authkey")) {
            ActiveTimelineApicalling = true;
            // Undoes the page step that onScroll made. A failed page 3 returns pagenumber to 2, so
            // the next bottom reach asks for 3 again, and page 1 stays at 1.
            if (pagenumber > 1) {
                pagenumber = pagenumber - 1;
            }
        }
        // Runs for every failed call, including like and delete, and re-queries and redraws the
        // list.
        ApiCallingComplete();
    }

    @Override
    public void SetCurrentActivityInstant() {
        // Registers this activity as the application's current context.
        MyApplication.getInstance().setContext(this);
    }

    /**
     * Ends a load: closes the refresh header, clears isLoading, sets the footer from
     * MoreTimelineRecord, then closes the old cursor and re-queries so the list shows what
     * onResponse wrote.
     */
    public void ApiCallingComplete() {
        previousCount = 0;
        try {
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
            isLoading = false;
            if (!MoreTimelineRecord && rvFeed != null && timelineAdapter != null) {
                timelineAdapter.setLoadMore(false);
            } else if (rvFeed != null) {
                timelineAdapter.setLoadMore(true);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_MYTIMELINE, TimelineConstants.TIMELINE_PROJECTION_FROM, jidFilter, null, null);
            // Rows present show the list and swap the cursor in. No rows shows the empty image.
            if (cursor != null && cursor.getCount() > 0) {
                rvFeed.setVisibility(View.VISIBLE);
                norecordimage.setVisibility(View.GONE);
                if (timelineAdapter == null) {
                    timelineAdapter = new TimelineAdapter(MyTimelineActivity.this, MyTimelineActivity.this, cursor, TimelineConstants.TIMELINE_PROJECTION_FROM, new int[]{R.id.dob}, true, true);
                    rvFeed.setAdapter(timelineAdapter);
                } else {
                    timelineAdapter.swapCursor(cursor);
                    timelineAdapter.notifyDataSetChanged();
                }
                // The ad container is emptied whenever rows are shown.
                adviewcontainer.removeAllViews();
            } else {
                rvFeed.setVisibility(View.GONE);
                norecordimage.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * After 150 ms, jumps to the first cached row if there is one, then triggers the same refresh
     * as a manual pull, so onRefreshBegin asks for page 1.
     */
    public void autostartrefresh() {
        if (mPtrFrame != null) {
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

    /**
     * Re-reads the cached rows with no network call and recomputes pagenumber as initList does. It
     * resets MoreTimelineRecord to true, then swaps the cursor in and shows the list or the empty
     * image. When norecordimage is null, as after unbinding, nothing happens.
     */
    public void RefreshList() {
        previousCount = 0;
        if (norecordimage != null) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_MYTIMELINE, TimelineConstants.TIMELINE_PROJECTION_FROM, jidFilter, null, null);
            if (cursor.getCount() > pageSize) {
                pagenumber = cursor.getCount() / pageSize;
            }
            MyApplication.PrintLogError("Page Number Refresh", "" + pagenumber);
            MoreTimelineRecord = true;
            if (timelineAdapter == null) {
                timelineAdapter = new TimelineAdapter(this, this, cursor, TimelineConstants.TIMELINE_PROJECTION_FROM, new int[]{R.id.dob}, true, true);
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
