package com.lorroro.app.Interfaces;

import com.lorroro.app.CropImageView.models.Photo;

/**
 * Tells the story screen which photo of an album grid was tapped.
 */
public interface OnPhotoClickListener {
    void onPhotoClicked(Photo photo);
}
