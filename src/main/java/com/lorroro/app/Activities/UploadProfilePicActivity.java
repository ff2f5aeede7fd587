package com.lorroro.app.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.d.a.r;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.n;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.j;
import com.soundcloud.android.crop.Crop;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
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

import app.net.call.Call;
import app.net.call.Callback;
import app.net.call.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Sign-up step that takes a picture from the camera or gallery, crops it square and uploads it.
 * This class is also the callback for the upload request. Both skipping and a successful upload
 * start XMPPService and open MainActivity.
 */
public class UploadProfilePicActivity extends BaseActivity implements ImagePickerCallback, Callback<n> {
    private final String logTag = UploadProfilePicActivity.class.getSimpleName();
    /**
     * Both permissions are requested together before either picker opens on API 23 and later.
     */
    private static final String permissions[] = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
    String photoPath = "";
    /**
     * Stays null until a picked image has been copied, and upload refuses to send while it is
     * null. It is later replaced by the compressed copy, which is also the crop output.
     */
    File profileFile = null;
    /**
     * Appended to the external storage root, so the copies go into a shared folder and not into
     * app-private storage.
     */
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
        // While lastaction holds this value, StartUpActivity reopens this screen on the next
        // launch.
        SharePref.savesharePrefStringValue("lastaction","action_upload_profile");
        // The preview is the camera placeholder's size minus dim_30 on each axis. For example, a
        // 300 px drawable with dim_30 at 30 px gives 270 px. The float dimension is truncated by
        // the int cast.
        imageWidth = getResources().getDrawable(R.mipmap.profile_pic_camera).getIntrinsicWidth() - (int) getResources().getDimension(R.dimen.dim_30);
        imageHeight = getResources().getDrawable(R.mipmap.profile_pic_camera).getIntrinsicHeight() - (int) getResources().getDimension(R.dimen.dim_30);
        profilepicture.getLayoutParams().width = imageWidth;
        profilepicture.getLayoutParams().height = imageHeight;
        profilepicture.requestLayout();
        r.a(this).a(R.drawable.profile_pic).a(imageWidth,imageHeight).a(R.drawable.profile_pic).b(R.drawable.profile_pic).a(profilepicture);
    }

    @OnClick({R.id.uploadbtn, R.id.skipbtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.uploadbtn:
                // The checks run in this order so the progress dialog only appears when a request
                // really goes out. onResponse and onFailure both close it.
                if (!MyApplication.connectionDetector.isConnectingToInternet()){
                    MyApplication.showSnackbar(this,coordinatorlayout,getResources().getString(R.string.error_internet));
                    return;
                }
                if (profileFile==null) {
                    MyApplication.showSnackbar(this,coordinatorlayout,getString(R.string.upload_picture_msg));
                    return;
                }
                MyApplication.DialogStart(this);
                RequestBody requestFile = RequestBody.create(MediaType.a("image/*"), profileFile);
                // The server receives "profile_pic" as the form field and the local file's name as
                // the file name.
                MultipartBody.Part body = MultipartBody.Part.createFormData("profile_pic", profileFile.getName(), requestFile);
                RequestBody auth_key = RequestBody.create(MediaType.a("text/plain"), SharePref.getSharePrefStringValue("auth_key"));
                Call<n> call = apiService.uploadProfilePicture(auth_key,body);
                call.enqueue(this);
                break;
            case R.id.skipbtn:
                // Skipping goes the same way as a successful upload but saves no picture path.
                Intent i = new Intent(this, XMPPService.class);
                startService(i);

                Intent i2 = new Intent(this, MainActivity.class);
                startActivity(i2);
                finish();
                break;
        }
    }

    /**
     * Only a successful crop updates the preview and the button. After a cancelled crop,
     * profileFile still names the uncropped compressed file, and upload will send that file.
     */
    private void onCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            r.a(UploadProfilePicActivity.this).a("file:///"+profileFile.getAbsolutePath()).a(imageWidth,imageHeight).a(R.drawable.profile_pic).b(R.drawable.profile_pic).a(profilepicture);
            uploadbtn.setBackgroundResource(R.drawable.next_button);
        }
    }

    /**
     * The crop output is the input file itself. profileFile therefore names the cropped result
     * afterwards without being reassigned.
     */
    private void startCrop(File file) {
        Uri source = Uri.fromFile(file);
        Crop crop = new Crop(source);
        crop = crop.output(source);
        crop.a(1, 1).start(this);
    }

    /**
     * pickCode 0 opens the camera and anything else opens the gallery. This matches the menu
     * index.
     */
    private void checkPermissionAndPick(final int pickCode) {
        Dexter.withActivity(this).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.a()) {
                    if (pickCode == 0) {
                        takePicture();
                    } else {
                        pickImageSingle();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.a();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
            }
        }).a();
    }

    /**
     * Copies in 1 KB chunks until end of stream. Neither stream is closed here; the caller owns
     * both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    int boomIcons2star[][];
    Drawable[] drawables;

    /**
     * Two-entry menu where index 0 is the camera and index 1 is the gallery. The drawables, the
     * colours and the onClick branches must keep that order. The labels are empty.
     */
    public void initBoom() {
        drawables = new Drawable[2];
        int[] I2 = {R.mipmap.ic_camera, R.mipmap.ic_gallery};
        for (int i = 0; i < 2; i++)
            drawables[i] = ContextCompat.getDrawable(this, I2[i]);
        boomIcons2star = new int[2][2];
        for (int i = 0; i < 2; i++)
            if (i == 0) {
                boomIcons2star[i][1] = ContextCompat.getColor(this, R.color.colorpurple);
                boomIcons2star[i][0] = ContextCompat.getColor(this, R.color.colorpurple);
            } else if (i == 1) {
                boomIcons2star[i][1] = ContextCompat.getColor(this, R.color.colorpurple);
                boomIcons2star[i][0] = ContextCompat.getColor(this, R.color.colorpurple);
            }
        BoomMenuButton.b_2 rightBoomMenuButton = new BoomMenuButton.b_2()
                .a(drawables, boomIcons2star, new String[]{"", ""})
                .a(com.nightonke.boommenu.b.b_2.CIRCLE)
                .a(com.nightonke.boommenu.b.a_2.PARABOLA_2)
                .a(R.mipmap.btn_take_photo)
                .a(com.nightonke.boommenu.b.f.CIRCLE_2_1)
                .a(R.mipmap.btn_take_photo)
                .b(j.a().a(2.0F), j.a().a(2.0F))
                .b(ContextCompat.getColor(this, R.color.white))
                .a(new BoomMenuButton.d_2() {
                    @Override
                    public void onClick(int index) {
                        if (index == 0) {
                            // Below API 23, permissions are granted at install, so the picker
                            // opens directly.
                            if (Build.VERSION.SDK_INT < 23) {
                                takePicture();
                            } else {
                                checkPermissionAndPick(index);
                            }
                        } else if (index == 1) {
                            if (Build.VERSION.SDK_INT < 23) {
                                pickImageSingle();
                            } else {
                                checkPermissionAndPick(index);
                            }
                        }
                    }
                });
        rightBoomMenuButton.a(selectPic);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The returned path is kept in photoPath. If cameraPicker is null when the camera result
     * arrives, a new picker is given that path.
     */
    public void takePicture() {
        cameraPicker = new CameraImagePicker(this);
        cameraPicker.a(this);
        cameraPicker.b(true);
        cameraPicker.a(true);
        photoPath = cameraPicker.a();
    }

    public void pickImageSingle() {
        imagePicker = new ImagePicker(this);
        imagePicker.b(1234);
        imagePicker.b(true);
        imagePicker.a(true);
        imagePicker.a(this);
        imagePicker.a(PickerUtils.getSavedCacheLocation(this));
        imagePicker.a();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3111: image picked from the device, 4222: photo taken with the camera, 6709: crop finished
        if (requestCode == 3111) {
            // A null picker means this instance did not start the pick. A new one is set up with
            // this callback so onImagesChosen still runs.
            if (imagePicker == null) {
                imagePicker = new ImagePicker(this);
                imagePicker.a(this);
            }
            imagePicker.a(data);
        } else if (requestCode == 4222) {
            if (cameraPicker == null) {
                cameraPicker = new CameraImagePicker(this);
                cameraPicker.a(this);
                cameraPicker.a(photoPath);
            }
            cameraPicker.a(data);
        } else if (requestCode == 6709) {
            onCropResult(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (selectPic.b()) {
            selectPic.c();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        // Only the first chosen image is used.
        photoPath = list.get(0).d();
        if (photoPath != null) {
            try {
                File f = new File(photoPath);
                if (f != null && f.exists()) {
                    FileInputStream fin = new FileInputStream(f);
                    if (fin != null) {
                        // The folder is created on first use. If creation fails, opening the
                        // output stream throws, and the catch below handles it.
                        if (!new File((Environment.getExternalStorageDirectory() + profilePicDir)).exists()) {
                            new File((Environment.getExternalStorageDirectory() + profilePicDir)).mkdirs();
                        }
                        // A name built from the current millis gives each pick a new file, in the
                        // form profile_<millis>.jpg.
                        profileFile = new File((Environment.getExternalStorageDirectory() + profilePicDir), "profile_" + System.currentTimeMillis() + ".jpg");
                        if (profileFile != null) {
                            FileOutputStream fOut = new FileOutputStream(profileFile);
                            copyStream(fin, fOut);
                            fOut.close();
                            fin.close();
                            CompressImage c = new CompressImage(this);
                            try {
                                // If compression fails, the uncompressed copy is cropped and
                                // uploaded instead.
                                profileFile = new File(c.compressImage(profileFile.getAbsolutePath()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            startCrop(profileFile);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String s) {
        // Picker errors are shown to the user unchanged.
        MyApplication.showSnackbar(this,coordinatorlayout,s);
    }

    @Override
    public void onResponse(Call<n> call, Response<n> response) {
        // The dialog is closed first, so it is dismissed on every response, including those the
        // checks below ignore.
        MyApplication.DialogStop();
        if (response != null && response.b() != null) {
            MyApplication.PrintLogInfo(logTag, response.b().toString());
            LoginWrapper responseWrapper = gson.fromJson(response.b().toString(), LoginWrapper.class);
            // A false status shows the server's message and keeps the user on this screen so they
            // can retry.
            if (responseWrapper.isStatus()) {
                Intent i = new Intent(this, XMPPService.class);
                startService(i);
                // The returned picture path is saved before the switch to MainActivity.
                SharePref.saveprofilepicture("profile_pic",responseWrapper.getData().getProfile_pic());
                Intent i2 = new Intent(this, MainActivity.class);
                startActivity(i2);
                finish();
            }else {
                MyApplication.showSnackbar(this,coordinatorlayout,responseWrapper.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<n> call, Throwable t) {
        // Network failures close the dialog and show a generic message. The user can tap upload
        // again.
        MyApplication.DialogStop();
        MyApplication.showSnackbar(this,coordinatorlayout,getResources().getString(R.string.something_wrong));
    }
}
