/*
 * Shows the signed-in user's timeline feed from the local timeline table in a ListView inside a
 * pull-to-refresh frame, with a horizontal strip of friend rows from a second table above it. Both
 * lists read cursors filtered by the stored jid through the shared selection string, and network
 * pages are requested through MainActivity's callFriendsTimelineApi. RefreshList, refreshlist and
 * ApiCallingComplete requery the cursors and hand them to the adapters. Row and context-menu
 * actions store the chosen row's media_id in mediaId before a dialog or a like, report or delete
 * request. The fragment is the one Retrofit callback for those requests and routes each response
 * by its request URL.
 */
package com.lorroro.app.Fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorroro.app.Activities.AddStoryCaptionActivity;
import com.lorroro.app.Activities.CommentActivity;
import com.lorroro.app.Activities.LikesActivity;
import com.lorroro.app.Activities.MainActivity;
import com.lorroro.app.Activities.MyProfileActivity;
import com.lorroro.app.Activities.UserProfileActivity;
import com.lorroro.app.Activities.UserTimelineActivity;
import com.lorroro.app.Adapter.FriendsTimelineAdapter;
import com.lorroro.app.Adapter.TimelineAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Constants.TimelineConstants;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Utils.FeedContextMenu;
import com.lorroro.app.Utils.FeedContextMenuManager;
import com.lorroro.app.Utils.HorizontalListView;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the feed context menu, touches on the friends strip, feed scrolling,
 * Retrofit responses and both adapters, so every row action and network result comes back to this
 * one instance and its shared fields.
 */
public class TimelineFragment extends Fragment implements FeedContextMenu.OnFeedContextMenuItemClickListener, View.OnTouchListener, AbsListView.OnScrollListener, Callback<JsonObject>, TimelineAdapter.TimelineListners, FriendsTimelineAdapter.TimelineClickListner {

