/*
 * Wires the eleven view fields of a VisitorAdapter row holder to the views of an inflated visitor
 * row, and clears them again. The constructor looks up each view by id and stores it in the
 * holder. unbind sets every field and the target to null, and it can run only once because a
 * second call throws.
 */
package com.lorroro.app.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;
import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public class VisitorAdapter$MyViewHolder_ViewBinding<T extends VisitorAdapter.MyViewHolder> implements Unbinder {
    /**
     * Holder being filled here; it becomes null after unbind, and the repeat-call check tests
     * exactly that.
     */
    protected T target;
    
    public VisitorAdapter$MyViewHolder_ViewBinding(T target, View view) {
        this.target = target;
        // Each lookup throws an exception naming the field if the id is missing from the row or
        // has another view type. The visitor row layout must therefore hold all eleven ids,
        // including the unread marker and the last-message date.
        target.profilepic = Utils.findRequiredViewAsType(view, R.id.profilepic, "field 'profilepic'", CircleImageView.class);
        target.profilelayout = Utils.findRequiredViewAsType(view, R.id.profilelayout, "field 'profilelayout'", RelativeLayout.class);
        target.username = Utils.findRequiredViewAsType(view, R.id.username, "field 'username'", TextView.class);
        target.status = Utils.findRequiredViewAsType(view, R.id.status, "field 'status'", EmojiconTextView.class);
        target.gender = Utils.findRequiredViewAsType(view, R.id.gender, "field 'gender'", TextView.class);
        target.distance = Utils.findRequiredViewAsType(view, R.id.distance, "field 'distance'", TextView.class);
        target.maincontainer = Utils.findRequiredViewAsType(view, R.id.maincontainer, "field 'maincontainer'", RelativeLayout.class);
        target.toplayout = Utils.findRequiredViewAsType(view, R.id.toplayout, "field 'toplayout'", RelativeLayout.class);
        target.unreadmsg = Utils.findRequiredViewAsType(view, R.id.unreadmsg, "field 'unreadmsg'", ImageView.class);
        target.lastmessagedate = Utils.findRequiredViewAsType(view, R.id.lastmessagedate, "field 'lastmessagedate'", TextView.class);
        target.rippleview = Utils.findRequiredViewAsType(view, R.id.rippleview, "field 'rippleview'", RippleView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local variable so the null check and the clearing below act on one
        // reference.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.profilepic = null;
        target.profilelayout = null;
        target.username = null;
        target.status = null;
        target.gender = null;
        target.distance = null;
        target.maincontainer = null;
        target.toplayout = null;
        target.unreadmsg = null;
        target.lastmessagedate = null;
        target.rippleview = null;
        this.target = null;
    }
}
