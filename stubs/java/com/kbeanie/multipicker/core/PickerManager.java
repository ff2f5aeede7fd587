// Stand-in for the kbeanie multipicker (com.kbeanie.multipicker), which the registry serves only
// built on the old support library. Only the members this app calls.
package com.kbeanie.multipicker.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.kbeanie.multipicker.api.CacheLocation;
import com.kbeanie.multipicker.api.entity.ChosenVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * What every picker shares: the activity that starts the pick and gets the result, the request
 * code (the Picker constant of its kind), and the folder, by cache location, where it puts files.
 */
public abstract class PickerManager {
    protected final Activity activity;
    protected final int pickerType;
    private int cacheLocation = CacheLocation.EXTERNAL_STORAGE_APP_DIR;

    protected PickerManager(Activity activity, int pickerType) {
        this.activity = activity;
        this.pickerType = pickerType;
    }

    /**
     * An id of the caller's own for this pick. The result still comes back under the picker's
     * request code; the original only copies the id onto the chosen files, which no caller reads.
     */
    public void setRequestId(int requestId) {
    }

    public void setCacheLocation(int cacheLocation) {
        this.cacheLocation = cacheLocation;
    }

    protected void pickInternal(Intent intent) {
        activity.startActivityForResult(intent, pickerType);
    }

    /**
     * Starts the camera app of the given action writing into a new file of this picker's folder,
     * shared through the library's FileProvider authority, and returns that file's path.
     */
    protected String pickFromCamera(String action, String extension, String type) {
        File file = newFile(extension, type);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".multipicker.fileprovider", file);
        Intent intent = new Intent(action);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        pickInternal(intent);
        return file.getAbsolutePath();
    }

    /**
     * A new, not yet existing file in this picker's folder for the type (a Environment.DIRECTORY_*
     * name).
     */
    protected File newFile(String extension, String type) {
        File dir;
        switch (cacheLocation) {
            case CacheLocation.EXTERNAL_STORAGE_PUBLIC_DIR:
                dir = new File(Environment.getExternalStoragePublicDirectory(type),
                        activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
                break;
            case CacheLocation.EXTERNAL_CACHE_DIR:
                dir = activity.getExternalCacheDir();
                break;
            case CacheLocation.INTERNAL_APP_DIR:
                dir = new File(activity.getFilesDir(), type);
                break;
            default:
                dir = activity.getExternalFilesDir(type);
                break;
        }
        if (dir == null) {
            // No external storage mounted.
            dir = new File(activity.getFilesDir(), type);
        }
        dir.mkdirs();
        return new File(dir, UUID.randomUUID() + "." + extension);
    }

    /**
     * The MIME type of a picked content:// or file:// Uri, or null.
     */
    protected String mimeType(Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return activity.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * Copies the picked content into a new file of this picker's folder and returns it.
     */
    protected File copy(Uri uri, String mimeType, String defaultExtension, String type) throws IOException {
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File file = newFile(extension != null ? extension : defaultExtension, type);
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }

    /**
     * The video at file with its size; with metadata its length read by MediaMetadataRetriever;
     * with a preview a JPEG of its first frame beside it.
     */
    protected ChosenVideo video(File file, boolean metadata, boolean preview) throws IOException {
        ChosenVideo video = new ChosenVideo();
        video.setOriginalPath(file.getAbsolutePath());
        video.setSize(file.length());
        if (!metadata && !preview) {
            return video;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            if (metadata) {
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    video.setDuration(Long.parseLong(duration));
                }
            }
            Bitmap frame = preview ? retriever.getFrameAtTime() : null;
            if (frame != null) {
                File thumbnail = new File(file.getParentFile(), file.getName() + "_preview.jpg");
                OutputStream out = new FileOutputStream(thumbnail);
                try {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                }
                video.setPreviewThumbnail(thumbnail.getAbsolutePath());
            }
        } finally {
            retriever.release();
        }
        return video;
    }
}