    private final String logTag = "TimelineFragment";
    private static final String[] mediaPermissions = {MyApplication.readImagePermission, MyApplication.readVideoPermission};
    /**
     * pageSize starts at 20 and grows by 20 in the load-more branch of onScroll; it also divides
     * the cursor count to derive pagenumber. lastCount is compared with the cursor count in
     * onScroll and is reset to 0 by refreshes and API completion.
     */
    int pageSize = 20, lastCount = 0;
    /**
     * The page sent to callFriendsTimelineApi: reset to 1 on pull-to-refresh, bumped by one for
     * each load-more request, and rebuilt from the local row count when cursors are created.
     */
    public int pagenumber = 1;
    @BindView(R.id.rvFeed)
    ListView rvFeed;
    private TimelineAdapter timelineAdapter;
    @BindView(R.id.store_frame)
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Set while a pull-to-refresh is in flight and cleared in ApiCallingComplete; onScroll checks
     * it so no load-more page is requested during a refresh.
     */
    boolean isRefreshing = false;
    ApiInterface apiInterface;
    @BindView(R.id.adviewcontainer)
    FrameLayout adviewcontainer;
    @BindView(R.id.parentlayout)
    CoordinatorLayout parentlayout;
    @BindView(R.id.norecordimage)
    LinearLayout norecordimage;
    File sharedImageFile;
    /**
     * selection is the SQL filter on login_user_jid, shared by every timeline and friends query.
     * mediaId holds the row picked by the last delete, report or edit action, and sendReport,
     * deleteTimelinePost and the delete response all read it later.
     */
    String selection = "", mediaId = "", userInfo;
    /**
     * Both cursors belong to this fragment: each requery closes the old one before swapping in the
     * new one, and onDestroyView closes whichever is still open.
     */
    Cursor timelineCursor, friendsCursor;
    @BindView(R.id.friend_timelineview)
    HorizontalListView friendtimelinelist;
    private FriendsTimelineAdapter friendsTimelineAdapter;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timeline, container, false);
        // Fills every @BindView field from the inflated layout; the Unbinder is kept so
        // onDestroyView can release those references.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the bound views from onCreateView, so setup runs here rather than in onCreate. The
        // feed cursor and adapter are built before the friends strip.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        setupTimelineAdapter();
        setupFriendsTimelineAdapter();
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A new pull discards the count used by the load-more check in onScroll.
                lastCount = 0;
                // When offline the header is closed straight away and no request is made, so
                // isRefreshing stays false.
                if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                    mPtrFrame.refreshComplete();
                } else {

                    // A refresh always restarts from page 1. Load-more is switched off in the
                    // adapter until ApiCallingComplete decides again from MainActivity's
                    // MoreTimelineRecord.
                    pagenumber = 1;
                    isRefreshing = true;
                    if (timelineAdapter != null)
                        timelineAdapter.setLoadMore(false);
                    ((MainActivity) getActivity()).callFriendsTimelineApi(pagenumber);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the feed is scrolled to its top, as
                // PtrDefaultHandler decides, so pulling mid-list scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

            }
        });

        // A resistance of 1.7 makes the header move slower than the finger; a ratio of 1.2 means
        // the pull must pass 1.2 times the header height to count as a refresh.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off the refresh starts when the finger is released past the
        // threshold, not while pulling, and the header stays visible until refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // The horizontal friends strip reports its touches to onTouch so MainActivity can suspend
        // its own swiping while the strip is dragged.
        friendtimelinelist.setOnTouchListener(TimelineFragment.this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any scroll first tells the context-menu manager, so an open menu reacts to the list
        // moving.
        FeedContextMenuManager.getInstance().onScrolled();
        try {
            // True only when the last adapter item is visible and its bottom edge lies within the
            // list's height, so the list is scrolled fully to the end. With no child views
            // getChildAt returns null, and the NullPointerException catch below swallows that
            // case.
            if (rvFeed.getLastVisiblePosition() == rvFeed.getAdapter().getCount() - 1 && rvFeed.getChildAt(rvFeed.getChildCount() - 1).getBottom() <= rvFeed.getHeight()) {
                // More data is fetched only outside a pull-to-refresh and while MainActivity's
                // MoreTimelineRecord allows it; an empty or missing cursor fetches nothing.
                if (!isRefreshing && ((MainActivity) getActivity()).MoreTimelineRecord) {
                    if (timelineCursor != null && timelineCursor.getCount() > 0) {
                        // With fewer local rows than lastCount, the window grows by 20 and the
                        // table is requeried. Otherwise, and only while MainActivity's
                        // ActiveTimelineApicalling flag is set, the next page is requested from
                        // the server.
                        if (timelineCursor.getCount() < lastCount) {
                            pageSize = pageSize + 20;
                            if (timelineCursor != null && !timelineCursor.isClosed()) {
                                timelineCursor.close();
                            }

                            timelineCursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_TIMELINE,
                                    TimelineConstants.TIMELINE_PROJECTION_FROM, selection, null, null);
                            timelineAdapter.swapCursor(timelineCursor);
                            timelineAdapter.notifyDataSetChanged();
                        } else {
                            if(((MainActivity) getActivity()).ActiveTimelineApicalling) {
                                lastCount = 0;
                                pagenumber = pagenumber + 1;
                                ((MainActivity) getActivity()).callFriendsTimelineApi(pagenumber);
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException ignored) {
        }

    }

    /**
     * Reloads the feed from the local table and shows either the list or the no-record image.
     * norecordimage works as a bound-view check, because after onDestroyView unbinds the views it
     * is null and nothing happens.
     */
    public void RefreshList() {
        lastCount = 0;
        if (norecordimage != null) {
            if (timelineCursor != null && !timelineCursor.isClosed()) {
                timelineCursor.close();
            }
            timelineCursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_TIMELINE,
                    TimelineConstants.TIMELINE_PROJECTION_FROM, selection, null, null);
            // pagenumber is only recomputed when there are more rows than pageSize, with integer
            // division: 45 rows and pageSize 20 give 45 / 20 = 2; 20 or fewer rows leave it
            // unchanged.
            if (timelineCursor.getCount() > pageSize) {
                pagenumber = timelineCursor.getCount() / pageSize;
            }
            MyApplication.PrintLogError("Page Number Refresh", "" + pagenumber);

            ((MainActivity) getActivity()).MoreTimelineRecord = true;
            // Sets MoreTimelineRecord in MainActivity so scrolling may load pages again. The
            // adapter is created on first use, otherwise its cursor is swapped, which keeps the
            // scroll position.
            if (timelineAdapter == null) {
                timelineAdapter = new TimelineAdapter(getActivity(), TimelineFragment.this, timelineCursor, TimelineConstants.TIMELINE_PROJECTION_FROM, new int[]{R.id.dob}, false, true);
                rvFeed.setAdapter(timelineAdapter);
            } else {
                timelineAdapter.swapCursor(timelineCursor);
                timelineAdapter.notifyDataSetChanged();
            }
            // An empty table hides the list and shows the no-record image; any rows reverse that.
            if (timelineCursor != null && timelineCursor.getCount() == 0) {
                rvFeed.setVisibility(View.GONE);
                norecordimage.setVisibility(View.VISIBLE);
            } else {
                norecordimage.setVisibility(View.GONE);
                rvFeed.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Builds the jid selection that every later query in this fragment reuses, then opens the
     * first feed cursor and attaches the scroll listener that drives load-more.
     */
    private void setupTimelineAdapter() {
        // single quotes are doubled so the value stays inside the SQL literal
        selection = "login_user_jid" + "='" + String.valueOf(SharePref.getSharePrefStringValue("jid")).replace("'", "''") + "'";
        timelineCursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_TIMELINE,
                TimelineConstants.TIMELINE_PROJECTION_FROM, selection, null, null);
        // Same page derivation as RefreshList: with 61 rows and pageSize 20, pagenumber becomes 3.
        if (timelineCursor.getCount() > pageSize) {
            pagenumber = timelineCursor.getCount() / pageSize;
        }
        // Records the starting row count for the comparison in onScroll.
        lastCount = timelineCursor.getCount();
        timelineAdapter = new TimelineAdapter(getActivity(), TimelineFragment.this, timelineCursor, TimelineConstants.TIMELINE_PROJECTION_FROM, new int[]{R.id.dob}, false, true);
        rvFeed.setAdapter(timelineAdapter);
        rvFeed.setOnScrollListener(TimelineFragment.this);
    }

    /**
     * Rebuilds the same jid selection and fills the horizontal friends strip, hiding it when the
     * friends table has no rows for this user.
     */
    private void setupFriendsTimelineAdapter() {
        // single quotes are doubled so the value stays inside the SQL literal
        selection = "login_user_jid" + "='" + String.valueOf(SharePref.getSharePrefStringValue("jid")).replace("'", "''") + "'";
        friendsCursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_FRIENDTIMELINE,
                UserConstants.USER_PROJECTION_FROM, selection, null, null);
        // Each friends row gets its own adapter and cursor. The cursor stays open until
        // refreshlist or onDestroyView closes it.
        friendsTimelineAdapter = new FriendsTimelineAdapter(getActivity(), friendsCursor, UserConstants.USER_PROJECTION_FROM, new int[]{R.id.dob}, TimelineFragment.this);
        friendtimelinelist.setAdapter(friendsTimelineAdapter);
        if (friendsCursor.getCount() > 0) {
            friendtimelinelist.setVisibility(View.VISIBLE);
        } else {
            friendtimelinelist.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the friends strip; it differs from RefreshList only by letter case and handles the
     * friends table, not the feed. A null friendtimelinelist means the view is unbound, and then
     * nothing is queried.
     */
    public void refreshlist() {
        if (friendtimelinelist != null) {
            // The old cursor is closed before the requery, and a new adapter is set on the strip
            // each time rather than swapping the cursor.
            if (friendsCursor != null) {
                friendsCursor.close();
            }
            friendsCursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_FRIENDTIMELINE,
                    UserConstants.USER_PROJECTION_FROM, selection, null, null);
            friendsTimelineAdapter = new FriendsTimelineAdapter(getActivity(), friendsCursor, UserConstants.USER_PROJECTION_FROM, new int[]{R.id.dob}, TimelineFragment.this);
            friendtimelinelist.setAdapter(friendsTimelineAdapter);
            if (friendsCursor.getCount() > 0) {
                friendtimelinelist.setVisibility(View.VISIBLE);
            } else {
                friendtimelinelist.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ends a refresh or page fetch: closes the pull header, clears isRefreshing, requeries the
     * feed and decides load-more from MainActivity's MoreTimelineRecord.
     */
    public void ApiCallingComplete() {
        lastCount = 0;
        try {
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
            // Clearing this lets onScroll request further pages again.
            isRefreshing = false;

            if (timelineCursor != null && !timelineCursor.isClosed()) {
                timelineCursor.close();
            }
            timelineCursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_TIMELINE,
                    TimelineConstants.TIMELINE_PROJECTION_FROM, selection, null, null);

            // With rows, the list is shown and the adapter gets the new cursor. With none, the
            // no-record image is shown instead.
            if (timelineCursor != null && timelineCursor.getCount() > 0) {
                rvFeed.setVisibility(View.VISIBLE);
                norecordimage.setVisibility(View.GONE);
                if (timelineAdapter == null) {
                    timelineAdapter = new TimelineAdapter(getActivity(), TimelineFragment.this, timelineCursor, TimelineConstants.TIMELINE_PROJECTION_FROM, new int[]{R.id.dob}, false, true);
                    rvFeed.setAdapter(timelineAdapter);
                } else {
                    timelineAdapter.swapCursor(timelineCursor);
                    timelineAdapter.notifyDataSetChanged();
                }
                // Load-more in the adapter follows MoreTimelineRecord: false switches it off, true
                // switches it on.
                if (!((MainActivity) getActivity()).MoreTimelineRecord && rvFeed != null) {
                    timelineAdapter.setLoadMore(false);
                } else if (rvFeed != null) {
                    timelineAdapter.setLoadMore(true);
                }

                // Any views inside the ad container are removed once the feed has rows.
                if (adviewcontainer != null) {
                    adviewcontainer.removeAllViews();
                }
            } else {
                rvFeed.setVisibility(View.GONE);
                norecordimage.setVisibility(View.VISIBLE);
            }

        } catch (NullPointerException e) {
        }
    }

    /**
     * Posts a report for the row held in mediaId with the user's text. The progress dialog opened
     * here is closed in onResponse or onFailure.
     */
    private void sendReport(String message) {
        MyApplication.DialogStart(getActivity());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        jsonObject.addProperty("media_id", mediaId);
        jsonObject.addProperty("message", message);
        Call<JsonObject> call = apiInterface.reportTimeline(jsonObject);
        call.enqueue(this);
    }

    /**
     * Asks for a reason in a text field; only the confirm button passes that text on to
     * sendReport, and cancel just closes the dialog.
     */
    private void showReportDialog() {
        new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.report_timeline))
                .setContentText(getString(R.string.report_timeline_reason))
                .setCancelText(getResources().getString(R.string.cancel))
                .setConfirmText(getString(R.string.submit))
                .showCancelButton(true)
                .showEditText(true)
                .setEditTextHint(getString(R.string.write_here))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .setConfirmClickGetTextListener(new SweetAlertDialog.OnSweetClickGetTextListener() {

                    @Override
                    public void onClick(SweetAlertDialog sDialog, String text) {
                        sDialog.dismissWithAnimation();
                        sendReport(text);
                    }
                }).show();
    }

    /**
     * Shown by onResponse after the server accepts a report.
     */
    private void showReportThanksDialog() {
        new SweetAlertDialog(getActivity())
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.thanks_for_report_timeline))
                .showCancelButton(false)
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Confirms a delete of the row chosen in onDeletePhotoClick; only "yes" calls
     * deleteTimelinePost, which uses the mediaId stored there.
     */
    private void showDeleteConfirmation() {
        new SweetAlertDialog(getActivity())
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.delete_timeline_msg))
                .showCancelButton(true)
                .setConfirmText(getString(R.string.yes))
                .setCancelText(getString(R.string.no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        deleteTimelinePost();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                }).show();
    }

    /**
     * Sends the delete request for mediaId. The local row is removed in onResponse, and only after
     * the server reports success.
     */
    private void deleteTimelinePost() {
        MyApplication.DialogStart(getActivity());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        jsonObject.addProperty("media_id", mediaId);
        Call<JsonObject> call = apiInterface.deleteTimeline(jsonObject);
        call.enqueue(this);

    }

    @Override
    public void onCancelClick(int position) {
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    /**
     * Reads media_id and user_info from the tapped row before the confirmation dialog, so mediaId
     * must be set here before the dialog can delete anything.
     */
    @Override
    public void onDeletePhotoClick(int position) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        timelineCursor.moveToPosition(position);
        mediaId = timelineCursor.getString(timelineCursor.getColumnIndex("media_id"));
        userInfo = timelineCursor.getString(timelineCursor.getColumnIndex("user_info"));
        showDeleteConfirmation();
    }

    /**
     * Handles the like, report and delete requests, which all use this callback; each is
     * recognised by a path fragment in its request URL. A null body only closes the progress
     * dialog.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        String url = response.raw().request().url().toString();
        MyApplication.DialogStop();
        if (response.body() != null) {
            MyApplication.PrintLogInfo("calling api response", response.body().toString());
            // The like response is parsed and its status read, but nothing on screen changes.
            if (url.contains("timeline/like_media")) {
                try {
                    JSONObject rootObject = new JSONObject(response.body().toString());
                    rootObject.getBoolean("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("timeline/report_timeline")) {
                MyApplication.PrintLogInfo("TimelineFragment", response.body().toString());
                try {
                    JSONObject rootObject = new JSONObject(response.body().toString());
                    boolean status = rootObject.getBoolean("status");
                    if (status) {
                        showReportThanksDialog();
                    } else {
                        MyApplication.showSnackbar(getActivity(),parentlayout,rootObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("timeline/delete_timeline")) {
                try {
                    JSONObject rootObject = new JSONObject(response.body().toString());
                    boolean status = rootObject.getBoolean("status");
                    // On success the matching row is deleted from the local timeline table through
                    // the content resolver; the cursor is not requeried in this method. A false
                    // status shows the server's message in a popup.
                    if (status) {
                        // single quotes are doubled so the value stays inside the SQL literal
                        String mediaSelection = "media_id" + "=" + "'" + String.valueOf(mediaId).replace("'", "''") + "'";
                        getActivity().getContentResolver().delete(DbProvider.CONTENT_URI_TIMELINE, mediaSelection, null);

                    } else {
                        MyApplication.popErrorMsg(rootObject.getString("message"), getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A failed request only closes the progress dialog; nothing is shown to the user.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        MyApplication.DialogStop();
    }

    /**
     * Shares the post's image only if it is already in the timeline image folder. The file name is
     * the URL text after its last slash, so a URL ending in /abc.jpg looks for abc.jpg there.
     * Without the file nothing happens, and any exception is printed and swallowed.
     */
    @Override
    public void onSharePhotoClick(int position) {
        try {
            FeedContextMenuManager.getInstance().hideContextMenu();
            timelineCursor.moveToPosition(position);
            String imageUrl = timelineCursor.getString(timelineCursor.getColumnIndex("url"));
            String imgFileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            sharedImageFile = new File(Constants.TIMELINEIMAGEFOLDERPATH + imgFileName);
            if (sharedImageFile.exists()) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("image/jpeg");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_photo_with_link));
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                Uri imageUri = getFileUri(sharedImageFile.getPath());
                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(sharingIntent, "Share Timline"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the row's media_id before the report dialog, because sendReport reads it when the
     * user confirms.
     */
    @Override
    public void onReportClick(int position) {
        timelineCursor.moveToPosition(position);
        mediaId = timelineCursor.getString(timelineCursor.getColumnIndex("media_id"));
        FeedContextMenuManager.getInstance().hideContextMenu();
        showReportDialog();
    }

    /**
     * If hideContextMenu returns true the tap only closes the menu; the likes screen opens only
     * when it returns false. The comment and profile handlers use the same guard.
     */
    @Override
    public void onLikesClick(String media_id) {
        if (!FeedContextMenuManager.getInstance().hideContextMenu()) {
            Intent intent = new Intent(getActivity(), LikesActivity.class);
            intent.putExtra("media_id", media_id);
            startActivity(intent);
        }
    }

    @Override
    public void onCommentsClick(String media_id, String jid) {
        if (!FeedContextMenuManager.getInstance().hideContextMenu()) {
            Intent intent = new Intent(getActivity(), CommentActivity.class);
            intent.putExtra("media_id", media_id);
            intent.putExtra("jid", jid);
            startActivity(intent);
        }
    }

    /**
     * The like request is sent whatever the value of like. When like is 1 and the post belongs to
     * someone else, a likes message with this user's profile JSON also goes to the owner's jid
     * over XMPP. If XMPP is disconnected but the internet is up, a forced reconnect is started
     * instead, and that message is not sent.
     */
    @Override
    public void OnLikeClick(String media_id, int like, final String jid) {
        if (!FeedContextMenuManager.getInstance().hideContextMenu()) {
            if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                MyApplication.showSnackbar(getActivity(), parentlayout, getResources().getString(R.string.error_internet));
                return;
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            jsonObject.addProperty("media_id", media_id);
            MyApplication.PrintLogError("calling api", "timeline/like_media");
            Call<JsonObject> call = apiInterface.likeTimeline(jsonObject);
            call.enqueue(this);

            if (like == 1) {
                if (!jid.equalsIgnoreCase(SharePref.getSharePrefStringValue("jid"))) { // don't send message on my timeline like
                    if (((MainActivity) getActivity()).xmppConnection != null) {
                        if (((MainActivity) getActivity()).xmppConnection.Isxmppconnected()) { //if xmpp is not connected don't send message
                            ((MainActivity) getActivity()).xmppConnection.sendmessage(jid.toLowerCase(), Constants.SUBJECT_LIKES, "", getUserInfoJson());
                        } else if (MyApplication.connectionDetector.isConnectingToInternet()) {
                            ((MainActivity) getActivity()).ForcelyReConnectXmpp();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the profile payload for the XMPP like message from stored preferences. If
     * JSONObject.put throws, the fields already added are still returned.
     */
    private String getUserInfoJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("profile_picture", SharePref.getprofilepicture("profile_pic"));
            object.put("user_gender", SharePref.getSharePrefStringValue("gender"));
            object.put("user_name", SharePref.getSharePrefStringValue("user_name"));
            object.put("user_status", SharePref.getSharePrefStringValue("current_status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The row's user_info JSON decides where to go: a matching auth_key, compared without case,
     * opens the user's own profile, any other opens UserProfileActivity with the raw JSON. JSON
     * that fails to parse opens nothing.
     */
    @Override
    public void onProfileClick(int position) {
        if (!FeedContextMenuManager.getInstance().hideContextMenu()) {
            timelineCursor.moveToPosition(position);
            String userInfo = timelineCursor.getString(timelineCursor.getColumnIndex("user_info"));
            try {
                JSONObject rootobject = new JSONObject(userInfo);
                String authkey = rootobject.getString("auth_key");
                if (authkey.equalsIgnoreCase(SharePref.getSharePrefStringValue("auth_key"))) {
                    startActivity(new Intent(getActivity(), MyProfileActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserProfileActivity.class).putExtra("tag", "timeline").putExtra("userinfo", userInfo));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the caption editor with the row's media_id, caption and url. mediaId is also
     * overwritten here, so a later report or delete acts on this row unless another click sets it
     * again.
     */
    @Override
    public void onEditPhotoClick(int position) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        timelineCursor.moveToPosition(position);

        mediaId = timelineCursor.getString(timelineCursor.getColumnIndex("media_id"));
        String caption = timelineCursor.getString(timelineCursor.getColumnIndex("caption"));
        String url = timelineCursor.getString(timelineCursor.getColumnIndex("url"));
        startActivity(new Intent(getActivity(), AddStoryCaptionActivity.class).
                putExtra("media_id", mediaId).putExtra("caption", caption).putExtra("media_url", url));
    }

    private Uri getFileUri(String filePath) {
        Uri imageUri = null;
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getActivity(), "com.lorroro.app.provider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    /**
     * The last argument tells the menu whether the post is the user's own, judged by auth_key
     * compared without case, so owner-only actions such as delete and edit can be offered.
     */
    @Override
    public void onMoreClick(View view, int position, String auth_key) {
        if (auth_key.equalsIgnoreCase(SharePref.getSharePrefStringValue("auth_key"))) {
            FeedContextMenuManager.getInstance().toggleContextMenuFromView(view, position, TimelineFragment.this, true);
        } else {
            FeedContextMenuManager.getInstance().toggleContextMenuFromView(view, position, TimelineFragment.this, false);
        }
    }

    /**
     * Turns MainActivity's swiping off when a finger goes down on the friends strip and back on
     * when it lifts, so dragging the strip sideways does not switch pages.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ((MainActivity) getActivity()).swipeOff();
                break;
            case MotionEvent.ACTION_UP:
                ((MainActivity) getActivity()).swipeOn();
                break;
        }
        // Returning false leaves the event unconsumed, so the strip still scrolls and handles its
        // own clicks.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the @BindView fields, which is why the refresh methods and
        // autostartrefresh check views for null before use.
        unbinder.unbind();
        // the next view's setup opens them afresh
        if (timelineCursor != null && !timelineCursor.isClosed()) {
            timelineCursor.close();
        }
        if (friendsCursor != null && !friendsCursor.isClosed()) {
            friendsCursor.close();
        }
    }

    /**
     * Starts the pull-to-refresh animation and its handler from code; returns false when the frame
     * is unbound and nothing was started.
     */
    public boolean autoRefresh() {
        if (mPtrFrame != null) {
            mPtrFrame.autoRefresh(true);
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless both the frame and the list are bound; an empty cursor skips the jump to
     * the top but still schedules the refresh.
     */
    public void autostartrefresh() {
        if (mPtrFrame != null && rvFeed != null) {
            if (timelineCursor != null && timelineCursor.getCount() > 0) {
                // Jumps to the top first. The refresh then starts 500 ms later, unless the view has
                // gone meanwhile.
                rvFeed.setSelection(0);
            }
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPtrFrame != null) {
                        mPtrFrame.autoRefresh(true);
                    }
                }
            }, 500);
        }
    }

    /**
     * Opens one friend's timeline from the friends strip, passing the auth key, user name and jid
     * given by the adapter.
     */
    @Override
    public void onClickTimeline(String jid, String authKey, String username) {
        startActivity(new Intent(getActivity(), UserTimelineActivity.class)
                .putExtra("auth_key", authKey)
                .putExtra("user_name", username)
                .putExtra("jid", jid));

    }
}
