/*
 * Shows the logged-in user's pending friend requests (chats rows with request_status 2 for the
 * stored jid) in a ListView fed by a RequestAdapter cursor. onCreateView binds the views,
 * onActivityCreated runs a first query capped at pageSize rows, and onScroll swaps in the full
 * list once the bottom is reached. Adapter callbacks accept, reject or open a request; accepting
 * sends an XMPP message through MainActivity's connection and then a Retrofit add-friend call.
 * After each change checkrecord requeries the shared cursor field, toggles the empty-state view
 * and asks MainActivity to refresh its request badge.
 */
package com.lorroro.app.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.lorroro.app.Activities.ChatActivity;
import com.lorroro.app.Activities.MainActivity;
import com.lorroro.app.Activities.UserProfileActivity;
import com.lorroro.app.Adapter.RequestAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own adapter listener, Retrofit callback and scroll listener, so all three kinds of
 * event work on the one cursor field.
 */
public class FriendRequestFragment extends Fragment implements RequestAdapter.ContactListner, Callback<JsonObject>, AbsListView.OnScrollListener {

    @BindView(R.id.listview)
    ListView listView;
    RequestAdapter adapter;
    /**
     * The one cursor behind the adapter; every requery closes the previous cursor first, and
     * onDestroyView closes it along with the view.
     */
    Cursor cursor;

    @BindView(R.id.norecordimage)
    LinearLayout norecordimage;
    @BindView(R.id.norecordimageview)
    ImageView norecordimageview;
    @BindView(R.id.norecordtxt)
    TextView norecordtxt;
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
    @BindView(R.id.ad_view_container)
    FrameLayout adviewcontainer;
    Unbinder unbinder;
    ApiInterface apiInterface;
    /**
     * Caps only the first query in onActivityCreated; checkrecord and onScroll query with no
     * limit.
     */
    int pageSize = 10;
    /**
     * userQuery is built in onActivityCreated and reused by checkrecord and onScroll; searchQuery
     * is rebuilt on each loadsearchquery call.
     */
    String userQuery = "", searchQuery = "";
    /**
     * Holds the distance of the row being accepted so buildUserInfoJson can send it.
     */
    String distance = "";
    /**
     * Non-null while the long-press sheet is showing, which stops a second long press from opening
     * another; cancel, dismiss and item clicks all reset it.
     */
    ActionSheetDialog optionsDialog = null;
    /**
     * Set once the full list has loaded on scroll and never cleared, so the unlimited requery runs
     * once per fragment instance.
     */
    boolean loadingMore = false;

    public FriendRequestFragment() {
        // Required empty public constructor
    }


    /**
     * Removes every pending request of the logged-in user, not just one row, then requeries and
     * refreshes the badge so the list and badge agree.
     */
    private void deleteIncomingRequests() {
        String where = "request_status='2' and login_user_jid=?";
        getActivity().getContentResolver().delete(DbProvider.CONTENT_URI_WTCHATS, where, new String[]{SharePref.getSharePrefStringValue("jid")});
        checkrecord();
        ((MainActivity) getActivity()).setBadgeCountForFriendRequest();
    }

