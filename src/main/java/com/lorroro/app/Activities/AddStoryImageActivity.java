/*
 * Lets the user choose a story photo, crop it to a square and pass it to the caption screen. Once
 * the storage permissions are granted, it fills a list with the device's albums and shows the
 * first photo of the first non-empty album in the crop view. Tapping a photo, the gallery button
 * or the camera button loads a new bitmap into the crop view, and the rotate button turns the
 * shown bitmap by 90 degrees. The next button crops on a background thread, writes a JPEG,
 * compresses it and opens AddStoryCaptionActivity for a result; an OK from there finishes this
 * screen with OK too. The fields isLoadingImage, currentBitmap and currentImagePath are shared
 * across these paths.
 */
package com.lorroro.app.Activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.lorroro.app.Adapter.AlbumAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.CropImageView.AlbumClient;
import com.lorroro.app.CropImageView.ImageClient;
import com.lorroro.app.CropImageView.models.Album;
import com.lorroro.app.CropImageView.models.Photo;
import com.lorroro.app.Interfaces.OnPhotoClickListener;
import com.lorroro.app.R;
import com.lorroro.app.Utils.PickerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

public class AddStoryImageActivity extends GenricActivity implements ImagePickerCallback {

    @BindView(R.id.image)
    ImageCropView imageCropView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;



    /**
     * Kept in fields so onActivityResult can hand the result to the picker that started the
     * request; a new picker is built only when the field is null.
     */
    ImagePicker galleryPicker;
    CameraImagePicker cameraPicker;

    private AlbumAdapter albumAdapter;
    private AlbumClient albumClient;
    private ImageClient imageClient ;
    public final static String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    /**
     * True while no photo load is in flight. A photo tap while it is false is ignored, and each
     * load callback sets it back to true whether the load completed, failed or was cancelled.
     */
    boolean isLoadingImage=true;
    /**
     * The bitmap shown in the crop view, set on each finished load and on each rotation; the
     * rotate button works from it, while the next button crops from the view itself.
     */
    Bitmap currentBitmap=null;

