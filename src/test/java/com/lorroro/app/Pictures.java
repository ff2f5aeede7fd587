package com.lorroro.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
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
}
