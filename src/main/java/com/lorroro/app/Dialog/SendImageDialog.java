/*
 * Shows a full-screen, non-focusable preview of the image at imagePath, with the recipient's name
 * and avatar loaded by Picasso. The constructor only stores its inputs. onCreate inflates the
 * layout, binds through SendImageDialog_ViewBinding, sizes toplayout by API level, loads both
 * images with placeholders and hides the progress bar. onViewClicked is the single handler for the
 * send and close buttons, routed by view id.
 */
package com.lorroro.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lorroro.app.R;
import com.lorroro.app.Utils.TouchImageView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Preview of a picked image with the contact it goes to. Send hands the image's path to the
 * listener; the chat saves the message and its list uploads the file.
 */
public class SendImageDialog extends Dialog {
    @BindView(R.id.imageview)
    TouchImageView imageview;
    @BindView(R.id.user_image)
    CircleImageView userImage;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.toplayout)
    RelativeLayout toplayout;
    @BindView(R.id.numberbar)
    NumberProgressBar numberbar;
    @BindView(R.id.Chat_SendButton)
    ImageView ChatSendButton;
    /**
     * Called without a null check, so it must be set before send is tapped.
     */
    SendImageListner listener = null;
    Context context;
    /**
     * The "" defaults are always overwritten by the constructor, so they give no protection
     * against null arguments.
     */
    String imagePath, displayName = "", userImageUrl = "";

    public SendImageDialog(Context context, String displayName, String userImageUrl, String imagePath, SendImageListner listener) {
        super(context, R.style.startdialog);
        this.context = context;
        this.listener = listener;
        this.imagePath = imagePath;
        this.displayName = displayName;
        this.userImageUrl = userImageUrl;
    }

    /**
     * The path passed back is the same string given to the constructor, unchanged.
     */
    public interface SendImageListner {
        void OnSendButtonClick(String imagePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sendimage);
        // After setContentView, because the bound views come from the inflated layout; the
        // toplayout and Picasso calls below rely on it.
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The same API-dependent top bar height as ImageDialog: dim_30 from Lollipop on, dim_1
            // before.
            toplayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_30);
        } else {
            toplayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_1);
        }
        // Key input goes to the window behind, since this window never takes focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;

        username.setText(displayName);
        // userImageUrl and imagePath must be non-null; an empty value shows the default picture.
        if (!userImageUrl.equalsIgnoreCase("")) {
            // Falls back to profile_pic while loading and on error, so a broken avatar URL still
            // shows a picture.
            Picasso.with(context).load(userImageUrl).placeholder(R.mipmap.profile_pic).error(R.mipmap.profile_pic).into(userImage);
        } else {
            Picasso.with(context).load(R.mipmap.profile_pic).placeholder(R.mipmap.profile_pic).error(R.mipmap.profile_pic).into(userImage);
        }

        if (!imagePath.equalsIgnoreCase("")) {
            Picasso.with(context).load("file:///" + imagePath).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imageview);
        } else {
            Picasso.with(context).load(R.drawable.placeholder).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imageview);
        }
        // Nothing is uploaded here, so there is no progress to show.
        numberbar.setVisibility(View.GONE);
    }

    /**
     * Both buttons close the dialog; only send passes on the path.
     */
    @OnClick({R.id.Chat_SendButton, R.id.closebtn})
    public void onViewClicked(View view) {
        // Ids other than the two bound buttons fall through with no effect.
        switch (view.getId()) {
            case R.id.Chat_SendButton:
                // The listener gets the path before the dialog closes.
                listener.OnSendButtonClick(imagePath);
                dismiss();
                break;
            // Closing drops the image without calling the listener.
            case R.id.closebtn:
                dismiss();
                break;
        }
    }
}
