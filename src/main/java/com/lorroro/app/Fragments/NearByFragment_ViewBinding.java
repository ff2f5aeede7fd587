/*
 * Binds NearByFragment's list, its two buttons and its empty-state view, and sends clicks on both
 * buttons to onViewClicked through debouncing listeners. The constructor fails on a missing or
 * mistyped view. unbind nulls the fields, detaches both click listeners and can run only once.
 */
package com.lorroro.app.Fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;
import com.lorroro.app.Utils.PullToRefreshListView;

public class NearByFragment_ViewBinding<T extends NearByFragment> implements Unbinder {
  protected T target;

  /**
   * The button views are held here as well as in the target, so unbind can still remove their
   * listeners after the target's fields are nulled.
   */
  private View locationPermissionBtnView;

  private View gpsEnableBtnView;

  public NearByFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", PullToRefreshListView.class);
    View view;
    // The description names both the field and the click method, so a missing view reports
    // everything that depends on it.
    view = Utils.findRequiredView(source, R.id.locationpermissionbtn, "field 'locationpermissionbtn' and method 'onViewClicked'");
    target.locationpermissionbtn = Utils.castView(view, R.id.locationpermissionbtn, "field 'locationpermissionbtn'", TextView.class);
    locationPermissionBtnView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gpsenablenbtn, "field 'gpsenablenbtn' and method 'onViewClicked'");
    target.gpsenablenbtn = Utils.castView(view, R.id.gpsenablenbtn, "field 'gpsenablenbtn'", TextView.class);
    gpsEnableBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.norecordimage = Utils.findRequiredViewAsType(source, R.id.norecordimage, "field 'norecordimage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.locationpermissionbtn = null;
    target.gpsenablenbtn = null;
    target.norecordimage = null;

    // Removing the listeners drops the anonymous classes' references to the final target fragment.
    locationPermissionBtnView.setOnClickListener(null);
    locationPermissionBtnView = null;
    gpsEnableBtnView.setOnClickListener(null);
    gpsEnableBtnView = null;

    this.target = null;
  }
}
