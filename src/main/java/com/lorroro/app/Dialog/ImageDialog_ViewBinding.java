/*
 * Binds ImageDialog's imageview and toplayout, and sends closebtn clicks to onViewClicked;
 * ButterKnife.bind(this) in onCreate creates it. closebtn has no field, so its view is kept in
 * viewClosebtn only so that unbind can detach the listener. unbind clears both fields and the
 * target; a second call throws IllegalStateException.
 */
package com.lorroro.app.Dialog;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;
import com.lorroro.app.Utils.TouchImageView;

public class ImageDialog_ViewBinding<T extends ImageDialog> implements Unbinder {
    protected T target;

    private View viewClosebtn;

    public ImageDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", TouchImageView.class);
        target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", RelativeLayout.class);
        View view;
        // closebtn is still required; a layout without it fails here with an
        // IllegalStateException.
        view = Utils.findRequiredView(source, R.id.closebtn, "method 'onViewClicked'");
        viewClosebtn = view;
        // Debounced, so a quick double tap calls dismiss only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageview = null;
        target.toplayout = null;

        // Detached before the reference is dropped, so the button no longer holds target.
        viewClosebtn.setOnClickListener(null);
        viewClosebtn = null;

        this.target = null;
    }
}
