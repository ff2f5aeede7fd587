/*
 * Connects an UploadProfilePicActivity to its layout's views and routes taps on the upload and
 * skip buttons into its onViewClicked. The constructor fills five activity fields and installs two
 * debounced click listeners, keeping those two views privately. unbind() clears the fields,
 * removes both listeners and throws if called a second time.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nightonke.boommenu.BoomMenuButton;
import com.lorroro.app.R;

public class UploadProfilePicActivity_ViewBinding<T extends UploadProfilePicActivity> implements Unbinder {
    protected T target;
    /**
     * Kept so that unbind() can detach the listeners it installed.
     */
    private View uploadbtnView;
    private View skipbtnView;

    public UploadProfilePicActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", LinearLayout.class);
        target.profilepicture = Utils.findRequiredViewAsType(source, R.id.profilepicture, "field 'profilepicture'", ImageView.class);
        target.selectPic = Utils.findRequiredViewAsType(source, R.id.select_pic, "field 'selectPic'", BoomMenuButton.class);
        view = Utils.findRequiredView(source, R.id.uploadbtn, "field 'uploadbtn' and method 'onViewClicked'");
        target.uploadbtn = Utils.castView(view, R.id.uploadbtn, "field 'uploadbtn'", TextView.class);
        uploadbtnView = view;
        // Repeated rapid taps are filtered out before the activity is called, and the activity
        // tells the buttons apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
        // The skip button has no field in the activity, so it is held only here for its listener.
        view = Utils.findRequiredView(source, R.id.skipbtn, "method 'onViewClicked'");
        skipbtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind() already ran, so the call fails instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toplayout = null;
        target.profilepicture = null;
        target.selectPic = null;
        target.uploadbtn = null;
        target.coordinatorlayout = null;

        uploadbtnView.setOnClickListener(null);
        uploadbtnView = null;
        skipbtnView.setOnClickListener(null);
        skipbtnView = null;

        this.target = null;
    }
}
