/*
 * Asks the server to send a verification code to the phone number from the "phoneNumber" intent
 * extra, stores the code the server returns, and checks what the user types into the OTP view
 * against it. The activity is its own Retrofit callback. onCreate starts the request, onResponse
 * stores the code and starts the resend countdown on the shared handler, and the countdown
 * runnable turns the resend button back on at zero. A matching code returns RESULT_OK and
 * finishes, and the countdown callbacks are removed on success and in onDestroy.
 */
package com.lorroro.app.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyPhoneActivity extends AppCompatActivity implements Callback<JsonObject> {

    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
    @BindView(R.id.otp_view)
    OtpView otpView;
    @BindView(R.id.resendsmsbtn)
    TextView resendsmsbtn;

    ApiInterface apiInterface;
    private String otp;
    /**
     * Holds the number kept for resends; getStringExtra gives null when the launching intent has
     * no such extra.
     */
    private String phoneNumber = "";
    /**
     * Set only by the completion listener, so it keeps its initial value until every OTP box has
     * been filled.
     */
    private String enteredOtp = "";
    /**
     * Seconds left before resend is allowed; reset to 60 on each resend click.
     */
    int countdownSeconds = 60;
    Handler handler;

    /**
     * Left empty so the system back button does nothing; the wrong-number button or a finished
     * verification are the ways out.
     */
    @Override
    public void onBackPressed() {
    }


    // Ticks the resend button countdown once per second until it reaches zero.
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace from 1: the run decrements to 0, shows "Resend SMS 00:00" and reposts, and the
            // next run lands here, so the button comes back one second after 00:00 is shown.
            if (countdownSeconds <= 0) {
                handler.removeCallbacks(this);
                resendsmsbtn.setText("Resend SMS");
                resendsmsbtn.setEnabled(true);
                resendsmsbtn.setTextColor(getResources().getColor(R.color.white));
                resendsmsbtn.setBackgroundResource(R.mipmap.chat_req_button);
            } else {
                countdownSeconds--;
                // Pads single digits, so 9 shows as "00:09" rather than "00:9".
                if (countdownSeconds < 10) {
                    resendsmsbtn.setText("Resend SMS 00:0" + countdownSeconds);
                } else {
                    resendsmsbtn.setText("Resend SMS 00:" + countdownSeconds);
                }
                resendsmsbtn.setEnabled(false);
                resendsmsbtn.setTextColor(Color.DKGRAY);
                resendsmsbtn.setBackgroundResource(R.mipmap.chat_req_button_selected);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        ButterKnife.bind(this);
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // The handler is created on the next line, after the request starts; this works because
        // enqueue returns at once and Retrofit delivers onResponse later on the main thread.
        sendOtp(phoneNumber);
        handler = new Handler();
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                enteredOtp = otp;
                // Ignores completion until the server's code has arrived, because verifyOtp
                // dereferences the stored code.
                if (VerifyPhoneActivity.this.otp != null && enteredOtp != null) {
                    verifyOtp(enteredOtp);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

    private void sendOtp(String phone) {

        // When offline, no request is made, so no code is stored and the countdown never starts.
        if (!MyApplication.connectionDetector.isConnectingToInternet()) {
            MyApplication.showSnackbar(VerifyPhoneActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
            return;
        }
        // The progress dialog started here is stopped in both onResponse and onFailure.
        MyApplication.DialogStart(VerifyPhoneActivity.this);
        JsonObject params = new JsonObject();
        params.addProperty("phone_number", phone);
        // The HMAC of the phone number goes to sendOTP as a separate argument, alongside the JSON
        // body.
        String hashString = MyApplication.getInstance().GenerateHMAC(phone);
        Call<JsonObject> call = apiInterface.sendOTP(hashString, params);
        call.enqueue(VerifyPhoneActivity.this);
    }

    private void verifyOtp(String otp) {
        // Requires the stored code to be non-null, which both callers check; letters are compared
        // without regard to case.
        if (this.otp.equalsIgnoreCase(otp)) {
            if (handler != null) {
                handler.removeCallbacks(countdownRunnable);
            }
            setResult(RESULT_OK);
            finish();
        } else {
            MyApplication.showSnackbar(VerifyPhoneActivity.this, coordinatorlayout, getResources().getString(R.string.incorrect_code));
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        MyApplication.DialogStop();
        MyApplication.showSnackbar(VerifyPhoneActivity.this, coordinatorlayout, getResources().getString(R.string.something_wrong));
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        MyApplication.DialogStop();
        // Every call this activity enqueues reports here, so the request URL tells which endpoint
        // answered.
        String path = response.raw().request().url().toString();
        // A null body, as Retrofit gives for non-2xx replies, only dismisses the dialog.
        if (response.body() != null) {
            if (path.contains("user/send_otp")) {
                try {
                    JSONObject rootObject = new JSONObject(response.body().toString());
                    if (rootObject.getBoolean("status")) {
                        // The expected code comes back from the server and starts the resend countdown.
                        otp = rootObject.getJSONObject("data").getString("otp");
                        handler.postDelayed(countdownRunnable, 1000);
                    } else {
                        // A false status closes the screen without setting a result.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @OnClick({R.id.resendsmsbtn, R.id.wrongnumberbtn, R.id.buttonSignIn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.resendsmsbtn:
                // Resets the counter before the new request; the countdown restarts only when that
                // request succeeds.
                countdownSeconds = 60;
                sendOtp(phoneNumber);
                break;
            case R.id.wrongnumberbtn:
                finish();
                break;
            case R.id.buttonSignIn:
                try {
                    // Does nothing until the server's code has arrived.
                    if (otp != null && enteredOtp != null) {
                        verifyOtp(enteredOtp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
