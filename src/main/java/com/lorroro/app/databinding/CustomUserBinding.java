/*
 * Gives typed access to the twelve views of the custom_user layout, among them distance, gender,
 * status and unread-count views. Both inflate overloads end in bind. bind walks the required ids
 * in a fixed order, throws a NullPointerException naming the first missing one, and otherwise
 * constructs the holder. Callers that inflated the layout themselves can call bind directly,
 * provided the root is a LinearLayout.
 */
package com.lorroro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class CustomUserBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentlayout;

  @NonNull
  public final TextView distance;

  @NonNull
  public final FrameLayout framelayout;

  @NonNull
  public final TextView gender;

  @NonNull
  public final RelativeLayout maincontainer;

  @NonNull
  public final RelativeLayout profilelayout;

  @NonNull
  public final CircleImageView profilepic;

  /**
   * An EmojiconTextView rather than a plain TextView, so the layout must declare that class under
   * this id.
   */
  @NonNull
  public final EmojiconTextView status;

  @NonNull
  public final TextView unreadmsg;

  @NonNull
  public final RelativeLayout unreadmsgcountlayout;

  @NonNull
  public final TextView username;

  /**
   * Private; bind is the only caller and passes only values it has checked for null.
   */
  private CustomUserBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentlayout,
      @NonNull TextView distance, @NonNull FrameLayout framelayout, @NonNull TextView gender,
      @NonNull RelativeLayout maincontainer, @NonNull RelativeLayout profilelayout,
      @NonNull CircleImageView profilepic, @NonNull EmojiconTextView status,
      @NonNull TextView unreadmsg, @NonNull RelativeLayout unreadmsgcountlayout,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.contentlayout = contentlayout;
    this.distance = distance;
    this.framelayout = framelayout;
    this.gender = gender;
    this.maincontainer = maincontainer;
    this.profilelayout = profilelayout;
    this.profilepic = profilepic;
    this.status = status;
    this.unreadmsg = unreadmsg;
    this.unreadmsgcountlayout = unreadmsgcountlayout;
    this.username = username;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params during inflation but the view is attached only by the addView
   * call below. That call requires parent to be non-null when attachToParent is true.
   */
  @NonNull
  public static CustomUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Setting id before each lookup keeps the missing id available after break missingId. If the
   * first six views exist but profilepic does not, id is R.id.profilepic. getResourceName then
   * turns it into the package:id/profilepic name used in the exception text.
   */
  @NonNull
  public static CustomUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentlayout;
      LinearLayout contentlayout = rootView.findViewById(id);
      if (contentlayout == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.framelayout;
      // Typed as FrameLayout, so a view with this id of another class fails with
      // ClassCastException instead of returning null.
      FrameLayout framelayout = rootView.findViewById(id);
      if (framelayout == null) {
        break missingId;
      }

      id = R.id.gender;
      TextView gender = rootView.findViewById(id);
      if (gender == null) {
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

      id = R.id.status;
      EmojiconTextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.unreadmsg;
      TextView unreadmsg = rootView.findViewById(id);
      if (unreadmsg == null) {
        break missingId;
      }

      id = R.id.unreadmsgcountlayout;
      RelativeLayout unreadmsgcountlayout = rootView.findViewById(id);
      if (unreadmsgcountlayout == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      return new CustomUserBinding((LinearLayout) rootView, contentlayout, distance, framelayout,
          gender, maincontainer, profilelayout, profilepic, status, unreadmsg,
          unreadmsgcountlayout, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
