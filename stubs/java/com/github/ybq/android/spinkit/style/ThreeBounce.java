// Stand-in for SpinKit (com.github.ybq.android.spinkit), which the registry does not serve. Only
// the members this app calls.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Three dots in a row that grow and shrink one after the other, 1.4 s per cycle.
 */
public class ThreeBounce extends Sprite {
    private static final long CYCLE_MS = 1400;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width() / 6f, bounds.height() / 2f);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Each dot starts 160 ms after the one before and is at full size mid-cycle.
            float phase = ((time + CYCLE_MS - i * 160) % CYCLE_MS) / (float) CYCLE_MS;
            float scale = phase < 0.8f ? (float) Math.sin(Math.PI * phase / 0.8f) : 0f;
            canvas.drawCircle(bounds.left + radius * (1 + 2 * i), bounds.exactCenterY(), radius * scale, paint);
        }
        if (isRunning()) {
            invalidateSelf();
        }
    }
}
