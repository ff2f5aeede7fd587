/*
 * Binds the single K4LVideoTrimmer view of the activity_video_trimmer layout, together with its
 * CoordinatorLayout root. inflate builds the tree and passes the root to bind. bind finds the
 * trimmer by R.id.timeLine and either wraps both views in a binding or throws, naming the missing
 * id.
 */
package com.lorroro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.lorroro.app.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public final class ActivityVideoTrimmerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final K4LVideoTrimmer timeLine;

  private ActivityVideoTrimmerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull K4LVideoTrimmer timeLine) {
    this.rootView = rootView;
    this.timeLine = timeLine;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoTrimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoTrimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and attaches by hand below; a null parent with
    // attachToParent set to true throws at addView.
    View root = inflater.inflate(R.layout.activity_video_trimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoTrimmerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.timeLine;
      K4LVideoTrimmer timeLine = (K4LVideoTrimmer) rootView.findViewById(id);
      if (timeLine == null) {
        break missingId;
      }

      // The root cast runs only after the trimmer is found, so a missing timeLine is reported
      // before a wrong root type would throw ClassCastException.
      return new ActivityVideoTrimmerBinding((CoordinatorLayout) rootView, timeLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
