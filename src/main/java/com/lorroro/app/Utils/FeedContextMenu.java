/*
 * Builds one post's menu panel in code around an inflated item layout, shows either the owner's
 * items or report depending on isOwnPost, and forwards each tap with the bound position to a
 * single listener. FeedContextMenuManager creates it and calls bindToItem and
 * setOnFeedMenuItemClickListener before adding it to the screen, so both are set before any tap
 * can arrive.
 */
package com.lorroro.app.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorroro.app.R;

/**
 * The "more" menu of one post. One's own post offers edit and delete, another's offers report;
 * both offer share and cancel. Each item reports the post's position to the listener, which also
 * closes the menu through FeedContextMenuManager.
 */
public class FeedContextMenu extends LinearLayout {
    /**
     * Stays -1 until bindToItem runs, so a tap before binding would report -1.
     */
    private int feedItem = -1;
    private OnFeedContextMenuItemClickListener onItemClickListener;

    public FeedContextMenu(Context context, boolean isOwnPost) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_dialog_panel);
        // 8 dp converted to pixels, e.g. 8 × 2.0 = 16 px on a density-2 screen; the elevation
        // draws the panel's shadow over the content below.
        setElevation(8 * getResources().getDisplayMetrics().density);
        // attachToRoot true adds the layout's buttons as children of this panel, so the
        // findViewById calls below find them here.
        LayoutInflater.from(context).inflate(R.layout.view_feed_context_menu, this, true);

        // Hidden items are GONE rather than removed, so their click listeners below are still set
        // but cannot fire.
        findViewById(R.id.btnReport).setVisibility(isOwnPost ? GONE : VISIBLE);
        findViewById(R.id.btnEditPhoto).setVisibility(isOwnPost ? VISIBLE : GONE);
        findViewById(R.id.btnDeletePhoto).setVisibility(isOwnPost ? VISIBLE : GONE);

        findViewById(R.id.btnReport).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // No null check on the listener; the manager sets it right after construction,
                // before the menu is attached.
                onItemClickListener.onReportClick(feedItem);
            }
        });
        findViewById(R.id.btnEditPhoto).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onEditPhotoClick(feedItem);
            }
        });
        findViewById(R.id.btnDeletePhoto).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onDeletePhotoClick(feedItem);
            }
        });
        findViewById(R.id.btnSharePhoto).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onSharePhotoClick(feedItem);
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onCancelClick(feedItem);
            }
        });
    }

    /**
     * The list position of the post the menu is for.
     */
    public void bindToItem(int feedItem) {
        this.feedItem = feedItem;
    }

    public void setOnFeedMenuItemClickListener(OnFeedContextMenuItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnFeedContextMenuItemClickListener {
        void onReportClick(int feedItem);

        void onSharePhotoClick(int feedItem);

        void onCancelClick(int feedItem);

        void onDeletePhotoClick(int feedItem);

        void onEditPhotoClick(int feedItem);
    }
}
