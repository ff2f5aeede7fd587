package com.lorroro.app.Utils;

import android.content.Context;

import com.kbeanie.multipicker.api.CacheLocation;

/**
 * Settings shared by the image and video pickers.
 */
public class PickerUtils {

    /**
     * Where the pickers keep the files they make: the app's own folder on external storage.
     */
    public static int getSavedCacheLocation(Context context) {
        return CacheLocation.EXTERNAL_STORAGE_APP_DIR;
    }
}
