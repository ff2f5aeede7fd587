package com.lorroro.app.CropImageView;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.lorroro.app.Application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Puts pictures made in the app among the phone's pictures, through the MediaStore.
 */
public class ImageClient {
    private SharedPreferences preferences;

    public ImageClient(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Saves the bitmap as a new picture and keeps its content URI under "last_saved_image".
     * Returns that URI, or null when the MediaStore refused the picture.
     */
    public String saveBitmap(Bitmap bitmap) {
        String title = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        String uri = MediaStore.Images.Media.insertImage(MyApplication.getInstance().getContentResolver(), bitmap, title, null);
        if (uri != null) {
            preferences.edit().putString("last_saved_image", uri).apply();
        }
        return uri;
    }
}
