/*
 * Binds MainActivity's view fields to the views found by id under a source view, and clears them
 * again on unbind. The constructor runs Utils.findRequiredViewAsType once per id and stores each
 * result in the matching field of the target. That call throws when an id is missing or the view
 * has another type, and the quoted field name goes into the message. unbind nulls those same
 * fields and then drops the target reference.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;
import com.google.android.material.tabs.TabLayout;
import com.nightonke.boommenu.BoomMenuButton;
import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value is how unbind knows this binding
   * was already released.
   */
  protected T target;

  /**
   * The order of lookups does not matter, because each field depends only on its own id. A layout
   * that lacks any one of these ids makes construction fail.
   */
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.profilepicture = Utils.findRequiredViewAsType(source, R.id.profilepicture, "field 'profilepicture'", CircleImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.editprofilerippleview = Utils.findRequiredViewAsType(source, R.id.editprofilerippleview, "field 'editprofilerippleview'", RippleView.class);
    target.blockuserrippleview = Utils.findRequiredViewAsType(source, R.id.blockuserrippleview, "field 'blockuserrippleview'", RippleView.class);
    target.settingsrippleview = Utils.findRequiredViewAsType(source, R.id.settingsrippleview, "field 'settingsrippleview'", RippleView.class);
    target.feedbackrippleview = Utils.findRequiredViewAsType(source, R.id.feedbackrippleview, "field 'feedbackrippleview'", RippleView.class);
    target.ratetheapprippleview = Utils.findRequiredViewAsType(source, R.id.ratetheapprippleview, "field 'ratetheapprippleview'", RippleView.class);
    target.logoutrippleview = Utils.findRequiredViewAsType(source, R.id.logoutrippleview, "field 'logoutrippleview'", RippleView.class);
    target.shareboombtn = Utils.findRequiredViewAsType(source, R.id.shareboombtn, "field 'shareboombtn'", BoomMenuButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding lands here, because the first call ended by setting
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;
    target.drawerLayout = null;
    target.profilepicture = null;
    target.username = null;
    target.status = null;
    target.editprofilerippleview = null;
    target.blockuserrippleview = null;
    target.settingsrippleview = null;
    target.feedbackrippleview = null;
    target.ratetheapprippleview = null;
    target.logoutrippleview = null;
    target.shareboombtn = null;

    // Cleared last, after the fields, so that a later unbind call hits the guard above.
    this.target = null;
  }
}
