package com.lorroro.app.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller copy of a picked photo for upload: scaled to fit MAX_SIZE on its longer side,
 * turned upright from its EXIF orientation and saved as a JPEG in the app's cache folder under the
 * same file name.
 */
public class CompressImage {

    private static final int MAX_SIZE = 1024;
    private static final int QUALITY = 80;

    private final Context context;

    public CompressImage(Context context) {
        this.context = context;
    }

    /**
     * Returns the path of the new file. Throws when the file cannot be read as an image or the copy
     * cannot be written.
     */
    public String compressImage(String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }

        // Decodes at the largest power-of-two reduction that still leaves the longer side at
        // MAX_SIZE or more; the matrix below scales the rest of the way.
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }

        Matrix matrix = new Matrix();
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postRotate(getRotation(path));
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        File output = new File(context.getCacheDir(), new File(path).getName());
        FileOutputStream out = new FileOutputStream(output);
        try {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("cannot write: " + output.getAbsolutePath());
            }
        } finally {
            out.close();
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
        return output.getAbsolutePath();
    }

    private int getRotation(String path) throws IOException {
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
