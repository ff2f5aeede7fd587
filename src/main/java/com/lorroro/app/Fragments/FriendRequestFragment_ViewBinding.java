/*
 * ButterKnife binding for FriendRequestFragment: the constructor finds each bound field's view by
 * id in the inflated layout and casts it, failing when any view is missing or of the wrong type.
 * unbind nulls the same fields and can run only once.
 */
package com.lorroro.app.Fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorroro.app.R;

public class FriendRequestFragment_ViewBinding implements Unbinder {
  private FriendRequestFragment target;

  public FriendRequestFragment_ViewBinding(FriendRequestFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.norecordimage = Utils.findRequiredViewAsType(source, R.id.norecordimage, "field 'norecordimage'", LinearLayout.class);
    target.norecordimageview = Utils.findRequiredViewAsType(source, R.id.norecordimageview, "field 'norecordimageview'", ImageView.class);
    target.norecordtxt = Utils.findRequiredViewAsType(source, R.id.norecordtxt, "field 'norecordtxt'", TextView.class);
    target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
    target.adviewcontainer = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adviewcontainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FriendRequestFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these is what lets checkrecord spot a destroyed view through norecordimage.
    target.listView = null;
    target.norecordimage = null;
    target.norecordimageview = null;
    target.norecordtxt = null;
    target.coordinatorlayout = null;
    target.adviewcontainer = null;
  }
}
