/*
 * Sets ChatlistActivity's listview field to the required R.id.listview view found under the given
 * root, or under the window's decor view when only the activity is passed. unbind nulls the field.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorroro.app.R;

public class ChatlistActivity_ViewBinding implements Unbinder {
    private ChatlistActivity target;

    public ChatlistActivity_ViewBinding(ChatlistActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChatlistActivity_ViewBinding(ChatlistActivity target, View source) {
        this.target = target;

        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    }

    @Override
    public void unbind() {
        ChatlistActivity target = this.target;
        // Calling unbind a second time throws IllegalStateException, because the first call
        // cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listview = null;
    }
}
