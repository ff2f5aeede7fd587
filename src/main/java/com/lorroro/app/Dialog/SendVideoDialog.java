/*
 * Shows a full-screen preview of a chosen video with the sender's name and avatar, and hands the
 * video back to the caller as a JSON message when send is tapped. The constructor only stores its
 * arguments. onCreate binds the views, creates the media folders, loads the avatar and thumbnail,
 * and points the VideoView at videoUrl. Playback starts only from the play button, which puts a
 * fresh MediaController into the wrapper frame. The completion listener later brings back the play
 * button and preview, and onViewClicked handles the send, close and play taps.
 */
package com.lorroro.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.squareup.picasso.Picasso;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVideoDialog extends Dialog {
    @BindView(R.id.user_image)
    CircleImageView userImage;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.toplayout)
    RelativeLayout toplayout;
    @BindView(R.id.Chat_SendButton)
    TextView ChatSendButton;
    @BindView(R.id.videoview)
    VideoView videoview;
    /**
     * Created again on each play tap and read by the completion listener. That listener checks it
     * for null because the controller set in onCreate is never stored here.
     */
    MediaController mediaController;
    @BindView(R.id.imageview)
    ImageView imageview;
    @BindView(R.id.playbutton)
    ImageView playbutton;
    /**
     * Called once per send tap with the JSON built in onViewClicked, just before the dialog
     * dismisses.
     */
    SendVideoListner listener = null;
    Context context;
    String displayName = "";
    String userImageUrl = "";
    String videoUrl = "";
    String thumbUrl = "";

    /**
     * Only stores its arguments. All view work waits for onCreate, since the bound fields stay
     * null until ButterKnife.bind runs there.
     */
    public SendVideoDialog(Context context, String displayName, String userImageUrl, String videoUrl, String thumbUrl, SendVideoListner listener) {
        super(context, R.style.mediadialog);
        this.context = context;
        this.listener = listener;
        this.videoUrl = videoUrl;
        this.thumbUrl = thumbUrl;
        this.displayName = displayName;
        this.userImageUrl = userImageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sendvideo);
        // Binding must follow setContentView, because the views are looked up in the layout that
        // call inflates; every field use below depends on it.
        ButterKnife.bind(this);
        // Each missing media folder is created, parents included, so paths built from Constants
        // point at existing directories.
        if (!(new File(Constants.IMAGEFOLDERPATH)).exists()) {
            (new File(Constants.IMAGEFOLDERPATH)).mkdirs();
        }
        if (!(new File(Constants.VIDEOFOLDERPATH)).exists()) {
            (new File(Constants.VIDEOFOLDERPATH)).mkdirs();
        }
        if (!(new File(Constants.IMAGETEMPFOLDERPATH)).exists()) {
            (new File(Constants.IMAGETEMPFOLDERPATH)).mkdirs();
        }
        if (!(new File(Constants.VIDEOTEMPFOLDERPATH)).exists()) {
            (new File(Constants.VIDEOTEMPFOLDERPATH)).mkdirs();
        }
        // On Lollipop and later the top bar height is dim_10, on older releases dim_1;
        // getDimension returns pixels as a float, truncated here to int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toplayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_10);
        } else {
            toplayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_1);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;

        username.setText(displayName);

        // A null or empty avatar URL falls back to profile_pic, which is also the placeholder and
        // error image for a remote load.
        if (userImageUrl != null && !userImageUrl.equalsIgnoreCase("")) {
            Picasso.with(context).load(userImageUrl).placeholder(R.mipmap.profile_pic).error(R.mipmap.profile_pic).into(userImage);
        } else {
            Picasso.with(context).load(R.mipmap.profile_pic).placeholder(R.mipmap.profile_pic).error(R.mipmap.profile_pic).into(userImage);
        }

        if (thumbUrl != null && !thumbUrl.equalsIgnoreCase("")) {
            Picasso.with(context).load("file:///" + thumbUrl).error(R.mipmap.default_placeholder).into(imageview);
        } else {
            // No thumbnail yet: let Glide render a frame of the video itself
            RequestBuilder<Bitmap> requestBuilder = Glide.with(
                    context)
                    .asBitmap()
                    .load(videoUrl)
                    .skipMemoryCache(false);

            // centerCrop scales the frame to fill the preview and crops what overflows.
            requestBuilder.centerCrop().into(imageview);

        }

        ChatSendButton.setVisibility(View.VISIBLE);
        playbutton.setVisibility(View.VISIBLE);
        // With a null videoUrl no path is set, so the VideoView has nothing to play.
        if (videoUrl != null) {
            videoview.setVideoPath(videoUrl);
        }

        // This first controller is not kept in the mediaController field; a play tap replaces it.
        videoview.setMediaController(new MediaController(context));
        // After playback ends, the play button and preview return over the video. The controller
        // is hidden if a play tap created one, and any exception here is swallowed.
        videoview.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            playbutton.setVisibility(View.VISIBLE);
                            imageview.setVisibility(View.VISIBLE);
                            if (mediaController != null) {
                                mediaController.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }

                    }
                });

    }

    @OnClick({R.id.Chat_SendButton, R.id.closebtn, R.id.playbutton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.Chat_SendButton:

                // These string puts cannot raise JSONException. A null thumbUrl or videoUrl leaves
                // its key out, because put with a null value removes the mapping. For example,
                // thumbUrl "" and videoUrl "clip.mp4" give {"thumb":"","video":"clip.mp4"}.
                JSONObject messageObj = new JSONObject();
                try {
                    messageObj.put("thumb", thumbUrl);
                    messageObj.put("video", videoUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The listener runs before dismiss, so it gets the message while the dialog is
                // still showing.
                listener.OnSendButtonClick(messageObj.toString());
                dismiss();
                break;
            case R.id.closebtn:
                dismiss();
                break;
            case R.id.playbutton:
                // Hiding the button and the preview image reveals the VideoView beneath them.
                playbutton.setVisibility(View.GONE);
                imageview.setVisibility(View.GONE);
                videoview.requestFocus();
                ((FrameLayout) findViewById(R.id.videoViewWrapper)).removeAllViews();
                // Emptying the wrapper first drops the controller from any earlier tap, so
                // repeated plays don't stack controllers. Before the wrapper's addView, the
                // controller is taken off its parent, because addView throws for a view that still
                // has one.
                mediaController = new MediaController(context);
                videoview.setMediaController(mediaController);
                mediaController.setAnchorView(videoview);

                // Move the controller into the wrapper below the video
                ((ViewGroup) mediaController.getParent()).removeView(mediaController);
                ((FrameLayout) findViewById(R.id.videoViewWrapper)).addView(mediaController);
                // The controller is visible now and is hidden by the posted task after 3000 ms.
                // The click listener below tests this visibility flag, not show()/hide().
                mediaController.setVisibility(View.VISIBLE);
                videoview.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaController.setVisibility(View.GONE);
                    }
                }, 3000);
                mediaController.show();
                // Tapping the video while the controller is GONE shows it again for 3000 ms; taps
                // while it is visible do nothing. Each accepted tap posts its own hide task.
                videoview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaController.getVisibility() == View.GONE) {
                            mediaController.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mediaController.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Implemented by the caller to receive the message JSON built from thumbUrl and videoUrl.
     */
    public interface SendVideoListner {
        void OnSendButtonClick(String messageJson);
    }
}
