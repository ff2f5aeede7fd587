package com.lorroro.app.CropImageView.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of pictures on the phone (for example "Camera"), its newest picture first.
 */
public class Album {
    public String name;
    public List<Photo> photos = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }
}
