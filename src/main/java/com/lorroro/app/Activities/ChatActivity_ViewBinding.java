/*
 * Connects a ChatActivity to its layout by setting its coordinatorlayout field and making taps on
 * the attachment button call its onViewClicked through a debouncing listener. The one-argument
 * constructor searches the window's decor view. unbind clears the field and the listener, and it
 * may run only once per binding.
 */
package com.lorroro.app.Activities;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

public class ChatActivity_ViewBinding implements Unbinder {
    private ChatActivity target;

    private View attachmentbtnView;

    public ChatActivity_ViewBinding(ChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChatActivity_ViewBinding(final ChatActivity target, View source) {
        this.target = target;

        View view;
        target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
        view = Utils.findRequiredView(source, R.id.attachmentbtn, "method 'onViewClicked'");
        // Kept in a field so unbind can later detach the click listener from this same view.
        attachmentbtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ChatActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coordinatorlayout = null;

        attachmentbtnView.setOnClickListener(null);
        attachmentbtnView = null;
    }
}
