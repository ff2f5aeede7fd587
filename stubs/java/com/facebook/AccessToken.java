// Stand-in for the Facebook login, Graph and share services (com.facebook), which are not rebuilt
// here: a login answers with the account that the run's settings name (see LoginManager), else it
// is cancelled. Only the members this app calls.
package com.facebook;

/**
 * The proof of a login, for the account it names.
 */
public final class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
