/*
 * Looks up the start button in StartUpActivity's view tree, stores it in the activity's field and
 * routes its clicks through a debouncing listener to onViewClicked. unbind clears the field and
 * the listener.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

public class StartUpActivity_ViewBinding implements Unbinder {
  private StartUpActivity target;

  private View getstartbtnView;

  public StartUpActivity_ViewBinding(StartUpActivity target) {
    // The window's decor view is the search root, so the activity's layout must already be set or
    // the required-view lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public StartUpActivity_ViewBinding(final StartUpActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.getstartbtn, "field 'getstartbtn' and method 'onViewClicked'");
    target.getstartbtn = Utils.castView(view, R.id.getstartbtn, "field 'getstartbtn'", TextView.class);
    // This reference lets unbind detach the listener after the target's field is cleared.
    getstartbtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StartUpActivity target = this.target;
    // Clearing target first makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.getstartbtn = null;

    getstartbtnView.setOnClickListener(null);
    getstartbtnView = null;
  }
}
