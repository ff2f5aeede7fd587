/*
 * Binds MyTimelineActivity's five view fields and the back button's click to views found under a
 * source view, and clears them all again on unbind.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyTimelineActivity_ViewBinding implements Unbinder {
  private MyTimelineActivity target;

  private View backButtonView;

  public MyTimelineActivity_ViewBinding(MyTimelineActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MyTimelineActivity_ViewBinding(final MyTimelineActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when an id is missing or has the wrong type, and the string
    // names the field in that error.
    target.rvFeed = Utils.findRequiredViewAsType(source, R.id.rvFeed, "field 'rvFeed'", ListView.class);
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.rotate_header_grid_view_frame, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    target.norecordimage = Utils.findRequiredViewAsType(source, R.id.norecordimage, "field 'norecordimage'", LinearLayout.class);
    target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
    target.adviewcontainer = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adviewcontainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.backbtn, "method 'onViewClicked'");
    backButtonView = view;
    // The debouncing listener drops rapid repeat taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyTimelineActivity target = this.target;
    // unbind may run only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFeed = null;
    target.mPtrFrame = null;
    target.norecordimage = null;
    target.coordinatorlayout = null;
    target.adviewcontainer = null;

    // Removing the listener stops the back button from holding the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
