// Stand-in for the Facebook Account Kit phone login service (com.facebook.accountkit), which is not
// rebuilt here (and has been shut down): a login answers with the phone number that the run's
// settings name, else it is cancelled. Only the members this app calls.
//
// Setting, as a Java system property (-D... on the run's command line, or System.setProperty in a
// test):
//   accountkit.phone_number   the phone number of the account, in international form with its
//                             country code (e.g. +15550100123); it is also the account id. Unset or
//                             empty: every login is cancelled.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKitLoginResult;

/**
 * The phone login screen. There is no SMS service to ask, so it finishes at once: with RESULT_OK
 * and a token for the phone-number setting, or with RESULT_CANCELED when it is not set. Either way
 * the result holds an AccountKitLoginResult under AccountKitLoginResult.RESULT_KEY.
 */
public class AccountKitActivity extends Activity {
    /**
     * The extra that holds the AccountKitConfiguration of the login.
     */
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION =
            "AccountKitActivity.AccountKitConfiguration";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phoneNumber = System.getProperty("accountkit.phone_number", "");
        AccountKitLoginResult result = phoneNumber.isEmpty()
                ? new AccountKitLoginResult(null, true)
                : new AccountKitLoginResult(new AccessToken(phoneNumber), false);
        setResult(phoneNumber.isEmpty() ? RESULT_CANCELED : RESULT_OK,
                new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result));
        finish();
    }

    public enum ResponseType {
        TOKEN
    }
}
