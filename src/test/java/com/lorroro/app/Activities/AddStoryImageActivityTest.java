package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.MediaStoreProvider;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * A new post: a picture from the phone's albums, the camera or the gallery, turned and cropped
 * square, then its caption and the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class AddStoryImageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        shadowOf(app).grantPermissions(MyApplication.readImagePermission, MyApplication.readVideoPermission, Manifest.permission.CAMERA);
    }

    @Test
    public void anAlbumPictureIsTurnedCroppedSquareAndPostedWithItsCaption() throws Exception {
        JsonObject me = Users.signUp("Rita", "F");
        Users.logIn(me);
        MediaStoreProvider.add("Beach", "sea.jpg", Users.jpeg(640, 480), 1000);
        MediaStoreProvider.add("Camera", "cat.jpg", Users.jpeg(400, 300), 2000);
        AddStoryImageActivity screen = Screens.start(AddStoryImageActivity.class, null);

        // the albums, newest first; the newest picture waits in the crop square
        RecyclerView albums = screen.findViewById(R.id.recycler_view);
        Screens.until("the albums", () -> albums.getAdapter().getItemCount() == 2);
        Screens.until("the newest picture", () -> shown(screen) != null && shown(screen).getWidth() == 400);
        assertNotNull(Screens.withText(albums.getChildAt(0), "Camera"));

        // the user scrolls to the beach album, takes its picture instead, and turns it upright
        albums.scrollToPosition(1);
        Screens.until("the beach album", () -> albums.findViewHolderForAdapterPosition(1) != null);
        View beach = albums.findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(Screens.withText(beach, "Beach"));
        Screens.click(((RecyclerView) beach.findViewById(R.id.recycler_view)).getChildAt(0));
        Screens.until("the beach picture", () -> shown(screen).getWidth() == 640);
        Screens.click(screen.findViewById(R.id.rotationbtn));
        assertEquals(480, shown(screen).getWidth());
        assertEquals(640, shown(screen).getHeight());

        Screens.click(screen.findViewById(R.id.nextbutton));
        Screens.until("the caption screen", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertEquals(959, shadowOf(screen).peekNextStartedActivityForResult().requestCode);
        // the cropped picture is also kept among the phone's pictures
        try (Cursor pictures = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(3, pictures.getCount());
        }
        Screens.runForResult(screen, caption -> {
            ((EditText) caption.findViewById(R.id.status)).setText("Sunny day \uD83C\uDF1E");
            Screens.click(caption.findViewById(R.id.sharebutton));
            Screens.until("the upload", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            Screens.click(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        });
        assertTrue("the image screen closes with the new post", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        JsonObject post = null;
        for (String id : BackendServer.state().getAsJsonObject("posts").keySet()) {
            JsonObject each = BackendServer.state().getAsJsonObject("posts").getAsJsonObject(id);
            if (Users.get(each, "auth_key").equals(Users.get(me, "auth_key"))) {
                post = each;
            }
        }
        assertEquals("Sunny day \uD83C\uDF1E", MyApplication.getInstance().getDecodeString(Users.get(post, "caption")));
        assertEquals("IMAGE", Users.get(post, "media_type"));
        BufferedImage uploaded = ImageIO.read(new URL(Users.get(post, "url")));
        assertEquals(480, uploaded.getWidth());
        assertEquals(480, uploaded.getHeight());
    }

    @Test
    public void cameraAndGalleryPicturesReplaceThePictureToCrop() throws Exception {
        Users.logIn(Users.signUp("Cato", "M"));
        AddStoryImageActivity screen = Screens.start(AddStoryImageActivity.class, null);

        // a phone without pictures: nothing to crop
        Screens.click(screen.findViewById(R.id.nextbutton));
        Screens.until("the crop to fail", () -> "fail to crop".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());

        // the camera app: the user takes a portrait photo into the file it was handed
        Screens.click(screen.findViewById(R.id.camerabtn));
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Users.jpeg(300, 400));
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Screens.until("the photo", () -> shown(screen) != null && shown(screen).getHeight() == 400);

        // the gallery app: the user picks a landscape picture
        Screens.click(screen.findViewById(R.id.gallerybtn));
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = new File(app.getCacheDir(), "field.jpg");
        Files.write(picture.toPath(), Users.jpeg(500, 200));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Screens.until("the picture", () -> shown(screen).getWidth() == 500);

        Screens.click(screen.findViewById(R.id.nextbutton));
        Screens.until("the caption screen", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent caption = shadowOf(screen).getNextStartedActivityForResult().intent;
        BufferedImage cropped = ImageIO.read(new File(caption.getStringExtra("imagepath")));
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertFalse(screen.isFinishing());
    }

    private static Bitmap shown(AddStoryImageActivity screen) {
        ImageView crop = screen.findViewById(R.id.image);
        return crop.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) crop.getDrawable()).getBitmap() : null;
    }
}
