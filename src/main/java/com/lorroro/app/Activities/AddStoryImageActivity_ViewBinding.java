/*
 * Connects AddStoryImageActivity to its layout. The constructor stores the crop view, album list
 * and coordinator layout in the activity's fields. It also attaches one click listener each to the
 * back, next, rotation, camera and gallery buttons, all forwarding to onViewClicked, whose switch
 * tells them apart by id. The buttons are held only here, so that unbind can remove their
 * listeners.
 */
package com.lorroro.app.Activities;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.lorroro.app.R;

public class AddStoryImageActivity_ViewBinding implements Unbinder {
  private AddStoryImageActivity target;

  private View viewBackbtn;

  private View viewNextbutton;

  private View viewRotationbtn;

  private View viewCamerabtn;

  private View viewGallerybtn;

  public AddStoryImageActivity_ViewBinding(AddStoryImageActivity target) {
    // Looks ids up from the decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a wrong view type throws at bind time, naming the
   * field or method.
   */
  public AddStoryImageActivity_ViewBinding(final AddStoryImageActivity target, View source) {
    this.target = target;

    View view;
    target.imageCropView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageCropView'", ImageCropView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.backbtn, "method 'onViewClicked'");
    viewBackbtn = view;
    // Each debounced listener drops a repeat tap that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextbutton, "method 'onViewClicked'");
    viewNextbutton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotationbtn, "method 'onViewClicked'");
    viewRotationbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.camerabtn, "method 'onViewClicked'");
    viewCamerabtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gallerybtn, "method 'onViewClicked'");
    viewGallerybtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddStoryImageActivity target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageCropView = null;
    target.recyclerView = null;
    target.coordinatorlayout = null;

    // Removing the listeners drops their hold on the activity, since each one calls back into it.
    viewBackbtn.setOnClickListener(null);
    viewBackbtn = null;
    viewNextbutton.setOnClickListener(null);
    viewNextbutton = null;
    viewRotationbtn.setOnClickListener(null);
    viewRotationbtn = null;
    viewCamerabtn.setOnClickListener(null);
    viewCamerabtn = null;
    viewGallerybtn.setOnClickListener(null);
    viewGallerybtn = null;
  }
}
