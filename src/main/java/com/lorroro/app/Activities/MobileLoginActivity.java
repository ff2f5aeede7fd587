/*
 * Collects a 10-digit phone number, prefixes it with "91", and opens VerifyPhoneActivity with
 * request code 111. When that screen returns RESULT_OK, this activity sends the full number back
 * to its own caller under "mobilenumber" and finishes. The number is saved with the instance
 * state, so the result still carries it if the activity is recreated while verification is open.
 */
package com.lorroro.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorroro.app.R;

import org.json.JSONArray;

public class MobileLoginActivity extends AppCompatActivity {

    @BindView(R.id.editTextCountryCode)
    EditText editTextCountryCode;
    @BindView(R.id.editTextPhone)
    EditText editTextPhone;
    @BindView(R.id.buttonContinue)
    TextView buttonContinue;
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;

    String countryCode = "";
    JSONArray countryCodes = null;
    String mobileNumber = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobilelogin);
        ButterKnife.bind(this);
        // With no input type, the country code field opens no soft keyboard for typing.
        editTextCountryCode.setInputType(InputType.TYPE_NULL);
        if (savedInstanceState != null) {
            // Without this restore, a recreated activity would return an empty number after
            // verification succeeds.
            mobileNumber = savedInstanceState.getString("mobilenumber", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mobilenumber", mobileNumber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification leaves this screen open so the user can try again.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            // Reuses the intent that started this activity, so the caller gets its own extras back
            // plus the number.
            Intent i = getIntent();
            i.putExtra("mobilenumber", mobileNumber);
            setResult(RESULT_OK, i);
            finish();

        }
    }


    @OnClick(R.id.buttonContinue)
    public void onViewClicked() {
        String phone = editTextPhone.getText().toString().trim();
        // The two length checks together require exactly 10 characters. For example, "9876543210"
        // passes and becomes "919876543210", while 9 or 11 characters, or any "+", show the error.
        if (!phone.isEmpty() && phone.length() >= 10 && phone.length() <= 10 && !phone.contains("+")) {

            mobileNumber = "91" + phone;

            Intent i = new Intent(MobileLoginActivity.this, VerifyPhoneActivity.class);
            i.putExtra("phoneNumber", mobileNumber);
            startActivityForResult(i, 111);


        } else {
            editTextPhone.setError("Valid number is required");
            editTextPhone.requestFocus();
        }
    }
}
