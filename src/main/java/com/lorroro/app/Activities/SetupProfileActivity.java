/*
 * Collects a nickname, a birth date and a gender, then sends them in a profile update. The three
 * inputs arrive by different paths: the nickname through the text watcher, the date through a
 * picker popup, and gender through three tab layouts. Each path calls updateNextButtonState to
 * refresh how the next button looks. A tap on next checks connectivity and runs validateFields
 * before the request is sent. On a successful reply, onResponse saves the returned values and
 * moves on to UploadProfilePicActivity.
 */
package com.lorroro.app.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.lorroro.app.Wrapper.LoginWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Calendar;

public class SetupProfileActivity extends BaseActivity implements TextWatcher, Callback<JsonObject> {
    private final String tag = SetupProfileActivity.class.getSimpleName();

    @BindView(R.id.nicknameedttxt)
    EditText nicknameedttxt;
    /**
     * Filled only by the date picker. This displayed text is what validateFields and the button
     * state check, while the request sends birthDate.
     */
    @BindView(R.id.ageedttxt)
    TextView ageedttxt;
    @BindView(R.id.malebtn)
    TextView malebtn;
    @BindView(R.id.femalebtn)
    TextView femalebtn;
    @BindView(R.id.otherbtn)
    TextView otherbtn;
    @BindView(R.id.nextbtn)
    TextView nextbtn;
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
    @BindView(R.id.malelayout)
    LinearLayout malelayout;
    @BindView(R.id.femalelayout)
    LinearLayout femalelayout;
    @BindView(R.id.otherlayout)
    LinearLayout otherlayout;

