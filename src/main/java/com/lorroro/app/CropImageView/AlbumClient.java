package com.lorroro.app.CropImageView;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lorroro.app.CropImageView.models.Album;
import com.lorroro.app.CropImageView.models.Photo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures from the MediaStore and groups them into albums by folder.
 */
public class AlbumClient {
    private Context context;

    public AlbumClient(Context context) {
        this.context = context;
    }

    /**
     * Albums in the order of their newest picture, each with its pictures newest first. A phone
     * without pictures, or without a media provider, gives an empty list.
     */
    public List<Album> getAlbums() {
        Map<String, Album> albums = new LinkedHashMap<>();
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameColumn);
                Album album = albums.get(name);
                if (album == null) {
                    album = new Album(name);
                    albums.put(name, album);
                }
                album.photos.add(new Photo(cursor.getString(pathColumn)));
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(albums.values());
    }
}
