// Stand-in for the kbeanie multipicker (com.kbeanie.multipicker), which the registry serves only
// built on the old support library. Only the members this app calls.
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface ImagePickerCallback extends PickerCallback {
    void onImagesChosen(List<ChosenImage> images);
}
