/*
 * Connects UserProfileActivity to its layout: the constructor looks up each required view in the
 * given root, stores it in the activity's field and sends clicks on the five action views to
 * onViewClicked. unbind reverses this, clearing the fields and removing the click listeners, and
 * may run only once.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

/**
 * Holds the target and each clickable view so unbind can detach their listeners later.
 */
public class UserProfileActivity_ViewBinding<T extends UserProfileActivity> implements Unbinder {
  protected T target;

  private View viewFriendRequest;

  private View viewChatMsg;

  private View viewAccept;

  private View viewReject;

  private View viewBack;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is missing or has the wrong type,
   * with the quoted description naming the field in the message.
   */
  public UserProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.profilepicture = Utils.findRequiredViewAsType(source, R.id.profilepicture, "field 'profilepicture'", ImageView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.distancetxt = Utils.findRequiredViewAsType(source, R.id.distancetxt, "field 'distancetxt'", TextView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextView.class);
    target.gendertxt = Utils.findRequiredViewAsType(source, R.id.gendertxt, "field 'gendertxt'", TextView.class);
    target.statustxt = Utils.findRequiredViewAsType(source, R.id.statustxt, "field 'statustxt'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    // The friend-request view is both stored in the field and given a click listener, so it is
    // looked up untyped, then cast.
    view = Utils.findRequiredView(source, R.id.friendrequestbutton, "field 'friendrequestbutton' and method 'onViewClicked'");
    target.friendrequestbutton = Utils.castView(view, R.id.friendrequestbutton, "field 'friendrequestbutton'", TextView.class);
    viewFriendRequest = view;
    // DebouncingOnClickListener drops a click that comes while an earlier click is still being
    // handled, then forwards to the shared onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rejectbutton, "field 'rejectbutton' and method 'onViewClicked'");
    target.rejectbutton = Utils.castView(view, R.id.rejectbutton, "field 'rejectbutton'", TextView.class);
    viewReject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.acceptbutton, "field 'acceptbutton' and method 'onViewClicked'");
    target.acceptbutton = Utils.castView(view, R.id.acceptbutton, "field 'acceptbutton'", TextView.class);
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chatmsgbutton, "field 'chatmsgbutton' and method 'onViewClicked'");
    target.chatmsgbutton = Utils.castView(view, R.id.chatmsgbutton, "field 'chatmsgbutton'", TextView.class);
    viewChatMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.decisionlayout = Utils.findRequiredViewAsType(source, R.id.decisionlayout, "field 'decisionlayout'", LinearLayout.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    // The back button has no field; only its view is kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.backbtn, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.username = null;
    target.profilepicture = null;
    target.distance = null;
    target.distancetxt = null;
    target.gender = null;
    target.gendertxt = null;
    target.statustxt = null;
    target.status = null;
    target.coordinatorlayout = null;
    target.imageview = null;
    target.friendrequestbutton = null;
    target.rejectbutton = null;
    target.acceptbutton = null;
    target.chatmsgbutton = null;
    target.decisionlayout = null;
    target.age = null;
    target.scrollview = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    viewFriendRequest.setOnClickListener(null);
    viewFriendRequest = null;
    viewReject.setOnClickListener(null);
    viewReject = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
    viewChatMsg.setOnClickListener(null);
    viewChatMsg = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
