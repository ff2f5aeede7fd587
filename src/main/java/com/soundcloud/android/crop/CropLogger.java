/*
 * Writes crop errors with their throwable to the Android log at error level under one fixed tag.
 */
package com.soundcloud.android.crop;

import android.util.Log;

class CropLogger {

  public static final void logError(String message, Throwable throwable) {
    Log.e("android-crop", message, throwable);
  }
}
