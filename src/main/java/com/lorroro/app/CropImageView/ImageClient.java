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
    /**
     * The preferences are the caller's; pictures are kept by the MediaStore alone.
     */
    public ImageClient(SharedPreferences preferences) {
    }

    /**
     * Saves the bitmap as a new picture. Returns its content URI, or null when the MediaStore
     * refused the picture.
     */
    public String saveBitmap(Bitmap bitmap) {
        String title = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        return MediaStore.Images.Media.insertImage(MyApplication.getInstance().getContentResolver(), bitmap, title, null);
    }
}
