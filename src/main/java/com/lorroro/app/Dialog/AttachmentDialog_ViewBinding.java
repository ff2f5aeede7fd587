/*
 * Connects AttachmentDialog's view fields to views in its content and routes freelayout clicks to
 * onViewClicked; ButterKnife.bind(this) in the dialog creates it with the window's decor view as
 * source. The constructor looks up each required id and throws IllegalStateException naming the
 * field when one is missing or of the wrong type. unbind undoes this exactly once: it nulls the
 * fields, removes the click listener and drops target, so a second call throws.
 */
package com.lorroro.app.Dialog;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;
import com.lorroro.app.R;

public class AttachmentDialog_ViewBinding<T extends AttachmentDialog> implements Unbinder {
    /**
     * Non-null until unbind; its null state is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Held only so unbind can detach the click listener.
     */
    private View viewFreelayout;

    public AttachmentDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string only appears in the exception message when the id is absent.
        view = Utils.findRequiredView(source, R.id.freelayout, "field 'freelayout' and method 'onViewClicked'");
        target.freelayout = Utils.castView(view, R.id.freelayout, "field 'freelayout'", RelativeLayout.class);
        viewFreelayout = view;
        // The debouncing listener drops rapid repeat taps, so one tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The ripple views get no listener here; AttachmentDialog.onCreate registers onComplete on
        // them itself.
        target.audiorippleview = Utils.findRequiredViewAsType(source, R.id.audiorippleview, "field 'audiorippleview'", RippleView.class);
        target.camerarippleview = Utils.findRequiredViewAsType(source, R.id.camerarippleview, "field 'camerarippleview'", RippleView.class);
        target.videorippleview = Utils.findRequiredViewAsType(source, R.id.videorippleview, "field 'videorippleview'", RippleView.class);
        target.galleryrippleview = Utils.findRequiredViewAsType(source, R.id.galleryrippleview, "field 'galleryrippleview'", RippleView.class);
        target.cancelrippleview = Utils.findRequiredViewAsType(source, R.id.cancelrippleview, "field 'cancelrippleview'", RippleView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.freelayout = null;
        target.audiorippleview = null;
        target.camerarippleview = null;
        target.videorippleview = null;
        target.galleryrippleview = null;
        target.cancelrippleview = null;

        // Detaching the listener removes the view's last reference to target through the anonymous
        // class.
        viewFreelayout.setOnClickListener(null);
        viewFreelayout = null;

        this.target = null;
    }
}
