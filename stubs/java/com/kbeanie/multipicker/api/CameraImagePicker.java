// Stand-in for the kbeanie multipicker (com.kbeanie.multipicker), which the registry serves only
// built on the old support library. Only the members this app calls.
package com.kbeanie.multipicker.api;

import android.app.Activity;

import com.kbeanie.multipicker.core.ImagePickerImpl;

/**
 * Takes a photo with the camera app (request code Picker.PICK_IMAGE_CAMERA).
 */
public class CameraImagePicker extends ImagePickerImpl {

    public CameraImagePicker(Activity activity) {
        super(activity, Picker.PICK_IMAGE_CAMERA);
    }

    /**
     * Returns the path the photo will be written to; keep it to reinitialize a new picker.
     */
    public String pickImage() {
        return super.pick();
    }

    /**
     * For a picker made after the one that started the camera (e.g. the activity was recreated).
     */
    public void reinitialize(String path) {
        this.path = path;
    }
}
