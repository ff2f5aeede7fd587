// Stand-in for the Facebook login, Graph and share services (com.facebook), which are not rebuilt
// here: a login answers with the account that the run's settings name (see LoginManager), else it
// is cancelled. Only the members this app calls.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(Throwable throwable) {
        super(throwable);
    }
}
