/*
 * Shows and changes the user's notification and location settings, and handles logout. onCreate
 * sets each switch image from a string preference, and each tap flips that preference and its
 * image together. The exception is hide_my_location: a tap only sends a request to the server, and
 * the flip happens later in onResponse if the server accepts it. This class is the Retrofit
 * callback for that request. Logout clears the stored preferences but keeps the device token, then
 * restarts at LaunchActivity in a new task.
 */
package com.lorroro.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends GenricActivity implements Callback<JsonObject> {
    /**
     * The tag under which onResponse logs the raw reply body.
     */
    private final String tag = SettingsActivity.class.getSimpleName();

    /**
     * The five switch buttons have no checked state of their own. The on/off look is only the
     * image resource set to match the stored preference.
     */
    @BindView(R.id.profilevisitorbtn)
    ImageButton profilevisitorbtn;
    @BindView(R.id.receivefriendrequestbtn)
    ImageButton receivefriendrequestbtn;
    @BindView(R.id.soundbtn)
    ImageButton soundbtn;
    @BindView(R.id.vibrationbtn)
    ImageButton vibrationbtn;
    @BindView(R.id.hidemylocationbtn)
    ImageButton hidemylocationbtn;
    @BindView(R.id.logoutbtn)
    RelativeLayout logoutbtn;
    /**
     * Passed to every snackbar that shows an error or a server message.
     */
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;

    Gson gson;
    /**
     * Created in onCreate, so it must exist before any click on the hide-location switch uses it.
     */
    ApiInterface apiService;

    @Override
    public void SetCurrentActivityInstant() {
        // Registers this activity as the application's current context.
        MyApplication.getInstance().setContext(SettingsActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        gson = new GsonBuilder().create();
        apiService = ApiClient.getClient().create(ApiInterface.class);

        // The four notification keys default to "true" and hide_my_location defaults to "false".
        // Any stored value other than "true" (in any case) shows the switch as off.
        if (SharePref.getSharePrefStringValue("notification_visitor", "true").equalsIgnoreCase("true")) {
            profilevisitorbtn.setImageResource(R.mipmap.switch_on);
        } else {
            profilevisitorbtn.setImageResource(R.mipmap.switch_off);
        }
        if (SharePref.getSharePrefStringValue("notification_request", "true").equalsIgnoreCase("true")) {
            receivefriendrequestbtn.setImageResource(R.mipmap.switch_on);
        } else {
            receivefriendrequestbtn.setImageResource(R.mipmap.switch_off);
        }
        if (SharePref.getSharePrefStringValue("notification_sound", "true").equalsIgnoreCase("true")) {
            soundbtn.setImageResource(R.mipmap.switch_on);
        } else {
            soundbtn.setImageResource(R.mipmap.switch_off);
        }
        if (SharePref.getSharePrefStringValue("notification_vibration", "true").equalsIgnoreCase("true")) {
            vibrationbtn.setImageResource(R.mipmap.switch_on);
        } else {
            vibrationbtn.setImageResource(R.mipmap.switch_off);
        }
        if (SharePref.getSharePrefStringValue("hide_my_location", "false").equalsIgnoreCase("true")) {
            hidemylocationbtn.setImageResource(R.mipmap.switch_on);
        } else {
            hidemylocationbtn.setImageResource(R.mipmap.switch_off);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Closes the progress dialog opened by updateLocationSharing. The preference and the
        // switch image are left as they were.
        MyApplication.DialogStop();
        MyApplication.showSnackbar(SettingsActivity.this, coordinatorlayout, getResources().getString(R.string.something_wrong));
    }

    /**
     * The only request answered here is the one from updateLocationSharing. hide_my_location flips
     * only when the reply has status true. The stored value and the switch stay as they were on a
     * false status, a null response or null body(), or a JSONException, which is only printed.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        MyApplication.DialogStop();
        if (response != null && response.body() != null) {
            MyApplication.PrintLogInfo(tag, response.body().toString());
            JSONObject object = null;
            try {
                object = new JSONObject(response.body().toString());
                if (object.getBoolean("status")) {
                    if (SharePref.getSharePrefStringValue("hide_my_location", "false").equalsIgnoreCase("true")) {
                        hidemylocationbtn.setImageResource(R.mipmap.switch_off);
                        SharePref.savesharePrefStringValue("hide_my_location", "false");
                    } else {
                        SharePref.savesharePrefStringValue("hide_my_location", "true");
                        hidemylocationbtn.setImageResource(R.mipmap.switch_on);
                    }
                } else {
                    MyApplication.showSnackbar(SettingsActivity.this, coordinatorlayout, object.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.backbtn, R.id.profilevisitorbtn, R.id.receivefriendrequestbtn, R.id.soundbtn, R.id.vibrationbtn, R.id.hidemylocationbtn, R.id.logoutbtn})
    public void onViewClicked(View view) {
        // Each notification case reads the stored value, writes the opposite and swaps the image.
        // For example, "true" becomes "false" and switch_off. No server call is made for these
        // cases.
        switch (view.getId()) {
            case R.id.backbtn:
                finish();
                break;
            case R.id.profilevisitorbtn:
                if (SharePref.getSharePrefStringValue("notification_visitor", "true").equalsIgnoreCase("true")) {
                    profilevisitorbtn.setImageResource(R.mipmap.switch_off);
                    SharePref.savesharePrefStringValue("notification_visitor", "false");
                } else {
                    SharePref.savesharePrefStringValue("notification_visitor", "true");
                    profilevisitorbtn.setImageResource(R.mipmap.switch_on);
                }
                break;
            case R.id.receivefriendrequestbtn:
                if (SharePref.getSharePrefStringValue("notification_request", "true").equalsIgnoreCase("true")) {
                    receivefriendrequestbtn.setImageResource(R.mipmap.switch_off);
                    SharePref.savesharePrefStringValue("notification_request", "false");
                } else {
                    SharePref.savesharePrefStringValue("notification_request", "true");
                    receivefriendrequestbtn.setImageResource(R.mipmap.switch_on);
                }
                break;
            case R.id.soundbtn:
                if (SharePref.getSharePrefStringValue("notification_sound", "true").equalsIgnoreCase("true")) {
                    soundbtn.setImageResource(R.mipmap.switch_off);
                    SharePref.savesharePrefStringValue("notification_sound", "false");
                } else {
                    SharePref.savesharePrefStringValue("notification_sound", "true");
                    soundbtn.setImageResource(R.mipmap.switch_on);
                }
                break;
            case R.id.vibrationbtn:
                if (SharePref.getSharePrefStringValue("notification_vibration", "true").equalsIgnoreCase("true")) {
                    vibrationbtn.setImageResource(R.mipmap.switch_off);
                    SharePref.savesharePrefStringValue("notification_vibration", "false");
                } else {
                    SharePref.savesharePrefStringValue("notification_vibration", "true");
                    vibrationbtn.setImageResource(R.mipmap.switch_on);
                }
                break;
            case R.id.hidemylocationbtn:
                // Unlike the other switches, this one does not change anything locally here. The
                // flip waits for onResponse.
                updateLocationSharing();
                break;
            case R.id.logoutbtn:
                showLogoutDialog();
                break;
        }
    }

    private void updateLocationSharing() {
        // The progress dialog opened here is closed in onFailure or onResponse.
        MyApplication.DialogStart(SettingsActivity.this);
        JsonObject params = new JsonObject();
        params.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        // Sends the state the setting will have after the toggle. While hide_my_location is "true"
        // the request asks for sharing ("1"), and onResponse then stores "false". While it is
        // "false" it sends "0" and onResponse stores "true".
        if (SharePref.getSharePrefStringValue("hide_my_location", "false").equalsIgnoreCase("true")) {
            params.addProperty("is_share_location", "1");
        } else {
            params.addProperty("is_share_location", "0");
        }
        apiService.updatesharelocation(params).enqueue(SettingsActivity.this);
    }

    private void showLogoutDialog() {
        new SweetAlertDialog(SettingsActivity.this).setTitleText(getResources().getString(R.string.app_name)).setContentText(getString(R.string.logout_msg)).showCancelButton(true).setConfirmText(getString(R.string.yes)).setCancelText(getString(R.string.no)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                // The device token is read before ClearSharePref wipes all preferences, and
                // written back after it, so it is the one value that survives logout.
                final String token = SharePref.getSharePrefStringValue("devicetoken");
                // The background XMPP service is stopped and the connection is closed before the
                // stored credentials are cleared.
                stopService(new Intent(SettingsActivity.this, XMPPService.class));
                ForcelyDisconnectXmpponlogout();
                // Also signs out of the Facebook login session.
                LoginManager.getInstance().logOut();
                SharePref.ClearSharePref();
                // These are written after the clear, so the next launch sees introduction 1 and a
                // token marked as not yet updated.
                SharePref.savesharePrefIntValue("introduction", 1);
                SharePref.savesharePrefStringValue("tokenupdatestatus", "false");
                SharePref.savesharePrefStringValue("devicetoken", token);
                Intent intent = new Intent(SettingsActivity.this, LaunchActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity under this one, so Back
                // cannot return to a logged-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Cancelling only closes the dialog and keeps every preference as it was.
                sDialog.dismissWithAnimation();
            }
        }).show();
    }
}
