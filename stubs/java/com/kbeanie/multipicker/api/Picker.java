// Stand-in for the kbeanie multipicker (com.kbeanie.multipicker), which the registry serves only
// built on the old support library. Only the members this app calls.
package com.kbeanie.multipicker.api;

/**
 * The request codes the pickers start their activities with.
 */
public class Picker {
    public static final int PICK_IMAGE_DEVICE = 3111;
    public static final int PICK_IMAGE_CAMERA = 4222;
    public static final int PICK_VIDEO_CAMERA = 6444;
    public static final int PICK_MEDIA = 10888;
}
