/*
 * Lets the signed-in user view and edit their profile picture, display name and status, with
 * gender shown but not editable. onCreate fills the screen from shared preferences and keeps the
 * name and status locked until their edit buttons are tapped; Save sends a JSON profile update. A
 * new picture goes from the camera or gallery picker through onImagesChosen, where it is copied
 * and compressed, then through a square crop, and handleCropResult uploads it as multipart. Both
 * requests use this activity as their Retrofit callback, and onResponse tells them apart by the
 * request URL and writes accepted values back to preferences. After either request succeeds,
 * sendProfileUpdateToContacts sends the new picture and status to each chat contact over the XMPP
 * service, which is bound in onResume and unbound in onPause.
 */
package com.lorroro.app.Activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Util;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Utils.CompressImage;
import com.lorroro.app.Utils.PickerUtils;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.lorroro.app.Wrapper.LoginWrapper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconsPopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends GenricActivity implements TextWatcher, ImagePickerCallback, Callback<JsonObject> {
    /**
     * Both permissions are requested together for either picker, because the gallery path also
     * writes a copy of the chosen image to external storage.
     */
    private static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
    ApiInterface apiInterface;
    Gson gson;
    @BindView(R.id.editstatus)
    ImageView editstatus;
    @BindView(R.id.editusername)
    ImageView editusername;
    @BindView(R.id.gender)
    TextView gender;
    @BindView(R.id.gendertxt)
    TextView gendertxt;
    /**
     * Index 0 is the camera button and index 1 is the gallery button, matching the indices that
     * onSubButtonClick receives.
     */
    Drawable[] boomIcons;
    /**
     * Each row holds two colours for one sub-button; initBoom fills both with the same purple.
     */
    int[][] boomColors;
    @BindView(R.id.imagelayout)
    RelativeLayout imagelayout;
    ImagePicker imagePicker;
    CameraImagePicker cameraPicker;
    Drawable maleIcon,femaleIcon;
    @BindView(R.id.profilepicture)
    CircleImageView profilepicture;
    ImageView emojiBtn;
    EmojiconsPopup emojiPopup;
    RelativeLayout rootView;
    @BindView(R.id.savebtn)
    TextView savebtn;
    @BindView(R.id.selectPic)
    BoomMenuButton selectPic;
    @BindView(R.id.status)
    EmojiconEditText status;
    @BindView(R.id.statusdigitcount)
    TextView statusdigitcount;
    @BindView(R.id.statustxt)
    TextView statustxt;
    @BindView(R.id.username)
    EditText username;
    private XMPPService xmppService;
    /**
     * Log tag passed to MyApplication.PrintLogInfo when a response body is logged.
     */
    private final String tag = "EditProfileActivity";
    /**
     * Computed once in onCreate; they size the picture view and every Picasso resize, so shown
     * images match the view.
     */
    int imageWidth = 0, imageHeight = 0;
    /**
     * Holds the path that the camera picker writes to, and later the original path of the chosen
     * image; it is saved across activity recreation.
     */
    String imagePath = "";
    /**
     * The copied and compressed image that is cropped in place and then uploaded; null until an
     * image has been chosen.
     */
    File imageFile = null;
    /**
     * Folder under the external storage root where copies of chosen images are written.
     */
    private final String profilePicFolder = "/WT Chat/Profile Picture/";

    /**
     * Read from preferences: "M" and "F" (any case) pick the male or female display, and any other
     * value, including empty, shows Other.
     */
    String genderCode = "";
    /**
     * Tells onPause whether unbindService must be called, so it is never called for a binding that
     * did not succeed.
     */
    private Boolean isServiceBound = false;


    /**
     * xmppService is non-null only between connect and disconnect; sendProfileUpdateToContacts
     * checks it before sending anything.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            isServiceBound = true;
            XMPPService.LocalBinder binder = (XMPPService.LocalBinder) iBinder;
            xmppService = binder.getServerInstance();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            isServiceBound = false;
            xmppService = null;
        }
    };

    /**
     * Attaches the emoji popup to the status field and links its visibility to the soft keyboard.
     * It must run after rootView and emojiBtn are looked up in onCreate, because it uses both.
     */
    private void setupEmojiPopup()
    {
        emojiPopup = new EmojiconsPopup(rootView,EditProfileActivity.this);
        emojiPopup.setSizeForSoftKeyboard();
        emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener()
        {
            @Override
            public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon)
            {
                // Emoji are appended to the end of the status text, not inserted at the cursor.
                status.append(emojicon.getEmoji());
            }
        });

        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener()
        {
            @Override
            public void onEmojiconBackspaceClicked(View v)
            {
                // A synthetic DEL key event lets the field's own key handling delete the character
                // before the cursor, as a keyboard backspace would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                status.dispatchKeyEvent(event);
            }
        });

        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                // Each dismissal, whether by tap or because the keyboard closed, puts the button
                // back to the emoji icon.
                setImageIcon(emojiBtn, R.mipmap.ic_emoji);
            }
        });

        emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener()
        {

            @Override
            public void onKeyboardClose()
            {
                // The popup appears only together with the keyboard, so it is hidden as soon as
                // the keyboard closes.
                if (emojiPopup.isShowing())
                    emojiPopup.dismiss();
            }

            @Override
            public void onKeyboardOpen(int keycode) {

            }
        });

        emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener()
        {
            @Override
            public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon)
            {
                status.append(emojicon.getEmoji());
            }
        });

        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener()
        {
            @Override
            public void onEmojiconBackspaceClicked(View v)
            {
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                status.dispatchKeyEvent(event);
            }
        });

        emojiBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button toggles the popup: a tap while it is showing dismisses it, and the
                // dismiss listener restores the icon.
                if(!emojiPopup.isShowing())
                {
                    // If the keyboard is already open, the popup can appear above it at once.
                    if (emojiPopup.isKeyBoardOpen())
                    {
                        emojiPopup.showAtBottom();
                        setImageIcon(emojiBtn, R.mipmap.ic_type);
                    }
                    else
                    {
                        // Otherwise the status field is focused first, the popup is queued to
                        // appear once the keyboard opens, and then the keyboard is requested.
                        status.setFocusableInTouchMode(true);
                        status.requestFocus();
                        emojiPopup.showAtBottomPending();
                        InputMethodManager imm = (InputMethodManager) getSystemService(EditProfileActivity.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(status, InputMethodManager.SHOW_IMPLICIT);
                        setImageIcon(emojiBtn, R.mipmap.ic_type);
                    }

                }
                else {

                    emojiPopup.dismiss();

                }
            }
        });

    }


    /**
     * index 0 opens the camera and any other value opens the gallery; nothing happens unless both
     * storage and camera permissions are granted.
     */
    private void requestStoragePermission(final int index) {
        com.karumi.dexter.Dexter
                .withActivity(EditProfileActivity.this)
                .withPermissions(permissions)
                .withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            // The index matches the boom sub-button order: 0 opens the camera, and
                            // 1 opens the gallery.
                            if (index == 0)
                                takePicture();
                            else
                                pickImageSingle();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request shows the system permission dialog again without
                        // any custom rationale screen.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(com.karumi.dexter.listener.DexterError error) {

            }
        })
                .check();
    }

    /**
     * Runs when the crop screen returns. Because startCrop writes the result over the same file,
     * imageFile now holds the cropped image. If the crop is cancelled (anything other than
     * RESULT_OK), the current picture stays and nothing is uploaded.
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Picasso.with(EditProfileActivity.this).load("file:///" + imageFile.getAbsolutePath()).resize(imageWidth, imageHeight).placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).into(profilepicture);
            if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
            } else {
                // Opens the progress dialog; onResponse or onFailure closes it.
                MyApplication.DialogStart(EditProfileActivity.this);
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                // The file is sent as multipart part "profile_pic" under its own timestamped name,
                // and the auth key as a separate plain-text part; onResponse handles the reply in
                // its update_profileimage branch.
                MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("profile_pic", imageFile.getName(), requestBody);
                RequestBody auth_key = RequestBody.create(MediaType.parse("text/plain"), SharePref.getSharePrefStringValue("auth_key"));
                Call<JsonObject> call = apiInterface.uploadProfilePicture(auth_key, fileToUpload);
                call.enqueue(EditProfileActivity.this);
            }

        }
    }


    /**
     * Only onTextChanged does any work for this TextWatcher; this method and beforeTextChanged are
     * empty.
     */
    @Override
    public void afterTextChanged(Editable s) {


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * SHOW_IMPLICIT asks for the keyboard for a view that should already have focus; both callers
     * request focus first.
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(EditProfileActivity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setImageIcon(ImageView imageView, int imageIcon) {
        imageView.setImageResource(imageIcon);
    }

    /**
     * The output URI equals the input URI, so the cropped image replaces the file in place, and
     * handleCropResult can keep reading imageFile. The 1:1 aspect fits the square view. The result
     * comes back to onActivityResult under Crop.REQUEST_CROP.
     */
    private void startCrop(File f) {
        Uri imageUri = Uri.fromFile(f);
        Uri outputUri = imageUri;
        new com.soundcloud.android.crop.Crop(imageUri).output(outputUri).withAspect(1, 1).start(EditProfileActivity.this);
    }

    @Override
    public void SetCurrentActivityInstant() {
        // Registers this activity as the application's current context.
        MyApplication.getInstance().setContext(this);
    }


    /**
     * Builds the two-button camera and gallery menu on selectPic. ButterKnife must have bound
     * selectPic first, which onCreate does before calling this.
     */
    public void initBoom() {
        boomIcons = new Drawable[2];
        int[] iconResources = new int[]{R.mipmap.ic_camera, R.mipmap.ic_gallery};
        for (int i = 0; i < 2; i++) {
            boomIcons[i] = ContextCompat.getDrawable(EditProfileActivity.this, iconResources[i]);
        }


        boomColors = new int[2][2];
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                boomColors[i][1] = ContextCompat.getColor(EditProfileActivity.this, R.color.colorpurple);
                boomColors[i][0] = ContextCompat.getColor(EditProfileActivity.this, R.color.colorpurple);
            } else if (i == 1) {
                boomColors[i][1] = ContextCompat.getColor(EditProfileActivity.this, R.color.colorpurple);
                boomColors[i][0] = ContextCompat.getColor(EditProfileActivity.this, R.color.colorpurple);
            }
        }
        BoomMenuButton.Builder builder;
        // Empty labels mean the sub-buttons show only their icons.
        builder = new BoomMenuButton.Builder().subButtons(boomIcons, boomColors, new String[]{"", ""}).button(com.nightonke.boommenu.Types.ButtonType.CIRCLE).boom(com.nightonke.boommenu.Types.BoomType.PARABOLA_2).boomButtonDrawable(R.mipmap.btn_take_photo).place(com.nightonke.boommenu.Types.PlaceType.CIRCLE_2_1).subButtonsShadow(Util.getInstance().dp2px(2.0F), Util.getInstance().dp2px(2.0F)).subButtonTextColor(ContextCompat.getColor(EditProfileActivity.this, R.color.white));
        builder.onSubButtonClick(new BoomMenuButton.OnSubButtonClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 0) {
                    // Below Android M (API 23), permissions are granted at install, so the picker
                    // opens directly; from M on, Dexter asks at runtime first.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        takePicture();
                    } else {
                        requestStoragePermission(index);
                    }

                } else if (index == 1) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        pickImageSingle();
                    } else {
                        requestStoragePermission(index);
                    }
                }
            }

        });
        builder.init(selectPic);
    }

    /**
     * The picker and crop request codes come back here; the pickers are rebuilt
     * when missing because the activity may have been recreated while another app was in front.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // image picked from the device
        if (requestCode == Picker.PICK_IMAGE_DEVICE) {
            if (imagePicker == null) {
                imagePicker = new ImagePicker(EditProfileActivity.this);
                imagePicker.setImagePickerCallback(EditProfileActivity.this);
            }
            // The picker reads the returned intent and reports through onImagesChosen or onError.
            imagePicker.submit(data);
        // image taken with the camera
        } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
            if (cameraPicker == null) {
                cameraPicker = new CameraImagePicker(EditProfileActivity.this);
                cameraPicker.setImagePickerCallback(EditProfileActivity.this);
                // A picker rebuilt after recreation is told the saved imagePath, the file the
                // camera was asked to write, so it can find the photo.
                cameraPicker.reinitialize(imagePath);
            }
            cameraPicker.submit(data);
        // result of the crop screen
        }else if (requestCode == com.soundcloud.android.crop.Crop.REQUEST_CROP) {
            // Only the crop result uses resultCode here; picker results go to the picker, which
            // handles cancellation itself.
            handleCropResult(resultCode, data);
        }
    }

    /**
     * imagePath and imageFile are kept, as the activity may be recreated while the camera or the
     * crop screen is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
        // Before any image is chosen, imageFile is null and its key is left out;
        // onRestoreInstanceState then leaves the field null.
        if (imageFile != null) {
            outState.putString("imageFile", imageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The empty default matches the field's initial value when no path was saved.
        imagePath = savedInstanceState.getString("imagePath", "");
        if (savedInstanceState.getString("imageFile") != null) {
            imageFile = new File(savedInstanceState.getString("imageFile"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picture menu, and leaves the screen only when the menu is
        // closed.
        if (selectPic.isOpen())
            selectPic.dismiss();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        // Binding has to come before initBoom and before any use of the annotated views.
        ButterKnife.bind(EditProfileActivity.this);
        initBoom();
        // TYPE_NULL blocks keyboard input, so the name stays read-only until the edit-name button
        // restores a text input type.
        username.setInputType(InputType.TYPE_NULL);
        status.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The status field stays unfocusable until the edit-status button enables focus.
        status.setFocusable(false);
        gson = new GsonBuilder().create();
        emojiBtn = (ImageView) findViewById(R.id.emoji_btn);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The picture size is the camera frame drawable's intrinsic size minus dim_30. For
        // example, a 300 px wide drawable with dim_30 equal to 30 px gives imageWidth 270.
        imageWidth = EditProfileActivity.this.getResources().getDrawable(R.mipmap.profile_pic_camera).getIntrinsicWidth() - (int) EditProfileActivity.this.getResources().getDimension(R.dimen.dim_30);
        imageHeight = EditProfileActivity.this.getResources().getDrawable(R.mipmap.profile_pic_camera).getIntrinsicHeight() - (int) EditProfileActivity.this.getResources().getDimension(R.dimen.dim_30);
        profilepicture.getLayoutParams().width = imageWidth;
        profilepicture.getLayoutParams().height = imageHeight;
        profilepicture.requestLayout();
        String profilePic = SharePref.getprofilepicture("profile_pic");
        // An empty stored value means no picture has been uploaded, so the bundled placeholder is
        // shown.
        if (profilePic.equalsIgnoreCase("")) {
            Picasso.with(EditProfileActivity.this).load(R.drawable.profile_pic).resize(imageWidth, imageHeight).placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).into(profilepicture);
        } else {
            Picasso.with(EditProfileActivity.this).load(profilePic).resize(imageWidth, imageHeight).placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).into(profilepicture);
        }

        maleIcon= ContextCompat.getDrawable(EditProfileActivity.this, R.mipmap.ic_male_small);
        femaleIcon= ContextCompat.getDrawable(EditProfileActivity.this, R.mipmap.ic_female_small);
        username.setText(SharePref.getSharePrefStringValue("user_name"));
        genderCode = SharePref.getSharePrefStringValue("gender");
        if (genderCode.equalsIgnoreCase("M")) {
            gender.setText("Male");
            gender.setTextColor(ContextCompat.getColor(EditProfileActivity.this,R.color.colorblue));
            gender.setCompoundDrawablesWithIntrinsicBounds(maleIcon, null, null, null);
        } else if (genderCode.equalsIgnoreCase("F")) {
            gender.setText("Female");
            gender.setTextColor(ContextCompat.getColor(EditProfileActivity.this,R.color.colorpink));
            gender.setCompoundDrawablesWithIntrinsicBounds(femaleIcon, null, null, null);
        }else{
            gender.setText("Other");
            // Other uses the same pink colour and female icon as Female.
            gender.setTextColor(ContextCompat.getColor(EditProfileActivity.this,R.color.colorpink));
            gender.setCompoundDrawablesWithIntrinsicBounds(femaleIcon, null, null, null);
        }
        // The watcher is added before setText so that the counter text is already set from the
        // stored status, even though it stays hidden until editing starts.
        status.addTextChangedListener(this);
        // The status is stored encoded and decoded for display; saving encodes it again, both in
        // the request and in preferences.
        status.setText(MyApplication.getInstance().getDecodeString(SharePref.getSharePrefStringValue("current_status")));
        setupEmojiPopup();
        statusdigitcount.setVisibility(View.GONE);
    }

    /**
     * Starts a single-image gallery pick with thumbnails and metadata, caching under the location
     * from PickerUtils; the result arrives in onActivityResult as PICK_IMAGE_DEVICE.
     */
    public void pickImageSingle() {
        imagePicker = new ImagePicker(EditProfileActivity.this);
        imagePicker.setRequestId(1234);
        imagePicker.shouldGenerateMetadata(true);
        imagePicker.shouldGenerateThumbnails(true);
        imagePicker.setImagePickerCallback(EditProfileActivity.this);
        imagePicker.setCacheLocation(PickerUtils.getSavedCacheLocation(EditProfileActivity.this));
        imagePicker.pickImage();
    }

    public void takePicture() {
        cameraPicker = new CameraImagePicker(EditProfileActivity.this);
        cameraPicker.setImagePickerCallback(this);
        cameraPicker.shouldGenerateMetadata(true);
        cameraPicker.shouldGenerateThumbnails(true);
        // pickImage returns the path where the camera will write the photo, which is kept so a
        // recreated picker can be reinitialised with it.
        imagePath = cameraPicker.pickImage();
    }

    @Override
    public void onError(String message) {
        // Reports picker errors from ImagePickerCallback as a snackbar.
        MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, message);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Used for network failures of both the picture upload and the profile update; it closes
        // the progress dialog that either one opened.
        MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, getResources().getString(R.string.something_wrong));
        MyApplication.DialogStop();
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        // Only the first chosen image is used.
        imagePath = list.get(0).getOriginalPath();
        if (imagePath != null) {
            try {
                File sourceFile = new File(imagePath);
                if (sourceFile != null && sourceFile.exists()) {
                    FileInputStream fis = new FileInputStream(sourceFile);
                    if (fis != null) {
                        // The folder is created on first use, before the copy is written into it.
                        if (!new File(Environment.getExternalStorageDirectory() + profilePicFolder).exists())
                            new File(Environment.getExternalStorageDirectory() + profilePicFolder).mkdirs();
                        // A new name of the form profile_<current millis>.jpg gives each chosen
                        // image its own file.
                        imageFile = new File(Environment.getExternalStorageDirectory() + profilePicFolder, "profile_" + System.currentTimeMillis() + ".jpg");

                        if (imageFile != null) {
                            FileOutputStream fos = new FileOutputStream(imageFile);
                            // The streams are closed right after the copy, before compression
                            // reads the file.
                            copyStream(fis, fos);
                            fos.close();
                            fis.close();
                            CompressImage compressImage = new CompressImage(EditProfileActivity.this);
                            try {
                                // If compression throws an IOException, imageFile keeps pointing
                                // at the uncompressed copy and that copy is cropped instead.
                                imageFile = new File(compressImage.compressImage(imageFile.getAbsolutePath()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Starting the crop leads on to handleCropResult, which shows and
                            // uploads the file.
                            startCrop(imageFile);
                        }
                    }

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, getResources().getString(R.string.something_wrong));
            } catch (IOException e) {
                e.printStackTrace();
                MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, getResources().getString(R.string.something_wrong));
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, getResources().getString(R.string.something_wrong));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the bind in onResume, so each visible period of the screen has at most
        // one binding.
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    /**
     * Does nothing unless the XMPP service is bound and connected. When connected, it reads the
     * chat rows saved for the logged-in user's jid and sends each contact a SUBJECT_UPDATE_PROFILE
     * message carrying the current picture and status.
     */
    private void sendProfileUpdateToContacts() {
        if (xmppService != null && xmppService.xmppConnection != null && xmppService.Isxmppconnected()) {
            String selection = "login_user_jid" + "=" + "'" + SharePref.getSharePrefStringValue("jid") + "'";
            Cursor cursor = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, selection, null, null);
            // The count check skips empty results; the do-while needs moveToFirst before its first
            // read.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String userJid = cursor.getString(cursor.getColumnIndex("jid"));
                    // Contact JIDs are lower-cased before sending. The payload is rebuilt from
                    // preferences for each message, so it carries the values onResponse has just
                    // saved.
                    xmppService.xmppConnection.sendmessage(userJid.toLowerCase(), Constants.SUBJECT_UPDATE_PROFILE, "update profile", buildProfileJson());

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Builds the payload from the stored picture URL and the stored status, still in encoded form.
     * If a put throws, the exception is printed and whatever was already added is returned.
     */
    private String buildProfileJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("profile_picture", SharePref.getprofilepicture("profile_pic"));
            object.put("user_status", SharePref.getSharePrefStringValue("current_status"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * Copies in 1 KB chunks until read returns -1, so a 2500-byte source is written as 1024, 1024
     * and 452 bytes. It does not close either stream; the caller does that.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        MyApplication.DialogStop();
        String url = response.raw().request().url().toString();

        if (response != null && response.body() != null) {
            if (url.contains("user/update_profileimage")) {
                MyApplication.PrintLogInfo(tag, response.body().toString());
                LoginWrapper loginWrapper = gson.fromJson(response.body().toString(), LoginWrapper.class);
                // When status is false, the server's message is shown and nothing is stored.
                if (loginWrapper.isStatus()) {
                    // The new URL is saved before contacts are notified, because buildProfileJson
                    // reads it from preferences.
                    SharePref.saveprofilepicture("profile_pic", loginWrapper.getData().getProfile_pic());
                    sendProfileUpdateToContacts();
                    MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, getString(R.string.profile_picture_updated));

                } else {
                    MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, loginWrapper.getMessage());

                }
            }else if(url.contains("user/update_profile")){
                MyApplication.PrintLogInfo(tag, response.body().toString());
                LoginWrapper updateProfileWrapper = gson.fromJson(response.body().toString(), LoginWrapper.class);
                if (updateProfileWrapper.isStatus()) {
                    // Stores the same encoded status and name that were sent, so the next onCreate
                    // shows the saved values.
                    SharePref.savesharePrefStringValue("current_status", MyApplication.getInstance().getEncodeString(status.getText().toString()));
                    SharePref.savesharePrefStringValue("user_name", username.getText().toString());
                    MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, getString(R.string.profile_update));
                    // Returns the screen to read-only mode, undoing what the edit buttons turned
                    // on.
                    savebtn.setVisibility(View.GONE);
                    username.setInputType(InputType.TYPE_NULL);
                    status.setFocusable(false);
                    emojiBtn.setVisibility(View.INVISIBLE);
                    statusdigitcount.setVisibility(View.GONE);
                    sendProfileUpdateToContacts();

                } else {
                    MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, updateProfileWrapper.getMessage());

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent serviceIntent = new Intent(EditProfileActivity.this, XMPPService.class);
        // Flags 0 bind only to a service that is already running; it is not created here. The
        // binding stays registered until onPause unbinds it either way.
        isServiceBound = bindService(serviceIntent, serviceConnection, 0);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the current length against 100; for example, a 37-character status reads "37/100".
        statusdigitcount.setText(status.getText().toString().length() + "/100");
    }

    @OnClick({R.id.backbtn, R.id.savebtn, R.id.editusername, R.id.editstatus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backbtn:
                finish();
                break;
            case R.id.savebtn:
                // The connection check comes first, so no dialog opens while offline.
                if (!MyApplication.connectionDetector.isConnectingToInternet()) {
                    MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, getResources().getString(R.string.error_internet));
                } else {
                    // Only the name is validated; an empty status is sent as it is.
                    if (validateUsername()) {
                        MyApplication.DialogStart(EditProfileActivity.this);
                        JsonObject requestBody = new JsonObject();
                        // The update sends the whole profile. Fields this screen does not edit are
                        // copied from preferences, marital_status is sent empty, and last_seen is
                        // set to the current GMT time.
                        requestBody.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
                        requestBody.addProperty("current_status", MyApplication.getInstance().getEncodeString(status.getText().toString()));
                        requestBody.addProperty("address", SharePref.getSharePrefStringValue("address"));
                        requestBody.addProperty("latitude", SharePref.getSharePrefStringValue("latitude"));
                        requestBody.addProperty("longitude", SharePref.getSharePrefStringValue("longitude"));
                        requestBody.addProperty("user_name", username.getText().toString());
                        requestBody.addProperty("gender", SharePref.getSharePrefStringValue("gender"));
                        requestBody.addProperty("date_of_birth", SharePref.getSharePrefStringValue("date_of_birth"));
                        requestBody.addProperty("country", SharePref.getSharePrefStringValue("country"));
                        requestBody.addProperty("last_seen", MyApplication.getCurrentGmtTime(System.currentTimeMillis()));
                        requestBody.addProperty("marital_status", "");
                        Call<JsonObject> call = apiInterface.updateProfile(requestBody);
                        call.enqueue(EditProfileActivity.this);
                    }
                }

                break;
            case R.id.editusername:
                // Turns the name back into editable text with word capitalisation, then puts the
                // cursor at the end.
                username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                username.requestFocus();
                savebtn.setVisibility(View.VISIBLE);
                showKeyboard(username);
                username.setSelection(username.getText().toString().length());
                break;
            case R.id.editstatus:
                // Makes the status focusable, opens the keyboard with the cursor at the end, and
                // shows the save button, emoji button and counter.
                status.setFocusable(true);
                status.setFocusableInTouchMode(true);
                status.requestFocus();
                showKeyboard(status);
                status.setSelection(status.getText().toString().length());
                savebtn.setVisibility(View.VISIBLE);
                emojiBtn.setVisibility(View.VISIBLE);
                statusdigitcount.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fails only for a zero-length name: TextUtils.isEmpty checks length, so a name made only of
     * spaces passes.
     */
    private boolean validateUsername() {
        if (TextUtils.isEmpty(username.getText().toString())) {
            MyApplication.showSnackbar(EditProfileActivity.this, coordinatorlayout, getString(R.string.enter_nick_name));
            return false;
        }
        return true;
    }


}
