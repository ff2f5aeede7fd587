/*
 * Binds the custom_friendstimeline layout, whose root is a RippleView, to its profile picture and
 * username children. inflate builds the tree and hands it to bind. bind looks up both children and
 * fails with a NullPointerException that names the first one absent.
 */
package com.lorroro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.andexert.library.RippleView;
import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CustomFriendstimelineBinding {
  @NonNull
  private final RippleView rootView;

  @NonNull
  public final CircleImageView profilepic;

  /**
   * Refers to the same object as rootView, so getRoot() and rippleview can be used
   * interchangeably.
   */
  @NonNull
  public final RippleView rippleview;

  @NonNull
  public final TextView username;

  private CustomFriendstimelineBinding(@NonNull RippleView rootView,
      @NonNull CircleImageView profilepic, @NonNull RippleView rippleview,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.profilepic = profilepic;
    this.rippleview = rippleview;
    this.username = username;
  }

  @NonNull
  public RippleView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFriendstimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFriendstimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_friendstimeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is reassigned before each lookup, so if profilepic exists but username does not, the
   * exception reports R.id.username's resource name.
   */
  @NonNull
  public static CustomFriendstimelineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.profilepic;
      CircleImageView profilepic = rootView.findViewById(id);
      if (profilepic == null) {
        break missingId;
      }

      // Not looked up but taken from the root itself, so it needs no null check; a root of any
      // other type throws ClassCastException here.
      RippleView rippleview = (RippleView) rootView;

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      return new CustomFriendstimelineBinding((RippleView) rootView, profilepic, rippleview,
          username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
