/*
 * Binds the edit-profile activity's view fields to views looked up by id under a root view, and
 * sends clicks on the edit-username, edit-status, save and back views to the activity's single
 * onViewClicked handler. The constructor does all lookups and listener wiring at once, so it must
 * run after the layout holding these ids is in place under source. unbind undoes the work by
 * clearing every bound field and detaching the four listeners. It may run only once per binding.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nightonke.boommenu.BoomMenuButton;
import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconEditText;

public class EditProfileActivity_ViewBinding<T extends EditProfileActivity> implements Unbinder {
    protected T target;
    /**
     * These four references exist only so unbind can later detach the click listeners; the back
     * view has no field on the activity, so backbtnView is the sole handle to it.
     */
    private View editusernameView;
    private View editstatusView;
    private View savebtnView;
    private View backbtnView;

    /**
     * Each findRequired lookup throws if the id is missing or the view has the wrong type, and the
     * quoted description names the field or method in that error message.
     */
    public EditProfileActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.profilepicture = Utils.findRequiredViewAsType(source, R.id.profilepicture, "field 'profilepicture'", CircleImageView.class);
        target.imagelayout = Utils.findRequiredViewAsType(source, R.id.imagelayout, "field 'imagelayout'", RelativeLayout.class);
        target.selectPic = Utils.findRequiredViewAsType(source, R.id.select_pic, "field 'selectPic'", BoomMenuButton.class);
        // The view is looked up once as a plain View and then cast for the field, so the field and
        // the click listener refer to the same instance.
        view = Utils.findRequiredView(source, R.id.editusername, "field 'editusername' and method 'onViewClicked'");
        target.editusername = Utils.castView(view, R.id.editusername, "field 'editusername'", ImageView.class);
        editusernameView = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so one quick double tap reaches
        // onViewClicked only once; the handler tells the views apart by the View passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
        target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextView.class);
        target.gendertxt = Utils.findRequiredViewAsType(source, R.id.gendertxt, "field 'gendertxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.editstatus, "field 'editstatus' and method 'onViewClicked'");
        target.editstatus = Utils.castView(view, R.id.editstatus, "field 'editstatus'", ImageView.class);
        editstatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.statustxt = Utils.findRequiredViewAsType(source, R.id.statustxt, "field 'statustxt'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", EmojiconEditText.class);
        target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
        view = Utils.findRequiredView(source, R.id.savebtn, "field 'savebtn' and method 'onViewClicked'");
        target.savebtn = Utils.castView(view, R.id.savebtn, "field 'savebtn'", TextView.class);
        savebtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.statusdigitcount = Utils.findRequiredViewAsType(source, R.id.statusdigitcount, "field 'statusdigitcount'", TextView.class);
        // The back view only gets a click handler and is not stored on the activity, which is why
        // unbind never clears a target field for it.
        view = Utils.findRequiredView(source, R.id.backbtn, "method 'onViewClicked'");
        backbtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local first because this.target is cleared next; a null
        // this.target is the marker that unbind already ran, so a second call throws
        // IllegalStateException.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profilepicture = null;
        target.imagelayout = null;
        target.selectPic = null;
        target.editusername = null;
        target.username = null;
        target.gender = null;
        target.gendertxt = null;
        target.editstatus = null;
        target.statustxt = null;
        target.status = null;
        target.coordinatorlayout = null;
        target.savebtn = null;
        target.statusdigitcount = null;

        // Each listener is an anonymous class holding the target, so removing it keeps the views
        // from keeping the activity reachable after unbinding.
        editusernameView.setOnClickListener(null);
        editusernameView = null;
        editstatusView.setOnClickListener(null);
        editstatusView = null;
        savebtnView.setOnClickListener(null);
        savebtnView = null;
        backbtnView.setOnClickListener(null);
        backbtnView = null;
    }
}
