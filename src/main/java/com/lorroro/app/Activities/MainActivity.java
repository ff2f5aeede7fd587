/*
 * Hosts the main screen after login: a three-tab ViewPager (chats, nearby, visitors), a side
 * drawer of account actions and a seven-button share menu. The activity itself is the Retrofit
 * callback for all six requests it sends, so onResponse and onFailure tell the replies apart by
 * URL substring and write them into SharedPreferences or content-provider tables that the
 * fragments read. Location starts in onConnected of the auto-managed GoogleApiClient. It asks for
 * permissions, then tries a last known fix, then location settings and fused updates, and ends in
 * handleLocation. handleLocation stores the fix, requests the first nearby page if no rows are
 * stored, and uploads the geocoded address. The public flags MoreRecord, ActiveTimelineApicalling
 * and MoreTimelineRecord carry paging state between these replies and the fragments. A bound
 * XMPPService reports incoming messages through IncomingMessage, which refreshes the chat and
 * visitor lists.
 */
package com.lorroro.app.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Util;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Fragments.ChatsFragment;
import com.lorroro.app.Fragments.NearByFragment;
import com.lorroro.app.Fragments.TimelineFragment;
import com.lorroro.app.Fragments.VisitorFragment;
import com.lorroro.app.Interfaces.MessageCallback;
import com.lorroro.app.R;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.lorroro.app.Wrapper.DataWrapper;
import com.lorroro.app.Wrapper.LoginWrapper;
import com.lorroro.app.Wrapper.NearByUserWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the listener for the tabs, pager, drawer ripples, GoogleApiClient
 * connection, fused location updates, share sub-buttons and XMPP messages. Each of those callbacks
 * arrives on this one object and can read or change the shared fields below.
 */
public class MainActivity extends GenricActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, RippleView.OnRippleCompleteListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, BoomMenuButton.OnSubButtonClickListener, MessageCallback, Callback<JsonObject> {