    /**
     * Starts empty. takePicture stores the camera's output path here so a rebuilt camera picker
     * can be reinitialized with it, and onImagesChosen overwrites it with the chosen image's path.
     */
    String currentImagePath = "";
    /**
     * Clears the adapter and then adds every album that has at least one photo; empty albums are
     * skipped. The albums hop in turn through one background thread back to the UI thread, so all
     * adapter changes happen on the UI thread, in the albums' order. The album list itself is read
     * on the calling thread.
     */
    private void loadAlbumPhotos() {
        albumAdapter.clear();
        List<Album> albums = albumClient.getAlbums();
        for (Album album : albums) {

            // Each album is captured by its own Runnable, and the serial executor runs them one
            // after another, which keeps each album's hop to the UI thread in loop order.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!album.photos.isEmpty()){
                                // Only the album that reaches an empty adapter loads a preview, so
                                // the crop view opens on the first photo of the first non-empty
                                // album; this load leaves isLoadingImage untouched.
                                if (albumAdapter.getItemCount()==0){
                                    Photo photo = album.photos.get(0);
                                    imageCropView.resetDisplay();
                                    // The photo path is appended after the file scheme and triple
                                    // slash to form the URI the image loader reads.
                                    imageLoader.loadImage("file:///"+photo.imagepath, new SimpleImageLoadingListener(){
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            imageCropView.setImageBitmap(loadedImage);
                                            currentBitmap=loadedImage;
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            super.onLoadingFailed(imageUri, view, failReason);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            super.onLoadingCancelled(imageUri, view);
                                        }
                                    });
                                }
                                albumAdapter.addItem(album);
                            }
                        }
                    });
                }
            });
        }
    }
    /**
     * Shared loader instance, initialized in onCreate before any load uses it.
     */
    ImageLoader imageLoader;

    /**
     * An open value of 1 takes a camera picture, and any other value opens the gallery picker;
     * callers pass 1 with cameraPermissions and 2 with galleryPermissions. If any permission is
     * denied or Dexter reports an error, nothing opens and no message is shown. The rationale
     * callback continues the request without showing an explanation.
     */
    private void requestPermissionAndOpen(final int open,String []permissions){
        Dexter.withActivity(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
// check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            if (open==1){
                                takePicture();
                            }else {
                                pickImageSingle();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError dexterError) {

            }
        })
                .check();
    }

    /**
     * Registers this activity as the current context held by MyApplication.
     */
    @Override
    public void SetCurrentActivityInstant() {
        MyApplication.getInstance().setContext(AddStoryImageActivity.this);
    }

    /**
     * The camera set is the gallery set plus CAMERA, so the camera button also asks for storage
     * read access.
     */
    private static final String[] galleryPermissions = new String[]{MyApplication.readImagePermission,MyApplication.readVideoPermission};
    private static final String[] cameraPermissions = new String[]{MyApplication.readImagePermission,MyApplication.readVideoPermission, Manifest.permission.CAMERA};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addstoryimage);
        ButterKnife.bind(this);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        // A 1:1 crop ratio makes the cropped area square.
        imageCropView.setAspectRatio(1, 1);

        albumClient = new AlbumClient(this);
        imageClient = new ImageClient(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        // Each tap resets the crop view and loads the tapped photo. Taps are dropped while an
        // earlier tap or picker load is still loading, so only one load from these paths runs at a
        // time.
        OnPhotoClickListener onPhotoClickListener = new OnPhotoClickListener() {
            @Override
            public void onPhotoClicked(Photo photo) {
               if (isLoadingImage){
                   isLoadingImage=false;
                   imageCropView.resetDisplay();
                   imageLoader.loadImage("file:///"+photo.imagepath, new SimpleImageLoadingListener(){
                       @Override
                       public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                           imageCropView.setImageBitmap(loadedImage);
                           isLoadingImage=true;
                           currentBitmap=loadedImage;
                       }

                       @Override
                       public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                           super.onLoadingFailed(imageUri, view, failReason);
                           isLoadingImage=true;
                       }

                       @Override
                       public void onLoadingCancelled(String imageUri, View view) {
                           super.onLoadingCancelled(imageUri, view);
                           isLoadingImage=true;
                       }
                   });
               }
            }
        };

        albumAdapter = new AlbumAdapter(this,new ArrayList<Album>(), onPhotoClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(albumAdapter);


        // Sets the view height to the display width, so on a 1080-pixel-wide screen the crop area
        // is 1080 by 1080; requestLayout applies the change.
        imageCropView.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth();
        imageCropView.requestLayout();

        // Posting defers the permission request until the UI thread has finished onCreate. Only on
        // a full grant is the image folder created, which bitmapConvertToFile writes into, and the
        // album list loaded; a denial leaves the list empty.
        imageCropView.post(new Runnable() {
            @Override
            public void run() {
                Dexter.withActivity(AddStoryImageActivity.this)
                        .withPermissions(galleryPermissions)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
// check if all permissions are granted
                                if (report.areAllPermissionsGranted()) {
                                    File newDir = new File(Constants.TIMELINEIMAGEFOLDERPATH);
                                    if (!newDir.exists()){
                                        newDir.mkdirs();
                                    }
                                    loadAlbumPhotos();

                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError dexterError) {

                    }
                })
                        .check();

            }
        });
    }


    /**
     * 959 is the caption screen: on OK this screen also finishes with OK, which passes the result
     * up. PICK_IMAGE_CAMERA results go to the camera picker and PICK_IMAGE_DEVICE results to the
     * gallery picker. Any exception here is swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{



            if (requestCode==959){
                if (resultCode==RESULT_OK){
                    setResult(RESULT_OK);
                    finish();
                }
            }else
                if (requestCode==Picker.PICK_IMAGE_CAMERA) {
                    if (resultCode == RESULT_OK) {
                        // The picker field is null here when this activity instance did not start
                        // the camera, so a new picker is built and pointed back at the saved
                        // output path before the result is submitted.
                        if (cameraPicker == null) {
                            cameraPicker = new CameraImagePicker(AddStoryImageActivity.this);
                            cameraPicker.setImagePickerCallback(AddStoryImageActivity.this);
                            if (currentImagePath!=null) {
                                cameraPicker.reinitialize(currentImagePath);
                            }
                        }
                        cameraPicker.submit(data);
                    }
                }

            else

            if (requestCode== Picker.PICK_IMAGE_DEVICE){
                if (resultCode==RESULT_OK){
                    // Submitting hands the returned data to the picker, which reports back through
                    // onImagesChosen or onError.
                    if (galleryPicker==null) {
                        galleryPicker = new ImagePicker(AddStoryImageActivity.this);
                        galleryPicker.setImagePickerCallback(AddStoryImageActivity.this);
                    }
                    galleryPicker.submit(data);
                }
            }


       }catch (Exception e){}
    }

    /**
     * Picker errors are shown as a snackbar on the coordinator layout.
     */
    @Override
    public void onError(String string) {
        MyApplication.showSnackbar(AddStoryImageActivity.this, coordinatorlayout,string);
    }

    /**
     * Only the first chosen image is used, and an empty list would throw here. A null or empty
     * path returns before the crop view is reset, leaving the current image in place.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        currentImagePath = list.get(0).getOriginalPath();

        if (currentImagePath == null) return;

        if (currentImagePath.equalsIgnoreCase("")) return;

        // Marks a load as in flight so album taps are ignored until one of the callbacks below
        // clears it.
        isLoadingImage = false;
        imageCropView.resetDisplay();
        imageLoader.loadImage("file:///"+currentImagePath, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageCropView.setImageBitmap(loadedImage);
                isLoadingImage = true;
                currentBitmap = loadedImage;
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                isLoadingImage = true;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                isLoadingImage = true;
            }
        });
    }



    @OnClick({R.id.backbtn, R.id.nextbutton,R.id.rotationbtn,
            R.id.camerabtn,R.id.gallerybtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backbtn:
                finish();
                break;
            case R.id.nextbutton:


               // The tap is ignored while the crop view is in a scale gesture.
               if (!imageCropView.isChangingScale()) {
                   MyApplication.DialogStart(AddStoryImageActivity.this);
                   // Cropping and the JPEG write run on a new thread, while compression and
                   // starting the next screen happen back on the UI thread. The progress dialog is
                   // stopped on each outcome: compressed, compression failed, or crop null.
                   new Thread(new Runnable() {
                       @Override
                       public void run() {
                           Bitmap croppedBitmap= imageCropView.getCroppedImage();

                           if (croppedBitmap!=null) {
                               final File file = bitmapConvertToFile(croppedBitmap);
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {

                                       Luban.compress(AddStoryImageActivity.this, file)
                                               .putGear(Luban.THIRD_GEAR)
                                               .launch(new OnCompressListener() {
                                                   @Override
                                                   public void onStart() {

                                                   }

                                                   @Override
                                                   public void onSuccess(File compressfile) {
                                                       MyApplication.DialogStop();
                                                       // Request code 959 ties the caption screen's result
                                                       // to its branch in onActivityResult.
                                                       startActivityForResult(new Intent(AddStoryImageActivity.this,AddStoryCaptionActivity.class).putExtra("imagepath",compressfile.getAbsolutePath()),959);
                                                   }

                                                   @Override
                                                   public void onError(Throwable e) {
                                                       MyApplication.DialogStop();
                                                       // If compression fails, the uncompressed JPEG is
                                                       // passed on, so the caption screen opens either way.
                                                       startActivityForResult(new Intent(AddStoryImageActivity.this,AddStoryCaptionActivity.class).putExtra("imagepath",file.getAbsolutePath()),959);

                                                   }
                                               });
                                   }
                               });

                           }else {

                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       MyApplication.DialogStop();
                                       Toast.makeText(AddStoryImageActivity.this, "fail to crop", Toast.LENGTH_SHORT).show();
                                   }
                               });

                           }
                       }
                   }).start();


               }
                break;
            case R.id.rotationbtn:

                if (currentBitmap != null) {
                    imageCropView.resetDisplay();
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90f);

                    // postRotate(90) turns the image a quarter turn clockwise and swaps its sides,
                    // so a 1080 by 1920 bitmap becomes 1920 by 1080. The rotated copy replaces
                    // currentBitmap, so four taps bring the image back to its first orientation;
                    // with no loaded bitmap the tap does nothing.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);

                    imageCropView.setImageBitmap(rotatedBitmap);
                    currentBitmap = rotatedBitmap;
                }
                break;
            case R.id.camerabtn:
                requestPermissionAndOpen(1,cameraPermissions);
                break;

            case R.id.gallerybtn:
                requestPermissionAndOpen(2,galleryPermissions);
                break;
        }
    }
    /**
     * Writes the bitmap as a JPEG at quality 100 into the timeline image folder and returns that
     * File. The name is IMG_ plus the time to the second in yyyyMMddHHmmss form, so the folder
     * path must end with a separator. Two saves within one second share a name, and the second
     * overwrites the first. The File is returned even if opening or writing failed, so it may not
     * exist or may be incomplete.
     */
    public File bitmapConvertToFile(Bitmap bitmap) {
        imageClient.saveBitmap(bitmap);
        FileOutputStream out = null;
        File imageFile=null;
        try {
            imageFile = new File(Constants.TIMELINEIMAGEFOLDERPATH+ "IMG_"+ new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime())+ ".jpg");
            out = new FileOutputStream(imageFile);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try{
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch(Exception e){
            }
        }

        return imageFile;
    }
    /**
     * Builds a fresh gallery picker on each tap, with metadata and thumbnails on and its cache
     * location taken from PickerUtils; the result comes back through onActivityResult and this
     * picker's callback.
     */
    public void pickImageSingle() {
        galleryPicker=new ImagePicker(AddStoryImageActivity.this);
        galleryPicker.setRequestId(1234);
        galleryPicker.shouldGenerateMetadata(true);
        galleryPicker.shouldGenerateThumbnails(true);
        galleryPicker.setImagePickerCallback(this);
        galleryPicker.setCacheLocation(PickerUtils.getSavedCacheLocation(this));
        galleryPicker.pickImage();
    }

    public void takePicture() {
        cameraPicker = new CameraImagePicker(AddStoryImageActivity.this);
        cameraPicker.setImagePickerCallback(this);
        cameraPicker.shouldGenerateMetadata(true);
        cameraPicker.shouldGenerateThumbnails(true);
        // pickImage returns the path the camera will write to, and it is kept so onActivityResult
        // can reinitialize a rebuilt picker with it.
        currentImagePath = cameraPicker.pickImage();
    }
}
