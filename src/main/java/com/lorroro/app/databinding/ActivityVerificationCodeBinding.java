/*
 * Binds the activity_verification_code layout to typed, non-null fields; it holds an OtpView from
 * an outside library, a sign-in TextView and two other buttons. inflate produces the tree and
 * delegates to bind. bind casts the root once for the coordinatorlayout field, finds four views by
 * id and throws on the first missing one.
 */
package com.lorroro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.mukesh.OtpView;
import com.lorroro.app.R;

public final class ActivityVerificationCodeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView buttonSignIn;

  @NonNull
  public final CoordinatorLayout coordinatorlayout;

  @NonNull
  public final OtpView otpView;

  @NonNull
  public final TextView resendsmsbtn;

  @NonNull
  public final Button wrongnumberbtn;

  /**
   * Private, so instances only come from bind after every null check has passed.
   */
  private ActivityVerificationCodeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView buttonSignIn, @NonNull CoordinatorLayout coordinatorlayout,
      @NonNull OtpView otpView, @NonNull TextView resendsmsbtn, @NonNull Button wrongnumberbtn) {
    this.rootView = rootView;
    this.buttonSignIn = buttonSignIn;
    this.coordinatorlayout = coordinatorlayout;
    this.otpView = otpView;
    this.resendsmsbtn = resendsmsbtn;
    this.wrongnumberbtn = wrongnumberbtn;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_verification_code, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerificationCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonSignIn;
      TextView buttonSignIn = (TextView) rootView.findViewById(id);
      if (buttonSignIn == null) {
        break missingId;
      }

      // Cast after buttonSignIn is found, so a missing buttonSignIn is reported before a wrong
      // root type would throw ClassCastException.
      CoordinatorLayout coordinatorlayout = (CoordinatorLayout) rootView;

      // Looked up as R.id.otp_view, though the field is otpView.
      id = R.id.otp_view;
      OtpView otpView = (OtpView) rootView.findViewById(id);
      if (otpView == null) {
        break missingId;
      }

      id = R.id.resendsmsbtn;
      TextView resendsmsbtn = (TextView) rootView.findViewById(id);
      if (resendsmsbtn == null) {
        break missingId;
      }

      id = R.id.wrongnumberbtn;
      Button wrongnumberbtn = (Button) rootView.findViewById(id);
      if (wrongnumberbtn == null) {
        break missingId;
      }

      // The single cast result is passed both as rootView and as coordinatorlayout, so the two
      // fields hold the same object.
      return new ActivityVerificationCodeBinding(coordinatorlayout, buttonSignIn,
          coordinatorlayout, otpView, resendsmsbtn, wrongnumberbtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned when any of the four views is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
