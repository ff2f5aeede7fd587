/*
 * Fills VisitorFragment's four view fields from the inflated layout when ButterKnife.bind(this, v)
 * in onCreateView creates this binder, and empties them when onDestroyView calls unbind; the
 * target reference is its only state.
 */
package com.lorroro.app.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorroro.app.R;

/**
 * Binds the visitors list and its empty view from fragment_chats; unbind nulls them, and calling
 * it twice throws.
 */
public class VisitorFragment_ViewBinding implements Unbinder {
  private VisitorFragment target;

  public VisitorFragment_ViewBinding(VisitorFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout mismatch fails at bind time.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.norecordimage = Utils.findRequiredViewAsType(source, R.id.norecordimage, "field 'norecordimage'", LinearLayout.class);
    target.norecordimageview = Utils.findRequiredViewAsType(source, R.id.norecordimageview, "field 'norecordimageview'", ImageView.class);
    target.norecordtxt = Utils.findRequiredViewAsType(source, R.id.norecordtxt, "field 'norecordtxt'", TextView.class);
  }

  @Override
  public void unbind() {
    VisitorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw; afterwards checkrecord's null check on
    // norecordimage skips its work.
    this.target = null;

    target.listView = null;
    target.norecordimage = null;
    target.norecordimageview = null;
    target.norecordtxt = null;
  }
}
