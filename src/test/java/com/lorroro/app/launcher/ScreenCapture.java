/*
 * Turns an activity's view tree into something a person can read or look at. describe walks the
 * views depth-first and writes one indented line for each visible view. writePng draws the decor
 * view into an ARGB bitmap and saves it as a PNG file.
 */
package com.lorroro.app.launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Helpers to show what an activity's screen holds: as text, and as a PNG. */
public final class ScreenCapture {
    private ScreenCapture() {
    }

    /** Draws the activity's window (decor view) into a bitmap and writes it as PNG. */
    public static File writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        // A view that has not been measured and laid out has zero size, and Bitmap.createBitmap
        // rejects a zero width or height, so this fails early and puts the size in the message.
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("root view is not laid out: " + width + "x" + height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives even a bare name such as "app-screen.png" a parent folder; mkdirs
        // does nothing when that folder already exists.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect; compress reports failure by
            // returning false instead of throwing.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap.compress returned false");
            }
        }
        return file;
    }

    /** One line per view: indentation, class, id name, text if any, and its bounds. */
    public static String describe(View view) {
        StringBuilder sb = new StringBuilder();
        describe(view, 0, sb);
        return sb.toString();
    }

    private static void describe(View view, int depth, StringBuilder sb) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree, because its
        // children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // an id that has no resource name, such as one from View.generateViewId; the line
                // is then written without an id part.
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        if (view instanceof TextView) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        int[] xy = new int[2];
        // Coordinates are relative to the window, not to the parent, so nested views can be placed
        // on the PNG directly.
        view.getLocationInWindow(xy);
        sb.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
