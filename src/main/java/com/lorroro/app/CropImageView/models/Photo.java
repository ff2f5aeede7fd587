package com.lorroro.app.CropImageView.models;

/**
 * One picture on the phone.
 */
public class Photo {
    /**
     * Absolute path of the picture's file.
     */
    public String imagepath;

    public Photo(String imagepath) {
        this.imagepath = imagepath;
    }
}
