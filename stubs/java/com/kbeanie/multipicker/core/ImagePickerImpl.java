// Stand-in for the kbeanie multipicker (com.kbeanie.multipicker), which the registry serves only
// built on the old support library. Only the members this app calls.
package com.kbeanie.multipicker.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.Collections;

/**
 * Picks one image from the device (a copy lands in the picker's folder) or takes one with the
 * camera (straight into the picker's folder). The callback runs on the main thread.
 */
public abstract class ImagePickerImpl extends PickerManager {
    protected String path;
    private ImagePickerCallback callback;

    protected ImagePickerImpl(Activity activity, int pickerType) {
        super(activity, pickerType);
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /**
     * The original also reads width, height and orientation; this stand-in reads none of them, as
     * no caller does.
     */
    public void shouldGenerateMetadata(boolean generateMetadata) {
    }

    /**
     * The original also makes smaller copies; this stand-in makes none, as no caller reads them.
     */
    public void shouldGenerateThumbnails(boolean generateThumbnails) {
    }

    protected String pick() {
        if (pickerType == Picker.PICK_IMAGE_CAMERA) {
            path = pickFromCamera(MediaStore.ACTION_IMAGE_CAPTURE, "jpg", Environment.DIRECTORY_PICTURES);
            return path;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        pickInternal(intent);
        return null;
    }

    /**
     * Takes the result Intent of the pick started by this or an earlier picker of the same kind.
     */
    public void submit(final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file;
                    if (pickerType == Picker.PICK_IMAGE_CAMERA) {
                        if (path == null || !new File(path).isFile()) {
                            throw new IllegalStateException("No photo was taken");
                        }
                        file = new File(path);
                    } else {
                        Uri uri = data == null ? null : data.getData();
                        if (uri == null) {
                            throw new IllegalStateException("No image was picked");
                        }
                        file = copy(uri, mimeType(uri), "jpg", Environment.DIRECTORY_PICTURES);
                    }
                    final ChosenImage image = new ChosenImage();
                    image.setOriginalPath(file.getAbsolutePath());
                    image.setSize(file.length());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImagesChosen(Collections.singletonList(image));
                        }
                    });
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
