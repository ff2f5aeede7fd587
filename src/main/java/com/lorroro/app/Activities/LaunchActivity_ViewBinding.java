/*
 * Connects LaunchActivity to its layout. The constructor looks up each required view by id, stores
 * it in the activity's fields and installs debounced click listeners on the two login buttons that
 * forward to onViewClicked. unbind reverses this and throws if called a second time.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lorroro.app.R;

/**
 * Holds the two button views so unbind can remove their listeners.
 */
public class LaunchActivity_ViewBinding<T extends LaunchActivity> implements Unbinder {
    private View loginButton;
    private View facebookButton;

    protected T target;

    /**
     * Utils.findRequiredView and findRequiredViewAsType take a description string used to name the
     * missing field or method when an id is absent from the layout.
     */
    public LaunchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.apptitle = Utils.findRequiredViewAsType(source, R.id.apptitle, "field 'apptitle'", ImageView.class);
        target.logolayout = Utils.findRequiredViewAsType(source, R.id.logolayout, "field 'logolayout'", LinearLayout.class);
        target.bottomlayout = Utils.findRequiredViewAsType(source, R.id.bottomlayout, "field 'bottomlayout'", RelativeLayout.class);
        target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
        target.termconditiontxt = Utils.findRequiredViewAsType(source, R.id.termconditiontxt, "field 'termconditiontxt'", TextView.class);
        target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
        view = Utils.findRequiredView(source, R.id.loginsignbtn, "method 'onViewClicked'");
        loginButton = view;
        // DebouncingOnClickListener forwards clicks through doClick, which passes the view on to
        // the activity's onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.facebookbtn, "method 'onViewClicked'");
        facebookButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clears every bound field and both listeners so the activity's views can be released. A null
     * target means bindings were already cleared, which makes a second call fail fast.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.apptitle = null;
        target.logolayout = null;
        target.bottomlayout = null;
        target.shimmerViewContainer = null;
        target.termconditiontxt = null;
        target.coordinatorlayout = null;

        loginButton.setOnClickListener(null);
        loginButton = null;
        facebookButton.setOnClickListener(null);
        facebookButton = null;

        this.target = null;
    }
}
