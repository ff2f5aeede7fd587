/*
 * Binds the views of the activity_subscription layout to typed, non-null fields. Callers either
 * inflate the layout through one of the two inflate methods or hand an already inflated tree to
 * bind, and both paths end in bind. bind looks up sixteen views by id under the root in a fixed
 * order and passes them, with the root, to the private constructor. If any lookup returns null, no
 * binding is built; bind throws instead, naming the first view it failed to find.
 */
package com.lorroro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.lorroro.app.R;

/**
 * Each field is a final reference to one bound view, set once in the constructor, so after bind
 * returns the binding only holds these references and does no further work.
 */
public final class ActivitySubscriptionBinding implements ViewBinding {
  /**
   * The top of the inflated tree, kept private and exposed through getRoot. bind casts it to
   * CoordinatorLayout, so a layout whose root is another type fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final RelativeLayout onemonthbtn;

  @NonNull
  public final TextView onemonthprice;

  @NonNull
  public final TextView onemonthsave;

  @NonNull
  public final TextView oneweekprice;

  @NonNull
  public final RelativeLayout oneweeksbtn;

  @NonNull
  public final LinearLayout policylaayout;

  @NonNull
  public final RelativeLayout profilevisior;

  @NonNull
  public final ImageButton subscriptionbackbtn;

  @NonNull
  public final RelativeLayout subscriptionbtn;

  @NonNull
  public final TextView substermsofusebtn;

  @NonNull
  public final TextView threemonthprice;

  @NonNull
  public final TextView threemonthsave;

  @NonNull
  public final RelativeLayout threemonthsbtn;

  private ActivitySubscriptionBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView icon1,
      @NonNull ImageView icon2, @NonNull ImageView icon3, @NonNull RelativeLayout onemonthbtn,
      @NonNull TextView onemonthprice, @NonNull TextView onemonthsave,
      @NonNull TextView oneweekprice, @NonNull RelativeLayout oneweeksbtn,
      @NonNull LinearLayout policylaayout, @NonNull RelativeLayout profilevisior,
      @NonNull ImageButton subscriptionbackbtn, @NonNull RelativeLayout subscriptionbtn,
      @NonNull TextView substermsofusebtn, @NonNull TextView threemonthprice,
      @NonNull TextView threemonthsave, @NonNull RelativeLayout threemonthsbtn) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.onemonthbtn = onemonthbtn;
    this.onemonthprice = onemonthprice;
    this.onemonthsave = onemonthsave;
    this.oneweekprice = oneweekprice;
    this.oneweeksbtn = oneweeksbtn;
    this.policylaayout = policylaayout;
    this.profilevisior = profilevisior;
    this.subscriptionbackbtn = subscriptionbackbtn;
    this.subscriptionbtn = subscriptionbtn;
    this.substermsofusebtn = substermsofusebtn;
    this.threemonthprice = threemonthprice;
    this.threemonthsave = threemonthsave;
    this.threemonthsbtn = threemonthsbtn;
  }

  /**
   * Returns the same root view that bind received, typed as CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, the same as calling the three-argument form
   * with null and false.
   */
  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater never attaches the root itself, while a non-null parent
    // is still used to build layout params for the root. Attaching happens just below, and only
    // when asked.
    View root = inflater.inflate(R.layout.activity_subscription, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in the order listed and only the first missing one is reported. For example,
   * if icon1 is found but icon2 is absent, id holds R.id.icon2 when the block is left, and the
   * remaining fourteen lookups never run. Each cast also throws ClassCastException if the view
   * with that id has a different type.
   */
  @NonNull
  public static ActivitySubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.icon1;
      ImageView icon1 = (ImageView) rootView.findViewById(id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = (ImageView) rootView.findViewById(id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.icon3;
      ImageView icon3 = (ImageView) rootView.findViewById(id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.onemonthbtn;
      RelativeLayout onemonthbtn = (RelativeLayout) rootView.findViewById(id);
      if (onemonthbtn == null) {
        break missingId;
      }

      id = R.id.onemonthprice;
      TextView onemonthprice = (TextView) rootView.findViewById(id);
      if (onemonthprice == null) {
        break missingId;
      }

      id = R.id.onemonthsave;
      TextView onemonthsave = (TextView) rootView.findViewById(id);
      if (onemonthsave == null) {
        break missingId;
      }

      id = R.id.oneweekprice;
      TextView oneweekprice = (TextView) rootView.findViewById(id);
      if (oneweekprice == null) {
        break missingId;
      }

      id = R.id.oneweeksbtn;
      RelativeLayout oneweeksbtn = (RelativeLayout) rootView.findViewById(id);
      if (oneweeksbtn == null) {
        break missingId;
      }

      id = R.id.policylaayout;
      LinearLayout policylaayout = (LinearLayout) rootView.findViewById(id);
      if (policylaayout == null) {
        break missingId;
      }

      id = R.id.profilevisior;
      RelativeLayout profilevisior = (RelativeLayout) rootView.findViewById(id);
      if (profilevisior == null) {
        break missingId;
      }

      id = R.id.subscriptionbackbtn;
      ImageButton subscriptionbackbtn = (ImageButton) rootView.findViewById(id);
      if (subscriptionbackbtn == null) {
        break missingId;
      }

      id = R.id.subscriptionbtn;
      RelativeLayout subscriptionbtn = (RelativeLayout) rootView.findViewById(id);
      if (subscriptionbtn == null) {
        break missingId;
      }

      id = R.id.substermsofusebtn;
      TextView substermsofusebtn = (TextView) rootView.findViewById(id);
      if (substermsofusebtn == null) {
        break missingId;
      }

      id = R.id.threemonthprice;
      TextView threemonthprice = (TextView) rootView.findViewById(id);
      if (threemonthprice == null) {
        break missingId;
      }

      id = R.id.threemonthsave;
      TextView threemonthsave = (TextView) rootView.findViewById(id);
      if (threemonthsave == null) {
        break missingId;
      }

      id = R.id.threemonthsbtn;
      RelativeLayout threemonthsbtn = (RelativeLayout) rootView.findViewById(id);
      if (threemonthsbtn == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null views.
      return new ActivitySubscriptionBinding((CoordinatorLayout) rootView, icon1, icon2, icon3,
          onemonthbtn, onemonthprice, onemonthsave, oneweekprice, oneweeksbtn, policylaayout,
          profilevisior, subscriptionbackbtn, subscriptionbtn, substermsofusebtn, threemonthprice,
          threemonthsave, threemonthsbtn);
    }
    // Resolves the numeric id to its full resource name, such as com.lorroro.app:id/onemonthprice,
    // so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than return a binding with null fields, so a caller that catches this gets no
    // partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
