/*
 * Binds the activity_uploadpic layout's views to typed, non-null fields, including a
 * CircleImageView and a BoomMenuButton from outside libraries. The inflate methods build the tree
 * and pass its root to bind. bind treats the root itself as the coordinatorlayout field and looks
 * up six descendants by id. If any of them is absent, it throws with the name of the first missing
 * id.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.nightonke.boommenu.BoomMenuButton;
import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * rootView and coordinatorlayout end up pointing at the same CoordinatorLayout object, since bind
 * passes the root for each.
 */
public final class ActivityUploadpicBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorlayout;

  @NonNull
  public final RelativeLayout imagelayout;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final CircleImageView profilepicture;

  @NonNull
  public final BoomMenuButton selectPic;

  @NonNull
  public final TextView skipbtn;

  @NonNull
  public final LinearLayout toplayout;

  @NonNull
  public final TextView uploadbtn;

  private ActivityUploadpicBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorlayout, @NonNull RelativeLayout imagelayout,
      @NonNull LinearLayout layout1, @NonNull CircleImageView profilepicture,
      @NonNull BoomMenuButton selectPic, @NonNull TextView skipbtn, @NonNull LinearLayout toplayout,
      @NonNull TextView uploadbtn) {
    this.rootView = rootView;
    this.coordinatorlayout = coordinatorlayout;
    this.imagelayout = imagelayout;
    this.layout1 = layout1;
    this.profilepicture = profilepicture;
    this.selectPic = selectPic;
    this.skipbtn = skipbtn;
    this.toplayout = toplayout;
    this.uploadbtn = uploadbtn;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadpicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadpicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_uploadpic, parent, false);
    // Attaching is done by hand after inflating with false, and a null parent with attachToParent
    // set to true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadpicBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root fills the coordinatorlayout field without a lookup, so it can never be reported
      // missing. A root of another type throws ClassCastException here, before any id is checked.
      CoordinatorLayout coordinatorlayout = (CoordinatorLayout) rootView;

      id = R.id.imagelayout;
      RelativeLayout imagelayout = (RelativeLayout) rootView.findViewById(id);
      if (imagelayout == null) {
        break missingId;
      }

      id = R.id.layout1;
      LinearLayout layout1 = (LinearLayout) rootView.findViewById(id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.profilepicture;
      CircleImageView profilepicture = (CircleImageView) rootView.findViewById(id);
      if (profilepicture == null) {
        break missingId;
      }

      // The id is looked up as R.id.select_pic, while the field is named selectPic.
      id = R.id.select_pic;
      BoomMenuButton selectPic = (BoomMenuButton) rootView.findViewById(id);
      if (selectPic == null) {
        break missingId;
      }

      id = R.id.skipbtn;
      TextView skipbtn = (TextView) rootView.findViewById(id);
      if (skipbtn == null) {
        break missingId;
      }

      id = R.id.toplayout;
      LinearLayout toplayout = (LinearLayout) rootView.findViewById(id);
      if (toplayout == null) {
        break missingId;
      }

      id = R.id.uploadbtn;
      TextView uploadbtn = (TextView) rootView.findViewById(id);
      if (uploadbtn == null) {
        break missingId;
      }

      // The root is cast a second time here for the rootView parameter, giving the same object as
      // coordinatorlayout.
      return new ActivityUploadpicBinding((CoordinatorLayout) rootView, coordinatorlayout,
          imagelayout, layout1, profilepicture, selectPic, skipbtn, toplayout, uploadbtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the resource name of the first id not found. For
    // example, it is com.lorroro.app:id/skipbtn when imagelayout, layout1, profilepicture and
    // selectPic were found but skipbtn was not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
