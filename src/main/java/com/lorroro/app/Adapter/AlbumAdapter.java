package com.lorroro.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorroro.app.CropImageView.models.Album;
import com.lorroro.app.Interfaces.OnPhotoClickListener;
import com.lorroro.app.R;

import java.util.List;

/**
 * The phone's albums, each a name over a grid of its photos four to a row. A tap on a photo goes
 * to the listener.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private static final int COLUMNS = 4;
    private Context context;
    private List<Album> albums;
    private OnPhotoClickListener clickListener;
    /**
     * Side of one photo cell: a quarter of the screen width less the cell's 1dp padding on each
     * side.
     */
    private int itemSize;

    /**
     * The context must be an Activity, because the cell size comes from its screen width.
     */
    public AlbumAdapter(Context context, List<Album> albums, OnPhotoClickListener clickListener) {
        this.context = context;
        this.albums = albums;
        this.clickListener = clickListener;
        int padding = (int) (2 * context.getResources().getDisplayMetrics().density);
        itemSize = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / COLUMNS - padding;
    }

    public void clear() {
        albums.clear();
        notifyDataSetChanged();
    }

    public void addItem(Album album) {
        albums.add(album);
        notifyItemInserted(albums.size() - 1);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        private TextView albumname;
        private RecyclerView photos;

        AlbumViewHolder(View itemView) {
            super(itemView);
            albumname = (TextView) itemView.findViewById(R.id.albumname);
            photos = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            photos.setLayoutManager(new GridLayoutManager(context, COLUMNS));
            // The outer list scrolls; the grid shows all its rows.
            photos.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        Album album = albums.get(position);
        holder.albumname.setText(album.name);
        holder.photos.setAdapter(new PhotoAdapter(context, album.photos, clickListener, itemSize));
    }
}
