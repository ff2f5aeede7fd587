/*
 * Binds the twenty-eight views of the activity_userprofile layout to typed, non-null fields. These
 * range from text fields such as age and citytextbox to action buttons, a Toolbar, a ScrollView
 * and an EmojiconTextView. inflate hands the root to bind, which walks the ids in the order the
 * fields are declared and takes the root itself as coordinatorlayout partway through. bind either
 * builds the binding from every view or throws, naming the first absent id. The binding keeps no
 * state beyond these references.
 */
package com.lorroro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.lorroro.app.R;

import github.ankushsachdeva.emojicon.EmojiconTextView;

/**
 * Every field is final and set once in the constructor, so a binding reflects only the tree it was
 * bound to; a newly inflated layout needs a new call to bind.
 */
public final class ActivityUserprofileBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView acceptbutton;

  /**
   * Bound from R.id.ad_view_container; the field name differs from the id's spelling.
   */
  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final TextView addfriendbutton;

  @NonNull
  public final TextView age;

  @NonNull
  public final TextView agetxt;

  @NonNull
  public final ImageView backbtn;

  @NonNull
  public final RelativeLayout bottomlayout;

  @NonNull
  public final TextView chatmsgbutton;

  @NonNull
  public final TextView citytextbox;

  @NonNull
  public final TextView citytxt;

  @NonNull
  public final CardView contentlayout;

  /**
   * Holds the same object as rootView and is not looked up by id.
   */
  @NonNull
  public final CoordinatorLayout coordinatorlayout;

  @NonNull
  public final LinearLayout decisionlayout;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView distancetxt;

  @NonNull
  public final TextView editbtn;

  @NonNull
  public final TextView friendrequestbutton;

  @NonNull
  public final TextView gender;

  @NonNull
  public final TextView gendertxt;

  @NonNull
  public final ImageView imageview;

  @NonNull
  public final ImageView profilepicture;

  @NonNull
  public final TextView rejectbutton;

  @NonNull
  public final ScrollView scrollview;

  /**
   * Typed as EmojiconTextView from an outside library. The layout must declare that class for this
   * id, or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final EmojiconTextView status;

  @NonNull
  public final TextView statustxt;

  /**
   * This is the androidx Toolbar, not android.widget.Toolbar. The layout's element must match this
   * type for the cast in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView username;

  @NonNull
  public final TextView usertimelinebtn;

  /**
   * In effect takes the root twice, as rootView and as coordinatorlayout, since bind passes the
   * same CoordinatorLayout for both.
   */
  private ActivityUserprofileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView acceptbutton, @NonNull FrameLayout adViewContainer,
      @NonNull TextView addfriendbutton, @NonNull TextView age, @NonNull TextView agetxt,
      @NonNull ImageView backbtn, @NonNull RelativeLayout bottomlayout,
      @NonNull TextView chatmsgbutton, @NonNull TextView citytextbox, @NonNull TextView citytxt,
      @NonNull CardView contentlayout, @NonNull CoordinatorLayout coordinatorlayout,
      @NonNull LinearLayout decisionlayout, @NonNull TextView distance,
      @NonNull TextView distancetxt, @NonNull TextView editbtn,
      @NonNull TextView friendrequestbutton, @NonNull TextView gender, @NonNull TextView gendertxt,
      @NonNull ImageView imageview, @NonNull ImageView profilepicture,
      @NonNull TextView rejectbutton, @NonNull ScrollView scrollview,
      @NonNull EmojiconTextView status, @NonNull TextView statustxt, @NonNull Toolbar toolbar,
      @NonNull TextView username, @NonNull TextView usertimelinebtn) {
    this.rootView = rootView;
    this.acceptbutton = acceptbutton;
    this.adViewContainer = adViewContainer;
    this.addfriendbutton = addfriendbutton;
    this.age = age;
    this.agetxt = agetxt;
    this.backbtn = backbtn;
    this.bottomlayout = bottomlayout;
    this.chatmsgbutton = chatmsgbutton;
    this.citytextbox = citytextbox;
    this.citytxt = citytxt;
    this.contentlayout = contentlayout;
    this.coordinatorlayout = coordinatorlayout;
    this.decisionlayout = decisionlayout;
    this.distance = distance;
    this.distancetxt = distancetxt;
    this.editbtn = editbtn;
    this.friendrequestbutton = friendrequestbutton;
    this.gender = gender;
    this.gendertxt = gendertxt;
    this.imageview = imageview;
    this.profilepicture = profilepicture;
    this.rejectbutton = rejectbutton;
    this.scrollview = scrollview;
    this.status = status;
    this.statustxt = statustxt;
    this.toolbar = toolbar;
    this.username = username;
    this.usertimelinebtn = usertimelinebtn;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserprofileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserprofileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while still letting a non-null parent supply
    // layout params. The optional attach below is done with addView.
    View root = inflater.inflate(R.layout.activity_userprofile, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step overwrites id before searching, so when a null result breaks out, id names exactly
   * that view. Lookups stop at the first null, so later views are never searched.
   */
  @NonNull
  public static ActivityUserprofileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.acceptbutton;
      TextView acceptbutton = (TextView) rootView.findViewById(id);
      if (acceptbutton == null) {
        break missingId;
      }

      id = R.id.ad_view_container;
      FrameLayout adViewContainer = (FrameLayout) rootView.findViewById(id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.addfriendbutton;
      TextView addfriendbutton = (TextView) rootView.findViewById(id);
      if (addfriendbutton == null) {
        break missingId;
      }

      id = R.id.age;
      TextView age = (TextView) rootView.findViewById(id);
      if (age == null) {
        break missingId;
      }

      id = R.id.agetxt;
      TextView agetxt = (TextView) rootView.findViewById(id);
      if (agetxt == null) {
        break missingId;
      }

      id = R.id.backbtn;
      ImageView backbtn = (ImageView) rootView.findViewById(id);
      if (backbtn == null) {
        break missingId;
      }

      id = R.id.bottomlayout;
      RelativeLayout bottomlayout = (RelativeLayout) rootView.findViewById(id);
      if (bottomlayout == null) {
        break missingId;
      }

      id = R.id.chatmsgbutton;
      TextView chatmsgbutton = (TextView) rootView.findViewById(id);
      if (chatmsgbutton == null) {
        break missingId;
      }

      id = R.id.citytextbox;
      TextView citytextbox = (TextView) rootView.findViewById(id);
      if (citytextbox == null) {
        break missingId;
      }

      id = R.id.citytxt;
      TextView citytxt = (TextView) rootView.findViewById(id);
      if (citytxt == null) {
        break missingId;
      }

      id = R.id.contentlayout;
      CardView contentlayout = (CardView) rootView.findViewById(id);
      if (contentlayout == null) {
        break missingId;
      }

      // The root is cast only after the first eleven views are found. So with a root of the wrong
      // type, an absent earlier id still surfaces as the missing-view NullPointerException, and
      // otherwise this cast throws ClassCastException.
      CoordinatorLayout coordinatorlayout = (CoordinatorLayout) rootView;

      id = R.id.decisionlayout;
      LinearLayout decisionlayout = (LinearLayout) rootView.findViewById(id);
      if (decisionlayout == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = (TextView) rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.distancetxt;
      TextView distancetxt = (TextView) rootView.findViewById(id);
      if (distancetxt == null) {
        break missingId;
      }

      id = R.id.editbtn;
      TextView editbtn = (TextView) rootView.findViewById(id);
      if (editbtn == null) {
        break missingId;
      }

      id = R.id.friendrequestbutton;
      TextView friendrequestbutton = (TextView) rootView.findViewById(id);
      if (friendrequestbutton == null) {
        break missingId;
      }

      id = R.id.gender;
      TextView gender = (TextView) rootView.findViewById(id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.gendertxt;
      TextView gendertxt = (TextView) rootView.findViewById(id);
      if (gendertxt == null) {
        break missingId;
      }

      id = R.id.imageview;
      ImageView imageview = (ImageView) rootView.findViewById(id);
      if (imageview == null) {
        break missingId;
      }

      id = R.id.profilepicture;
      ImageView profilepicture = (ImageView) rootView.findViewById(id);
      if (profilepicture == null) {
        break missingId;
      }

      id = R.id.rejectbutton;
      TextView rejectbutton = (TextView) rootView.findViewById(id);
      if (rejectbutton == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = (ScrollView) rootView.findViewById(id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.status;
      EmojiconTextView status = (EmojiconTextView) rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.statustxt;
      TextView statustxt = (TextView) rootView.findViewById(id);
      if (statustxt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = (TextView) rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      id = R.id.usertimelinebtn;
      TextView usertimelinebtn = (TextView) rootView.findViewById(id);
      if (usertimelinebtn == null) {
        break missingId;
      }

      // Reached only after all twenty-seven lookups succeed. The root is passed twice, once cast
      // for rootView and once as coordinatorlayout.
      return new ActivityUserprofileBinding((CoordinatorLayout) rootView, acceptbutton,
          adViewContainer, addfriendbutton, age, agetxt, backbtn, bottomlayout, chatmsgbutton,
          citytextbox, citytxt, contentlayout, coordinatorlayout, decisionlayout, distance,
          distancetxt, editbtn, friendrequestbutton, gender, gendertxt, imageview, profilepicture,
          rejectbutton, scrollview, status, statustxt, toolbar, username, usertimelinebtn);
    }
    // Names the first missing view in the message, e.g. com.lorroro.app:id/username.
    String missingId = rootView.getResources().getResourceName(id);
    // Only one view is named even if several are absent. For example, with both gender and
    // username missing, the message names gender, which is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
