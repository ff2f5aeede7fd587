/*
 * Lets the user pick a profile picture from the camera or the gallery, prepare it, and upload it
 * before continuing to the main screen. A two-button menu starts a pick, and on Android M and
 * later the storage and camera permissions are checked first. Picker results come back through
 * onActivityResult to the picker objects, which call onImagesChosen; that copies the image into a
 * folder on external storage, compresses it and launches a square crop whose result is previewed.
 * The upload button sends profileFile as a multipart request and this activity receives the
 * Retrofit callbacks. photoPath and profileFile are the state shared across these steps and across
 * activity recreation.
 */
package com.lorroro.app.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Util;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Utils.CompressImage;
import com.lorroro.app.Utils.PickerUtils;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.lorroro.app.Wrapper.LoginWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Implementing both callback interfaces lets the same instance receive the picker results and the
 * upload response.
 */
public class UploadProfilePicActivity extends BaseActivity implements ImagePickerCallback, Callback<JsonObject> {
    private final String logTag = UploadProfilePicActivity.class.getSimpleName();
    /**
     * Both permissions are requested together, and either pick path proceeds only if every one is
     * granted.
     */
    private static final String permissions[] = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
    /**
     * Filled by the camera picker and needed to rebuild that picker if the activity is recreated
     * while the camera is open.
     */
    String photoPath = "";
    /**
     * Stays null until an image has been copied successfully; the upload button refuses to send
     * while it is null.
     */
    File profileFile = null;
    private final String profilePicDir = "/WT Chat/Profile Picture/";
    Gson gson;
    ImagePicker imagePicker;
    CameraImagePicker cameraPicker;
    ApiInterface apiService;
    int imageWidth = 0, imageHeight = 0;
    @BindView(R.id.toplayout)
    LinearLayout toplayout;
    @BindView(R.id.profilepicture)
    ImageView profilepicture;
    @BindView(R.id.select_pic)
    BoomMenuButton selectPic;
    @BindView(R.id.uploadbtn)
    TextView uploadbtn;
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadpic);
        ButterKnife.bind(this);
        initBoom();

        gson = new GsonBuilder().create();
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // StartUpActivity reads this value and reopens this screen for a logged-in user who has
        // not finished here.
        SharePref.savesharePrefStringValue("lastaction","action_upload_profile");
        // The preview size is the camera drawable's intrinsic size minus the dim_30 dimension; for
        // example, an intrinsic width of 300 px with dim_30 resolving to 90 px gives 210 px.
        imageWidth = getResources().getDrawable(R.mipmap.profile_pic_camera).getIntrinsicWidth() - (int) getResources().getDimension(R.dimen.dim_30);
        imageHeight = getResources().getDrawable(R.mipmap.profile_pic_camera).getIntrinsicHeight() - (int) getResources().getDimension(R.dimen.dim_30);
        profilepicture.getLayoutParams().width = imageWidth;
        profilepicture.getLayoutParams().height = imageHeight;
        // The layout parameters are changed in place, so a layout request is needed for the new
        // size to be applied.
        profilepicture.requestLayout();
        // Until an image is cropped, the default picture is shown at the same size the cropped
        // image will use.
        Picasso.with(this).load(R.drawable.profile_pic).resize(imageWidth,imageHeight).placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).into(profilepicture);
    }

    @OnClick({R.id.uploadbtn, R.id.skipbtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.uploadbtn:
                // Both checks run before the progress dialog opens, so a rejected tap leaves no
                // dialog to close.
                if (!MyApplication.connectionDetector.isConnectingToInternet()){
                    MyApplication.showSnackbar(this,coordinatorlayout,getResources().getString(R.string.error_internet));
                    return;
                }
                if (profileFile==null) {
                    MyApplication.showSnackbar(this,coordinatorlayout,getString(R.string.upload_picture_msg));
                    return;
                }
                // The dialog is closed in onResponse and in onFailure.
                MyApplication.DialogStart(this);
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), profileFile);
                // The image goes under the form field "profile_pic" with its file name, and the
                // stored auth key is sent as a plain text part.
                MultipartBody.Part body = MultipartBody.Part.createFormData("profile_pic", profileFile.getName(), requestFile);
                RequestBody auth_key = RequestBody.create(MediaType.parse("text/plain"), SharePref.getSharePrefStringValue("auth_key"));
                Call<JsonObject> call = apiService.uploadProfilePicture(auth_key,body);
                // The call runs asynchronously and reports back to this activity's onResponse or
                // onFailure.
                call.enqueue(this);
                break;
            // Skipping follows the same path as a successful upload, but no picture URL is saved.
            case R.id.skipbtn:
                Intent serviceIntent = new Intent(this, XMPPService.class);
                startService(serviceIntent);

                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
                break;
        }
    }

    /**
     * The crop wrote its result over profileFile itself, so on success the same path is reloaded
     * into the preview and the upload button's background changes to show an image is ready.
     */
    private void onCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Picasso.with(UploadProfilePicActivity.this).load("file:///"+profileFile.getAbsolutePath()).resize(imageWidth,imageHeight).placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).into(profilepicture);
            uploadbtn.setBackgroundResource(R.drawable.next_button);
        }
    }

    /**
     * The output is set to the input URI, so the crop overwrites the compressed file, and a 1:1
     * aspect forces a square. The result comes back to onActivityResult as REQUEST_CROP.
     */
    private void startCrop(File file) {
        Uri source = Uri.fromFile(file);
        Crop crop = new Crop(source);
        crop = crop.output(source);
        crop.withAspect(1, 1).start(this);
    }

    /**
     * pickCode 0 opens the camera and any other value opens the gallery, which matches the menu
     * indices. If any permission is denied, nothing further happens.
     */
    private void checkPermissionAndPick(final int pickCode) {
        Dexter.withActivity(this).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if (pickCode == 0) {
                        takePicture();
                    } else {
                        pickImageSingle();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The request continues without showing any rationale to the user.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
            }
        }).check();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read in
     * each pass. Neither stream is closed here, so the caller must close both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    int subButtonColors[][];
    Drawable[] drawables;

    /**
     * Builds the two-entry menu where index 0 is the camera and index 1 is the gallery. Both
     * buttons use the same purple colour and have empty labels.
     */
    public void initBoom() {
        drawables = new Drawable[2];
        int[] iconIds = {R.mipmap.ic_camera, R.mipmap.ic_gallery};
        for (int i = 0; i < 2; i++)
            drawables[i] = ContextCompat.getDrawable(this, iconIds[i]);
        subButtonColors = new int[2][2];
        for (int i = 0; i < 2; i++)
            if (i == 0) {
                subButtonColors[i][1] = ContextCompat.getColor(this, R.color.colorpurple);
                subButtonColors[i][0] = ContextCompat.getColor(this, R.color.colorpurple);
            } else if (i == 1) {
                subButtonColors[i][1] = ContextCompat.getColor(this, R.color.colorpurple);
                subButtonColors[i][0] = ContextCompat.getColor(this, R.color.colorpurple);
            }
        BoomMenuButton.Builder rightBoomMenuButton = new BoomMenuButton.Builder()
                .subButtons(drawables, subButtonColors, new String[]{"", ""})
                .button(com.nightonke.boommenu.Types.ButtonType.CIRCLE)
                .boom(com.nightonke.boommenu.Types.BoomType.PARABOLA_2)
                .boomButtonDrawable(R.mipmap.btn_take_photo)
                .place(com.nightonke.boommenu.Types.PlaceType.CIRCLE_2_1)
                .boomButtonDrawable(R.mipmap.btn_take_photo)
                .subButtonsShadow(Util.getInstance().dp2px(2.0F), Util.getInstance().dp2px(2.0F))
                .subButtonTextColor(ContextCompat.getColor(this, R.color.white))
                .onSubButtonClick(new BoomMenuButton.OnSubButtonClickListener() {
                    @Override
                    public void onClick(int index) {
                        // Before Android M, permissions are granted at install time, so the pick
                        // starts directly.
                        if (index == 0) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                takePicture();
                            } else {
                                checkPermissionAndPick(index);
                            }
                        } else if (index == 1) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                pickImageSingle();
                            } else {
                                checkPermissionAndPick(index);
                            }
                        }
                    }
                });
        rightBoomMenuButton.init(selectPic);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void takePicture() {
        cameraPicker = new CameraImagePicker(this);
        cameraPicker.setImagePickerCallback(this);
        cameraPicker.shouldGenerateMetadata(true);
        cameraPicker.shouldGenerateThumbnails(true);
        // The returned path is kept so that the result can still be resolved after the activity is
        // recreated.
        photoPath = cameraPicker.pickImage();
    }

    public void pickImageSingle() {
        imagePicker = new ImagePicker(this);
        imagePicker.setRequestId(1234);
        imagePicker.shouldGenerateMetadata(true);
        imagePicker.shouldGenerateThumbnails(true);
        imagePicker.setImagePickerCallback(this);
        // Gallery picks are processed in the cache location that PickerUtils provides.
        imagePicker.setCacheLocation(PickerUtils.getSavedCacheLocation(this));
        imagePicker.pickImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker field is null if the activity was recreated after the pick started, so a new
        // one is built with this activity as its callback before the result is submitted.
        if (requestCode == Picker.PICK_IMAGE_DEVICE) {
            if (imagePicker == null) {
                imagePicker = new ImagePicker(this);
                imagePicker.setImagePickerCallback(this);
            }
            imagePicker.submit(data);
        } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
            if (cameraPicker == null) {
                cameraPicker = new CameraImagePicker(this);
                cameraPicker.setImagePickerCallback(this);
                // The rebuilt camera picker is pointed at the saved photoPath so that it can find
                // the captured image.
                cameraPicker.reinitialize(photoPath);
            }
            cameraPicker.submit(data);
        } else if (requestCode == Crop.REQUEST_CROP) {
            onCropResult(resultCode, data);
        }
    }

    /**
     * photoPath and profileFile are kept, as the activity may be recreated while the camera or
     * the crop screen is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        // The path is stored only when a file exists, and the restore step checks for the key
        // before rebuilding the File.
        if (profileFile != null) {
            outState.putString("profileFile", profileFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to an empty path when none was saved.
        photoPath = savedInstanceState.getString("photoPath", "");
        if (savedInstanceState.getString("profileFile") != null) {
            profileFile = new File(savedInstanceState.getString("profileFile"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open pick menu first and leaves the screen only when the menu is already
        // closed.
        if (selectPic.isOpen()) {
            selectPic.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        // Only the first chosen image is used, and its original path is read rather than a
        // thumbnail.
        photoPath = list.get(0).getOriginalPath();
        if (photoPath != null) {
            try {
                File f = new File(photoPath);
                if (f != null && f.exists()) {
                    FileInputStream fin = new FileInputStream(f);
                    if (fin != null) {
                        // The target folder under external storage is created on first use.
                        if (!new File((Environment.getExternalStorageDirectory() + profilePicDir)).exists()) {
                            new File((Environment.getExternalStorageDirectory() + profilePicDir)).mkdirs();
                        }
                        // A millisecond timestamp in the name gives each pick a new file, such as
                        // profile_1700000000000.jpg.
                        profileFile = new File((Environment.getExternalStorageDirectory() + profilePicDir), "profile_" + System.currentTimeMillis() + ".jpg");
                        if (profileFile != null) {
                            FileOutputStream fOut = new FileOutputStream(profileFile);
                            copyStream(fin, fOut);
                            fOut.close();
                            fin.close();
                            CompressImage compressor = new CompressImage(this);
                            try {
                                // profileFile is switched to the path returned by the compressor.
                                // If compression throws, the uncompressed copy is cropped instead.
                                profileFile = new File(compressor.compressImage(profileFile.getAbsolutePath()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            startCrop(profileFile);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Any failure leaves profileFile null, so the upload button keeps asking for a
                // picture.
                profileFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                profileFile = null;
            } catch (Exception e) {
                e.printStackTrace();
                profileFile = null;
            }
        }
    }

    @Override
    public void onError(String message) {
        // Picker errors are shown to the user as a snackbar with the picker's message.
        MyApplication.showSnackbar(this,coordinatorlayout,message);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // The dialog is closed before any check, so a missing body leaves the screen idle with no
        // message shown.
        MyApplication.DialogStop();
        if (response != null && response.body() != null) {
            MyApplication.PrintLogInfo(logTag, response.body().toString());
            // The JSON is read as a LoginWrapper. When its status is true, the chat service
            // starts, the returned picture URL is saved, and the main screen replaces this one;
            // otherwise the server's message is shown.
            LoginWrapper responseWrapper = gson.fromJson(response.body().toString(), LoginWrapper.class);
            if (responseWrapper.isStatus()) {
                Intent serviceIntent = new Intent(this, XMPPService.class);
                startService(serviceIntent);
                SharePref.saveprofilepicture("profile_pic",responseWrapper.getData().getProfile_pic());
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }else {
                MyApplication.showSnackbar(this,coordinatorlayout,responseWrapper.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        MyApplication.DialogStop();
        // Network or parsing failures show a generic error, and the user can tap upload again.
        MyApplication.showSnackbar(this,coordinatorlayout,getResources().getString(R.string.something_wrong));
    }
}
