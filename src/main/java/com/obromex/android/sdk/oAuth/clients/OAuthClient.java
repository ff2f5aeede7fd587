/*
 * Holds the state that OAuth client subclasses share. The context, partner key, callback and flow
 * type are fixed when the object is built. The code challenge, locale, scopes and redirect URI can
 * be changed later, and subclasses read them when they build a request.
 */
package com.obromex.android.sdk.oAuth.clients;

import android.content.Context;

import com.obromex.android.sdk.oAuth.TcOAuthCallback;

import java.util.Locale;

public abstract class OAuthClient {
  final Context context;

  /**
   * Each subclass fixes this value in its constructor. The intent-based client passes 1.
   */
  private final int flowType;

  final TcOAuthCallback callback;

  private final String partnerKey;

  /**
   * These four fields stay null until their setters run.
   */
  private String codeChallenge;
  private Locale locale;
  private String[] scopes;
  private String redirectUri;

  OAuthClient(Context context, String partnerKey, TcOAuthCallback callback, int flowType) {
    this.context = context;
    this.partnerKey = partnerKey;
    this.flowType = flowType;
    this.callback = callback;
  }

  String getPartnerKey() {
    return partnerKey;
  }

  public final int getFlowType() {
    return flowType;
  }

  public String getCodeChallenge() {
    return codeChallenge;
  }

  Locale getLocale() {
    return locale;
  }

  public String[] getScopes() {
    return scopes;
  }

  public String getRedirectUri() {
    return redirectUri;
  }

  public void setCodeChallenge(String codeChallenge) {
    this.codeChallenge = codeChallenge;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  /**
   * The array is stored as given, not copied, so later changes by the caller show through
   * getScopes.
   */
  public void setScopes(String[] scopes) {
    this.scopes = scopes;
  }

  public void setRedirectUri(String redirectUri) {
    this.redirectUri = redirectUri;
  }
}
