/*
 * Connects LikesActivity to its layout. The constructor stores the back button, list, empty view,
 * container and shimmer in the activity's fields, and only the back button gets a debounced click
 * listener, which forwards to onViewClicked. unbind clears those fields and that listener, and it
 * works only once.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lorroro.app.R;

public class LikesActivity_ViewBinding implements Unbinder {
    private LikesActivity target;

    private View backbtnView;

    public LikesActivity_ViewBinding(LikesActivity target) {
        // Uses the window's decor view as the root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public LikesActivity_ViewBinding(final LikesActivity target, View source) {
        this.target = target;

        View view;
        // The back button is looked up once and then used twice: cast to ImageView for the field,
        // and given the click listener. The cast throws if the view has any other type.
        view = Utils.findRequiredView(source, R.id.backbtn, "field 'backbtn' and method 'onViewClicked'");
        target.backbtn = Utils.castView(view, R.id.backbtn, "field 'backbtn'", ImageView.class);
        backbtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        target.norecordimage = Utils.findRequiredViewAsType(source, R.id.norecordimage, "field 'norecordimage'", LinearLayout.class);
        target.maincontainer = Utils.findRequiredViewAsType(source, R.id.maincontainer, "field 'maincontainer'", CoordinatorLayout.class);
        target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
    }

    @Override
    public void unbind() {
        LikesActivity target = this.target;
        // target is cleared first, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backbtn = null;
        target.listview = null;
        target.norecordimage = null;
        target.maincontainer = null;
        target.shimmerViewContainer = null;

        // Removes the listener so the button no longer keeps the activity reachable.
        backbtnView.setOnClickListener(null);
        backbtnView = null;
    }
}
