/*
 * A top-anchored, undimmed chooser offering audio, camera, video, gallery or cancel. onCreate
 * sizes the window, inflates the layout and binds the views through AttachmentDialog_ViewBinding.
 * It then registers the dialog as the ripple-complete listener on all five RippleViews, so a
 * choice acts only after its ripple animation ends. onComplete passes each of the four media
 * choices to the OnAttachmentClick callback and then dismisses; cancel and a tap on freelayout
 * only dismiss.
 */
package com.lorroro.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.library.RippleView;
import com.lorroro.app.R;

public class AttachmentDialog extends Dialog implements RippleView.OnRippleCompleteListener {
    @BindView(R.id.freelayout)
    RelativeLayout freelayout;
    @BindView(R.id.audiorippleview)
    RippleView audiorippleview;
    @BindView(R.id.camerarippleview)
    RippleView camerarippleview;
    @BindView(R.id.videorippleview)
    RippleView videorippleview;
    @BindView(R.id.galleryrippleview)
    RippleView galleryrippleview;
    @BindView(R.id.cancelrippleview)
    RippleView cancelrippleview;
    /**
     * Used only to read dimension resources in onCreate.
     */
    Context context;
    /**
     * Called without a null check, so it must be non-null before any media option is chosen;
     * cancel never touches it.
     */
    OnAttachmentClick listener;

    public AttachmentDialog(Context context, OnAttachmentClick listener) {
        super(context, R.style.startdialog);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each method is called at most once per dialog, because the dialog dismisses right after the
     * call.
     */
    public interface OnAttachmentClick {
        void OnClickAudio();

        void OnClickCamera();

        void OnClickVideo();

        void OnClickGallery();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the five ripple views registered in onCreate reach here; any other id falls through
        // and nothing happens.
        switch (rippleView.getId()) {
            case R.id.audiorippleview:
                // The callback runs before dismiss, so the listener acts while the dialog is still
                // showing.
                listener.OnClickAudio();
                dismiss();
                break;
            case R.id.camerarippleview:
                listener.OnClickCamera();
                dismiss();
                break;
            case R.id.videorippleview:
                listener.OnClickVideo();
                dismiss();
                break;
            case R.id.galleryrippleview:
                listener.OnClickGallery();
                dismiss();
                break;
            case R.id.cancelrippleview:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Gravity TOP pins the window to the top of the screen, and clearing FLAG_DIM_BEHIND
        // leaves the screen behind it undimmed; setAttributes pushes the edited copy back to the
        // window.
        wlp.gravity = Gravity.TOP;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        setContentView(R.layout.dialog_attachment);
        // Full width, with the height wrapping the inflated content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Must come after setContentView, because the views are looked up in the inflated layout;
        // the listener calls below need it first, since the fields are null until then.
        ButterKnife.bind(this);
        audiorippleview.setOnRippleCompleteListener(this);
        camerarippleview.setOnRippleCompleteListener(this);
        videorippleview.setOnRippleCompleteListener(this);
        galleryrippleview.setOnRippleCompleteListener(this);
        cancelrippleview.setOnRippleCompleteListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getDimension returns pixels as a float, and the cast drops the fraction, e.g. 157.5
            // becomes 157.
            freelayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_80);
        } else {
            freelayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_56);
        }
        // Changing the LayoutParams in place does not start a layout pass; requestLayout applies
        // the new height.
        freelayout.requestLayout();
    }

    /**
     * A tap on freelayout closes the dialog without calling the listener.
     */
    @OnClick({R.id.freelayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.freelayout:
                dismiss();
                break;
        }
    }
}
