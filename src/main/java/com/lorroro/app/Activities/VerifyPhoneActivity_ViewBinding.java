/*
 * Fills VerifyPhoneActivity's three view fields from a root view and sends clicks on the resend,
 * wrong-number and sign-in views to its onViewClicked. The clicked views are kept in fields only
 * so that unbind can detach their listeners afterwards. unbind clears the target's fields and can
 * run once; a second call throws IllegalStateException.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mukesh.OtpView;
import com.lorroro.app.R;

public class VerifyPhoneActivity_ViewBinding implements Unbinder {
  private VerifyPhoneActivity target;

  private View viewResendSms;

  private View viewWrongNumber;

  private View viewSignIn;

  public VerifyPhoneActivity_ViewBinding(VerifyPhoneActivity target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public VerifyPhoneActivity_ViewBinding(final VerifyPhoneActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field or method in the error raised when a required view is
    // missing from the layout.
    target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
    target.otpView = Utils.findRequiredViewAsType(source, R.id.otp_view, "field 'otpView'", OtpView.class);
    view = Utils.findRequiredView(source, R.id.resendsmsbtn, "field 'resendsmsbtn' and method 'onViewClicked'");
    target.resendsmsbtn = Utils.castView(view, R.id.resendsmsbtn, "field 'resendsmsbtn'", TextView.class);
    viewResendSms = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view and the sign-in view are only clicked, never stored on the activity.
    view = Utils.findRequiredView(source, R.id.wrongnumberbtn, "method 'onViewClicked'");
    viewWrongNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSignIn, "method 'onViewClicked'");
    viewSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyPhoneActivity target = this.target;
    // Clearing target first makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorlayout = null;
    target.otpView = null;
    target.resendsmsbtn = null;

    viewResendSms.setOnClickListener(null);
    viewResendSms = null;
    viewWrongNumber.setOnClickListener(null);
    viewWrongNumber = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
  }
}
