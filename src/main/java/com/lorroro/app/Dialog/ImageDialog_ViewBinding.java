package com.lorroro.app.Dialog;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.lorroro.app.R;
import com.lorroro.app.Utils.TouchImageView;

/**
 * Wires ImageDialog fields and the close button click to views in the source view.
 */
public class ImageDialog_ViewBinding<T extends ImageDialog> implements Unbinder {
    protected T target;

    private View viewClosebtn;

    public ImageDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.imageview = b_2.a(source, R.id.imageview, "field 'imageview'", TouchImageView.class);
        target.toplayout = b_2.a(source, R.id.toplayout, "field 'toplayout'", RelativeLayout.class);
        View view;
        // The close button has no field, only a click handler, so only its view is kept.
        view = b_2.a(source, R.id.closebtn, "method 'onViewClicked'");
        viewClosebtn = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageview = null;
        target.toplayout = null;

        // Clears the listener so the button stops referring to the dialog.
        viewClosebtn.setOnClickListener(null);
        viewClosebtn = null;

        this.target = null;
    }
}
