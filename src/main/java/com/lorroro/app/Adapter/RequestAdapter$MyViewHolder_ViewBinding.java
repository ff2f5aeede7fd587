/*
 * Connects the six view fields of a RequestAdapter.MyViewHolder to the views in a request row, and
 * disconnects them again on unbind. The constructor looks up each id in source with ButterKnife's
 * findRequiredViewAsType, which throws if a view is absent or has the wrong type. unbind nulls the
 * fields once.
 */
package com.lorroro.app.Adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RequestAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RequestAdapter.MyViewHolder target;

  public RequestAdapter$MyViewHolder_ViewBinding(RequestAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name appears in the exception message when the id is missing or the view
    // has another type.
    target.profilepic = Utils.findRequiredViewAsType(source, R.id.profilepic, "field 'profilepic'", CircleImageView.class);
    target.profilelayout = Utils.findRequiredViewAsType(source, R.id.profilelayout, "field 'profilelayout'", RelativeLayout.class);
    target.acceptbutton = Utils.findRequiredViewAsType(source, R.id.acceptbutton, "field 'acceptbutton'", RelativeLayout.class);
    target.rejectbutton = Utils.findRequiredViewAsType(source, R.id.rejectbutton, "field 'rejectbutton'", RelativeLayout.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.maincontainer = Utils.findRequiredViewAsType(source, R.id.maincontainer, "field 'maincontainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RequestAdapter.MyViewHolder target = this.target;
    // Clearing this.target on the first call makes unbind one-shot, so a second call throws
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilepic = null;
    target.profilelayout = null;
    target.acceptbutton = null;
    target.rejectbutton = null;
    target.username = null;
    target.maincontainer = null;
  }
}
