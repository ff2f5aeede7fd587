/*
 * Starts OAuth authorization by launching an activity intent from a fragment or an activity, then
 * turns the result into callback calls. Both start methods build the intent from the partner key,
 * package name, app signature and the request settings held by the base class, so those setters
 * must run before a start method. Each launch uses request code 100. The host forwards the result
 * to handleActivityResult, which reports either success or one failure error through the callback.
 */
package com.obromex.android.sdk.oAuth.clients;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obromex.android.sdk.SdkStringResources;
import com.obromex.android.sdk.oAuth.AppSignatureUtils;
import com.obromex.android.sdk.oAuth.AuthIntentBuilder;
import com.obromex.android.sdk.oAuth.OAuthIntentFactory;
import com.obromex.android.sdk.oAuth.OAuthResponse;
import com.obromex.android.sdk.oAuth.TcOAuthCallback;
import com.obromex.android.sdk.oAuth.TcOAuthError;

public class TruecallerIntentOAuthClient extends OAuthClient {

  /**
   * Passed through to AuthIntentBuilder each time an intent is built.
   */
  private final OAuthIntentFactory intentFactory;

  public TruecallerIntentOAuthClient(
      Context context,
      String partnerKey,
      TcOAuthCallback callback,
      OAuthIntentFactory intentFactory) {
    // flow type 1: authorization through the Truecaller app intent
    super(context, partnerKey, callback, 1);
    this.intentFactory = intentFactory;
  }

  private void reportActivityNotFound() {
    callback.onFailure(TcOAuthError.TruecallerActivityNotFoundError.INSTANCE);
  }

  public void startFromFragment(Fragment fragment) {
    final FragmentActivity activity = fragment.getActivity();
    // A detached fragment returns null here, so nothing starts and no callback fires.
    if (activity != null) {
      try {
        final Intent intent = buildAuthIntent(activity);
        // A null intent from the builder is reported as the app not being installed.
        if (intent == null) {
          reportAppNotInstalled();
        } else {
          fragment.startActivityForResult(intent, 100);
        }
      } catch (ActivityNotFoundException ex) {
        // Catches this exception from building or launching the intent and reports it through the
        // callback instead of throwing.
        reportActivityNotFound();
      }
    }
  }

  public void startFromActivity(FragmentActivity activity) {
    try {
      final Intent intent = buildAuthIntent(activity);

      if (intent == null) {
        reportAppNotInstalled();
      } else {
        activity.startActivityForResult(intent, 100);
      }
    } catch (ActivityNotFoundException ex) {
      reportActivityNotFound();
    }
  }

  Intent buildAuthIntent(Activity activity) {
    final String signature = AppSignatureUtils.getAppSignature(activity);

    // This exception is not caught by the start methods, which only catch
    // ActivityNotFoundException, so it reaches their caller.
    if (signature == null) {
      throw new RuntimeException("Could not fetch application's signature");
    }

    final String packageName = activity.getPackageName();

    // Settings that were never set go in as null.
    return AuthIntentBuilder.createIntent(
        activity,
        new PartnerInformationV2(
            "3.0.0",
            getPartnerKey(),
            packageName,
            signature,
            this.getLocale(),
            activity.getString(SdkStringResources.sdkVariant),
            activity.getString(SdkStringResources.sdkVariantVersion),
            this.getCodeChallenge(),
            this.getScopes(),
            this.getRedirectUri()),
        intentFactory);
  }

  void reportAppNotInstalled() {
    callback.onFailure(TcOAuthError.TruecallerNotInstalledError.INSTANCE);
  }

  public boolean handleActivityResult(FragmentActivity activity, int resultCode, Intent data) {
    // A result with no data or no extras is reported as the flow being closed.
    if (data == null || data.getExtras() == null) {
      callback.onFailure(TcOAuthError.TruecallerClosedError.INSTANCE);
      return false;
    }

    final OAuthResponse response = data.getParcelableExtra("OAUTH_SDK_RESPONSE_EXTRA");

    // Extras without the response parcel are taken as another request's result that used the same
    // request code.
    if (response == null) {
      callback.onFailure(TcOAuthError.RequestCodeCollisionError.INSTANCE);
      return false;
    }

    // Success needs both RESULT_OK and a successful response. Any other case is read as a failure
    // response.
    if (Activity.RESULT_OK == resultCode && response.isSuccessful()) {
      final OAuthResponse.SuccessResponse successResponse =
          (OAuthResponse.SuccessResponse) response;
      callback.onSuccess(successResponse.getTcOAuthData());
    } else {
      final TcOAuthError tcOAuthError =
          ((OAuthResponse.FailureResponse) response).getTcOAuthError();
      callback.onFailure(tcOAuthError);
    }

    // Returns true whenever a response parcel was found, whatever its outcome. It returns false
    // only in the two early-failure cases.
    return true;
  }
}
