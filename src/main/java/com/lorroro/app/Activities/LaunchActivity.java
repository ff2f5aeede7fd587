/*
 * Shows the launch screen and signs the user in, either through Facebook login or through
 * phone-number verification with Account Kit, then posts the result to the app's backend. onCreate
 * starts the shimmer, registers the Facebook callback and prepares the Account Kit configuration.
 * After 1.5 seconds it slides the logo up and fades in the login buttons. Both login paths end in
 * a Retrofit call whose Callback is this activity. onResponse tells the two replies apart by URL
 * path, saves the returned profile into SharePref and opens the main screen or the profile-setup
 * screen. Activity results with request code 10011 belong to Account Kit, and all others go to the
 * Facebook CallbackManager.
 */
package com.lorroro.app.Activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.accountkit.ui.SkinManager;
import com.facebook.accountkit.ui.UIManager;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.lorroro.app.Wrapper.LoginWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Callback<JsonObject> so that one onResponse/onFailure pair handles both the
 * social-login and the phone-login request.
 */
public class LaunchActivity extends BaseActivity implements Callback<JsonObject> {
    @BindView(R.id.apptitle)
    ImageView apptitle;
    @BindView(R.id.logolayout)
    LinearLayout logolayout;
    @BindView(R.id.bottomlayout)
    RelativeLayout bottomlayout;
    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmerViewContainer;
    @BindView(R.id.termconditiontxt)
    TextView termconditiontxt;
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
     /**
      * Kept as an unbuilt builder, and build() is called each time the SMS flow starts, so the
      * skin set in onCreate is applied to every launch.
      */
     AccountKitConfiguration.AccountKitConfigurationBuilder accountKitConfig;
    UIManager theme;
    private final String logTag = "LaunchActivity";
    /**
     * Captured once in onCreate and used by onWindowFocusChanged to center the logo.
     */
    int screenHeight = 0, screenWidth = 0;
    /**
     * Makes sure the logo is centered only on the first focus change, not every time the window
     * regains focus.
     */
    boolean layoutPositioned = false;
    /**
     * Filled in by the Graph /me callback. They are class fields, so a key missing from a later
     * response leaves the value from an earlier attempt.
     */
    private String userName = "", socialId = "", gender = "", profilePicUrl = "", dateOfBirth = "";
    Gson gson;
    ApiInterface apiService;
    /**
     * Requested through Dexter on API 23 and above before the phone verification screen opens.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_SMS};
    /**
     * Receives Facebook login results forwarded from onActivityResult. It must be the same
     * instance that fetchFacebookProfile registered its callback on.
     */
    private CallbackManager callbackManager;
    /**
     * Read from the "isactive" intent extra, default true. When it is false, onCreate schedules
     * the deactivated-account dialog.
     */
    boolean isActive = true;

