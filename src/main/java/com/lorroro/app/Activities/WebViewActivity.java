/*
 * Shows either the privacy policy or the terms of use in a WebView, chosen by the "tag" string
 * extra of the starting intent. onCreate sets up the view and a progress dialog, then calls
 * loadPage, whose WebViewClient shows the dialog when a page starts and dismisses it when the page
 * finishes. The back button only finishes the activity.
 */
package com.lorroro.app.Activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorroro.app.R;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.webview)
    WebView webview;
    String pageTag = "";
    ProgressDialog progressDialog;
    String privacyPolicyUrl = "https://webpages.example/lorroro_privacy_policy.html", termsOfUseUrl = "https://webpages.example/lorroro_terms_of_use.html";


    /**
     * The client is set before loadUrl so that its callbacks already cover this first load. Those
     * callbacks use progressDialog, which onCreate creates before calling this method.
     */
    private void loadPage(String url) {
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.show();
            }

            // A load error is only reported as a short toast with the WebView's description; this
            // callback does not touch the dialog.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(WebViewActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });

        webview.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        // ProgressDialog.show already puts the indeterminate dialog on screen, so it is visible
        // before the first onPageStarted.
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        pageTag = getIntent().getStringExtra("tag");
        // Only "privacy", in any case, opens the privacy policy. Any other tag, such as "terms",
        // opens the terms of use.
        if (pageTag.equalsIgnoreCase("privacy")) {
            title.setText(R.string.privac_policy);
            loadPage(privacyPolicyUrl);
        } else {
            title.setText(R.string.terms_of_use);
            loadPage(termsOfUseUrl);
        }

    }

    @OnClick(R.id.backbtn)
    public void onViewClicked() {
        finish();
    }
}
