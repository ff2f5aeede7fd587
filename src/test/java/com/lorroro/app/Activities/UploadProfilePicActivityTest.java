/*
 * Drives the profile-picture step of sign-up through Robolectric. Each test signs up and logs in a
 * user, then starts UploadProfilePicActivity. It feeds the screen a picture from the gallery, from
 * the camera, or none at all, and then clicks upload or skip. The result is judged from outside
 * the screen: MainActivity starting, the URL saved in SharePref matching the profile_pic the
 * backend holds for the user's auth_key, the uploaded image's shape, and XMPPService being the
 * next service started.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.lorroro.app.Pictures;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The picture step of the sign-up: a picture from the gallery or the camera, cropped square and
 * uploaded, or a skip; either way the main screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadProfilePicActivityTest {
    /**
     * The Robolectric application; its shadow grants permissions and reports the popup windows and
     * services started during each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aGalleryPictureIsCroppedSquareUploadedAndTheMainScreenOpens() throws Exception {
        JsonObject user = Users.signUp("Gail", "F");
        Users.logIn(user);
        // Storage and camera are granted before the screen starts; the skip test grants neither,
        // since it never opens the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UploadProfilePicActivity upload = Screens.start(UploadProfilePicActivity.class, null);

        // A 640 by 480 source is not square, so equal width and height in the uploaded image can
        // only come from the screen's crop.
        Pictures.fromGallery(upload, R.id.select_pic, 640, 480);

        Screens.click(upload.findViewById(R.id.uploadbtn));
        Screens.until("the main screen", () -> Screens.started(MainActivity.class));
        // The URL stored locally after the upload must equal the backend's profile_pic looked up
        // by the same auth_key.
        String url = SharePref.getprofilepicture("profile_pic");
        assertEquals(url, Users.get(BackendServer.user(Users.get(user, "auth_key")), "profile_pic"));
        // Fetches the uploaded image over its own URL; width equal to height is the evidence of
        // the square crop.
        BufferedImage uploaded = ImageIO.read(new URL(url));
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aCameraPhotoGoesToTheCropScreen() throws Exception {
        Screens.freshFileProvider();
        Users.logIn(Users.signUp("Cam", "M"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UploadProfilePicActivity upload = Screens.start(UploadProfilePicActivity.class, null);

        // the menu's first button: the camera (the permissions granted)
        Screens.click(upload.findViewById(R.id.select_pic));
        // Child 0 of the popup's content view is taken as the camera entry; the test depends on
        // that order.
        Screens.click(((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0));
        // the camera app: the user takes a portrait photo into the file it was handed
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test plays the camera app: it writes a 300 by 400 JPEG into the EXTRA_OUTPUT URI
        // through the content resolver, then reports RESULT_OK with no data intent.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The crop screen starts some time after the camera result; peek leaves it queued so the
        // next line can take it.
        Screens.until("the crop screen", () -> shadowOf(upload).peekNextStartedActivityForResult() != null);
        // The crop intent's data is a file path; reading 300 by 400 back shows the camera photo
        // reached the cropper at its own size, not yet cropped.
        BufferedImage cropped = ImageIO.read(new File(shadowOf(upload).getNextStartedActivityForResult().intent.getData().getPath()));
        assertEquals(300, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
    }

    @Test
    public void aCameraPhotoAndItsCropOutliveTheScreensRecreationAndAreUploaded() throws Exception {
        Screens.freshFileProvider();
        JsonObject user = Users.signUp("Cam", "M");
        Users.logIn(user);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // An ActivityController is used here so the helper can put this same screen through
        // recreation; the activity it returns is the recreated instance, and its upload button is
        // the one clicked.
        ActivityController<UploadProfilePicActivity> screen = Robolectric.buildActivity(UploadProfilePicActivity.class).setup();
        UploadProfilePicActivity again = Pictures.fromCameraThroughRecreations(screen, R.id.select_pic);

        Screens.click(again.findViewById(R.id.uploadbtn));
        Screens.until("the main screen", () -> Screens.started(MainActivity.class));
        assertEquals(SharePref.getprofilepicture("profile_pic"), Users.get(BackendServer.user(Users.get(user, "auth_key")), "profile_pic"));
    }

    @Test
    public void withoutAPictureUploadAsksForOneAndSkipGoesOnWithoutIt() throws Exception {
        JsonObject user = Users.signUp("Skip", "M");
        Users.logIn(user);
        UploadProfilePicActivity upload = Screens.start(UploadProfilePicActivity.class, null);

        Screens.click(upload.findViewById(R.id.uploadbtn));
        Screens.until("the ask for a picture", () -> Screens.withText(upload.findViewById(R.id.coordinatorlayout),
                upload.getString(R.string.upload_picture_msg)) != null);
        // An upload with no picture must start no activity, only show the prompt.
        assertNull(shadowOf(app).peekNextStartedActivity());

        Screens.click(upload.findViewById(R.id.skipbtn));
        Screens.until("the main screen", () -> Screens.started(MainActivity.class));
        assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Skip leaves the backend's profile_pic empty and still starts the main screen and
        // XMPPService.
        assertEquals("", Users.get(BackendServer.user(Users.get(user, "auth_key")), "profile_pic"));
    }
}
