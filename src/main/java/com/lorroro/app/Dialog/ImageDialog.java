/*
 * Loads one image into a zoomable TouchImageView with Picasso. The source depends on localFile: a
 * File, a non-empty URL string, or the placeholder drawable when the URL is empty. The position
 * constructor derives localFile from the file system. onCreate inflates and binds before touching
 * toplayout or imageview, then makes the window full-screen and non-focusable; the close button
 * dismisses through the binding's click listener.
 */
package com.lorroro.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorroro.app.R;
import com.lorroro.app.Utils.TouchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Full-screen viewer for one image, a URL or a file on this device, with a close button.
 */
public class ImageDialog extends Dialog {
    @BindView(R.id.imageview)
    TouchImageView imageview;
    @BindView(R.id.toplayout)
    RelativeLayout toplayout;
    String imageUrl;
    Context context;
    /**
     * Fixed at construction; it chooses the Picasso load path in onCreate.
     */
    boolean localFile;

    /**
     * A picture from the chat at list position position: a sent one is a file on this device, a
     * received one a URL.
     */
    public ImageDialog(Context context, String imageUrl, int position) {
        // File.isFile is true only for an existing regular file, so a URL string, or a path to a
        // missing file, takes the URL branch.
        this(context, imageUrl, new File(imageUrl).isFile());
    }

    /**
     * localFile: imageUrl is a path on this device rather than a URL.
     */
    public ImageDialog(Context context, String imageUrl, boolean localFile) {
        super(context, R.style.startdialog);
        this.context = context;
        this.imageUrl = imageUrl;
        this.localFile = localFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The top bar height depends on the API level: dim_30 from Lollipop on, dim_1 before.
            toplayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_30);
        } else {
            toplayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_1);
        }
        // A non-focusable window takes no key focus, so key input goes to the window behind it
        // rather than to this dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // imageUrl must be non-null on every branch; the placeholder shows while loading and on
        // failure in all three cases.
        if (localFile) {
            Picasso.with(context).load(new File(imageUrl)).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imageview);
        } else if (!imageUrl.equalsIgnoreCase("")) {
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imageview);
        } else {
            Picasso.with(context).load(R.drawable.placeholder).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imageview);
        }
    }

    /**
     * Only closebtn is wired, through the binding's listener.
     */
    @OnClick({R.id.closebtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.closebtn:
                dismiss();
                break;
        }
    }
}
