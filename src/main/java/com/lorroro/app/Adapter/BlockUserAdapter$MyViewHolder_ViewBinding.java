/*
 * Fills the eight view fields of a BlockUserAdapter row holder by looking each id up in the row's
 * view, each as a required view of the stated type. unbind sets every field to null and then drops
 * the target, so the holder can no longer reach the row's views.
 */
package com.lorroro.app.Adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public class BlockUserAdapter$MyViewHolder_ViewBinding<T extends BlockUserAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  public BlockUserAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is missing from the row or
    // the view has another type.
    target.profilepic = Utils.findRequiredViewAsType(source, R.id.profilepic, "field 'profilepic'", CircleImageView.class);
    target.profilelayout = Utils.findRequiredViewAsType(source, R.id.profilelayout, "field 'profilelayout'", RelativeLayout.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", EmojiconTextView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextView.class);
    target.unblockuser = Utils.findRequiredViewAsType(source, R.id.unblockuser, "field 'unblockuser'", TextView.class);
    target.maincontainer = Utils.findRequiredViewAsType(source, R.id.maincontainer, "field 'maincontainer'", RelativeLayout.class);
    target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, a second unbind throws IllegalStateException instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profilepic = null;
    target.profilelayout = null;
    target.username = null;
    target.status = null;
    target.gender = null;
    target.unblockuser = null;
    target.maincontainer = null;
    target.toplayout = null;

    this.target = null;
  }
}
