/*
 * Holds the views of the custom_request layout, including the two RelativeLayouts used as accept
 * and reject buttons and the LinearLayout that holds them. inflate creates the tree and passes it
 * to bind. bind requires all eight children and returns a holder only if every lookup succeeds.
 * bind casts the root to LinearLayout, so a different root type fails before the constructor runs.
 */
package com.lorroro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CustomRequestBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A RelativeLayout, not a Button, so any click handling is set on the layout itself;
   * rejectbutton is the same.
   */
  @NonNull
  public final RelativeLayout acceptbutton;

  @NonNull
  public final LinearLayout buttonlayout;

  @NonNull
  public final RelativeLayout contentlayout;

  @NonNull
  public final RelativeLayout maincontainer;

  @NonNull
  public final RelativeLayout profilelayout;

  @NonNull
  public final CircleImageView profilepic;

  @NonNull
  public final RelativeLayout rejectbutton;

  @NonNull
  public final TextView username;

  /**
   * Reached only from bind, which guarantees none of the nine arguments is null.
   */
  private CustomRequestBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout acceptbutton, @NonNull LinearLayout buttonlayout,
      @NonNull RelativeLayout contentlayout, @NonNull RelativeLayout maincontainer,
      @NonNull RelativeLayout profilelayout, @NonNull CircleImageView profilepic,
      @NonNull RelativeLayout rejectbutton, @NonNull TextView username) {
    this.rootView = rootView;
    this.acceptbutton = acceptbutton;
    this.buttonlayout = buttonlayout;
    this.contentlayout = contentlayout;
    this.maincontainer = maincontainer;
    this.profilelayout = profilelayout;
    this.profilepic = profilepic;
    this.rejectbutton = rejectbutton;
    this.username = username;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only to compute layout params; the view joins parent through addView,
   * and only when attachToParent is true. If attachToParent is true and parent is null, addView
   * throws a NullPointerException.
   */
  @NonNull
  public static CustomRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order and stop at the first null. For example, if acceptbutton and
   * buttonlayout are found but contentlayout is not, id equals R.id.contentlayout when the block
   * is left. The thrown message then names that resource rather than any later missing view.
   */
  @NonNull
  public static CustomRequestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.acceptbutton;
      RelativeLayout acceptbutton = rootView.findViewById(id);
      if (acceptbutton == null) {
        break missingId;
      }

      id = R.id.buttonlayout;
      LinearLayout buttonlayout = rootView.findViewById(id);
      if (buttonlayout == null) {
        break missingId;
      }

      id = R.id.contentlayout;
      RelativeLayout contentlayout = rootView.findViewById(id);
      if (contentlayout == null) {
        break missingId;
      }

      id = R.id.maincontainer;
      RelativeLayout maincontainer = rootView.findViewById(id);
      if (maincontainer == null) {
        break missingId;
      }

      id = R.id.profilelayout;
      RelativeLayout profilelayout = rootView.findViewById(id);
      if (profilelayout == null) {
        break missingId;
      }

      id = R.id.profilepic;
      CircleImageView profilepic = rootView.findViewById(id);
      if (profilepic == null) {
        break missingId;
      }

      id = R.id.rejectbutton;
      RelativeLayout rejectbutton = rootView.findViewById(id);
      if (rejectbutton == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      return new CustomRequestBinding((LinearLayout) rootView, acceptbutton, buttonlayout,
          contentlayout, maincontainer, profilelayout, profilepic, rejectbutton, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
