package com.lorroro.app.Dialog;

import a.a.a.a.e_2;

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

import com.b.a.a.a_2;
import com.b.a.a.o;
import com.b.a.a.s;
import com.d.a.r;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Utils.TouchImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preview of a picked image that uploads it at once and shows a send button once the upload
 * returns a URL.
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
     * Must not be null when the send button is clicked.
     */
    SendImageListner listener = null;
    Context context;
    /**
     * The URL stays empty until a successful upload response sets it.
     */
    String imagePath, displayName = "", userImageUrl = "", uploadedImageUrl = "";
    a_2 uploader;

    public SendImageDialog(Context context, String displayName, String userImage, String imagePath, SendImageListner listener) {
        super(context, R.style.startdialog);
        this.context = context;
        this.listener = listener;
        this.imagePath = imagePath;
        this.displayName = displayName;
        this.userImageUrl = userImage;
    }

    public interface SendImageListner {
        void OnSendButtonClick(String imageUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sendimage);
        ButterKnife.bind(this);
        // A new uploader per dialog, created before uploadImage uses it.
        uploader = new a_2();
        if (Build.VERSION.SDK_INT >= 21) {
            toplayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_30);
        } else {
            toplayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_1);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;

        username.setText(displayName);
        // userImage and imagePath must be non-null; an empty value shows the default picture.
        if (!userImageUrl.equalsIgnoreCase("")) {
            r.a(context).a(userImageUrl).a(R.mipmap.profile_pic).b(R.mipmap.profile_pic).a(userImage);
        } else {
            r.a(context).a(R.mipmap.profile_pic).a(R.mipmap.profile_pic).b(R.mipmap.profile_pic).a(userImage);
        }

        if (!imagePath.equalsIgnoreCase("")) {
            // The local path is turned into a file URI so the loader reads from disk.
            r.a(context).a("file:///" + imagePath).a(R.drawable.placeholder).b(R.drawable.placeholder).a(imageview);
        } else {
            r.a(context).a(R.drawable.placeholder).a(R.drawable.placeholder).b(R.drawable.placeholder).a(imageview);
        }
        // Progress is kept on a 0 to 100 scale, starting at 0.
        numberbar.setMax(100);
        numberbar.setProgress(0);
        numberbar.setVisibility(View.VISIBLE);
        // Hidden until the upload succeeds, so no empty URL is sent from here.
        ChatSendButton.setVisibility(View.INVISIBLE);
        uploadImage();
    }

    // Uploads the picked image; the send button appears once the server returns its URL.
    private void uploadImage() {
        // If the file is missing, the exception is only logged and the request still goes out
        // without the media part.
        o params = new o();
        try {
            params.a("media", new File(imagePath));
            params.a("type", "IMAGE");
            params.a("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        uploader.a(context, "https://media.example/app/index.php/api/Uploadmedia/upload_media", params, new s() {
            @Override
            public void a(int statusCode, e_2[] headers, String responseString) {
                MyApplication.PrintLogInfo("Api", "call api success response:" + responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A false status leaves the progress bar showing and the send button hidden,
                    // with no message to the user.
                    if (jsonObject.getBoolean("status")) {
                        // Expects the URL in data.image_url; a missing key goes to the
                        // JSONException branch.
                        uploadedImageUrl = jsonObject.getJSONObject("data").getString("image_url");
                        numberbar.setVisibility(View.GONE);
                        ChatSendButton.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int statusCode, e_2[] headers, String str, Throwable error) {
                MyApplication.PrintLogInfo("Api", "call api failure response:" + str + " throwable:" + error.getMessage());
            }

            @Override
            public void a(long bytesWritten, long totalSize) {
                // Calls the parent first so its own progress handling still runs; the bar itself
                // is not updated here.
                super.a(bytesWritten, totalSize);
                MyApplication.PrintLogInfo("Api", "call api bytesWritten:" + bytesWritten + " totalSize:" + totalSize);

            }
        });
    }

    /**
     * Both buttons close the dialog; only send passes on the URL.
     */
    @OnClick({R.id.Chat_SendButton, R.id.closebtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.Chat_SendButton:
                // The listener gets the URL before the dialog closes.
                listener.OnSendButtonClick(uploadedImageUrl);
                dismiss();
                break;
            case R.id.closebtn:
                dismiss();
                break;
        }
    }
}
