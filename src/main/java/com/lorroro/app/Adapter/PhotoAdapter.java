/*
 * Shows a list of photos as square thumbnails in a RecyclerView, loading each picture from its
 * local file path with Universal Image Loader and passing taps to an OnPhotoClickListener. The
 * constructor sets up the process-wide ImageLoader singleton and fixes a decode size of a quarter
 * of the display width. onCreateViewHolder sizes each inflated ImageView to itemSize.
 * onBindViewHolder then loads the photo into that view and attaches the click handler. The adapter
 * keeps the caller's list reference, so getItemCount reads its live size.
 */
package com.lorroro.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorroro.app.CropImageView.models.Photo;
import com.lorroro.app.Interfaces.OnPhotoClickListener;
import com.lorroro.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    int thumbWidth = 0;
    private List<Photo> photos;
    private Context context;
    private OnPhotoClickListener clickListener;
    private int itemSize;
    ImageLoader imageLoader;
    ImageSize imageSize;

    PhotoAdapter(Context context, List<Photo> photos, OnPhotoClickListener clickListener, int itemSize) {
        this.photos = photos;
        this.context = context;
        this.clickListener = clickListener;
        this.itemSize = itemSize;

        // The cast requires the context to be an Activity. For example, a 1080-pixel-wide display
        // gives thumbWidth 270, so images are decoded for a 270x270 target.
        thumbWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 4;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        imageLoader = ImageLoader.getInstance();
        // This applies a default configuration to the shared singleton, which every later
        // displayImage call in this adapter uses.
        imageLoader.init(config);
        imageSize = new ImageSize(thumbWidth, thumbWidth);
    }



    @Override
    public int getItemCount() {
        return photos.size();
    }

     class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }



    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // The photo is captured here so that the click handler reports the photo bound to this
        // holder. A later bind replaces the handler.
        final Photo photo = photos.get(position);
        // The file URI prefix marks the path as a local file for the loader. imageSize only limits
        // the decode size, while the view's on-screen size comes from itemSize.
        imageLoader.displayImage("file:///" + photo.imagepath, holder.imageView, imageSize);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onPhotoClicked(photo);
            }
        });
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // Setting both dimensions to itemSize before the view is attached makes every cell the
        // same square size.
        imageView.getLayoutParams().height = itemSize;
        imageView.getLayoutParams().width = itemSize;
        return new PhotoViewHolder(view);
    }
}