    ApiInterface apiService;
    Gson gson;
    /**
     * An empty string means the choice was not made yet. The gender tabs set "M", "F" or "O", and
     * the picker sets birthDate.
     */
    String gender = "", birthDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setupprofile);
        ButterKnife.bind(this);
        gson = new GsonBuilder().create();
        // Records that setup-profile was the last step reached.
        SharePref.savesharePrefStringValue("lastaction", "action_setup_profile");
        // The watcher covers only the nickname field, so the date and gender paths refresh the
        // button themselves.
        nicknameedttxt.addTextChangedListener(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so clearing the nickname makes the next button look inactive again.
        updateNextButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @OnClick({R.id.nextbtn, R.id.ageedttxt, R.id.malelayout, R.id.femalelayout, R.id.otherlayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nextbtn:
                // Connectivity is checked first, so an offline tap shows only the internet error
                // and skips validation.
                if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                    MyApplication.showSnackbar(SetupProfileActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
                    return;
                }
                // Reaching this point does not depend on the button's look. The next button is
                // always clickable, and validateFields is the real gate.
                if (validateFields()) {
                    MyApplication.DialogStart(SetupProfileActivity.this);
                    JsonObject params = new JsonObject();
                    params.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
                    // Fields this screen does not collect go to the server as empty strings.
                    params.addProperty("current_status", "");
                    params.addProperty("address", "");
                    params.addProperty("latitude", "");
                    params.addProperty("longitude", "");
                    params.addProperty("user_name", nicknameedttxt.getText().toString());
                    params.addProperty("gender", gender);
                    params.addProperty("date_of_birth", birthDate);
                    params.addProperty("country", "");
                    // Sent as the current time converted by getCurrentGmtTime.
                    params.addProperty("last_seen", MyApplication.getCurrentGmtTime(System.currentTimeMillis()));
                    params.addProperty("marital_status", "");
                    apiService.updateProfile(params).enqueue(SetupProfileActivity.this);
                }
                break;
            case R.id.ageedttxt:
                // Closes the keyboard left open by the nickname field before the popup covers the
                // screen.
                MyApplication.hideSoftKeyboard(SetupProfileActivity.this);
                new com.bruce.pickerview.popwindow.DatePickerPopWin.Builder(
                        SetupProfileActivity.this,
                        new com.bruce.pickerview.popwindow.DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int year, int month, int day, String date) {
                                birthDate = date;

                                // Relies on the picked date having the year first and three parts
                                // separated by "-".
                                String dateParts[] = birthDate.split("-");
                                String currentYear = "" + Calendar.getInstance().get(Calendar.YEAR);
                                // If the picked year equals the current year Y, it becomes Y - 11
                                // and the month and day stay the same. The picker itself offers
                                // years only up to Y - 10.
                                if (dateParts[0].equalsIgnoreCase(currentYear)) {
                                    birthDate = (Integer.parseInt(dateParts[0]) - 11) + "-" + dateParts[1] + "-" + dateParts[2];
                                }
                                // The field shows a formatted version of the date, while the
                                // unformatted birthDate is what goes into the request.
                                ageedttxt.setText(MyApplication.getbirthdateformat(birthDate));
                                // Needed here because setting the text of this TextView does not
                                // reach the nickname watcher.
                                updateNextButtonState();
                            }
                        }).textConfirm("CONFIRM").textCancel("CANCEL").btnTextSize(16).viewTextSize(25).colorCancel(Color.parseColor("#999999")).colorConfirm(Color.parseColor("#009900")).minYear(1900).maxYear(Calendar.getInstance().get(Calendar.YEAR) - 10).dateChose(MyApplication.getDateCurrentTimeZone(System.currentTimeMillis())).build().showPopWin(SetupProfileActivity.this);
                break;
            case R.id.malelayout:
                // Each gender case selects its own tab and resets the other two to unselected and
                // purple, so only one tab ever looks selected.
                malebtn.setBackgroundResource(R.mipmap.gender_tab_select);
                femalebtn.setBackgroundResource(R.mipmap.gender_tab_unselect);
                otherbtn.setBackgroundResource(R.mipmap.gender_tab_unselect);
                malebtn.setTextColor(getResources().getColor(R.color.colorwhite));
                femalebtn.setTextColor(getResources().getColor(R.color.colorpurple));
                otherbtn.setTextColor(getResources().getColor(R.color.colorpurple));
                gender = "M";
                updateNextButtonState();
                break;
            case R.id.femalelayout:
                malebtn.setBackgroundResource(R.mipmap.gender_tab_unselect);
                femalebtn.setBackgroundResource(R.mipmap.gender_tab_select);
                otherbtn.setBackgroundResource(R.mipmap.gender_tab_unselect);
                malebtn.setTextColor(getResources().getColor(R.color.colorpurple));
                femalebtn.setTextColor(getResources().getColor(R.color.colorwhite));
                otherbtn.setTextColor(getResources().getColor(R.color.colorpurple));
                gender = "F";
                updateNextButtonState();
                break;
            case R.id.otherlayout:

                malebtn.setBackgroundResource(R.mipmap.gender_tab_unselect);
                femalebtn.setBackgroundResource(R.mipmap.gender_tab_unselect);
                otherbtn.setBackgroundResource(R.mipmap.gender_tab_select);

                malebtn.setTextColor(getResources().getColor(R.color.colorpurple));
                femalebtn.setTextColor(getResources().getColor(R.color.colorpurple));
                otherbtn.setTextColor(getResources().getColor(R.color.colorwhite));
                gender = "O";
                updateNextButtonState();

                break;
        }
    }


    /**
     * Checks nickname, then birth date, then gender, and shows a snackbar only for the first one
     * that is missing. For example, with no nickname and no gender, only the nickname message
     * appears.
     */
    private boolean validateFields() {
        boolean result = true;
        if (TextUtils.isEmpty(nicknameedttxt.getText().toString())) {
            result = false;
            MyApplication.showSnackbar(SetupProfileActivity.this, coordinatorlayout, getString(R.string.enter_nick_name));
        } else if (TextUtils.isEmpty(ageedttxt.getText().toString())) {
            result = false;
            MyApplication.showSnackbar(SetupProfileActivity.this, coordinatorlayout, getString(R.string.please_select_birthdate));
        } else if (gender.equalsIgnoreCase("")) {
            result = false;
            MyApplication.showSnackbar(SetupProfileActivity.this, coordinatorlayout, getString(R.string.please_select_gender));
        }
        return result;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Closes the progress dialog opened by the next-button path. The user stays here with the
        // inputs intact and can try again.
        MyApplication.DialogStop();
        MyApplication.showSnackbar(SetupProfileActivity.this, coordinatorlayout, getResources().getString(R.string.something_wrong));
    }

    /**
     * On status true, the returned user_name, date_of_birth and gender are saved before moving on,
     * and finish keeps Back from returning here. On false status the server message is shown. A
     * null response or null body() only closes the dialog.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        MyApplication.DialogStop();
        if (response != null && response.body() != null) {
            MyApplication.PrintLogInfo(tag, response.body().toString());
            LoginWrapper mLoginWrapper = gson.fromJson(response.body().toString(), LoginWrapper.class);
            if (mLoginWrapper.isStatus()) {
                SharePref.savesharePrefStringValue("user_name", mLoginWrapper.getData().getUser_name());
                SharePref.savesharePrefStringValue("date_of_birth", mLoginWrapper.getData().getDate_of_birth());
                SharePref.savesharePrefStringValue("gender", mLoginWrapper.getData().getGender());
                Intent intent = new Intent(SetupProfileActivity.this, UploadProfilePicActivity.class);
                startActivity(intent);
                finish();
            } else {
                MyApplication.showSnackbar(SetupProfileActivity.this, coordinatorlayout, mLoginWrapper.getMessage());
            }
        }
    }

   /**
    * Changes only the colour and background of the next button. Taps are still accepted while it
    * looks inactive, and validateFields reports what is missing.
    */
   private void updateNextButtonState() {
        // Shows the next button as active only once nickname, birth date and gender are set
        if (!TextUtils.isEmpty(nicknameedttxt.getText().toString()) && !TextUtils.isEmpty(ageedttxt.getText().toString()) && !TextUtils.isEmpty(gender)) {
            nextbtn.setTextColor(getResources().getColor(R.color.colorwhite));
            nextbtn.setBackgroundResource(R.drawable.next_button);
        } else {
            nextbtn.setTextColor(getResources().getColor(R.color.colorwhitetrans));
            nextbtn.setBackgroundResource(R.mipmap.btn_next_unactive);
        }
    }
}
