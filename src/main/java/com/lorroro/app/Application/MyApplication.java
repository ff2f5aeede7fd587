package com.lorroro.app.Application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.lorroro.app.BuildConfig;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Utils.ConnectionDetector;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's Application: device facts sent with each login, the shared helpers for dates,
 * dialogs and snackbars, and the state of the open chat and comment screens.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static boolean Isdebug = BuildConfig.DEBUG;
    public static ConnectionDetector connectionDetector;
    public static String app_version = BuildConfig.VERSION_NAME;
    public static String device_type = "android";
    public static String device_version = Build.VERSION.RELEASE;
    public static String device_id;
    public static String Appurltoshare = "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;

    public static String readImagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    public static String readVideoPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    public static String readAudioPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;

    private static Dialog progressDialog;

    private Context context;
    private String currentJid = "";
    private String currentmedia_id = "";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        connectionDetector = new ConnectionDetector(this);
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String media = getExternalFilesDir(null).getAbsolutePath();
        Constants.IMAGEFOLDERPATH = media + "/Images/";
        Constants.VIDEOFOLDERPATH = media + "/Videos/";
        Constants.AUDIOFOLDERPATH = media + "/Audio/";
        Constants.IMAGETEMPFOLDERPATH = media + "/Temp/Images/";
        Constants.VIDEOTEMPFOLDERPATH = media + "/Temp/Videos/";
        Constants.TIMELINEIMAGEFOLDERPATH = media + "/Timeline/";
    }

    /**
     * The screen in front, as the screens report it when they open.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public String getCurrentJid() {
        return currentJid;
    }

    /**
     * The jid of the open chat; "" when no chat is open.
     */
    public void setCurrentJid(String currentJid) {
        this.currentJid = currentJid;
    }

    /**
     * The post whose comments are open; "" when none is.
     */
    public void setCurrentmedia_id(String currentmedia_id) {
        this.currentmedia_id = currentmedia_id;
    }

    public String getCurrentmedia_id() {
        return currentmedia_id;
    }

    /**
     * True while no screen of the app is started, i.e. the app is in the background.
     */
    public boolean isApplicationBroughtToBackground() {
        return !androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
    }

    /**
     * User text (names, status, captions, messages) travels URL-encoded.
     */
    public String getEncodeString(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Decodes what getEncodeString made; text that is not URL-encoded comes back unchanged.
     */
    public String getDecodeString(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * A stored count as a number; an empty or missing one counts 0.
     */
    public int getcount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The address line of a location, saving its city, state and country; "" when the geocoder
     * knows none. Throws IllegalArgumentException for coordinates out of range.
     */
    public String getAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            SharePref.savesharePrefStringValue("locality", nonNull(address.getLocality()));
            SharePref.savesharePrefStringValue("adminarea", nonNull(address.getAdminArea()));
            SharePref.savesharePrefStringValue("country", nonNull(address.getCountryName()));
            return nonNull(address.getAddressLine(0));
        } catch (IOException e) {
            return "";
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * The header that the OTP call carries: HmacSHA256 of the phone number with the app's key,
     * in lowercase hex.
     */
    public String GenerateHMAC(String phone) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(getString(R.string.hmac_key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(phone.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public void setAppOpenManager() {
    }

    /**
     * A server date ("yyyy-MM-dd HH:mm:ss", GMT) in the device's time zone.
     */
    public String formatDatetime(Context context, String gmtDate) {
        try {
            Date date = gmtFormat().parse(gmtDate);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
        } catch (ParseException e) {
            return gmtDate;
        }
    }

    /**
     * How long ago a post was made, e.g. "5 minutes ago", from its server date.
     */
    public String getCurrentCommentDate(Context context, String gmtDate) {
        try {
            long time = gmtFormat().parse(gmtDate).getTime();
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    private static SimpleDateFormat gmtFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    public static String getCurrentGmtTime(long millis) {
        return gmtFormat().format(new Date(millis));
    }

    /**
     * Today's date as the date picker takes it.
     */
    public static String getDateCurrentTimeZone(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * A birthday as Facebook gives it ("MM/dd/yyyy") in the app's form, "yyyy-MM-dd".
     */
    public static String getBirthDate(String birthday) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(birthday));
        } catch (ParseException e) {
            return birthday;
        }
    }

    /**
     * A "yyyy-MM-dd" birth date as shown, e.g. "05 Mar 1990".
     */
    public static String getbirthdateformat(String birthDate) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthDate));
        } catch (ParseException e) {
            return birthDate;
        }
    }

    public static int getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        dob.set(year, month - 1, day);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    /**
     * The day of a message, for the day headers of a chat.
     */
    public static String getdate(long millis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The time of a message.
     */
    public static String getTime(long millis) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The time of today's last message, or its day when older.
     */
    public static String getLastMessageTime(Context context, long millis) {
        if (DateUtils.isToday(millis)) {
            return getTime(millis);
        }
        return new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A local "yyyy-MM-dd HH:mm:ss" date as "today at 10:15 AM", "yesterday at …" or
     * "05 Mar at …".
     */
    public static String getLastSeen(Context context, String localDate) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(localDate);
            String time = getTime(date.getTime());
            if (DateUtils.isToday(date.getTime())) {
                return "today at " + time;
            } else if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
                return "yesterday at " + time;
            }
            return new SimpleDateFormat("dd MMM", Locale.getDefault()).format(date) + " at " + time;
        } catch (ParseException e) {
            return localDate;
        }
    }

    public static void showSnackbar(Context context, View view, String message) {
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    public static void popErrorMsg(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Shows the progress dialog that blocks the screen until DialogStop.
     */
    public static void DialogStart(Context context) {
        showProgress(context, false);
    }

    public static void DialogStartCancelable(Context context) {
        showProgress(context, true);
    }

    private static void showProgress(Context context, boolean cancelable) {
        DialogStop();
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(new ProgressBar(context));
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void DialogStop() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window has gone with the screen
            }
            progressDialog = null;
        }
    }

    public static void PrintLogInfo(String tag, String message) {
        if (Isdebug) {
            Log.i(tag, message);
        }
    }

    public static void PrintLogError(String tag, String message) {
        if (Isdebug) {
            Log.e(tag, message);
        }
    }
}
