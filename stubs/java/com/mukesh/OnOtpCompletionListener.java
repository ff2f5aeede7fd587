// Stand-in for OtpView (com.mukesh), which the registry does not serve. Only the members this app
// calls.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
