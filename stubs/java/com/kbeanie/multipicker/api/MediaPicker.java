// Stand-in for the kbeanie multipicker (com.kbeanie.multipicker), which the registry serves only
// built on the old support library. Only the members this app calls.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.kbeanie.multipicker.api.callbacks.MediaPickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.kbeanie.multipicker.core.PickerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one image or video from the device (request code Picker.PICK_MEDIA); a copy lands in the
 * picker's folder. The callback runs on the main thread, with the file in one of its two lists.
 */
public class MediaPicker extends PickerManager {
    private boolean generateMetadata;
    private boolean generateThumbnails;
    private MediaPickerCallback callback;

    public MediaPicker(Activity activity) {
        super(activity, Picker.PICK_MEDIA);
    }

    public void setMediaPickerCallback(MediaPickerCallback callback) {
        this.callback = callback;
    }

    /**
     * With true a chosen video carries its length.
     */
    public void shouldGenerateMetadata(boolean generateMetadata) {
        this.generateMetadata = generateMetadata;
    }

    /**
     * With true a chosen video carries a preview image of its first frame.
     */
    public void shouldGenerateThumbnails(boolean generateThumbnails) {
        this.generateThumbnails = generateThumbnails;
    }

    public void pickMedia() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        pickInternal(intent);
    }

    public void submit(final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = data == null ? null : data.getData();
                    if (uri == null) {
                        throw new IllegalStateException("Nothing was picked");
                    }
                    String mimeType = mimeType(uri);
                    final List<ChosenImage> images = new ArrayList<>();
                    final List<ChosenVideo> videos = new ArrayList<>();
                    if (mimeType != null && mimeType.startsWith("video/")) {
                        File file = copy(uri, mimeType, "mp4", Environment.DIRECTORY_MOVIES);
                        videos.add(video(file, generateMetadata, generateThumbnails));
                    } else {
                        File file = copy(uri, mimeType, "jpg", Environment.DIRECTORY_PICTURES);
                        ChosenImage image = new ChosenImage();
                        image.setOriginalPath(file.getAbsolutePath());
                        image.setSize(file.length());
                        images.add(image);
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMediaChosen(images, videos);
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
