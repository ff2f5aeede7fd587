/*
 * Connects MyProfileActivity's annotated fields to views under a root view, attaches click
 * listeners, and undoes both in unbind. The one-argument constructor uses the window's decor view
 * as that root. The other constructor looks up each id and throws if a required view is missing or
 * of the wrong type. The image view calls the no-argument onViewClicked, while edit, timeline and
 * back call onViewClicked(View), each through a DebouncingOnClickListener. The four clicked views
 * are stored so unbind can remove their listeners.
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

public class MyProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private MyProfileActivity target;

  /**
   * Kept only so unbind can remove the listener set on it, as are the three view fields below.
   */
  private View imageViewView;

  private View editButtonView;

  private View userTimelineButtonView;

  private View backButtonView;

  public MyProfileActivity_ViewBinding(MyProfileActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public MyProfileActivity_ViewBinding(final MyProfileActivity activity, View source) {
    target = activity;

    activity.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    activity.profilepicture = Utils.findRequiredViewAsType(source, R.id.profilepicture, "field 'profilepicture'", ImageView.class);
    activity.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    activity.distancetxt = Utils.findRequiredViewAsType(source, R.id.distancetxt, "field 'distancetxt'", TextView.class);
    activity.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextView.class);
    activity.gendertxt = Utils.findRequiredViewAsType(source, R.id.gendertxt, "field 'gendertxt'", TextView.class);
    activity.statustxt = Utils.findRequiredViewAsType(source, R.id.statustxt, "field 'statustxt'", TextView.class);
    activity.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    activity.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
    View view;
    // Looked up as a plain View before casting because the same view also gets the listener and is
    // stored for unbind.
    view = Utils.findRequiredView(source, R.id.imageview, "field 'imageview' and method 'onViewClicked'");
    activity.imageview = Utils.castView(view, R.id.imageview, "field 'imageview'", ImageView.class);
    imageViewView = view;
    // The debouncing listener forwards to the no-argument handler, which opens the picture dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked();
      }
    });
    activity.friendrequestbutton = Utils.findRequiredViewAsType(source, R.id.friendrequestbutton, "field 'friendrequestbutton'", TextView.class);
    activity.rejectbutton = Utils.findRequiredViewAsType(source, R.id.rejectbutton, "field 'rejectbutton'", TextView.class);
    activity.acceptbutton = Utils.findRequiredViewAsType(source, R.id.acceptbutton, "field 'acceptbutton'", TextView.class);
    activity.chatmsgbutton = Utils.findRequiredViewAsType(source, R.id.chatmsgbutton, "field 'chatmsgbutton'", TextView.class);
    activity.decisionlayout = Utils.findRequiredViewAsType(source, R.id.decisionlayout, "field 'decisionlayout'", LinearLayout.class);
    activity.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    activity.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.editbtn, "field 'editbtn' and method 'onViewClicked'");
    activity.editbtn = Utils.castView(view, R.id.editbtn, "field 'editbtn'", TextView.class);
    editButtonView = view;
    // Edit and timeline both route to onViewClicked(View), which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.usertimelinebtn, "field 'usertimelinebtn' and method 'onViewClicked'");
    activity.usertimelinebtn = Utils.castView(view, R.id.usertimelinebtn, "field 'usertimelinebtn'", TextView.class);
    userTimelineButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.citytextbox = Utils.findRequiredViewAsType(source, R.id.citytextbox, "field 'citytextbox'", TextView.class);
    // The back button has no activity field, only this click binding.
    view = Utils.findRequiredView(source, R.id.backbtn, "method 'onViewClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyProfileActivity target = this.target;
    // Calling unbind twice throws here, because the first call cleared target.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the view tree.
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
    target.editbtn = null;
    target.usertimelinebtn = null;
    target.citytextbox = null;

    // Each listener captures the activity, so clearing them stops the views from keeping it
    // reachable.
    imageViewView.setOnClickListener(null);
    imageViewView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    userTimelineButtonView.setOnClickListener(null);
    userTimelineButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
