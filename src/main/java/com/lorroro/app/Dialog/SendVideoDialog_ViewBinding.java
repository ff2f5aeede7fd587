/*
 * Connects SendVideoDialog to its layout for ButterKnife. The one-argument constructor searches
 * the dialog window's decor view, stores each required view in the dialog's field, and sends
 * clicks on the send, play and close views to onViewClicked. unbind reverses this by nulling those
 * fields and removing the listeners, and it may run only once per instance.
 */
package com.lorroro.app.Dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SendVideoDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already released.
   */
  private SendVideoDialog target;

  /**
   * The clickable views are kept only so unbind can detach their listeners.
   */
  private View viewChatSendButton;

  private View viewPlaybutton;

  /**
   * The close view has no field in the dialog, so this is its only reference.
   */
  private View viewClosebtn;

  public SendVideoDialog_ViewBinding(SendVideoDialog target) {
    // The search starts from the decor view, so the dialog's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SendVideoDialog_ViewBinding(final SendVideoDialog target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another type, throws IllegalStateException naming the field. A
    // mismatched layout therefore fails at bind time rather than on first use.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", CircleImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.Chat_SendButton, "field 'ChatSendButton' and method 'onViewClicked'");
    target.ChatSendButton = Utils.castView(view, R.id.Chat_SendButton, "field 'ChatSendButton'", TextView.class);
    viewChatSendButton = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one is released
    // on the main thread, so a quick double tap on send runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.videoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", VideoView.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.playbutton, "field 'playbutton' and method 'onViewClicked'");
    target.playbutton = Utils.castView(view, R.id.playbutton, "field 'playbutton'", ImageView.class);
    viewPlaybutton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only the method is bound for closebtn, so nothing in the dialog is assigned.
    view = Utils.findRequiredView(source, R.id.closebtn, "method 'onViewClicked'");
    viewClosebtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SendVideoDialog target = this.target;
    // A second unbind throws here instead of calling into the already-nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImage = null;
    target.username = null;
    target.toplayout = null;
    target.ChatSendButton = null;
    target.videoview = null;
    target.imageview = null;
    target.playbutton = null;

    viewChatSendButton.setOnClickListener(null);
    viewChatSendButton = null;
    viewPlaybutton.setOnClickListener(null);
    viewPlaybutton = null;
    viewClosebtn.setOnClickListener(null);
    viewClosebtn = null;
  }
}
