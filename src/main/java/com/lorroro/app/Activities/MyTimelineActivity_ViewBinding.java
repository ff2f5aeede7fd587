package com.lorroro.app.Activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.c.b_2;
import butterknife.c.c_2;

import com.lorroro.app.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Binds the five views and the back button to MyTimelineActivity. unbind() undoes all of it.
 */
public class MyTimelineActivity_ViewBinding implements Unbinder {
  private MyTimelineActivity target;

  private View backButtonView;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public MyTimelineActivity_ViewBinding(MyTimelineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyTimelineActivity_ViewBinding(final MyTimelineActivity target, View source) {
    this.target = target;

    View view;
    target.rvFeed = c_2.c(source, R.id.rvFeed, "field 'rvFeed'", ListView.class);
    target.mPtrFrame = c_2.c(source, R.id.rotate_header_grid_view_frame, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    target.norecordimage = c_2.c(source, R.id.norecordimage, "field 'norecordimage'", LinearLayout.class);
    target.coordinatorlayout = c_2.c(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
    target.adviewcontainer = c_2.c(source, R.id.ad_view_container, "field 'adviewcontainer'", FrameLayout.class);
    // The back button is kept so unbind can detach its listener.
    view = c_2.b(source, R.id.backbtn, "method 'onViewClicked'");
    backButtonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyTimelineActivity target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFeed = null;
    target.mPtrFrame = null;
    target.norecordimage = null;
    target.coordinatorlayout = null;
    target.adviewcontainer = null;

    // Detaching the listener stops the view from holding a reference to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
