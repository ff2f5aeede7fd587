// Stand-in for ImageCropView (com.naver.android.helloyako.imagecrop), which the registry does not
// serve. Only the members this app calls.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap filling the view, centred, and crops that centre at the set aspect ratio. This
 * stand-in has no pinch or drag, so the scale never changes.
 */
public class ImageCropView extends ImageView {
    private Bitmap bitmap;
    private int aspectRatioWidth = 1;
    private int aspectRatioHeight = 1;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setAspectRatio(int aspectRatioWidth, int aspectRatioHeight) {
        this.aspectRatioWidth = aspectRatioWidth;
        this.aspectRatioHeight = aspectRatioHeight;
    }

    public boolean isChangingScale() {
        return false;
    }

    /**
     * Lays the image out afresh, as for a new bitmap.
     */
    public void resetDisplay() {
        requestLayout();
        invalidate();
    }

    /**
     * The largest centred part of the bitmap at the aspect ratio, at full resolution; null with no
     * bitmap.
     */
    public Bitmap getCroppedImage() {
        Bitmap source = bitmap;
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if ((long) width * aspectRatioHeight > (long) height * aspectRatioWidth) {
            width = height * aspectRatioWidth / aspectRatioHeight;
        } else {
            height = width * aspectRatioHeight / aspectRatioWidth;
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }
}
