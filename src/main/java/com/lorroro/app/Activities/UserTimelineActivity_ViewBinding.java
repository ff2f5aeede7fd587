/*
 * Binds the activity's view fields and back-button click, following the ButterKnife binding
 * pattern. The constructor looks up each required view by id in the source view and assigns it to
 * the matching field of the activity, then wires the back button to onViewClicked. unbind clears
 * those fields and the click listener, and a second unbind throws.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class UserTimelineActivity_ViewBinding implements Unbinder {
    private UserTimelineActivity target;

    private View backbtnView;

    public UserTimelineActivity_ViewBinding(UserTimelineActivity target) {
        // The single-argument form uses the window's decor view as the root to search.
        this(target, target.getWindow().getDecorView());
    }

    public UserTimelineActivity_ViewBinding(final UserTimelineActivity target, View source) {
        this.target = target;

        View view;
        // A missing view or one of the wrong type makes the lookup throw, naming the field in the
        // message.
        target.rvFeed = Utils.findRequiredViewAsType(source, R.id.rvFeed, "field 'rvFeed'", ListView.class);
        target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.rotate_header_grid_view_frame, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
        target.norecordimage = Utils.findRequiredViewAsType(source, R.id.norecordimage, "field 'norecordimage'", LinearLayout.class);
        target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
        view = Utils.findRequiredView(source, R.id.backbtn, "method 'onViewClicked'");
        backbtnView = view;
        // The debouncing listener ignores a second tap that arrives before the first click has
        // finished being posted.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        UserTimelineActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvFeed = null;
        target.mPtrFrame = null;
        target.norecordimage = null;
        target.coordinatorlayout = null;
        target.username = null;

        backbtnView.setOnClickListener(null);
        backbtnView = null;
    }
}
