// Stand-in for the Facebook Account Kit phone login service (com.facebook.accountkit), which is not
// rebuilt here (and has been shut down): a login answers with the phone number that the run's
// settings name, else it is cancelled. Only the members this app calls.
package com.facebook.accountkit;

/**
 * A phone number in international form, "+" then the country code and the number.
 */
public final class PhoneNumber {
    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return number.startsWith("+") ? number : "+" + number;
    }
}
