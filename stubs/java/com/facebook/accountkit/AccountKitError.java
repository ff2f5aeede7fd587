// Stand-in for the Facebook Account Kit phone login service (com.facebook.accountkit), which is not
// rebuilt here (and has been shut down): a login answers with the phone number that the run's
// settings name, else it is cancelled. Only the members this app calls.
package com.facebook.accountkit;

/**
 * Why an Account Kit call failed.
 */
public final class AccountKitError {
    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return errorType + ": " + errorType.getMessage();
    }

    public enum Type {
        LOGIN_INVALIDATED("No account is logged in");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
