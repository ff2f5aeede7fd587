/*
 * Wraps the data_placeholder_layout, whose only required child is the thumbnail view. inflate
 * builds the tree and calls bind, which returns the holder or throws a NullPointerException naming
 * the thumbnail id.
 */
package com.lorroro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorroro.app.R;

public final class DataPlaceholderLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View thumbnail;

  private DataPlaceholderLayoutBinding(@NonNull LinearLayout rootView, @NonNull View thumbnail) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataPlaceholderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataPlaceholderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.data_placeholder_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single child to check, one direct null test is enough. thumbnail is typed as plain
   * View, so a view of any class with that id passes. The root must still be a LinearLayout for
   * the cast in the return statement.
   */
  @NonNull
  public static DataPlaceholderLayoutBinding bind(@NonNull View rootView) {
    View thumbnail = rootView.findViewById(R.id.thumbnail);
    if (thumbnail == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.thumbnail);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new DataPlaceholderLayoutBinding((LinearLayout) rootView, thumbnail);
  }
}
