/*
 * Looks up SendImageDialog's six view fields in the dialog's decor view. It attaches a debouncing
 * click listener to Chat_SendButton and to closebtn, and both call onViewClicked, which switches
 * on the view id. Chat_SendButton is both a field and a click target, so it is found once with
 * findRequiredView and then cast; closebtn gets only the listener. unbind nulls the fields,
 * detaches both listeners and clears target; a second call throws IllegalStateException.
 */
package com.lorroro.app.Dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lorroro.app.R;
import com.lorroro.app.Utils.TouchImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class SendImageDialog_ViewBinding<T extends SendImageDialog> implements Unbinder {
    protected T target;

    /**
     * These two references exist only so unbind can remove the click listeners.
     */
    private View viewChatSendButton;
    private View viewClosebtn;

    public SendImageDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // Every lookup is required, so a layout missing any of these ids fails here with an
        // IllegalStateException naming the field.
        target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", TouchImageView.class);
        target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", CircleImageView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
        target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", RelativeLayout.class);
        // numberbar is bound even though onCreate hides it at once.
        target.numberbar = Utils.findRequiredViewAsType(source, R.id.numberbar, "field 'numberbar'", NumberProgressBar.class);
        View view;
        // Found once and reused for both the field and the listener, so the field and the click
        // source are the same view.
        view = Utils.findRequiredView(source, R.id.Chat_SendButton, "field 'ChatSendButton' and method 'onViewClicked'");
        target.ChatSendButton = Utils.castView(view, R.id.Chat_SendButton, "field 'ChatSendButton'", ImageView.class);
        viewChatSendButton = view;
        // Debounced, so a fast double tap on send calls OnSendButtonClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The shared local view is reassigned here, after the send button's listener has already
        // captured nothing from it.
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
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageview = null;
        target.userImage = null;
        target.username = null;
        target.toplayout = null;
        target.numberbar = null;
        target.ChatSendButton = null;

        // Listeners are removed before the references are dropped, so neither button keeps target
        // alive.
        viewChatSendButton.setOnClickListener(null);
        viewChatSendButton = null;
        viewClosebtn.setOnClickListener(null);
        viewClosebtn = null;

        // Clearing target is what makes a second unbind throw.
        this.target = null;
    }
}
