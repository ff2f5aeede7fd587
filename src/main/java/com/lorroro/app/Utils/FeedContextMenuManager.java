package com.lorroro.app.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps at most one FeedContextMenu open, laid over the screen's content next to the "more" button
 * that opened it.
 */
public class FeedContextMenuManager {
    private static FeedContextMenuManager instance;

    private FeedContextMenu contextMenuView;
    private View anchorView;
    /**
     * Where the anchor was in its window when the menu opened; onScrolled compares against it.
     */
    private int[] anchorLocation = new int[2];

    public static FeedContextMenuManager getInstance() {
        if (instance == null) {
            instance = new FeedContextMenuManager();
        }
        return instance;
    }

    private FeedContextMenuManager() {
    }

    /**
     * Opens the menu for the post at feedItem next to openingView, or closes the menu when one is
     * open. isOwnPost picks edit and delete over report.
     */
    public void toggleContextMenuFromView(View openingView, int feedItem, FeedContextMenu.OnFeedContextMenuItemClickListener listener, boolean isOwnPost) {
        if (contextMenuView == null) {
            showContextMenuFromView(openingView, feedItem, listener, isOwnPost);
        } else {
            hideContextMenu();
        }
    }

    private void showContextMenuFromView(final View openingView, int feedItem, FeedContextMenu.OnFeedContextMenuItemClickListener listener, boolean isOwnPost) {
        final ViewGroup root = (ViewGroup) openingView.getRootView().findViewById(android.R.id.content);
        final FeedContextMenu menu = new FeedContextMenu(openingView.getContext(), isOwnPost);
        menu.bindToItem(feedItem);
        menu.setOnFeedMenuItemClickListener(listener);
        // A menu whose screen goes away is forgotten, so the next screen starts with none open.
        menu.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (contextMenuView == menu) {
                    contextMenuView = null;
                    anchorView = null;
                }
            }
        });
        contextMenuView = menu;
        anchorView = openingView;
        openingView.getLocationInWindow(anchorLocation);

        int width = (int) (200 * openingView.getResources().getDisplayMetrics().density);
        root.addView(menu, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Once measured, the menu's right edge lines up with the anchor's, just below it, or just
        // above it when there is no room below.
        menu.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                menu.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] rootLocation = new int[2];
                root.getLocationInWindow(rootLocation);
                int x = anchorLocation[0] - rootLocation[0] + openingView.getWidth() - menu.getWidth();
                int y = anchorLocation[1] - rootLocation[1] + openingView.getHeight();
                if (y + menu.getHeight() > root.getHeight()) {
                    y = anchorLocation[1] - rootLocation[1] - menu.getHeight();
                }
                menu.setTranslationX(Math.max(0, x));
                menu.setTranslationY(Math.max(0, y));
                return true;
            }
        });
    }

    /**
     * Closes the open menu. Returns true when one was open, so a tap that only closed the menu
     * does nothing else.
     */
    public boolean hideContextMenu() {
        if (contextMenuView == null) {
            return false;
        }
        FeedContextMenu menu = contextMenuView;
        contextMenuView = null;
        anchorView = null;
        ViewGroup parent = (ViewGroup) menu.getParent();
        if (parent != null) {
            parent.removeView(menu);
        }
        return true;
    }

    /**
     * Called as the list scrolls: once the row the menu belongs to has moved, the menu closes, after
     * the layout pass that may be running (a list calls this while it lays out).
     */
    public void onScrolled() {
        if (contextMenuView == null) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        if (location[0] != anchorLocation[0] || location[1] != anchorLocation[1]) {
            anchorView.post(this::hideContextMenu);
        }
    }
}
