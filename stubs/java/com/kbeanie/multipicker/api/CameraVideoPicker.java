// Stand-in for the kbeanie multipicker (com.kbeanie.multipicker), which the registry serves only
// built on the old support library. Only the members this app calls.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.kbeanie.multipicker.api.callbacks.VideoPickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.kbeanie.multipicker.core.PickerManager;

import java.io.File;
import java.util.Collections;

/**
 * Records a video with the camera app (request code Picker.PICK_VIDEO_CAMERA) into the picker's
 * folder. The callback runs on the main thread.
 */
public class CameraVideoPicker extends PickerManager {
    private String path;
    private boolean generateMetadata;
    private VideoPickerCallback callback;

    public CameraVideoPicker(Activity activity) {
        super(activity, Picker.PICK_VIDEO_CAMERA);
    }

    public void setVideoPickerCallback(VideoPickerCallback callback) {
        this.callback = callback;
    }

    /**
     * With true the chosen video carries its length.
     */
    public void shouldGenerateMetadata(boolean generateMetadata) {
        this.generateMetadata = generateMetadata;
    }

    /**
     * Returns the path the video will be written to; keep it to reinitialize a new picker.
     */
    public String pickVideo() {
        path = pickFromCamera(MediaStore.ACTION_VIDEO_CAPTURE, "mp4", Environment.DIRECTORY_MOVIES);
        return path;
    }

    public void reinitialize(String path) {
        this.path = path;
    }

    public void submit(Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (path == null || !new File(path).isFile()) {
                        throw new IllegalStateException("No video was recorded");
                    }
                    final ChosenVideo video = video(new File(path), generateMetadata, false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onVideosChosen(Collections.singletonList(video));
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
