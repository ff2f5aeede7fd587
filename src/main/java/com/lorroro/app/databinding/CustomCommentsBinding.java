/*
 * Wraps the custom_comments layout with typed references to its seven named children, such as the
 * comment text, date, profile picture and username. inflate builds the tree and calls bind. bind
 * checks each child in turn and constructs the holder only once all are present. Otherwise it
 * throws a NullPointerException naming the missing resource.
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

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class CustomCommentsBinding {
  /**
   * Root of the tree; must be a LinearLayout, because bind casts the view it receives to that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmojiconTextView comment;

  @NonNull
  public final TextView commentdate;

  @NonNull
  public final LinearLayout contentlayout;

  @NonNull
  public final RelativeLayout maincontainer;

  @NonNull
  public final RelativeLayout profilelayout;

  @NonNull
  public final CircleImageView profilepic;

  @NonNull
  public final TextView username;

  /**
   * All arguments come from bind after its null checks, so every public field is non-null.
   */
  private CustomCommentsBinding(@NonNull LinearLayout rootView, @NonNull EmojiconTextView comment,
      @NonNull TextView commentdate, @NonNull LinearLayout contentlayout,
      @NonNull RelativeLayout maincontainer, @NonNull RelativeLayout profilelayout,
      @NonNull CircleImageView profilepic, @NonNull TextView username) {
    this.rootView = rootView;
    this.comment = comment;
    this.commentdate = commentdate;
    this.contentlayout = contentlayout;
    this.maincontainer = maincontainer;
    this.profilelayout = profilelayout;
    this.profilepic = profilepic;
    this.username = username;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated unattached. Attaching is a separate addView call, which needs a
   * non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static CustomCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is updated before each findViewById, so breaking out of missingId leaves it on the absent
   * view. For example, if comment and commentdate are found but contentlayout is not, the
   * exception names contentlayout and the later checks never run. getResourceName converts the int
   * id into a readable package:id/name string for the message.
   */
  @NonNull
  public static CustomCommentsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.comment;
      EmojiconTextView comment = rootView.findViewById(id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.commentdate;
      TextView commentdate = rootView.findViewById(id);
      if (commentdate == null) {
        break missingId;
      }

      id = R.id.contentlayout;
      LinearLayout contentlayout = rootView.findViewById(id);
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

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      return new CustomCommentsBinding((LinearLayout) rootView, comment, commentdate, contentlayout,
          maincontainer, profilelayout, profilepic, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
