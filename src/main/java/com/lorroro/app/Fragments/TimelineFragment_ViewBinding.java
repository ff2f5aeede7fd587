/*
 * Connects a TimelineFragment to the views of its inflated layout: the constructor fills six of
 * the fragment's view fields from the source view, and unbind clears them again. Each instance
 * binds one fragment once and can be unbound only once.
 */
package com.lorroro.app.Fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorroro.app.R;
import com.lorroro.app.Utils.HorizontalListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class TimelineFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound; it is set to null in unbind, which is how a second unbind call
   * is detected.
   */
  private TimelineFragment target;

  /**
   * Each lookup finds the view by id under source and casts it to the field's type, failing at
   * once if a required view is absent.
   */
  public TimelineFragment_ViewBinding(TimelineFragment target, View source) {
    this.target = target;

    target.rvFeed = Utils.findRequiredViewAsType(source, R.id.rvFeed, "field 'rvFeed'", ListView.class);
    target.parentlayout = Utils.findRequiredViewAsType(source, R.id.parentlayout, "field 'parentlayout'", CoordinatorLayout.class);
    target.adviewcontainer = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adviewcontainer'", FrameLayout.class);
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.rotate_header_grid_view_frame, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    target.norecordimage = Utils.findRequiredViewAsType(source, R.id.norecordimage, "field 'norecordimage'", LinearLayout.class);
    target.friendtimelinelist = Utils.findRequiredViewAsType(source, R.id.friendtimelinelist, "field 'friendtimelinelist'", HorizontalListView.class);
  }

  @Override
  public void unbind() {
    TimelineFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the fragment no longer holds the layout's views after unbinding.
    target.rvFeed = null;
    target.parentlayout = null;
    target.adviewcontainer = null;
    target.mPtrFrame = null;
    target.norecordimage = null;
    target.friendtimelinelist = null;
  }
}
