// Stand-in for the Facebook Account Kit phone login service (com.facebook.accountkit), which is not
// rebuilt here (and has been shut down): a login answers with the phone number that the run's
// settings name, else it is cancelled. Only the members this app calls.
package com.facebook.accountkit;

/**
 * A logged-in Account Kit account.
 */
public final class Account {
    private final String id;
    private final PhoneNumber phoneNumber;

    Account(String id, PhoneNumber phoneNumber) {
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
