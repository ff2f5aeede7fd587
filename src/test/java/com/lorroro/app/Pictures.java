package com.lorroro.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * A profile picture chosen as a user chooses one: the picture menu's gallery button (the
 * permissions granted), a photo picked in the gallery app, and the crop screen's square taken.
 */
public final class Pictures {
    private Pictures() {
    }

    public static void fromGallery(Activity screen, int menu, int width, int height) throws Exception {
        Screens.click(screen.findViewById(menu));
        Screens.click(((ViewGroup) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1));
        File photo = new File(screen.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), Users.jpeg(width, height));
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the crop screen: once its square is drawn ("Please wait…" gone), the user takes it
        Screens.until("the crop screen", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Screens.runForResult(screen, crop -> {
            Screens.until("the crop square", () -> !ShadowDialog.getLatestDialog().isShowing());
            Screens.click(crop.findViewById(R.id.btn_done));
        });
    }

    /**
     * A 300x400 photo taken with the camera from the picture menu (the permissions granted), the
     * system recreating the screen while the camera is in front and again while the crop screen is,
     * which is then taken; gives the screen that gets the crop.
     */
    public static <T extends Activity> T fromCameraThroughRecreations(ActivityController<T> screen, int menu) throws Exception {
        Screens.click(screen.get().findViewById(menu));
        Screens.click(((ViewGroup) shadowOf(screen.get().getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0));
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        try (OutputStream out = screen.get().getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Users.jpeg(300, 400));
        }
        T back = screen.recreate().get();
        shadowOf(back).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Screens.until("the crop screen", () -> shadowOf(back).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadowOf(back).getNextStartedActivityForResult();
        T again = screen.recreate().get();
        shadowOf(again).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        return again;
    }
}
