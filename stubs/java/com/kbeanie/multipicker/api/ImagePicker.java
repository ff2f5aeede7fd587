// Stand-in for the kbeanie multipicker (com.kbeanie.multipicker), which the registry serves only
// built on the old support library. Only the members this app calls.
package com.kbeanie.multipicker.api;

import android.app.Activity;

import com.kbeanie.multipicker.core.ImagePickerImpl;

/**
 * Picks an image from the device's gallery or files (request code Picker.PICK_IMAGE_DEVICE).
 */
public class ImagePicker extends ImagePickerImpl {

    public ImagePicker(Activity activity) {
        super(activity, Picker.PICK_IMAGE_DEVICE);
    }

    public void pickImage() {
        super.pick();
    }
}
