package com.lorroro.app.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    static Boolean lastSeenUpdated = false;
    /**
     * The app's screens between their onStart and onStop; none left means the app has gone to
     * the background.
     */
    static int startedScreens = 0;
    String presenceAction = "com.chat.presence";
    ApiInterface apiInterface;
    /**
     * Banner slot of a screen that shows one; the screen makes it, sets its ad unit and adds it to
     * its ad_view_container before calling loadBanner.
     */
    AdView adView;

    /**
     * This method is used to check whether application is brought to background or not
     *
     * @return boolean True if another package's task is on top, False otherwise
     */
    public boolean isApplicationBroughtToBackground() {
        // On current Android getRunningTasks lists only the app's own tasks, so the count of
        // started screens tells it.
        if (startedScreens == 0) {
            return true;
        }
        // getRunningTasks(1) asks only for the top task, so only the foreground package is
        // compared.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // A different package on top means the app went to the background; an empty task list
            // counts as foreground.
            if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when the whole app goes to the background; GenricActivity's screens hear of it from
     * the process lifecycle.
     */
    public void onAppBackgrounded() {
    }

    /**
     * This method is used to set the dark status bar mode flag on MIUI devices
     *
     * @param activity Activity class object whose window gets the flag
     * @param dark     Boolean True to turn dark mode on, False to turn it off
     * @return boolean True if the flag was set, False otherwise
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        boolean result = false;
        // The flag setter is looked up reflectively on the window's runtime class, because it
        // exists only on MIUI builds.
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask: the flag is set when dark is true and cleared when
            // false.
            setExtraFlags.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            // Not a MIUI window: the flag is left unset
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume so the status bar mode holds after returning from another app.
        setMiuiStatusBarDarkMode(this, true);
        // lastSeenUpdated is static and shared by all activities, so only the first resume after
        // going to the background posts last seen.
        if (!lastSeenUpdated) {
            lastSeenUpdated = true;
            updateLastSeen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedScreens++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedScreens--;
        if (isApplicationBroughtToBackground()) {
            // Cleared before posting so the next resume in any activity reports again.
            lastSeenUpdated = false;
            updateLastSeen();
        }
    }

    /**
     * Loads a standard banner into adView.
     */
    void loadBanner() {
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void updateLastSeen() {
        // Skipped offline or when no auth_key is stored, i.e. the user is not signed in.
        if (MyApplication.connectionDetector.isConnectingToInternet() && !SharePref.getSharePrefStringValue("auth_key").equalsIgnoreCase(""))
        {
            JsonObject map = new JsonObject();
            map.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
            map.addProperty("last_seen", MyApplication.getCurrentGmtTime(System.currentTimeMillis()));
            Call<JsonObject> call = apiInterface.updatelastseen(map);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if(response!=null && response.body()!=null)
                    {
                        MyApplication.PrintLogInfo("UPDATE LAST SEEN", response.body().toString());
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                }
            });
        }
    }
}
