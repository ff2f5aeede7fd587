/*
 * Connects a BlockUsersActivity to its layout. The constructor looks up the three required views
 * in source, stores them in the target's fields, and routes back-button clicks to onViewClicked.
 * unbind clears those fields and the listener, releasing the views. unbind may run only once.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

public class BlockUsersActivity_ViewBinding<T extends BlockUsersActivity> implements Unbinder {
    protected T target;
    private View backbtnView;

    public BlockUsersActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
        target.norecordimage = Utils.findRequiredViewAsType(source, R.id.norecordimage, "field 'norecordimage'", LinearLayout.class);
        target.blockuserslistview = Utils.findRequiredViewAsType(source, R.id.blockuserslistview, "field 'blockuserslistview'", ListView.class);
        // The back button is kept only so that unbind can detach its click listener.
        view = Utils.findRequiredView(source, R.id.backbtn, "method 'onViewClicked'");
        backbtnView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one is handled,
        // so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.coordinatorlayout = null;
        target.norecordimage = null;
        target.blockuserslistview = null;

        backbtnView.setOnClickListener(null);
        backbtnView = null;

        this.target = null;
    }
}
