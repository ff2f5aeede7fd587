/*
 * Connects a VideoDialog's layout views to its fields and sends clicks on the play and close
 * buttons to its onViewClicked handler, then undoes this in unbind. The constructors search the
 * dialog's decor view, or a given root view, and fail if any required id is missing.
 */
package com.lorroro.app.Dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

public class VideoDialog_ViewBinding implements Unbinder {
  private VideoDialog target;

  private View viewPlaybutton;

  /**
   * The close button has no field on the target, so this reference is what lets unbind detach its
   * listener.
   */
  private View viewClosebtn;

  public VideoDialog_ViewBinding(VideoDialog target) {
    // Searches the window's decor view, so the dialog's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VideoDialog_ViewBinding(final VideoDialog target, View source) {
    this.target = target;

    View view;
    target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", RelativeLayout.class);
    target.videoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", VideoView.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.playbutton, "field 'playbutton' and method 'onViewClicked'");
    target.playbutton = Utils.castView(view, R.id.playbutton, "field 'playbutton'", ImageView.class);
    viewPlaybutton = view;
    // The debouncing wrapper filters rapid repeated clicks before forwarding them to the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.closebtn, "method 'onViewClicked'");
    viewClosebtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    VideoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw.
    this.target = null;

    target.toplayout = null;
    target.videoview = null;
    target.imageview = null;
    target.playbutton = null;

    viewPlaybutton.setOnClickListener(null);
    viewPlaybutton = null;
    viewClosebtn.setOnClickListener(null);
    viewClosebtn = null;
  }
}
