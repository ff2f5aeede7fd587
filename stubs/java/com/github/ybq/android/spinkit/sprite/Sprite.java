// Stand-in for SpinKit (com.github.ybq.android.spinkit), which the registry does not serve. Only
// the members this app calls.
package com.github.ybq.android.spinkit.sprite;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * An animated loading drawable in one colour. It redraws itself while it runs.
 */
public abstract class Sprite extends Drawable implements Animatable {
    private boolean running;

    public abstract void setColor(int color);

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
