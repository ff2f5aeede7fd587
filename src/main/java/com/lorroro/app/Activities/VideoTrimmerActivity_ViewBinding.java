/*
 * Looks up the view with id timeLine and assigns it to VideoTrimmerActivity.videoTrimmer, using
 * the window's decor view when no root is given. unbind clears that field and throws
 * IllegalStateException if called a second time.
 */
package com.lorroro.app.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorroro.app.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class VideoTrimmerActivity_ViewBinding implements Unbinder {
  private VideoTrimmerActivity target;

  public VideoTrimmerActivity_ViewBinding(VideoTrimmerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoTrimmerActivity_ViewBinding(VideoTrimmerActivity target, View source) {
    this.target = target;

    target.videoTrimmer = Utils.findRequiredViewAsType(source, R.id.timeLine, "field 'videoTrimmer'", K4LVideoTrimmer.class);
  }

  @Override
  public void unbind() {
    VideoTrimmerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoTrimmer = null;
  }
}