    /**
     * Used only as the log tag when onResponse prints a reply body.
     */
    private final String activityName = "MainActivity";
    /**
     * Built in onCreate; onResponse uses it to map the user-details reply onto LoginWrapper and
     * the nearby reply onto NearByUserWrapper.
     */
    Gson gson;
    /**
     * Not bound by ButterKnife: setupTabs looks it up, and setupDrawer hands it to the drawer
     * toggle, so setupTabs has to run first, as onCreate does.
     */
    Toolbar toolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.profilepicture)
    CircleImageView profilepicture;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.editprofilerippleview)
    RippleView editprofilerippleview;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.feedbackrippleview)
    RippleView feedbackrippleview;
    @BindView(R.id.blockuserrippleview)
    RippleView blockuserrippleview;
    @BindView(R.id.settingsrippleview)
    RippleView settingsrippleview;
    @BindView(R.id.ratetheapprippleview)
    RippleView ratetheapprippleview;
    @BindView(R.id.logoutrippleview)
    RippleView logoutrippleview;
    /**
     * Created in onCreate and replaced by Pager.instantiateItem with the instances the pager
     * really shows. Location, network and message callbacks reach the fragments through these
     * fields.
     */
    ChatsFragment chatsFragment;
    NearByFragment nearByFragment;
    VisitorFragment visitorFragment;
    @BindView(R.id.shareboombtn)
    BoomMenuButton shareboombtn;
    ApiInterface apiInterface;
    /**
     * Refreshed from the GPS provider in requestLocation and checkgpsactive before each decision;
     * its starting value is never read.
     */
    private Boolean isGpsEnabled = false;
    private LocationManager locationManager;
    /**
     * Built by createLocationRequest; onCreate must call that before the settings builder below
     * adds it, or the builder would get null.
     */
    private LocationRequest locationRequest;
    /**
     * The builder is kept, and checkgpsactive calls build() on it each time it checks the device's
     * location settings.
     */
    private LocationSettingsRequest.Builder locationSettingsRequest;
    private GoogleApiClient googleApiClient;
    /**
     * Left at 1 in this class; handleLocation passes it as the first nearby page when the table is
     * empty.
     */
    int pageNumber = 1;
    /**
     * Set from bindService's return in onResume and cleared in onPause, so unbindService runs only
     * for a binding that was registered.
     */
    private Boolean isServiceBound = false;
    /**
     * One colour per share sub-button, in the same order as the drawables in setupShareMenu, so
     * entry i colours button i; getRandomColor also draws from it.
     */
    private String[] shareColors = {"#3c5a99", "#55acee", "#0dc143", "#db473c", "#b60000", "#00a651", "#f7941d"};
    /**
     * When the bound service connects, its binder yields the XMPPService instance. This activity
     * is registered as its message callback and online presence is sent.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceBound = true;
            XMPPService.LocalBinder binder = (XMPPService.LocalBinder) service;
            xmppService = binder.getServerInstance();
            // After this, messages the service receives are delivered to IncomingMessage.
            xmppService.registermessagecallback(MainActivity.this);
            xmppService.sendOnlinePresense();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
            // Called only when the service's process is lost; an ordinary unbind in onPause leaves
            // xmppService as it is.
            xmppService = null;
        }
    };
    private XMPPService xmppService;
    /**
     * Set by handleLocation once online; while it stays true, onConnected skips the whole location
     * flow, so a client reconnect does not ask for permissions or a fix again.
     */
    Boolean locationReceived = false;
    /**
     * A field so that the button listeners created inside showGpsSettingsDialog can dismiss the
     * same dialog.
     */
    me.drakeet.materialdialog.MaterialDialog gpsDialog = null;
    /**
     * Both stay 0.0 until a fix arrives; callNearByUserApi treats 0.0 for both as "no fix yet" and
     * sends the stored preference values instead.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * Filled from the geocoder in handleLocation; while it is empty, no location upload is made.
     */
    String address = "";
    /**
     * Turns true after the first non-null fix, so onLocationChanged handles only one fix per
     * activity.
     */
    Boolean locationUpdated = false;
    /**
     * Set to false on any failed request (except the friends' timeline) or a false status from the
     * nearby users call, and set to true on a successful page.
     */
    public boolean MoreRecord=true;
    /**
     * The friends' timeline paging, as a TimelineFragment shown here reads it:
     * ActiveTimelineApicalling is false while a page is in flight, and MoreTimelineRecord turns
     * false once a page comes back short or with status false.
     */
    public boolean ActiveTimelineApicalling = true, MoreTimelineRecord = true;
    /**
     * The page of the friends' timeline request in flight; the answer to page 1 replaces the
     * stored feed.
     */
    int requestedTimelinePage = 1;
    /**
     * Stays true until an application-data reply allows normal use. A mandatory update keeps it
     * true, so every onResume fetches the data again and shows the blocking dialog again.
     */
    boolean appDataPending=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Initialised before any share dialog can be opened from the share menu.
        FacebookSdk.sdkInitialize(this);
        chatsFragment = new ChatsFragment();
        nearByFragment = new NearByFragment();
        visitorFragment = new VisitorFragment();
        gson = new GsonBuilder().create();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The home action is recorded as the last action each time this screen is created.
        SharePref.savesharePrefStringValue("lastaction", "action_home");
        createLocationRequest();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // enableAutoManage connects and disconnects the client with this activity's lifecycle;
        // onConnected starts the location flow and onConnectionFailed receives unresolvable
        // errors.
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addApi(LocationServices.API).enableAutoManage(this, 0, this).build();
        // setupTabs sets the adapter and toolbar that the next lines and setupDrawer use, so it
        // comes first.
        setupTabs();
        setupDrawer();
        // Position 1 is the nearby fragment in Pager.getItem, so the screen opens on the Nearby
        // tab.
        viewPager.setCurrentItem(1);
        // A limit of 5 is above the three pages, so all three fragments are kept once created and
        // the callbacks can keep updating them while another tab is shown.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(this);
        editprofilerippleview.setOnRippleCompleteListener(this);
        blockuserrippleview.setOnRippleCompleteListener(this);
        settingsrippleview.setOnRippleCompleteListener(this);
        feedbackrippleview.setOnRippleCompleteListener(this);
        ratetheapprippleview.setOnRippleCompleteListener(this);
        logoutrippleview.setOnRippleCompleteListener(this);
        // User details are fetched only if online at creation; there is no retry here, and the
        // header keeps the stored preference values.
        if (MyApplication.connectionDetector.isConnectingToInternet()) {
            fetchUserDetails();
        }
        if (MyApplication.connectionDetector.isConnectingToInternet()) {
            // The token is sent until a reply with status true stores "true"; logout and forced
            // logout set the flag back to "false", so the next login sends it again.
            if (SharePref.getSharePrefStringValue("tokenupdatestatus", "false").equalsIgnoreCase("false")) {
                updateDeviceToken();
            }
        }
        status.setSelected(true);
        setupShareMenu();
    }

    /**
     * Reached from requestLocation and requestNetworkLocation with a last known fix, and from
     * onLocationChanged with the first fused fix.
     */
    private void handleLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // Stored as text, for example 12.5 becomes "12.5"; callNearByUserApi sends these strings
        // when the fields are still zero.
        SharePref.savesharePrefStringValue("latitude", "" + latitude);
        SharePref.savesharePrefStringValue("longitude", "" + longitude);
        // Offline: the nearby fragment is told loading has ended, and locationReceived stays
        // false, so the next onConnected runs the flow again.
        if (!MyApplication.connectionDetector.isConnectingToInternet()) {
            MyApplication.showSnackbar(MainActivity.this, drawerLayout, getResources().getString(R.string.error_internet));
            nearByFragment.ApiCallingComplete();
        } else {
            // A stored nearby list for this login suppresses the request here; paging further is
            // left to callNearByUserApi calls from elsewhere.
            if (isNearByTableEmpty()) {
                callNearByUserApi(pageNumber, true);
            }
            try {
                // If getAddress throws IllegalArgumentException, address keeps its earlier value,
                // which at first is empty, and then no upload follows.
                address = MyApplication.getInstance().getAddress(MainActivity.this, latitude, longitude);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
            // Set even when the address is empty, so this fix ends the location flow for this
            // activity either way.
            locationReceived = true;
            if (!address.equalsIgnoreCase("")) {
                updateLocationOnServer();
            }
        }
    }

    /**
     * Blocking update prompt: no cancel button, and back or an outside touch does not close it.
     * Its only way out is the store page, and since appDataPending stays true it returns on the
     * next onResume.
     */
    private void showUpdateDialog(String msg) {
        SweetAlertDialog dialog = new SweetAlertDialog(this)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(msg)
                .showCancelButton(false)
                .setConfirmText(getString(R.string.update_app))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // A market URI for this app's own package; if no installed activity
                        // handles it, the exception is swallowed and only the dialog closes.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Optional update prompt with a Later button. The caller sets appDataPending false afterwards,
     * so it appears at most once per activity instance.
     */
    private void showOptionalUpdateDialog(String msg) {
        new SweetAlertDialog(this)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(msg)
                .showCancelButton(true)
                .setConfirmText(getString(R.string.update_app))
                .setCancelText(getString(R.string.later))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        })
                .show();
    }

    /**
     * The seven drawables, empty labels and colour pairs are index-aligned; onClick(int) maps
     * sub-button index 0 to 6 onto the share actions in this same order.
     */
    private void setupShareMenu() {
        Drawable[] drawables = new Drawable[]{
                ContextCompat.getDrawable(this, R.mipmap.ic_fb),
                ContextCompat.getDrawable(this, R.mipmap.ic_twitter),
                ContextCompat.getDrawable(this, R.mipmap.ic_whats_app),
                ContextCompat.getDrawable(this, R.mipmap.ic_google_plus),
                ContextCompat.getDrawable(this, R.mipmap.ic_gmail),
                ContextCompat.getDrawable(this, R.mipmap.ic_sms),
                ContextCompat.getDrawable(this, R.mipmap.ic_other),
        };

        // Seven empty strings, one per sub-button, so the buttons show icons only.
        String[] subButtonText = new String[]{"", "", "", "", "", "",""};

        // For each button, slot [1] holds the normal colour parsed from shareColors and slot [0]
        // the pressed colour Util derives from it.
        int[][] subButtonColors = new int[7][2];
        // The bound of 7 matches the drawables, labels and shareColors lengths; a change to one
        // needs the same change in all.
        for (int i = 0; i < 7; i++) {
            subButtonColors[i][1] = Color.parseColor(shareColors[i]);
            subButtonColors[i][0] = Util.getInstance().getPressedColor(subButtonColors[i][1]);
        }
        // The SHARE_7_3 place type returned by getBoomMenuPattern lays out seven sub-buttons,
        // matching the arrays built above.
        new BoomMenuButton.Builder().subButtons(drawables, subButtonColors, subButtonText)
                .button(com.nightonke.boommenu.Types.ButtonType.CIRCLE)
                .boom(com.nightonke.boommenu.Types.BoomType.HORIZONTAL_THROW)
                .place(getBoomMenuPattern())
                .boomButtonDrawable(R.mipmap.btn_share)
                .boomButtonShadow(getResources().getDimension(R.dimen.dim_10), getResources().getDimension(R.dimen.dim_10))
                .subButtonsShadow(getResources().getDimension(R.dimen.dim_10), getResources().getDimension(R.dimen.dim_10))
                .init(shareboombtn);
        shareboombtn.setOnSubButtonClickListener(this);
    }

    private com.nightonke.boommenu.Types.PlaceType getBoomMenuPattern() {
        return com.nightonke.boommenu.Types.PlaceType.SHARE_7_3;
    }

    /**
     * Launched with request code 0, which onActivityResult does not handle, so the share's result
     * is ignored.
     */
    private void shareAppLink() {
        startActivityForResult(new com.google.android.gms.plus.PlusShare.Builder(this).setType("text/plain").setText(getResources().getString(R.string.share_text_with_link)).setContentUrl(Uri.parse("https://media.example/feature_image.jpg")).getIntent(), 0);
    }

    /**
     * The reply is routed in onResponse by "user/update_devicetoken"; only status true marks the
     * token as sent.
     */
    private void updateDeviceToken() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_version", MyApplication.app_version);
        jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        jsonObject.addProperty("device_version", MyApplication.device_version);
        jsonObject.addProperty("device_token", SharePref.getSharePrefStringValue("devicetoken"));
        jsonObject.addProperty("device_type", MyApplication.device_type);
        jsonObject.addProperty("device_id", MyApplication.device_id);
        apiInterface.updatedevicetoken(jsonObject).enqueue(this);
    }

    /**
     * Sends only the app version and platform; the reply decides which update dialog is shown and
     * whether appDataPending stays set.
     */
    private void fetchApplicationData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_version", MyApplication.app_version);
        jsonObject.addProperty("device_type", "ANDROID");
        apiInterface.getapplicationdata(jsonObject).enqueue(this);
    }
    /**
     * Identified by the stored auth key alone. The reply either refreshes the profile preferences
     * or, for an inactive account, logs the user out.
     */
    private void fetchUserDetails() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        apiInterface.getuserdetails(jsonObject).enqueue(this);
    }

    private void setupDrawer() {
        // Uses the toolbar that setupTabs looked up; if setupDrawer ran first, this would receive
        // null.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // With the drawer indicator off, the toggle shows the home-as-up drawable set next, and
        // toolbar navigation clicks go to the listener below instead of toggling the drawer.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_left_menu, getTheme()));
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the drawer when closed and closes it when open, keyed on the start edge.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * The pager gets one page per tab, which is three. Tab selection moves the pager in
     * onTabSelected, and page swipes move the tab through TabLayoutOnPageChangeListener, keeping
     * the two in step.
     */
    private void setupTabs() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.chats)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.nearby)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.visitors)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * Runs on each onResume, so profile values written to preferences since then, such as by the
     * user-details reply, appear in the drawer header.
     */
    private void updateHeader() {
        username.setText(SharePref.getSharePrefStringValue("user_name"));
        // The stored status passes through getDecodeString before display.
        status.setText(MyApplication.getInstance().getDecodeString(SharePref.getSharePrefStringValue("current_status")));
        String profileurl = SharePref.getprofilepicture("profile_pic");
        // The view's layout size is set to dim_73 on both sides, the same size Picasso resizes the
        // image to below.
        profilepicture.getLayoutParams().height = (int) getResources().getDimension(R.dimen.dim_73);
        profilepicture.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dim_73);
        // An empty stored URL loads the bundled profile drawable; otherwise the URL is loaded with
        // the same drawable as placeholder and on error.
        if (profileurl.equalsIgnoreCase("")) {
            Picasso.with(this).load(R.drawable.profile_pic).resize((int) getResources().getDimension(R.dimen.dim_73), (int) getResources().getDimension(R.dimen.dim_73)).placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).into(profilepicture);
        } else {
            Picasso.with(this).load(profileurl).resize((int) getResources().getDimension(R.dimen.dim_73), (int) getResources().getDimension(R.dimen.dim_73)).placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).into(profilepicture);
        }
    }

    /**
     * Needs coarse permission, and does nothing without it. With GPS on it goes to
     * checkLocationPermission and fused updates; with GPS off it tries the fused last location,
     * then the network provider.
     */
    private void requestLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isGpsEnabled) {
                checkLocationPermission();
            } else {
                Location last = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (last != null) {
                    // A latitude of exactly 0.0 is treated as no fix, and the network provider is
                    // tried instead.
                    if (last.getLatitude() != 0.0) {
                        handleLocation(last);
                    } else {
                        requestNetworkLocation();
                    }
                } else {
                    requestNetworkLocation();
                }
            }
        }
    }
    /**
     * A local LocationManager is fetched here rather than the field. If the network provider is on
     * and a permission is held, its last fix is used; with no fix, or with the provider off,
     * control goes to checkLocationPermission.
     */
    private void requestNetworkLocation() {
        LocationManager locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // If the provider is on but neither permission is held, neither branch runs and the
            // flow stops here.
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                    (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if(location!=null)
                {
                    handleLocation(location);
                }
                else {
                    checkLocationPermission();
                }
            }
        }
        else
        {
            checkLocationPermission();
        }
    }
    /**
     * Both fine and coarse permission are needed to go straight on to checkgpsactive. Otherwise
     * Dexter asks for both, and a denial ends the flow silently here, unlike onConnected, which
     * reports it to the fragment.
     */
    private void checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkgpsactive();
        } else {
            com.karumi.dexter.Dexter.withActivity(MainActivity.this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport iPermissionGrantedResponses) {
                    if (iPermissionGrantedResponses.areAllPermissionsGranted()) {
                        checkgpsactive();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> list, PermissionToken iPermissionToken) {
                    // Continues to the system permission dialog without showing any rationale
                    // first.
                    iPermissionToken.continuePermissionRequest();
                }
            }).withErrorListener(new com.karumi.dexter.listener.PermissionRequestErrorListener() {
                @Override
                public void onError(com.karumi.dexter.listener.DexterError error) {
                }
            })
                    .check();
        }
    }
    /**
     * Shown for the settings result that cannot be resolved by a dialog. Enable opens the system
     * location settings; Later reports the GPS issue to the nearby fragment and closes this
     * activity.
     */
    private void showGpsSettingsDialog() {
        gpsDialog = new me.drakeet.materialdialog.MaterialDialog(this)
                .setTitle(getResources().getString(R.string.gps_settings))
                .setMessage(getResources().getString(R.string.turn_GPS))
                .setPositiveButton(getResources().getString(R.string.enable), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gpsDialog.dismiss();
                        Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.later), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gpsDialog.dismiss();
                        if (nearByFragment != null) {
                            nearByFragment.GPSEnableIssue();
                        }
                        // Ends MainActivity itself, not only the dialog.
                        finish();
                    }
                });
        gpsDialog.show();
    }

    /**
     * Counts the stored nearby rows for the current login's jid; the cursor is closed before
     * returning, so no cursor outlives the call.
     */
    private boolean isNearByTableEmpty() {
        String selection = "login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "'";
        Cursor userCursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_NEARBYUSERS, UserConstants.USER_PROJECTION_FROM, selection, null, null);
        boolean isEmpty = userCursor.getCount() == 0;
        userCursor.close();
        return isEmpty;
    }
    /**
     * Same query as isNearByTableEmpty, returning the count; callNearByUserApi shows the loading
     * dialog only when it is 0.
     */
    private int getNearByCount() {
        String selection = "login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "'";
        Cursor userCursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_NEARBYUSERS, UserConstants.USER_PROJECTION_FROM, selection, null, null);
        int count = userCursor.getCount();
        userCursor.close();
        return count;
    }

    /**
     * Offline shows a snackbar and sends nothing. Otherwise it posts the address and coordinates,
     * with city, state and country read from preferences, and the reply is only logged.
     */
    private void updateLocationOnServer() {
        if (!MyApplication.connectionDetector.isConnectingToInternet()) {
            MyApplication.showSnackbar(MainActivity.this, drawerLayout, getResources().getString(R.string.error_internet));
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            jsonObject.addProperty("address", address);
            jsonObject.addProperty("latitude",latitude);
            jsonObject.addProperty("longitude", longitude);
            jsonObject.addProperty("city", SharePref.getSharePrefStringValue("locality"));
            jsonObject.addProperty("state", SharePref.getSharePrefStringValue("adminarea"));
            jsonObject.addProperty("country", SharePref.getSharePrefStringValue("country"));
            // The latitude, longitude and address sent are also saved, so preferences match what
            // the server was given.
            SharePref.savesharePrefStringValue("latitude",""+latitude);
            SharePref.savesharePrefStringValue("longitude",""+longitude);
            SharePref.savesharePrefStringValue("address",address);

            apiInterface.updateUserLocation(jsonObject).enqueue(this);
        }
    }
    /**
     * The intent starts as ACTION_CHOOSER but its action is replaced by ACTION_SEND, then it is
     * pinned to one mail package and wrapped in a chooser.
     */
    private void sendFeedbackEmail() {
        Intent shareIntent = null;
        try {
            shareIntent = new Intent(Intent.ACTION_CHOOSER);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.google.android.gm");
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "LorroRo");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Feedback-");
            shareIntent.setType("text/html");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.sharethisgamevia)));
        } catch (Exception e) {
            // If the first start throws, the same intent is retried pinned to another package; an
            // exception from this second start is not caught.
            shareIntent.setPackage("com.google.android.email");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.sharethisgamevia)));
        }
    }

    /**
     * Confirming logs out. The device token survives the preference wipe, the XMPP service is
     * stopped and disconnected, the Facebook SDK session is closed, and LaunchActivity starts in a
     * fresh task.
     */
    private void showLogoutDialog() {
        new SweetAlertDialog(this)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.logout_msg))
                .showCancelButton(true)
                .setConfirmText(getString(R.string.yes))
                .setCancelText(getString(R.string.no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Read before ClearSharePref wipes it, and written back after, so the same
                        // token is sent again on the next login.
                        String tok = SharePref.getSharePrefStringValue("devicetoken");
                        stopService(new Intent(MainActivity.this, XMPPService.class));
                        ForcelyDisconnectXmpponlogout();
                        com.facebook.login.LoginManager.getInstance().logOut();
                        SharePref.ClearSharePref();
                        // Written after the wipe so the introduction flag is still set for
                        // LaunchActivity.
                        SharePref.savesharePrefIntValue("introduction", 1);
                        // "false" makes onCreate send the device token again after the next login.
                        SharePref.savesharePrefStringValue("tokenupdatestatus", "false");
                        SharePref.savesharePrefStringValue("devicetoken", tok);
                        // Clearing the task means back cannot return to this screen once logged
                        // out.
                        startActivity(new Intent(MainActivity.this, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        })
                .show();
    }
    /**
     * Public entry for asking again for location permissions. When both are granted it hides the
     * nearby fragment's no-user state and runs requestLocation; otherwise the fragment shows its
     * permission issue.
     */
    public void EnableLocationPermission() {
        com.karumi.dexter.Dexter.withActivity(MainActivity.this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport iPermissionGrantedResponses) {
                if (iPermissionGrantedResponses.areAllPermissionsGranted()) {
                    nearByFragment.hideNoUser();
                    requestLocation();
                } else {
                    if (nearByFragment != null) {
                        nearByFragment.PermissionIssue();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> list, PermissionToken iPermissionToken) {
                iPermissionToken.continuePermissionRequest();
            }
        }).withErrorListener(new com.karumi.dexter.listener.PermissionRequestErrorListener() {
            @Override
            public void onError(com.karumi.dexter.listener.DexterError error) {
            }
        })
                .check();
    }

    /**
     * Called by XMPPService once this activity is registered. The fragment refreshes are posted
     * with runOnUiThread because they update views.
     */
    @Override
    public void IncomingMessage(final String subject, final String from) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatsFragment != null) {
                    chatsFragment.checkrecord();
                }
                if (visitorFragment != null) {
                    visitorFragment.checkrecord();
                }
            }
        });
    }

    @Override
    public void SetCurrentActivityInstant() {
        // Registers this activity as the context MyApplication holds.
        MyApplication.getInstance().setContext(this);
    }

    /**
     * Same pattern as sendFeedbackEmail, but with an empty recipient, the app name as subject and
     * the share text with link as body.
     */
    void shareViaEmail() {
        Intent shareIntent = null;
        try {
            shareIntent = new Intent(Intent.ACTION_CHOOSER);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.google.android.gm");
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text_with_link));
            shareIntent.setType("text/html");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.sharethisgamevia)));
        } catch (Exception e) {
            shareIntent.setPackage("com.google.android.email");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.sharethisgamevia)));
        }
    }

    /**
     * Opens the SMS composer with an empty address and the share text; if no app handles the sms:
     * URI, nothing happens.
     */
    void shareViaSms() {
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("address", "");
            smsIntent.putExtra("sms_body", getResources().getString(R.string.share_text_with_link));
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * Offline only ends the fragment's loading state. Online, one page is requested, and the reply
     * is merged into the nearby table in onResponse.
     */
    public void callNearByUserApi(int pagenumber, boolean showDialog) {
        if (!MyApplication.connectionDetector.isConnectingToInternet()) {
            MyApplication.showSnackbar(MainActivity.this, drawerLayout, getResources().getString(R.string.error_internet));
            nearByFragment.ApiCallingComplete();
        } else {
            MyApplication.PrintLogError("Page Number", "" + pagenumber);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            jsonObject.addProperty("page_number", pagenumber);
            // Both fields still 0.0 means no fix in this activity yet, so the stored strings are
            // sent. For example, fields at 0.0 with "12.5" stored send "latitude":"12.5" as a JSON
            // string rather than the number 12.5.
            if(latitude==0.000000&&longitude==0.000000) {
                jsonObject.addProperty("latitude", SharePref.getSharePrefStringValue("latitude"));
                jsonObject.addProperty("longitude", SharePref.getSharePrefStringValue("longitude"));
            } else {
                jsonObject.addProperty("latitude", latitude);
                jsonObject.addProperty("longitude", longitude);
            }
            // The loading dialog appears only for an empty table and when the caller asks for it;
            // DialogStop in the nearby branch of onResponse or onFailure closes it.
            if (getNearByCount() == 0) {
                if (showDialog) {
                    MyApplication.DialogStart(MainActivity.this);
                }
            }
            apiInterface.getallnearusers(jsonObject).enqueue(this);
        }
    }

    /**
     * Asks for one page of the friends' timeline (my posts and my friends' posts). The answer is
     * stored in the timeline table, and the posters in friendtimeline, in onResponse.
     */
    public void callFriendsTimelineApi(int pagenumber) {
        if (!MyApplication.connectionDetector.isConnectingToInternet()) {
            MyApplication.showSnackbar(MainActivity.this, drawerLayout, getResources().getString(R.string.error_internet));
            // Ends the fragment's loading state without touching ActiveTimelineApicalling, which
            // stays as it was.
            timelineApiComplete();
        } else {
            MyApplication.PrintLogError("Page Number", "" + pagenumber);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            jsonObject.addProperty("page_number", pagenumber);
            // A later call overwrites this, so only the most recent page number decides whether a
            // reply replaces the feed.
            requestedTimelinePage = pagenumber;
            // Blocks TimelineFragment from asking for another page until this one is answered.
            ActiveTimelineApicalling = false;
            apiInterface.getFriendsTimeline(jsonObject).enqueue(this);
        }
    }

    /**
     * Tells a TimelineFragment shown in this activity that a friends' timeline request has ended,
     * so it requeries the feed and the friends strip.
     */
    private void timelineApiComplete() {
        // Visits only fragments added directly to this activity's FragmentManager, including the
        // pager's pages; an empty list does nothing.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TimelineFragment) {
                ((TimelineFragment) fragment).ApiCallingComplete();
                ((TimelineFragment) fragment).refreshlist();
            }
        }
    }

    /**
     * Stores one post of the friends' timeline for this login, updating the row of the same
     * media_id if there is one. The poster's profile is kept as the JSON string of user_info.
     */
    private void saveTimelinePost(JSONObject object, String login_user) throws JSONException {
        // Any missing field makes getInt or getString throw JSONException. That ends the reply's
        // loop, and rows stored for earlier posts stay.
        ContentValues values = new ContentValues();
        values.put("login_user_jid", login_user);
        values.put("total_like", object.getInt("total_like"));
        values.put("total_comment", object.getInt("total_comment"));
        values.put("media_id", object.getString("media_id"));
        values.put("media_type", object.getString("media_type"));
        values.put("url", object.getString("url"));
        values.put("thumb_url", object.getString("thumb_url"));
        // The caption is stored trimmed, so leading or trailing whitespace from the server never
        // reaches the feed.
        values.put("caption", object.getString("caption").trim());
        values.put("is_like", object.getInt("is_like"));
        values.put("created_on", object.getString("created_on"));
        values.put("user_info", object.getJSONObject("user_info").toString());
        String[] whereArgs = new String[]{object.getString("media_id"), login_user};
        // Update first and insert only if no row matched, so one post is never stored twice for
        // the same login.
        if (getContentResolver().update(DbProvider.CONTENT_URI_TIMELINE, values, "media_id=? and login_user_jid=?", whereArgs) == 0) {
            getContentResolver().insert(DbProvider.CONTENT_URI_TIMELINE, values);
        }
    }

    /**
     * Stores the poster of a post in the friends strip, once per friend; my own posts add no
     * one.
     */
    private void saveTimelineFriend(JSONObject userInfo, String login_user) throws JSONException {
        // Compared case-insensitively with the stored auth key; a match is the logged-in user's
        // own post and stores no friend.
        String auth_key = userInfo.getString("auth_key");
        if (auth_key.equalsIgnoreCase(SharePref.getSharePrefStringValue("auth_key"))) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("auth_key", auth_key);
        // The jid is lowercased here as for nearby rows, so lookups by jid match regardless of the
        // case the server sent.
        values.put("jid", userInfo.getString("jid").toLowerCase());
        values.put("user_name", userInfo.getString("user_name"));
        values.put("profile_pic", userInfo.getString("profile_pic"));
        values.put("gender", userInfo.getString("gender"));
        values.put("status", userInfo.getString("current_status"));
        values.put("login_user_jid", login_user);
        String[] whereArgs = new String[]{auth_key, login_user};
        // Keyed on auth_key and login, so a friend with many posts gets one row, refreshed with
        // the latest profile each time.
        if (getContentResolver().update(DbProvider.CONTENT_URI_FRIENDTIMELINE, values, "auth_key=? and login_user_jid=?", whereArgs) == 0) {
            getContentResolver().insert(DbProvider.CONTENT_URI_FRIENDTIMELINE, values);
        }
    }

    /**
     * Called by TimelineFragment when a finger goes down on its friends strip: the pager does
     * not take the gesture, so a sideways drag scrolls the strip instead of turning the page.
     */
    public void swipeOff() {
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Called by TimelineFragment when the finger leaves the friends strip.
     */
    public void swipeOn() {
        viewPager.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Shows the number of pending chat requests (request_status 2) of this login on the Chats
     * tab, where those requests are listed; no pending request hides the count.
     */
    public void setBadgeCountForFriendRequest() {
        // The jid and status are bound as arguments, not concatenated into the selection.
        String selection = "login_user_jid=? and request_status=?";
        String[] selectionArgs = new String[]{SharePref.getSharePrefStringValue("jid"), "2"};
        Cursor requestCursor = getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, selection, selectionArgs, null);
        int count = requestCursor.getCount();
        requestCursor.close();
        // Index 0 is the Chats tab, matching setupTabs and Pager.getItem.
        TabLayout.Tab chatsTab = tabLayout.getTabAt(0);
        // The badge layout is set once; later calls reuse the same custom view.
        if (chatsTab.getCustomView() == null) {
            chatsTab.setCustomView(R.layout.tab_badge);
            // A custom tab view does not take the tab colours by itself.
            ((TextView) chatsTab.getCustomView().findViewById(android.R.id.text1)).setTextColor(tabLayout.getTabTextColors());
        }
        TextView badgecount = (TextView) chatsTab.getCustomView().findViewById(R.id.badgecount);
        // For example, 3 pending requests show "3"; 0 hides the badge entirely.
        badgecount.setText("" + count);
        badgecount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A stored latitude, even one from an earlier session, starts fused updates at once whatever
     * the GPS state. Without one, GPS off triggers a settings check and GPS on starts the updates.
     */
    public void checkgpsactive() {
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!SharePref.getSharePrefStringValue("latitude","").equalsIgnoreCase(""))
        {
            // runOnUiThread runs the start at once on the UI thread and posts it from any other
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startLocationUpdates();
                }
            });
        }else if (!isGpsEnabled) {
            // The settings check is asynchronous; its verdict arrives in onResult, and status
            // codes other than the three below do nothing.
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest.build()).setResultCallback(new com.google.android.gms.common.api.ResultCallback<com.google.android.gms.location.LocationSettingsResult>() {
                @Override
                public void onResult(com.google.android.gms.location.LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    locationSettingsResult.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        // location settings are satisfied
                        case 0:
                            startLocationUpdates();
                            break;
                        // the user can be asked to change the settings
                        case 6:
                            try {
                                // 1414 is the request code onActivityResult matches; the user's
                                // answer to the settings dialog arrives there.
                                status.startResolutionForResult(MainActivity.this, 1414);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                        // the settings cannot be changed from a dialog
                        case 8502:
                            showGpsSettingsDialog();
                            break;
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startLocationUpdates();
                }
            });
        }
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // With a 500 ms interval, a 5000 ms max wait time and a 500 ms fastest interval, the first
        // fix arrives quickly. onLocationChanged then stops the updates after one fix.
        locationRequest.setInterval(500L);
        locationRequest.setMaxWaitTime(5000L);
        locationRequest.setFastestInterval(500L);
        // High accuracy is requested for the single fix that onLocationChanged keeps.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Shares a link to this app's store page with title, description and image. If the SDK says
     * the dialog cannot show link content, nothing happens.
     */
    public void fbsharefunction() {
        com.facebook.share.model.ShareLinkContent shareLinkContent = new com.facebook.share.model.ShareLinkContent.Builder()
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentDescription(getResources().getString(R.string.share_text_without_link))
                .setImageUrl(Uri.parse("https://media.example/feature_image.jpg"))
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + MyApplication.getInstance().getPackageName()))
                .build();
        com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(this);
        if (com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)) {
            shareDialog.show(shareLinkContent);
        }
    }

    /**
     * nextInt(7) gives an index from 0 to 6; for example 2 returns the third colour in
     * shareColors.
     */
    public int getRandomColor() {
        Random rand = new Random();
        int randomNum = rand.nextInt(shareColors.length);
        return Color.parseColor(shareColors[randomNum]);
    }

    /**
     * Opens this app's details page in system settings; the package URI targets this app only.
     */
    public void goToSettings() {
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myAppSettings);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.google.android.gms.location.LocationSettingsStates.fromIntent(data);
        // Only 1414, the settings-resolution request, is handled; the request code 0 from
        // shareAppLink falls through.
        switch (requestCode) {
            case 1414:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                            // Accepted settings go to requestNetworkLocation, which uses the last
                            // network fix or falls back through checkLocationPermission to fused
                            // updates.
                            requestNetworkLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (nearByFragment != null) {
                            nearByFragment.GPSEnableIssue();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open share menu first, then an open drawer, and only then leaves the
        // activity.
        if (shareboombtn != null && shareboombtn.isOpen()) {
            shareboombtn.dismiss();
        } else if (drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(int index) {
        // Each index is the position of the sub-button's drawable in setupShareMenu, so 0 is the
        // first icon and 6 the last.
        if (index == 0) {
            fbsharefunction();
        } else if (index == 1) {
            shareTwitter();
        } else if (index == 2) {
            whatsappshare();
        } else if (index == 3) {
            shareAppLink();
        } else if (index == 4) {
            shareViaEmail();
        } else if (index == 5) {
            shareViaSms();
        } else if (index == 6) {
            onOtherShareClick();
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Every drawer action closes the drawer and then runs 300 ms later through a Handler on
        // the UI thread's looper, letting the close animation start first.
        switch (rippleView.getId()) {
            case R.id.editprofilerippleview:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, EditProfileActivity.class));
                    }
                }, 300);
                break;
            case R.id.blockuserrippleview:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, BlockUsersActivity.class));
                    }
                }, 300);
                break;
            case R.id.ratetheapprippleview:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }, 300);
                break;
            case R.id.feedbackrippleview:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendFeedbackEmail();
                    }
                }, 300);
                break;
            case R.id.settingsrippleview:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    }
                }, 300);
                break;
            case R.id.logoutrippleview:
                drawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLogoutDialog();
                    }
                }, 300);
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Runs only until a fix has been handled. Below API 23 permissions are granted at install,
        // so location is requested directly; from API 23 Dexter asks first.
        if (!locationReceived) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                requestLocation();
            } else {
                com.karumi.dexter.Dexter.withActivity(MainActivity.this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport iPermissionGrantedResponses) {
                        if (iPermissionGrantedResponses.areAllPermissionsGranted()) {
                            // requestLocation still checks coarse permission itself before doing
                            // anything.
                            requestLocation();
                        } else {
                            if (nearByFragment != null) {
                                nearByFragment.PermissionIssue();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> list,
                                                                   PermissionToken iPermissionToken) {
                        iPermissionToken.continuePermissionRequest();
                    }
                }).withErrorListener(new com.karumi.dexter.listener.PermissionRequestErrorListener() {
                    @Override
                    public void onError(com.karumi.dexter.listener.DexterError error) {

                    }
                })
                        .check();
            }

        }
    }

    /**
     * Nothing is done, so after an unresolvable failure the automatic location flow never starts;
     * only EnableLocationPermission can still reach requestLocation.
     */
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The XMPP service is restarted so chat stays connected after this screen is gone, unless
        // the user has logged out.
        if (SharePref.getSharePrefStringValue("is_login", "false").equalsIgnoreCase("true")) {
            startService(new Intent(this, XMPPService.class));
        }
        super.onDestroy();
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Shown for every failed call, including the empty-body and null-pointer cases that
        // onResponse routes here.
        MyApplication.showSnackbar(this, drawerLayout, getResources().getString(R.string.something_wrong));
        // The URL is matched by substring, the same way onResponse picks its branch.
        if (call.request().url().toString().contains("timeline/getfriendstimeline_by_authkey")) {
            // The next pull or scroll may ask for the page again.
            ActiveTimelineApicalling = true;
            timelineApiComplete();
        } else {
            // Any other failed call, including non-nearby ones, stops further nearby paging.
            MoreRecord=false;
            // A failed nearby page ends its loading dialog and the fragment's loading state.
            if (call.request().url().toString().contains("user/getallnear_users")) {
                MyApplication.DialogStop();
                nearByFragment.ApiCallingComplete();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        MyApplication.PrintLogInfo("onLocationChanged:", location.getLatitude() + "," + location.getLongitude());
        if (!locationUpdated) {
            handleLocation(location);
            stoptLocationUpdates();
        }
        if (location != null) {
            locationUpdated = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings menu item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a chooser around a mail intent and adds one labelled intent for each activity
     * answering a plain-text send. The package name, matched by substring, decides what text each
     * gets.
     */
    public void onOtherShareClick() {
        Resources resources = getResources();
        Intent emailIntent =  new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(resources.getString(R.string.share_text_without_link)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name));
        emailIntent.setType("message/rfc822");
        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The chooser wraps emailIntent; a later setPackage on emailIntent inside the loop still
        // applies, since the same object is changed.
        Intent openInChooser = Intent.createChooser(emailIntent, resources.getString(R.string.sharethisgamevia));
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(getResources().getString(R.string.share_text_without_link));
        // The span covers just the appended link; for example, a 40-character text and a
        // 30-character URL put it over 40 to 70.
        int start = spannable.length();
        spannable.append(MyApplication.Appurltoshare);
        int end = spannable.length();
        spannable.setSpan(new URLSpan(MyApplication.Appurltoshare), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Every activity that accepts a text/plain send is listed, so the chooser can offer each
        // one.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // A package name containing "android.email" is not added as an extra choice; it pins
            // the base mail intent instead.
            if(packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            }
            else if(packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if(packageName.contains("twitter")) {
                    // Adding Spanned from Html.fromHtml to a String uses its toString, so the link
                    // is sent as plain text.
                    intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_text_without_link) + Html.fromHtml(MyApplication.Appurltoshare));
                } else if(packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, MyApplication.Appurltoshare);
                    List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
                    for (ResolveInfo app : activities) {
                        String widgetPkgName = app.activityInfo.packageName;
                        // The facebook intent is pinned to the first handler whose package starts
                        // with "com.facebook.katana", if any.
                        if (widgetPkgName.toLowerCase().startsWith("com.facebook.katana")) {
                            intent.setPackage(app.activityInfo.packageName);
                            break;
                        }
                    }
                }
                else if(packageName.contains("mms")) {
                    intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_text_without_link) + Html.fromHtml(MyApplication.Appurltoshare));
                }
                else if(packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name));
                    // The mail package alone gets the spannable with the URLSpan, so the link
                    // stays clickable there.
                    intent.putExtra(Intent.EXTRA_TEXT, spannable);
                    intent.setType("message/rfc822");
                }
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_text_without_link) + Html.fromHtml(MyApplication.Appurltoshare));
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        // These intents are shown as extra entries ahead of the chooser's own targets.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
        startActivity(openInChooser);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Chats and visitors refresh their lists when shown; the nearby page at position 1 does
        // nothing here.
        if (position == 0) {
            chatsFragment.checkrecord();
        } else if (position == 2) {
            visitorFragment.checkrecord();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the bindService in onResume; unbinding does not trigger
        // onServiceDisconnected, so xmppService keeps its reference.
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        try{
        // An error status (no body) or a NullPointerException from a reply that lacks a field
        // ends the call as a failed one does. The null check on the next line runs only after
        // response has already been dereferenced.
        String url = response.raw().request().url().toString();
        if (response != null && response.body() != null) {
        // A reply with status true records that the token was sent, so onCreate stops sending it.
        if (url.contains("user/update_devicetoken")) {
                MyApplication.PrintLogInfo(activityName, response.body().toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        SharePref.savesharePrefStringValue("tokenupdatestatus", "true");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("user/get_appication_data")) {
                MyApplication.PrintLogInfo(activityName, response.body().toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        JSONObject dataObject= jsonObject.getJSONObject("data");
                        // The key is read as spelled here, "mendatory", and must match the
                        // server's field.
                        int ismandory=dataObject.getInt("mendatory");
                        int update_required=dataObject.getInt("update_required");
                        // The nearby page limit is stored under the key "unknownuse".
                        SharePref.savesharePrefIntValue("unknownuse",dataObject.getInt("nearby_page_limit"));
                        String update_msg=dataObject.getString("update_message");
                          // For example, update_required 1 with mendatory 1 shows the blocking
                          // dialog, 1 with 0 shows the optional one, and 0 shows nothing. Only the
                          // first case keeps appDataPending true.
                          if(update_required==1&&ismandory==1)
                          {
                              showUpdateDialog(update_msg);
                              appDataPending=true;
                          }
                        else if(update_required==1)
                          {
                              showOptionalUpdateDialog(update_msg);
                              appDataPending=false;
                          }
                        else {
                              appDataPending=false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (url.contains("user/get_userdetailbyauth")) {
                MyApplication.PrintLogInfo(activityName, response.body().toString());
                LoginWrapper wrapper = gson.fromJson(response.body().toString(), LoginWrapper.class);
                // A reply with status false changes nothing.
                if (wrapper.isStatus()) {
                    // An is_active of "1" refreshes the profile preferences; any other value logs
                    // out as the logout dialog does, and also passes isactive false to
                    // LaunchActivity.
                    if(wrapper.getData().getIs_active().equalsIgnoreCase("1")) {
                        SharePref.savesharePrefStringValue("marital_status", wrapper.getData().getMarital_status());
                        SharePref.savesharePrefStringValue("user_name", wrapper.getData().getUser_name());
                        SharePref.savesharePrefStringValue("current_status", wrapper.getData().getCurrent_status());
                        SharePref.saveprofilepicture("profile_pic", wrapper.getData().getProfile_pic());
                        SharePref.savesharePrefStringValue("is_active", wrapper.getData().getIs_active());
                        SharePref.savesharePrefStringValue("date_of_birth", wrapper.getData().getDate_of_birth());
                        SharePref.savesharePrefStringValue("gender", wrapper.getData().getGender());
                        SharePref.savesharePrefStringValue("profile_pic", wrapper.getData().getProfile_pic());
                        SharePref.savesharePrefStringValue("is_share_location", wrapper.getData().getIs_share_location());
                    }
                    else
                    {
                        stopService(new Intent(MainActivity.this, XMPPService.class));
                        ForcelyDisconnectXmpponlogout();
                        com.facebook.login.LoginManager.getInstance().logOut();
                        // As in logout, the token is read before the wipe and restored after it.
                        String tok=SharePref.getSharePrefStringValue("devicetoken");
                        SharePref.ClearSharePref();
                        SharePref.savesharePrefIntValue("introduction", 1);
                        SharePref.savesharePrefStringValue("tokenupdatestatus", "false");
                        SharePref.savesharePrefStringValue("devicetoken", tok);
                        Intent intent=new Intent(MainActivity.this, LaunchActivity.class);
                        intent.putExtra("isactive",false);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }
            else if (url.contains("user/update_userlocation")) {
                MyApplication.PrintLogInfo(activityName, response.body().toString());

            }
            else if (url.contains("user/getallnear_users")) {
                // Every nearby reply stops the dialog that callNearByUserApi may have started,
                // whatever its status.
                MyApplication.DialogStop();
                MyApplication.PrintLogInfo(activityName, response.body().toString());
                NearByUserWrapper wrapper = gson.fromJson(response.body().toString(), NearByUserWrapper.class);
                if (wrapper.isStatus()) {
                    MoreRecord=true;
                    for (int i = 0; i < wrapper.getData().size(); i++) {
                        NearByUserWrapper.DataBean dataBean = wrapper.getData().get(i);
                        ContentValues values = new ContentValues();
                        values.put("address", dataBean.getAddress());
                        values.put("latitude", dataBean.getLatitude());
                        values.put("longitude", dataBean.getLongitude());
                        values.put("country", dataBean.getCountry());
                        values.put("city", dataBean.getCity());
                        values.put("state", dataBean.getState());
                        values.put("status", dataBean.getCurrent_status());
                        values.put("gender", dataBean.getGender());
                        values.put("distance", dataBean.getDistance());
                        values.put("is_active", dataBean.getIs_active());
                        values.put("is_share_location", dataBean.getIs_share_location());
                        values.put("profile_pic", dataBean.getProfile_pic());
                        values.put("date_of_birth", dataBean.getDate_of_birth());
                        values.put("marital_status", dataBean.getMarital_status());
                        values.put("last_seen", dataBean.getLast_seen());
                        values.put("user_name", dataBean.getUser_name());
                        values.put("jid", dataBean.getJid().toLowerCase());
                        values.put("auth_key", dataBean.getAuth_key());
                        String login_user = SharePref.getSharePrefStringValue("jid");
                        values.put("login_user_jid", login_user);
                        DbProvider dbProvider = new DbProvider(MyApplication.getInstance().getApplicationContext());
                        // A row is looked up by the user's auth key. A match is updated through a
                        // URI ending in its id; otherwise a new row is inserted.
                        DataWrapper existingRow = dbProvider.ifNearByUserExist(dataBean.getAuth_key());
                        if (!existingRow.getStatus()) {
                            MyApplication.getInstance().getContentResolver().insert(DbProvider.CONTENT_URI_NEARBYUSERS, values);
                        } else {
                            // The row URI appends the stored row id to the nearbyusers path.
                            Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/nearbyusers/" + existingRow.getId());
                            MyApplication.getInstance().getContentResolver().update(uri, values, null, null);
                        }
                    }
                    nearByFragment.ApiCallingComplete();
                }
                else
                {
                    MoreRecord=false;
                    nearByFragment.ApiCallingComplete();
                }
            }
            else if (url.contains("timeline/getfriendstimeline_by_authkey")) {
                MyApplication.PrintLogInfo(activityName, response.body().toString());
                // Set before parsing, so the fragment may page again even if this reply fails to
                // parse.
                ActiveTimelineApicalling = true;
                String login_user = SharePref.getSharePrefStringValue("jid");
                // The answer to page 1 replaces this login's stored feed and friends, so posts
                // deleted on the server go away.
                if (requestedTimelinePage == 1) {
                    // The deletes run before the reply is read, so a page-1 answer with status
                    // false or bad JSON leaves this login's feed and friends empty.
                    getContentResolver().delete(DbProvider.CONTENT_URI_TIMELINE, "login_user_jid=?", new String[]{login_user});
                    getContentResolver().delete(DbProvider.CONTENT_URI_FRIENDTIMELINE, "login_user_jid=?", new String[]{login_user});
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.getBoolean("status")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            saveTimelinePost(object, login_user);
                            saveTimelineFriend(object.getJSONObject("user_info"), login_user);
                        }
                        // A full page of 20 means more may follow.
                        MoreTimelineRecord = array.length() == 20;
                    } else {
                        MoreTimelineRecord = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every timeline reply that reaches here, whatever its status.
                timelineApiComplete();
            }
        } else {
            // For example, a 500 reply has no body and ends up in onFailure wrapped in an
            // HttpException.
            onFailure(call, new HttpException(response));
        }
    }
     catch (NullPointerException e) {
        onFailure(call, e);
    }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header is refreshed before anything else so values changed on other screens show on
        // return.
        updateHeader();
        // Flag 0 binds only to an already running service and does not create it; the binding
        // stays registered until onPause unbinds it, whether or not the service is running.
        isServiceBound = bindService(new Intent(this, XMPPService.class), serviceConnection, 0);
        // Application data is fetched only while pending and online; an offline resume leaves it
        // for the next resume.
        if(appDataPending)
        {
            if (MyApplication.connectionDetector.isConnectingToInternet()) {
                fetchApplicationData();
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the tab's position, the other half of the sync set up in setupTabs.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Looks for a text-send handler whose package starts with "com.twitter"; the loop does not
     * break, so the last match wins. With none, a web intent URL carrying the share text opens
     * instead.
     */
    public void shareTwitter() {
        Boolean twitterInstalled = false;
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.setType("text/plain");
        PackageManager packManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, 0);
        ComponentName cn = null;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                tweetIntent.setPackage(resolveInfo.activityInfo.packageName);
                twitterInstalled = true;
            }
        }
        if (twitterInstalled) {
            tweetIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text_with_link));
            tweetIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
            tweetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The explicit component chosen in the loop decides the target, alongside the package
            // set there.
            tweetIntent.setComponent(cn);
            startActivity(tweetIntent);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + getResources().getString(R.string.share_text_with_link)));
            startActivity(i);
        }
    }

    protected void startLocationUpdates() {
        // Requires a connected client and at least one location permission; otherwise no updates
        // start and no fix reaches onLocationChanged.
        if (googleApiClient!=null&&(googleApiClient.isConnected()) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            Log.d("TAG", "Location update started ..............: ");
        }
    }
    protected void stoptLocationUpdates() {
        // The same guard as startLocationUpdates; removes this activity as the listener.
        if (googleApiClient!=null&&(googleApiClient.isConnected()) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            Log.d("TAG", "Location update started ..............: ");
        }
    }
    /**
     * Pinned to one package; if it is not installed, ActivityNotFoundException is swallowed and
     * nothing opens.
     */
    public void whatsappshare() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text_with_link));
        try {
            startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * A FragmentPagerAdapter over the activity's FragmentManager, so its pages are the fragments
     * that timelineApiComplete visits.
     */
    public class Pager extends FragmentPagerAdapter {
        int pageCount;

        /**
         * pageCount is the tab count, three, so positions 0 to 2 are the only ones asked for.
         */
        public Pager(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * It returns the fragments created in onCreate. A recreated activity's pager shows the
         * fragments restored with it instead, without asking here; instantiateItem puts those
         * into the fields, so the fields always refer to the same instances the pager shows.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = chatsFragment;
                    break;
                case 1:
                    fragment = nearByFragment;
                    break;
                case 2:
                    fragment = visitorFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The super call returns the fragment the FragmentManager already holds for this
            // position, or calls getItem. The cast for each position matches getItem's order.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    chatsFragment = (ChatsFragment) fragment;
                    break;
                case 1:
                    nearByFragment = (NearByFragment) fragment;
                    break;
                case 2:
                    visitorFragment = (VisitorFragment) fragment;
                    break;
            }
            return fragment;
        }
    }
}