    /**
     * Turns two fixed character ranges of the terms string into clickable links that open
     * WebViewActivity with tag "tos" or "privacy". The ranges [0,12) and [17,31) must match the
     * resource wording in every locale. A string shorter than 31 characters makes setSpan throw
     * IndexOutOfBoundsException.
     */
    private void setUpTermsText() {
        SpannableString styledString = new SpannableString(getResources().getString(R.string.terms_of_use_privacy));
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(LaunchActivity.this, WebViewActivity.class).putExtra("tag", "tos"));
            }

            // Keeps the default link styling from super and then forces an underline, so the words
            // look tappable.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(LaunchActivity.this, WebViewActivity.class).putExtra("tag", "privacy"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        styledString.setSpan(termsSpan, 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Paints the terms link black; the same is done for the privacy range below.
        styledString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorblack)), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        styledString.setSpan(privacySpan, 17, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorblack)), 17, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termconditiontxt.setText(styledString);
        // Without LinkMovementMethod, taps on the TextView are not delivered to the
        // ClickableSpans.
        termconditiontxt.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Makes the view visible before animating, because an alpha animation on a GONE view shows
     * nothing. Alpha then goes from 0 to 1 over interval milliseconds.
     */
    private void fadeInView(View view, int interval) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1);
        fadeIn.setDuration(interval);
        fadeIn.start();
    }


    /**
     * Only starts the login. The result comes back through onActivityResult to callbackManager and
     * then to the callback registered in fetchFacebookProfile, so that registration must already
     * have run, which onCreate ensures.
     */
    private void loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_birthday"));

    }

    /**
     * Registers the handler for Facebook login. On success it asks the Graph API for the user's
     * id, name, gender and birthday, then builds and sends the social-login request.
     */
    private void fetchFacebookProfile() {
        // Replaces the manager created in onCreate. This is the instance the callback is
        // registered on, and therefore the one that must receive forwarded results.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // This callback runs when executeAsync below completes, not when newMeRequest is
                // called.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        MyApplication.PrintLogInfo(logTag, "facebook response:" + object.toString());
                        try {
                            dateOfBirth = "01/20/1998";
                            // Each field is optional in the Graph response and is read only when
                            // present.
                            if (object.has("id")) {
                                socialId = object.getString("id");
                            }
                            if (object.has("name")) {
                                userName = object.getString("name");
                            }

                            if (object.has("gender")) {
                                gender = object.getString("gender");
                            }

                            if (object.has("birthday")) {
                                dateOfBirth = object.getString("birthday");
                            }

                            // The profile picture URL is derived from the Facebook id, so an empty
                            // socialId yields a URL with no id in it.
                            profilePicUrl = "https://graph.facebook.com/" + socialId + "/picture?type=large";
                            if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                                MyApplication.showSnackbar(LaunchActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
                            } else {
                                MyApplication.DialogStart(LaunchActivity.this);
                                // Birthday is converted through MyApplication.getBirthDate only
                                // when non-empty, so an empty string is sent as is.
                                if (!dateOfBirth.equalsIgnoreCase("")) {

                                    dateOfBirth = MyApplication.getBirthDate(dateOfBirth);
                                }
                                JsonObject jObject = new JsonObject();
                                jObject.addProperty("social_id", socialId);
                                jObject.addProperty("user_name", userName);
                                jObject.addProperty("app_version", MyApplication.app_version);
                                jObject.addProperty("device_id", MyApplication.device_id);
                                jObject.addProperty("device_version", MyApplication.device_version);
                                jObject.addProperty("device_type", MyApplication.device_type);
                                jObject.addProperty("device_token", SharePref.getSharePrefStringValue("devicetoken"));
                                jObject.addProperty("profile_pic", profilePicUrl);
                                // Maps Facebook's gender text to a single letter. "male" gives M,
                                // "female" gives F, and anything else, including an empty value,
                                // gives O. The mapped letter overwrites the gender field.
                                if (gender.equalsIgnoreCase("male")) {
                                    gender = "M";
                                } else if (gender.equalsIgnoreCase("female")) {
                                    gender = "F";
                                } else {
                                    gender = "O";
                                }
                                jObject.addProperty("gender", gender);
                                jObject.addProperty("date_of_birth", dateOfBirth);
                                MyApplication.PrintLogInfo(logTag, "api calling USER_SOCIAL_LOGIN");
                                // The reply is handled by this activity's onResponse, which
                                // matches on "user/social_login" in the URL.
                                apiService.sociallogin(jObject).enqueue(LaunchActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                // The fields parameter limits the /me response to these four keys, so any other
                // key is absent from the callback's JSON.
                String param = "id,name,gender,birthday";
                Bundle parameters = new Bundle();
                parameters.putString("fields", param);
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onError(FacebookException error) {
                MyApplication.PrintLogError(logTag, error.getMessage());
            }
        });
    }

    /**
     * Called only after Account Kit reports a token. It fetches the verified account to read its
     * phone number and posts it to the phone-registration endpoint.
     */
    private void loginWithPhoneNumber() {
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                account.getId();
                String phoneNumber = account.getPhoneNumber().toString();
                if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                    MyApplication.showSnackbar(LaunchActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
                } else {
                    MyApplication.DialogStart(LaunchActivity.this);
                    JsonObject jObject = new JsonObject();
                    // The leading plus is stripped, so "+911234567890" is sent as "911234567890".
                    jObject.addProperty("phone_number", phoneNumber.replace("+", ""));
                    jObject.addProperty("app_version", MyApplication.app_version);
                    jObject.addProperty("device_id", MyApplication.device_id);
                    jObject.addProperty("device_version", MyApplication.device_version);
                    jObject.addProperty("device_type", MyApplication.device_type);
                    jObject.addProperty("device_token", SharePref.getSharePrefStringValue("devicetoken"));
                    MyApplication.PrintLogInfo(logTag, "api calling USER_REGISTER_BY_PHONE");
                    // The reply is routed in onResponse by the "user/user_register_by_phno" path.
                    apiService.nativelogin(jObject).enqueue(LaunchActivity.this);
                }
            }

            @Override
            public void onError(AccountKitError error) {
                // Failures are only logged, and no message is shown to the user.
                Log.e("AccountKit", error.toString());

            }
        });
    }

    /**
     * Moves the logo from its current Y to a twelfth of the screen height. For a 1920 px screen,
     * value is 480 and the target is 160 px.
     */
    private void animateLogoUp() {
        int value = (getWindowManager().getDefaultDisplay().getHeight() / 4);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(logolayout, "translationY", logolayout.getY(), (value / 3));
        translationY.setDuration(500L);
        translationY.start();
    }


    /**
     * Used both at launch, when isActive is false, and when the backend returns is_active other
     * than "1". Confirm opens the mail composer; cancel only dismisses.
     */
    private void showDeactivatedDialog() {
        new SweetAlertDialog(this).setTitleText(getResources().getString(R.string.app_name)).
                setContentText(getString(R.string.account_deactive_msg)).showCancelButton(true).setConfirmText(getString(R.string.contact)).setCancelText(getString(R.string.later)).
                setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        sendActivationEmail();
                    }
                }).
                setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();

                    }
                }).show();
    }

    /**
     * Builds an ACTION_SEND mail intent, since setAction overwrites the initial ACTION_CHOOSER,
     * limits it to one mail app package and wraps it in a chooser. If starting it throws, it
     * retries with a different mail package.
     */
    private void sendActivationEmail() {
        Intent emailIntent = null;
        try {
            emailIntent = new Intent(android.content.Intent.ACTION_CHOOSER);
            emailIntent.setAction(Intent.ACTION_SEND);
            emailIntent.setPackage("com.google.android.gm");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"activation@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "LorroRo Account Activation");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Note-");

            emailIntent.setType("text/html");
            startActivity(Intent.createChooser(emailIntent, this.getResources().getString(R.string.sharethisgamevia)));
        } catch (Exception e) {
            emailIntent.setPackage("com.google.android.email");
            startActivity(Intent.createChooser(emailIntent, this.getResources().getString(R.string.sharethisgamevia)));

        }

    }

    /**
     * Request code 10011 must match the check in onActivityResult, or the Account Kit result would
     * be forwarded to the Facebook CallbackManager.
     */
    public void initAccountKitSmsFlow() {
        final Intent intent = new Intent(this, AccountKitActivity.class);
        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                accountKitConfig.build()
        );
        startActivityForResult(intent, 10011);
    }

    /**
     * For 10011 it shows the Account Kit error message, or "Login Cancelled". On success it hands
     * off to loginWithPhoneNumber and returns before the toast. If there is no error, no
     * cancellation and no token, the toast shows an empty message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String toastMessage = "";
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10011) {
            AccountKitLoginResult loginResult = intent.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Login Cancelled";
            } else {
                if (loginResult.getAccessToken() != null) {
                    final String authorizationCode = loginResult.getAccessToken().getAccountId();
                    loginWithPhoneNumber();
                    return;
                }
            }
            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();

        } else {
            // All other request codes, including Facebook login, are passed to the SDK's
            // CallbackManager.
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * The order matters. Views are bound before anything touches them, the Facebook SDK is
     * initialized before fetchFacebookProfile uses LoginManager, and the API client exists before
     * any login can complete.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ButterKnife.bind(this);
        //for creating instance of gson
        gson = new GsonBuilder().create();
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // initializing facebook sdk
        FacebookSdk.sdkInitialize(this);
        // Hidden so the delayed fadeInView can reveal the buttons only after the logo animation.
        bottomlayout.setVisibility(View.GONE);
        isActive = getIntent().getBooleanExtra("isactive", true);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        shimmerViewContainer.startShimmer();
        // At 1500 ms the shimmer stops, the logo slides up and the buttons fade in over one
        // second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateLogoUp();
                shimmerViewContainer.stopShimmer();
                fadeInView(bottomlayout, 1000);
            }
        }, 1500);
        if (!isActive) {
            // At 2000 ms, shortly after the buttons start fading in, a deactivated account gets
            // the dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDeactivatedDialog();
                }
            }, 2000);
        }

        accountKitConfig = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
        theme = new SkinManager(SkinManager.Skin.CONTEMPORARY, ContextCompat.getColor(this, R.color.colorpurple));
        accountKitConfig.setUIManager(theme);
        callbackManager = CallbackManager.Factory.create();
        // Must run after the CallbackManager above exists, although it then creates and registers
        // its own instance.
        fetchFacebookProfile();
        setUpTermsText();

    }


    /**
     * Called for network or conversion failures of either login request. It closes the progress
     * dialog started before enqueue and shows a generic error.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        MyApplication.DialogStop();
        MyApplication.showSnackbar(this, coordinatorlayout, getResources().getString(R.string.something_wrong));
    }

    /**
     * The request URL's path decides which login produced the reply. Both branches need status
     * true and is_active "1" before saving the profile. Otherwise a deactivated account gets the
     * dialog and a failed status shows the server message.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        MyApplication.DialogStop();
        String callUrl = response.raw().request().url().toString();
        if (response != null && response.body() != null) {
            if (callUrl.contains("user/social_login")) {
                // the body holds the auth key and chat password, so only a marker is logged
                MyApplication.PrintLogInfo(logTag, "social login response received");
                // Re-serializes the JsonObject body and parses it into LoginWrapper.
                LoginWrapper loginWrapper = gson.fromJson(response.body().toString(), LoginWrapper.class);
                if (loginWrapper.isStatus()) {
                    if (loginWrapper.getData().getIs_active().equalsIgnoreCase("1")) {
                        SharePref.savesharePrefStringValue("last_seen", loginWrapper.getData().getLast_seen());
                        SharePref.savesharePrefStringValue("marital_status", loginWrapper.getData().getMarital_status());
                        SharePref.savesharePrefStringValue("user_name", loginWrapper.getData().getUser_name());
                        SharePref.savesharePrefStringValue("is_social", loginWrapper.getData().getIs_social());
                        SharePref.savesharePrefStringValue("current_status", loginWrapper.getData().getCurrent_status());
                        // The auth key and the chat jid/password saved below are read later by
                        // other screens and by XMPPService.
                        SharePref.savesharePrefStringValue("auth_key", loginWrapper.getData().getAuth_key());
                        // profile_pic is written both through saveprofilepicture and as a plain
                        // string value.
                        SharePref.saveprofilepicture("profile_pic", loginWrapper.getData().getProfile_pic());
                        SharePref.savesharePrefStringValue("is_active", loginWrapper.getData().getIs_active());
                        SharePref.savesharePrefStringValue("country", loginWrapper.getData().getCountry());
                        SharePref.savesharePrefStringValue("longitude", loginWrapper.getData().getLongitude());
                        SharePref.savesharePrefStringValue("latitude", loginWrapper.getData().getLatitude());
                        SharePref.savesharePrefStringValue("address", loginWrapper.getData().getAddress());
                        SharePref.savesharePrefStringValue("date_of_birth", loginWrapper.getData().getDate_of_birth());
                        SharePref.savesharePrefStringValue("gender", loginWrapper.getData().getGender());
                        SharePref.savesharePrefStringValue("is_login", "true");
                        SharePref.savesharePrefStringValue("profile_pic", loginWrapper.getData().getProfile_pic());
                        SharePref.savesharePrefStringValue("locality", loginWrapper.getData().getCity());
                        SharePref.savesharePrefStringValue("adminarea", loginWrapper.getData().getState());
                        SharePref.savesharePrefStringValue("is_share_location", loginWrapper.getData().getIs_share_location());
                        SharePref.savesharePrefStringValue("jid", loginWrapper.getData().getJid());
                        SharePref.savesharePrefStringValue("password", loginWrapper.getData().getPassword());
                        // The chat service starts after jid and password are stored. finish()
                        // removes the launch screen from the back stack.
                        startService(new Intent(this, XMPPService.class));
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else {
                        showDeactivatedDialog();
                    }
                } else {
                    MyApplication.showSnackbar(this, coordinatorlayout, loginWrapper.getMessage());
                }
            } else if (callUrl.contains("user/user_register_by_phno")) {
                // the body holds the auth key and chat password, so only a marker is logged
                MyApplication.PrintLogInfo(logTag, "phone login response received");
                LoginWrapper loginWrapper = gson.fromJson(response.body().toString(), LoginWrapper.class);
                if (loginWrapper.isStatus()) {
                    if (loginWrapper.getData().getIs_active().equalsIgnoreCase("1")) {
                        SharePref.savesharePrefStringValue("last_seen", loginWrapper.getData().getLast_seen());
                        SharePref.savesharePrefStringValue("marital_status", loginWrapper.getData().getMarital_status());
                        SharePref.savesharePrefStringValue("user_name", loginWrapper.getData().getUser_name());
                        SharePref.savesharePrefStringValue("is_social", loginWrapper.getData().getIs_social());
                        SharePref.savesharePrefStringValue("current_status", loginWrapper.getData().getCurrent_status());
                        SharePref.savesharePrefStringValue("auth_key", loginWrapper.getData().getAuth_key());
                        SharePref.savesharePrefStringValue("profile_pic", loginWrapper.getData().getProfile_pic());
                        SharePref.savesharePrefStringValue("is_active", loginWrapper.getData().getIs_active());
                        SharePref.savesharePrefStringValue("country", loginWrapper.getData().getCountry());
                        SharePref.savesharePrefStringValue("longitude", loginWrapper.getData().getLongitude());
                        SharePref.savesharePrefStringValue("latitude", loginWrapper.getData().getLatitude());
                        SharePref.savesharePrefStringValue("address", loginWrapper.getData().getAddress());
                        SharePref.savesharePrefStringValue("date_of_birth", loginWrapper.getData().getDate_of_birth());
                        SharePref.savesharePrefStringValue("gender", loginWrapper.getData().getGender());
                        SharePref.savesharePrefStringValue("is_login", "true");
                        SharePref.saveprofilepicture("profile_pic", loginWrapper.getData().getProfile_pic());
                        SharePref.savesharePrefStringValue("locality", loginWrapper.getData().getCity());
                        SharePref.savesharePrefStringValue("adminarea", loginWrapper.getData().getState());
                        SharePref.savesharePrefStringValue("is_share_location", loginWrapper.getData().getIs_share_location());
                        SharePref.savesharePrefStringValue("jid", loginWrapper.getData().getJid());
                        SharePref.savesharePrefStringValue("password", loginWrapper.getData().getPassword());
                        // New users, or users with an empty user name, go to SetupProfileActivity
                        // without starting the chat service. Only returning users with a name go
                        // straight to MainActivity.
                        if (loginWrapper.getData().getIs_new_user().equalsIgnoreCase("YES")) {
                            startActivity(new Intent(this, SetupProfileActivity.class));
                            finish();
                        } else if (loginWrapper.getData().getUser_name().equalsIgnoreCase("")) {
                            startActivity(new Intent(this, SetupProfileActivity.class));
                            finish();
                        } else {
                            startService(new Intent(this, XMPPService.class));
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                    } else {
                        showDeactivatedDialog();
                    }
                } else {
                    MyApplication.showSnackbar(this, coordinatorlayout, loginWrapper.getMessage());
                }
            }
        }
    }


    /**
     * Both buttons first check connectivity and only show a snackbar when offline.
     */
    @OnClick({R.id.loginsignbtn, R.id.facebookbtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.loginsignbtn:
                if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                    MyApplication.showSnackbar(LaunchActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
                } else {
                    // Below API 23, permissions are granted at install, so the SMS flow opens
                    // directly.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        initAccountKitSmsFlow();
                    } else {
                        Dexter.withActivity(this)
                                .withPermissions(permissions)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                                        // Runs whether the permissions were granted or denied, so
                                        // verification proceeds either way.
                                        initAccountKitSmsFlow();

                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        // Continuing lets the system permission dialog appear
                                        // instead of stopping the request.
                                        token.continuePermissionRequest();
                                    }
                                }).withErrorListener(new PermissionRequestErrorListener() {
                            @Override
                            public void onError(DexterError error) {

                            }
                        })
                                .check();
                    }
                }
                break;
            case R.id.facebookbtn:
                if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                    MyApplication.showSnackbar(LaunchActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
                } else {
                    loginWithFacebook();
                }
                break;
        }
    }

    /**
     * Views have measured sizes by the first focus change, so the logo can be centered here. For a
     * 1080 px wide screen and a 400 px logo, X is 540 - 200 = 340. Y is centered and then raised
     * by dim_30.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!layoutPositioned) {
            layoutPositioned = true;
            logolayout.setX(((screenWidth / 2) - (logolayout.getWidth() / 2)));
            logolayout.setY((screenHeight / 2) - (logolayout.getHeight() / 2) - getResources().getDimension(R.dimen.dim_30));
        }
    }


}
