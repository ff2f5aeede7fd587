/*
 * Connects SettingsActivity's annotated fields and its click handler to the views in the layout.
 * For each switch and the logout row, the constructor finds the required view, casts it to the
 * field type, stores it in the target, and attaches a listener that forwards clicks to
 * onViewClicked. The coordinator layout is bound as a field only, and the back button only gets a
 * listener. Each clickable view is also kept in a private field so that unbind can remove its
 * listener after nulling the target's fields.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  /**
   * These hold the clickable views themselves, not the target's fields. After the target is
   * cleared, unbind uses them to remove the listeners.
   */
  private View profileVisitorView;
  private View friendRequestView;
  private View soundView;
  private View vibrationView;
  private View hideLocationView;
  private View logoutView;
  private View backView;

  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The same local is reused for each lookup, so it must be copied into its private field before
    // the next assignment.
    View view;
    target.profilevisitorbtn = Utils.castView(view = Utils.findRequiredView(source, R.id.profilevisitorbtn, "field 'profilevisitorbtn' and method 'onViewClicked'"), R.id.profilevisitorbtn, "field 'profilevisitorbtn'", ImageButton.class);
    profileVisitorView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its posted
    // re-enable. A double tap therefore does not flip a switch twice or start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.receivefriendrequestbtn = Utils.castView(view = Utils.findRequiredView(source, R.id.receivefriendrequestbtn, "field 'receivefriendrequestbtn' and method 'onViewClicked'"), R.id.receivefriendrequestbtn, "field 'receivefriendrequestbtn'", ImageButton.class);
    friendRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.soundbtn = Utils.castView(view = Utils.findRequiredView(source, R.id.soundbtn, "field 'soundbtn' and method 'onViewClicked'"), R.id.soundbtn, "field 'soundbtn'", ImageButton.class);
    soundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vibrationbtn = Utils.castView(view = Utils.findRequiredView(source, R.id.vibrationbtn, "field 'vibrationbtn' and method 'onViewClicked'"), R.id.vibrationbtn, "field 'vibrationbtn'", ImageButton.class);
    vibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.hidemylocationbtn = Utils.castView(view = Utils.findRequiredView(source, R.id.hidemylocationbtn, "field 'hidemylocationbtn' and method 'onViewClicked'"), R.id.hidemylocationbtn, "field 'hidemylocationbtn'", ImageButton.class);
    hideLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.logoutbtn = Utils.castView(view = Utils.findRequiredView(source, R.id.logoutbtn, "field 'logoutbtn' and method 'onViewClicked'"), R.id.logoutbtn, "field 'logoutbtn'", RelativeLayout.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view is used only as the snackbar anchor, so it gets no listener.
    target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
    // backbtn has no field in the activity. It is only wired to onViewClicked, and its view is
    // kept here just for unbind.
    view = Utils.findRequiredView(source, R.id.backbtn, "method 'onViewClicked'");
    backView = view;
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
    // Guards against a second unbind. The first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profilevisitorbtn = null;
    target.receivefriendrequestbtn = null;
    target.soundbtn = null;
    target.vibrationbtn = null;
    target.hidemylocationbtn = null;
    target.logoutbtn = null;
    target.coordinatorlayout = null;

    // Removing each listener drops the anonymous classes that hold the activity, so the views no
    // longer reach it after unbind.
    profileVisitorView.setOnClickListener(null);
    profileVisitorView = null;
    friendRequestView.setOnClickListener(null);
    friendRequestView = null;
    soundView.setOnClickListener(null);
    soundView = null;
    vibrationView.setOnClickListener(null);
    vibrationView = null;
    hideLocationView.setOnClickListener(null);
    hideLocationView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
