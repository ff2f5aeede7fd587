// Stand-in for the Facebook Account Kit phone login service (com.facebook.accountkit), which is not
// rebuilt here (and has been shut down): a login answers with the phone number that the run's
// settings name, else it is cancelled. Only the members this app calls.
//
// Setting, as a Java system property (-D... on the run's command line, or System.setProperty in a
// test):
//   accountkit.phone_number   the phone number of the account, in international form with its
//                             country code (e.g. +15550100123); it is also the account id. Unset or
//                             empty: every login is cancelled.
package com.facebook.accountkit;

import android.os.Handler;
import android.os.Looper;

public final class AccountKit {

    private AccountKit() {
    }

    /**
     * Answers on the main thread with the account of the phone-number setting, or with a
     * LOGIN_INVALIDATED error when no account is logged in (the setting is not set).
     */
    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        String phoneNumber = System.getProperty("accountkit.phone_number", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phoneNumber.isEmpty()) {
                callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
            } else {
                callback.onSuccess(new Account(phoneNumber, new PhoneNumber(phoneNumber)));
            }
        });
    }
}
