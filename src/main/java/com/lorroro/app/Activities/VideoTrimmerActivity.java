/*
 * Loads the video named by the "filepath" extra into a K4LVideoTrimmer and caps the trim length at
 * the "duration" extra. The trimmed file is written to the source file's folder. When the trimmer
 * reports a result, the output path goes back to the caller in the "filepath" extra with
 * RESULT_OK. Cancelling, or any exception during setup, finishes the screen without a result.
 */
package com.lorroro.app.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class VideoTrimmerActivity extends GenricActivity {

    @BindView(R.id.timeLine)
    K4LVideoTrimmer videoTrimmer;
    private ProgressDialog progressDialog;
    String filePath="";

    /**
     * Passes this activity to MyApplication.setContext.
     */
    @Override
    public void SetCurrentActivityInstant() {
        MyApplication.getInstance().setContext(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));
        try {
            if (getIntent().hasExtra("filepath")) {
                 filePath = getIntent().getStringExtra("filepath");
                 videoTrimmer.setVideoURI(Uri.parse(filePath));
                 // Falls back to 30 when the caller gives no duration.
                 videoTrimmer.setMaxDuration(getIntent().getIntExtra("duration", 30));
                 // Trimmed output goes to the source file's folder.
                 videoTrimmer.setDestinationPath(filePath.substring(0, filePath.lastIndexOf("/")) + "/");
                 videoTrimmer.setOnTrimVideoListener(new OnTrimVideoListener() {
                     @Override
                     public void getResult(Uri uri) {
                         String outputPath = uri.getPath();
                         // Reuses the launching intent, so the caller gets back its own extras
                         // with "filepath" replaced by the trimmed file's path.
                         Intent intent = getIntent();
                         intent.putExtra("filepath", outputPath);
                         setResult(RESULT_OK, intent);
                         finish();
                     }

                     @Override
                     public void cancelAction() {
                         finish();
                     }
                 });
            }
        } catch (Exception e) {
            finish();
        }
    }
}
