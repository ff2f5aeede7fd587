/*
 * Shows another user's profile, read from one of three local content-provider tables (chats,
 * visitors or nearby users), and lets the logged-in user act on it. onCreate reads the intent,
 * sizes the picture and calls loadProfile. loadProfile fills the views and picks which buttons to
 * show from the stored request status. While the activity is resumed it binds to XMPPService,
 * which announces the visit and delivers incoming messages that trigger a reload. Button clicks
 * send chat-request or accept messages over XMPP, or edit the chats table. The report menu posts
 * to the server through Retrofit, with the activity itself receiving the reply.
 */
package com.lorroro.app.Activities;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Interfaces.MessageCallback;
import com.lorroro.app.R;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own XMPP MessageCallback and its own Retrofit Callback, so onResponse and
 * onFailure handle every call enqueued with `this`; here only reportUser does so, and onResponse
 * also checks the request URL.
 */
public class UserProfileActivity extends GenricActivity implements MessageCallback, Callback<JsonObject> {

    //CoordinatorLayout
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;

    //Toolbar
    Toolbar toolbar;

    //api initialization
    ApiInterface api;

    //gson initialization
    Gson gson;

    //variable declaration
    private final String logTag = "UserProfileActivity";
    /**
     * Display width in pixels, set once in onCreate; used as the picture width and as the Picasso
     * resize width.
     */
    int screenWidth = 0;
    /**
     * Picture height: screenWidth minus the dim_50 dimension, e.g. 1080 px wide with dim_50 at 150
     * px gives 930 px.
     */
    int pictureHeight = 0;
    String profilePicUrl = "";
    String userGender = "";
    String userName = "";
    String userStatus = "";
    String jid = "";
    String dateOfBirth = "";
    /**
     * The intent's "tag" extra; "chats" and "visitor" pick those tables in loadProfile, and any
     * other value picks the nearby-users table.
     */
    String source = "";
    /**
     * Viewed user's auth key, from the intent or from the "userinfo" extra; compared with the own
     * key to skip the visitor message and sent as report_auth_key.
     */
    String authKey = "";
    /**
     * Where-clause shared by loadProfile, the chat button update and profileSelectionArgs, whose
     * two arguments must match its two placeholders in order.
     */
    String selection = "";
    String userDistance = "";
    String rowId = "";
    /**
     * Result of the last loadProfile query, held open until the next load replaces it or onDestroy
     * closes it.
     */
    Cursor cursor;
    /**
     * Stored relation with this user, compared against the UserConstants values to choose the
     * visible buttons; stays 0 when no row is found.
     */
    int requestStatus = 0;
    /**
     * Mirrors the bindService result and the connection callbacks, so onPause unbinds only when a
     * binding is registered.
     */
    private Boolean serviceBound = false;
    private XMPPService xmppService;
    //profile image
    @BindView(R.id.profilepicture)
    ImageView profilepicture;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.distancetxt)
    TextView distancetxt;
    @BindView(R.id.gender)
    TextView gender;
    @BindView(R.id.gendertxt)
    TextView gendertxt;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.statustxt)
    TextView statustxt;
    @BindView(R.id.username)
    TextView username;
    Drawable maleIcon, femaleIcon;
    @BindView(R.id.friendrequestbutton)
    TextView friendrequestbutton;
    @BindView(R.id.chatmsgbutton)
    TextView chatmsgbutton;
    /**
     * Each time the binding connects, which can happen on every resume, registers this activity
     * for incoming messages and, if XMPP is connected, sends the own profile as a visitor message
     * to the viewed user.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder reference) {
            serviceBound = true;
            XMPPService.LocalBinder binder = (XMPPService.LocalBinder) reference;
            xmppService = binder.getServerInstance();
            xmppService.registermessagecallback(UserProfileActivity.this);
            if (xmppService.xmppConnection != null && xmppService.Isxmppconnected()) {
                // Skips the visitor message when the viewed auth key equals the logged-in user's
                // own key, so opening one's own profile sends nothing.
                if (!authKey.equalsIgnoreCase(SharePref.getSharePrefStringValue("auth_key"))) {
                    xmppService.xmppConnection.sendmessage(jid.toLowerCase(), Constants.SUBJECT_PROFILE_VISITOR, "", buildProfileJson());
                }
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Clearing xmppService makes the click handlers' null checks skip sending until the
            // service connects again.
            serviceBound = false;
            xmppService = null;
        }
    };
    @BindView(R.id.rejectbutton)
    TextView rejectbutton;
    @BindView(R.id.acceptbutton)
    TextView acceptbutton;
    @BindView(R.id.decisionlayout)
    LinearLayout decisionlayout;
    @BindView(R.id.age)
    TextView age;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.imageview)
    ImageView imageview;

    public UserProfileActivity() {
        // Required empty public constructor
    }

    /**
     * Asks for a free-text reason; Send passes the typed text, possibly empty, to reportUser, and
     * Cancel only closes the dialog.
     */
    private void showReportDialog() {

        new SweetAlertDialog(UserProfileActivity.this)
                .setTitleText(getString(R.string.report_use))
                .setContentText(getString(R.string.report_user_reason))
                .setCancelText(getResources().getString(R.string.cancel))
                .setConfirmText(getString(R.string.send))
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
                    public void onClick(SweetAlertDialog sDialog, String data) {
                        sDialog.dismissWithAnimation();
                        //report user to server
                        reportUser(data);
                    }
                })
                .show();
    }

    /**
     * The reply arrives in onResponse or onFailure, which stop the progress dialog started here.
     */
    private void reportUser(String data) {
        MyApplication.DialogStart(UserProfileActivity.this);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        // auth_key identifies the reporter (the logged-in user) and report_auth_key the reported
        // user shown here.
        jsonObject.addProperty("report_auth_key", authKey);
        jsonObject.addProperty("message", data);
        api.reportUser(jsonObject).enqueue(UserProfileActivity.this);
    }

    /**
     * Rebuilds the whole screen from the database and fields; safe to call again, as
     * IncomingMessage does, because it first hides every action area and closes the previous
     * cursor.
     */
    private void loadProfile() {
        // All three action areas start hidden so that only the one chosen by the request status
        // below ends up visible.
        decisionlayout.setVisibility(View.GONE);
        chatmsgbutton.setVisibility(View.GONE);
        friendrequestbutton.setVisibility(View.GONE);

        //query profile data
        if (cursor != null) {
            // Closing before the new query keeps at most one open cursor in the field.
            cursor.close();
            cursor = null;
        }
        // The table follows source; the same selection and arguments are used for each, so each
        // table must have auth_key and login_user_jid columns.
        if (source.equalsIgnoreCase("chats")) {
            cursor = getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, selection, profileSelectionArgs(), null);
        } else if (source.equalsIgnoreCase("visitor")) {
            cursor = getContentResolver().query(DbProvider.CONTENT_URI_VISITORS, UserConstants.USER_PROJECTION_FROM, selection, profileSelectionArgs(), null);
        } else {
            cursor = getContentResolver().query(DbProvider.CONTENT_URI_NEARBYUSERS, UserConstants.USER_PROJECTION_FROM, selection, profileSelectionArgs(), null);
        }
        // If no row matches, the fields keep their earlier values; on first load those are the
        // empty-string defaults. An empty or null distance is shown as not available.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            profilePicUrl = cursor.getString(cursor.getColumnIndex("profile_pic"));
            userGender = cursor.getString(cursor.getColumnIndex("gender"));
            userName = cursor.getString(cursor.getColumnIndex("user_name"));
            userStatus = cursor.getString(cursor.getColumnIndex("status"));
            jid = cursor.getString(cursor.getColumnIndex("jid"));
            dateOfBirth = cursor.getString(cursor.getColumnIndex("date_of_birth"));
            userDistance = cursor.getString(cursor.getColumnIndex("distance"));
            requestStatus = cursor.getInt(cursor.getColumnIndex
                    ("request_status"));
            rowId = cursor.getString(cursor.getColumnIndex("_id"));
        }
        // A chats row in CHAT state for this jid overrides whatever status the queried table held,
        // e.g. a nearby user already being chatted with shows the chat button.
        if (isAlreadyChatting()) {
            requestStatus = UserConstants.CHAT;
        }
        //set samne profile pic
        if (profilePicUrl.equalsIgnoreCase("")) {
            // With no URL the bundled profile_pic drawable is loaded; both paths resize to
            // screenWidth by pictureHeight and crop to fill.
            Picasso.with(UserProfileActivity.this).load(R.drawable.profile_pic).resize(screenWidth, pictureHeight).placeholder(R.mipmap.cover_profile_pic_default).error(R.mipmap.cover_profile_pic_default).centerCrop().into(profilepicture);
        } else {
            Picasso.with(UserProfileActivity.this).load(profilePicUrl).resize(screenWidth, pictureHeight).centerCrop().placeholder(R.mipmap.cover_profile_pic_default).error(R.mipmap.cover_profile_pic_default).into(profilepicture);
        }
        maleIcon = ContextCompat.getDrawable(UserProfileActivity.this, R.mipmap.ic_male_small);
        femaleIcon = ContextCompat.getDrawable(UserProfileActivity.this, R.mipmap.ic_female_small);
        username.setText(userName);
        // Only "M" and "F" (any case) are matched; every other value, including the empty default,
        // is shown as Other with the pink colour and female icon.
        if (userGender.equalsIgnoreCase("M")) {
            gender.setText("Male");
            gender.setTextColor(ContextCompat.getColor(UserProfileActivity.this, R.color.colorblue));
            gender.setCompoundDrawablesWithIntrinsicBounds(maleIcon, null, null, null);
        } else if (userGender.equalsIgnoreCase("F")) {
            gender.setText("Female");
            gender.setTextColor(ContextCompat.getColor(UserProfileActivity.this, R.color.colorpink));
            gender.setCompoundDrawablesWithIntrinsicBounds(femaleIcon, null, null, null);
        } else {
            gender.setText("Other");
            gender.setTextColor(ContextCompat.getColor(UserProfileActivity.this, R.color.colorpink));
            gender.setCompoundDrawablesWithIntrinsicBounds(femaleIcon, null, null, null);
        }

        // The date must split on '-' into exactly three parts, e.g. "1990-05-12" gives
        // getAge(1990, 5, 12); any other shape shows not available, and a non-numeric part makes
        // parseInt throw.
        if (!dateOfBirth.equalsIgnoreCase("")) {
            String[] dateParts = dateOfBirth.split("-");
            if (dateParts.length == 3) {
                age.setText(MyApplication.getAge(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2])) + " " + "years");
            } else {
                age.setText(R.string.not_avaiable);
            }
        } else {
            age.setText(R.string.not_avaiable);
        }
        //chat msg button
        chatmsgbutton.setVisibility(View.GONE);

        status.setText(MyApplication.getInstance().getDecodeString(userStatus));
        // The image view is made dim_40 shorter than the profile picture, e.g. 930 - 120 = 810 px
        // if dim_40 is 120 px.
        imageview.getLayoutParams().height = pictureHeight - (int) getResources().getDimension(R.dimen.dim_40);
        imageview.requestFocus();

        // At most two decimals are kept, e.g. "3.14159" shows "3.14 Km" and "12.5" shows "12.5
        // Km"; a non-numeric distance makes parseDouble throw.
        DecimalFormat distanceFormat = new DecimalFormat("##.##");
        if (userDistance == null || userDistance.equals("")) {
            distance.setText(R.string.not_avaiable);
        } else {
            distance.setText(distanceFormat.format(Double.parseDouble(userDistance)) + " Km");
        }
        // request status: 4 chatting, 3 chat allowed, 2 request received, 1 request sent
        if (requestStatus == UserConstants.CHAT) {
            chatmsgbutton.setVisibility(View.VISIBLE);
            chatmsgbutton.setText(R.string.chat);
        } else if (requestStatus == UserConstants.FRIEND) {
            chatmsgbutton.setVisibility(View.VISIBLE);
        } else if (requestStatus == UserConstants.RECEIVED) {
            decisionlayout.setVisibility(View.VISIBLE);
        } else if (requestStatus == UserConstants.SENT) {
            friendrequestbutton.setText(R.string.chat_request_sent);
            friendrequestbutton.setEnabled(false);
            friendrequestbutton.setVisibility(View.VISIBLE);
        } else {
            // Any status not matched above, including the default 0, offers the chat-request
            // button.
            friendrequestbutton.setVisibility(View.VISIBLE);
            chatmsgbutton.setVisibility(View.GONE);
        }

    }

    /**
     * Argument order follows selection: the viewed user's auth key, then the logged-in user's jid;
     * String.valueOf turns a null into the text "null".
     */
    private String[] profileSelectionArgs() {
        return new String[]{String.valueOf(authKey), String.valueOf(SharePref.getSharePrefStringValue("jid"))};
    }

    /**
     * Scans every chats row of the logged-in user and returns true only when one has this
     * profile's jid (compared ignoring case) and CHAT status.
     */
    private boolean isAlreadyChatting() {
        boolean isAlreadyChatted = false;
        String selection = "login_user_jid=?";
        String[] selectionArgs = new String[]{String.valueOf(SharePref.getSharePrefStringValue("jid"))};
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, selection, selectionArgs, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String jid = cursor.getString(cursor.getColumnIndex("jid"));
                int reqstatus = cursor.getInt(cursor.getColumnIndex
                        ("request_status"));
                if (jid.equalsIgnoreCase(this.jid)) {
                    if (reqstatus == UserConstants.CHAT) {
                        isAlreadyChatted = true;
                        break;
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return isAlreadyChatted;
    }

    /**
     * Writes is_read = 0 to the first visitors row for this jid and the logged-in user; runs in
     * both onResume and onPause when the profile came from the visitor list.
     */
    private void markVisitorRead() {
        String selection = "jid=? and login_user_jid=?";
        String[] selectionArgs = new String[]{String.valueOf(jid), String.valueOf(SharePref.getSharePrefStringValue("jid"))};
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_VISITORS, UserConstants.USER_PROJECTION_FROM, selection, selectionArgs, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ContentValues contentValues = new ContentValues();
            String rowId = cursor.getString(cursor.getColumnIndex("_id"));
            contentValues.put("is_read", 0);
            // The row is updated through a single-row URI built by appending its _id to the
            // visitors path, so only that row changes.
            Uri tableuri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/visitors/" + rowId);
            MyApplication.getInstance().getContentResolver().update(tableuri, contentValues, null, null);
        }
        cursor.close();

    }

    private void showReportThanks() {

        new SweetAlertDialog(UserProfileActivity.this)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.thanks_for_report))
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
     * Serialises the logged-in user's own profile from shared preferences for XMPP messages; only
     * the distance comes from the viewed profile. On a JSONException the keys added so far are
     * still returned.
     */
    private String buildProfileJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("profile_picture", SharePref.getprofilepicture("profile_pic"));
            jsonObject.put("user_gender", SharePref.getSharePrefStringValue("gender"));
            jsonObject.put("user_name", SharePref.getSharePrefStringValue("user_name"));
            jsonObject.put("user_status", SharePref.getSharePrefStringValue("current_status"));
            jsonObject.put("latitude", SharePref.getSharePrefStringValue("latitude"));
            jsonObject.put("longitude", SharePref.getSharePrefStringValue("longitude"));
            jsonObject.put("city", SharePref.getSharePrefStringValue("locality"));
            jsonObject.put("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            jsonObject.put("state", SharePref.getSharePrefStringValue("adminarea"));
            jsonObject.put("country", SharePref.getSharePrefStringValue("country"));
            // JSONObject.put with a null value removes the key, so a null distance is simply left
            // out of the JSON.
            jsonObject.put("distance", userDistance);
            jsonObject.put("date_of_birth", SharePref.getSharePrefStringValue("date_of_birth"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //xmpp message callback
    @Override
    public void IncomingMessage(String subject, String fromuser) {
        // XMPP callbacks may arrive off the main thread, so the reload is posted to the UI thread;
        // the subject is ignored and only messages from the shown jid cause a reload.
        UserProfileActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jid.equalsIgnoreCase(fromuser)) {
                    loadProfile();
                }
            }
        });
    }

    @Override
    public void SetCurrentActivityInstant() {
        // Records this activity as the application's current context.
        MyApplication.getInstance().setContext(UserProfileActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile);
        // Views must be bound before the toolbar setup and loadProfile touch the bound fields.
        ButterKnife.bind(this);
        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_right_menu);
        toolbar.setOverflowIcon(drawable);

        // gson is needed below when the userinfo extra is not a String and must be turned into
        // JSON first.
        gson = new GsonBuilder().create();
        api = ApiClient.getClient().create(ApiInterface.class);

        // Both sizes are computed before loadProfile, which uses them for the Picasso resize and
        // the image view height.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        pictureHeight = screenWidth - (int) getResources().getDimension(R.dimen.dim_50);
        source = getIntent().getStringExtra("tag");
        authKey = getIntent().getStringExtra("auth_key");
        // The timeline, likes and comment screens pass the user's info instead (the timeline's JSON
        // or a bean with the same keys). It fills the profile when no local table has this user;
        // the distance is then not known.
        if (getIntent().hasExtra("userinfo")) {
            Object info = getIntent().getSerializableExtra("userinfo");
            try {
                JSONObject userinfo = new JSONObject(info instanceof String ? (String) info : gson.toJson(info));
                // getString throws when auth_key is missing, and so does an unparsable JSON
                // string; the catch then leaves all these fields unchanged. Missing optional keys
                // become empty strings.
                authKey = userinfo.getString("auth_key");
                jid = userinfo.optString("jid");
                userName = userinfo.optString("user_name");
                profilePicUrl = userinfo.optString("profile_pic");
                userGender = userinfo.optString("gender");
                userStatus = userinfo.optString("current_status");
                userDistance = "0.0";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        profilepicture.getLayoutParams().width = screenWidth;
        profilepicture.getLayoutParams().height = pictureHeight;
        profilepicture.requestLayout();

        // Set before loadProfile, which passes it to the query.
        selection = "auth_key=? and login_user_jid=?";
        loadProfile();
        // Runs once per install: the flag is saved first, then after two seconds the scroll view
        // scrolls to its bottom.
        if (SharePref.getSharePrefStringValue("userprofileinstruction", "false").equalsIgnoreCase("false")) {
            //show profile instruction
            SharePref.savesharePrefStringValue("userprofileinstruction", "true");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollview != null) {
                        scrollview.smoothScrollTo(0, scrollview.getHeight());
                    }
                }
            }, 2000);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closes the cursor loadProfile left open, if one exists and is still open.
        super.onDestroy();
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Stops the progress dialog started in reportUser and reports a generic error.
        MyApplication.DialogStop();
        MyApplication.showSnackbar(UserProfileActivity.this, coordinatorlayout, getResources().getString(R.string.something_wrong));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_report_abuse) {
            showReportDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding here pairs with bindService in onResume, so the XMPP callback is only bound
        // while the activity is resumed.
        if (source.equalsIgnoreCase("visitor")) {
            markVisitorRead();
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // The dialog is stopped before anything else so that it closes whatever the reply holds.
        MyApplication.DialogStop();
        String url = response.raw().request().url().toString();
        // Only the report endpoint is handled; the server's boolean "status" chooses between the
        // thank-you dialog and showing its "message".
        if (response != null && response.body() != null && url.contains("report/report_user")) {
            MyApplication.PrintLogInfo(logTag, response.body().toString());
            try {
                JSONObject jsonObject = new JSONObject(response.body().toString());
                boolean status = jsonObject.getBoolean("status");
                if (status) {

                    showReportThanks();

                } else {
                    MyApplication.showSnackbar(UserProfileActivity.this, coordinatorlayout, jsonObject.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (source.equalsIgnoreCase("visitor")) {
            markVisitorRead();
        }

        // Flag 0 means the service is not started here. The connection fires only if XMPPService
        // is already running; the binding stays registered until onPause unbinds it either way.
        serviceBound = bindService(new Intent(UserProfileActivity.this, XMPPService.class), serviceConnection, 0);
    }

    /**
     * Dispatches every bound click: back closes the screen, the others act on the request state of
     * the viewed user.
     */
    @OnClick({R.id.backbtn, R.id.friendrequestbutton, R.id.acceptbutton, R.id.rejectbutton, R.id.chatmsgbutton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backbtn:
                finish();
                break;
            case R.id.friendrequestbutton:
                if (MyApplication.connectionDetector.isConnectingToInternet()) {
                    // The request is sent and the button disabled only when XMPP is connected;
                    // online but disconnected, the click does nothing.
                    if (xmppService != null && xmppService.xmppConnection != null && xmppService.Isxmppconnected()) {
                        xmppService.xmppConnection.sendmessage(jid.toLowerCase(), Constants.SUBJECT_CHAT_REQUEST, "", buildProfileJson());
                        friendrequestbutton.setText(R.string.chat_request_sent);
                        friendrequestbutton.setEnabled(false);
                    }

                } else {
                    MyApplication.showSnackbar(UserProfileActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
                }
                break;
            case R.id.chatmsgbutton:
                ContentValues contentValues = new ContentValues();
                // Updates this user's wtchats row, whatever table the profile was loaded from.
                contentValues.put("request_status", UserConstants.CHAT);
                // Writes CHAT to this user's chats row, so isAlreadyChatting finds it on later
                // loads, before opening the chat screen with the profile details.
                MyApplication.getInstance().getContentResolver().update(DbProvider.CONTENT_URI_WTCHATS, contentValues, selection, profileSelectionArgs());

                Intent chatactivity = new Intent(UserProfileActivity.this, ChatActivity.class);
                chatactivity.putExtra("auth_key", authKey);
                chatactivity.putExtra("user_name", userName);
                chatactivity.putExtra("distance", userDistance);
                chatactivity.putExtra("jid", jid);
                chatactivity.putExtra("profile_pic", profilePicUrl);
                startActivity(chatactivity);

                break;
            case R.id.rejectbutton:
                // Deleting the row removes the received request from the chats table and the
                // screen closes.
                String selection = "auth_key=? and login_user_jid=?";
                getContentResolver().delete(DbProvider.CONTENT_URI_WTCHATS, selection, profileSelectionArgs());
                finish();

                break;
            case R.id.acceptbutton:
                if (MyApplication.connectionDetector.isConnectingToInternet()) {
                    // Acceptance is sent over XMPP and the buttons switch to chat at once; no
                    // database row is changed here.
                    if (xmppService != null && xmppService.xmppConnection != null && xmppService.Isxmppconnected()) {
                        xmppService.xmppConnection.sendmessage(jid.toLowerCase(), Constants.SUBJECT_REQUEST_ACCEPT, "", buildProfileJson());
                        chatmsgbutton.setVisibility(View.VISIBLE);
                        decisionlayout.setVisibility(View.GONE);
                    }
                } else {
                    MyApplication.showSnackbar(UserProfileActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
                }
                break;
        }
    }
}