    private void sendAddFriendRequest(String friend_auth_key) {
        // Offline the request is simply not sent; nothing is queued for later.
        if (!MyApplication.connectionDetector.isConnectingToInternet())
            return;
        else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            jsonObject.addProperty("friend_auth_key", friend_auth_key);
            // The result arrives in this fragment's onResponse or onFailure.
            apiInterface.addFriends(jsonObject).enqueue(this);
        }
    }

    private void removeFriend(String jid) {
        String selectionFriend = "jid=? and login_user_jid=?";
        String where = "user_jid=? and login_user_jid=?";
        // One argument array serves both deletes because both selections take the other user's jid
        // first and the login jid second.
        String[] selectionArgs = new String[]{jid, SharePref.getSharePrefStringValue("jid")};

        // delete the contact and its chats
        getActivity().getContentResolver().delete(DbProvider.CONTENT_URI_WTCHATS, selectionFriend, selectionArgs);
        getActivity().getContentResolver().delete(DbProvider.CONTENT_URI_CHAT, where, selectionArgs);
        checkrecord();
        ((MainActivity) getActivity()).setBadgeCountForFriendRequest();
    }

    /**
     * Gathers the user's own profile from shared preferences into the JSON string carried as the
     * body of the accept message.
     */
    private String buildUserInfoJson() {
        JSONObject UserInfoJsonObject = new JSONObject();
        try {
            UserInfoJsonObject.put("profile_picture", SharePref.getprofilepicture("profile_pic"));
            UserInfoJsonObject.put("user_gender", SharePref.getSharePrefStringValue("gender"));
            UserInfoJsonObject.put("user_name", SharePref.getSharePrefStringValue("user_name"));
            UserInfoJsonObject.put("user_status", SharePref.getSharePrefStringValue("current_status"));
            UserInfoJsonObject.put("latitude", SharePref.getSharePrefStringValue("latitude"));
            UserInfoJsonObject.put("longitude", SharePref.getSharePrefStringValue("longitude"));
            UserInfoJsonObject.put("city", SharePref.getSharePrefStringValue("locality"));
            UserInfoJsonObject.put("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            UserInfoJsonObject.put("state", SharePref.getSharePrefStringValue("adminarea"));
            UserInfoJsonObject.put("country", SharePref.getSharePrefStringValue("country"));
            // Example: a row whose distance is an empty string is sent as "1.0", and the fallback
            // also stays in the field.
            if (distance.equalsIgnoreCase(""))
                distance = "1.0";
            UserInfoJsonObject.put("distance", distance);
            UserInfoJsonObject.put("date_of_birth", SharePref.getSharePrefStringValue("date_of_birth"));

        } catch (JSONException e) {
            // If a put fails, the keys added before it remain and that partial JSON is still
            // returned.
            e.printStackTrace();
        }
        return UserInfoJsonObject.toString();
    }

    @Override
    public void OnAccept(int i) {
        try {
            cursor.moveToPosition(i);
            String jid = cursor.getString(cursor.getColumnIndex("jid"));
            String auth_key = cursor.getString(cursor.getColumnIndex("auth_key"));

            // Kept in the field rather than a local because buildUserInfoJson reads it.
            distance = cursor.getString(cursor.getColumnIndex("distance"));
            if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                MyApplication.showSnackbar(getActivity(), coordinatorlayout, this.getResources().getString(R.string.error_internet));
                return;
            } else {
                if (((MainActivity) getActivity()).xmppConnection != null && ((MainActivity) getActivity()).xmppConnection != null) {
                    if (((MainActivity) getActivity()).xmppConnection.Isxmppconnected()) {
                        ((MainActivity) getActivity()).xmppConnection.sendmessage(jid.toLowerCase(), Constants.SUBJECT_REQUEST_ACCEPT, "", buildUserInfoJson());
                        checkrecord();
                        sendAddFriendRequest(auth_key);
                    } else {
                        if (MyApplication.connectionDetector.isConnectingToInternet())
                            ((MainActivity) getActivity()).ForcelyReConnectXmpp();
                    }
                }
            }
            ((MainActivity) getActivity()).setBadgeCountForFriendRequest();
        } catch (Exception e) {

        }
    }

    @Override
    public void OnClickUser(int i) {
        try {
            cursor.moveToPosition(i);
            String auth_key = cursor.getString(cursor.getColumnIndex("auth_key"));
            String name = cursor.getString(cursor.getColumnIndex("user_name"));
            String distance = cursor.getString(cursor.getColumnIndex("distance"));
            String jid = cursor.getString(cursor.getColumnIndex("jid"));
            String image = cursor.getString(cursor.getColumnIndex("profile_pic"));
            if (cursor.getInt(cursor.getColumnIndex("request_status")) == UserConstants.CHAT) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("auth_key", auth_key);
                intent.putExtra("user_name", name);
                intent.putExtra("distance", distance);
                intent.putExtra("jid", jid);
                intent.putExtra("profile_pic", image);
                startActivity(intent);
            } else
                startActivity(new Intent(getActivity(), UserProfileActivity.class).putExtra("tag", "chats").putExtra("auth_key", auth_key));
        } catch (CursorIndexOutOfBoundsException e) {

        }
    }

    @Override
    public void OnLongClick(int i) {

        if (optionsDialog == null) {
            cursor.moveToPosition(i);
            // Read now, while the cursor sits on the pressed row, and captured by the click
            // listener, since the cursor field may be replaced before an item is chosen.
            String jid = cursor.getString(cursor.getColumnIndex("jid"));
            String[] options_array = getResources().getStringArray(R.array.request_option);
            optionsDialog = new ActionSheetDialog(getActivity(), options_array, null);
            optionsDialog.cancelText(getString(R.string.cancel));
            optionsDialog.isTitleShow(false).show();
            optionsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    optionsDialog.dismiss();
                    optionsDialog = null;
                }
            });
            optionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    optionsDialog = null;
                }
            });
            optionsDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    optionsDialog.dismiss();
                    optionsDialog = null;
                    switch (position) {
                        case 0:
                            removeFriend(jid);
                            break;
                        case 1:
                            deleteIncomingRequests();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void OnReject(int i) {
        try {
            cursor.moveToPosition(i);
            String auth_key = cursor.getString(cursor.getColumnIndex("auth_key"));
            String selectionFriend = "auth_key=? and login_user_jid=?";
            getActivity().getContentResolver().delete(DbProvider.CONTENT_URI_WTCHATS, selectionFriend, new String[]{auth_key, SharePref.getSharePrefStringValue("jid")});
            checkrecord();
            ((MainActivity) getActivity()).setBadgeCountForFriendRequest();
        } catch (Exception e) {

        }
    }

    /**
     * Returns early once the views are unbound, since unbind nulls norecordimage. Otherwise it
     * replaces the cursor, swaps it into the adapter, then shows the empty-state view for zero
     * rows or else the list with the ad container emptied.
     */
    public void checkrecord() {
        if (norecordimage == null)
            return;
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        // Uses userQuery, so any filter set by loadsearchquery is replaced by the full request
        // list.
        cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, userQuery, null, "date DESC");
        if (adapter != null) {
            adapter.swapCursor(cursor);
            adapter.notifyDataSetChanged();
        }
        // A null cursor falls to the else branch and shows the list.
        if (cursor != null && cursor.getCount() == 0) {
            norecordimage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            norecordimage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (adviewcontainer != null)
                adviewcontainer.removeAllViews();
        }

    }

    /**
     * Filters the same pending-request rows by user_name with LIKE; text without % or _ matches
     * the whole name only. Unlike checkrecord it leaves the empty-state view as it was.
     */
    public void loadsearchquery(String newText) {
        // quotes are doubled so the search text cannot break out of the SQL literal
        searchQuery = "login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "' and request_status='2' and user_name like '" + String.valueOf(newText).replace("'", "''") + "'";

        // Skipped while detached, when getActivity() returns null.
        if (getActivity() != null) {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            cursor = getActivity().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, searchQuery, null, "date DESC");
            if (cursor != null) {
                // Builds the adapter if none exists yet; when it was just built, the swap below
                // passes the same cursor it already holds.
                if (adapter == null) {
                    adapter = new RequestAdapter(getActivity(), this, cursor, UserConstants.USER_PROJECTION_FROM, new int[]{R.id.dob});
                    listView.setAdapter(adapter);
                }
                adapter.swapCursor(cursor);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        norecordtxt.setText(R.string.no_friend_request);
        norecordimageview.setImageResource(R.mipmap.ic_no_friend_request);
        userQuery = "login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "' and request_status='2'";

        // Appending LIMIT to the sort order caps this first page; e.g. with 25 pending requests
        // only 10 show until onScroll reloads all 25.
        cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, userQuery, null, "date DESC LIMIT " + pageSize);
        // Hidden here, and shown below when there are no rows.
        norecordimage.setVisibility(View.GONE);
        adapter = new RequestAdapter(getActivity(), this, cursor, UserConstants.USER_PROJECTION_FROM, new int[]{R.id.dob});
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // Must be set before any accept, because sendAddFriendRequest uses it.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // A null cursor counts as 0 rows and shows the empty state.
        int count = cursor != null ? cursor.getCount() : 0;
        if (count == 0) {
            norecordimage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chats, container, false);
        // Kept so onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, view);
        // Inflate the layout for this fragment
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, which makes later checkrecord calls return early.
        unbinder.unbind();
        // The list's cursor goes with the view; a new view queries its own.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * The add-friend reply is not used; success and failure both leave the list as checkrecord
     * left it.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

    }

    @Override
    public void onScrollStateChanged(final AbsListView listView, final int scrollState) {

    }

    @Override
    public void onScroll(final AbsListView listView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // The test passes when the last adapter item is visible and its bottom fits within the
        // list height; with no children or no adapter, getChildAt or getAdapter returns null and
        // the NullPointerException is swallowed, so nothing loads.
        try {
            // once the end of the first page is reached, load the full list a single time
            if (this.listView.getLastVisiblePosition() == this.listView.getAdapter().getCount() - 1 &&
                    this.listView.getChildAt(this.listView.getChildCount() - 1).getBottom() <= this.listView.getHeight()) {
                if (loadingMore == false) {
                    loadingMore = true;
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                    cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, userQuery, null, "date DESC");
                    adapter.swapCursor(cursor);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (NullPointerException e) {
        }
    }
}
