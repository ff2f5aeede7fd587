package com.lorroro.app.Utils;

import android.view.View;

/**
 * Alpha and x position of a view, for the voice-note slide in the chat screen.
 */
public class ViewProxy {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * The view's left edge in its parent's coordinates, translation included.
     */
    public static float getX(View view) {
        return view.getX();
    }
}
