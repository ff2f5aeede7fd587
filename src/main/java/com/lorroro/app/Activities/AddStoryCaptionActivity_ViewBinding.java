/*
 * Wires AddStoryCaptionActivity to its layout through Butterknife. The constructor looks up six
 * views by id and stores them in the activity's fields. It also attaches click listeners to the
 * back and share buttons, and both listeners call the activity's onViewClicked with the tapped
 * view. unbind reverses this and may run only once per binding.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

import github.ankushsachdeva.emojicon.EmojiconEditText;

public class AddStoryCaptionActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is what makes a second unbind throw.
   */
  private AddStoryCaptionActivity target;

  private View viewBackbtn;

  private View viewSharebutton;

  /**
   * Uses the window's decor view as the root, so ids are found anywhere in the activity's window;
   * setContentView must have run first or the required lookups fail.
   */
  public AddStoryCaptionActivity_ViewBinding(AddStoryCaptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing or the view has another type, so a layout
   * change that drops or retypes one of these views fails here with the field named in the
   * message.
   */
  public AddStoryCaptionActivity_ViewBinding(final AddStoryCaptionActivity target, View source) {
    this.target = target;

    View view;
    target.activitytitle = Utils.findRequiredViewAsType(source, R.id.activitytitle, "field 'activitytitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backbtn, "field 'backbtn' and method 'onViewClicked'");
    target.backbtn = Utils.castView(view, R.id.backbtn, "field 'backbtn'", ImageView.class);
    viewBackbtn = view;
    // The debouncing listener drops a repeat tap that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sharebutton, "field 'sharebutton' and method 'onViewClicked'");
    target.sharebutton = Utils.castView(view, R.id.sharebutton, "field 'sharebutton'", TextView.class);
    viewSharebutton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.selectedimage = Utils.findRequiredViewAsType(source, R.id.selectedimage, "field 'selectedimage'", ImageView.class);
    target.emojiButton = Utils.findRequiredViewAsType(source, R.id.emoji_btn, "field 'emojiButton'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", EmojiconEditText.class);
    target.maincontainer = Utils.findRequiredViewAsType(source, R.id.maincontainer, "field 'maincontainer'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    AddStoryCaptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activitytitle = null;
    target.backbtn = null;
    target.sharebutton = null;
    target.selectedimage = null;
    target.emojiButton = null;
    target.status = null;
    target.maincontainer = null;

    // Listeners are removed because they capture the activity, and leaving them would keep it
    // reachable from its views.
    viewBackbtn.setOnClickListener(null);
    viewBackbtn = null;
    viewSharebutton.setOnClickListener(null);
    viewSharebutton = null;
  }
}
