/*
 * Fills the ten view fields of a ContactsAdapter row holder by looking each id up in the row's
 * view. Each lookup requires the view to exist and to have the stated type, with the quoted text
 * naming the field in the error otherwise. unbind reverses this by setting every field to null and
 * then dropping the target.
 */
package com.lorroro.app.Adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;
import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public class ContactsAdapter$MyViewHolder_ViewBinding<T extends ContactsAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  public ContactsAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.profilepic = Utils.findRequiredViewAsType(source, R.id.profilepic, "field 'profilepic'", CircleImageView.class);
    target.profilelayout = Utils.findRequiredViewAsType(source, R.id.profilelayout, "field 'profilelayout'", RelativeLayout.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.lastmessage = Utils.findRequiredViewAsType(source, R.id.lastmessage, "field 'lastmessage'", EmojiconTextView.class);
    target.lastmessagedate = Utils.findRequiredViewAsType(source, R.id.lastmessagedate, "field 'lastmessagedate'", TextView.class);
    target.maincontainer = Utils.findRequiredViewAsType(source, R.id.maincontainer, "field 'maincontainer'", RelativeLayout.class);
    target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", RelativeLayout.class);
    target.unreadmsgcountlayout = Utils.findRequiredViewAsType(source, R.id.unreadmsgcountlayout, "field 'unreadmsgcountlayout'", RelativeLayout.class);
    target.unreadmsg = Utils.findRequiredViewAsType(source, R.id.unreadmsg, "field 'unreadmsg'", TextView.class);
    // rippleview is the view that ContactsAdapter gives both the delayed click listener and the
    // long-click listener, so it must be present in the custom_chats row.
    target.rippleview = Utils.findRequiredViewAsType(source, R.id.rippleview, "field 'rippleview'", RippleView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is set to null at the end of the first unbind, so calling unbind again throws
    // IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profilepic = null;
    target.profilelayout = null;
    target.username = null;
    target.lastmessage = null;
    target.lastmessagedate = null;
    target.maincontainer = null;
    target.toplayout = null;
    target.unreadmsgcountlayout = null;
    target.unreadmsg = null;
    // Clearing the fields stops the holder from keeping the row's views alive after the bindings
    // are released.
    target.rippleview = null;

    this.target = null;
  }
}
