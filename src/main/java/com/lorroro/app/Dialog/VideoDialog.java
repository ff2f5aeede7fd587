/*
 * Plays a chat video full-screen under FLAG_SECURE, using a local copy when one exists and
 * downloading on demand otherwise. onCreate chooses the preview source and the start mode: a
 * sourceType 4 path or a cached copy plays at once, otherwise the play button shows a download
 * icon. Download tasks write into temp folders and, in onPostExecute on the main thread, copy the
 * result into the cache folders. The video task then updates videoFile and starts playback.
 * videoFile, mediaController and the views are shared by onCreate, onViewClicked and both tasks.
 */
package com.lorroro.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class VideoDialog extends Dialog {
    @BindView(R.id.videoview)
    VideoView videoview;
    /**
     * Null until playback first starts, which is why the completion and click listeners check it
     * before use.
     */
    MediaController mediaController;
    @BindView(R.id.playbutton)
    ImageView playbutton;
    @BindView(R.id.toplayout)
    RelativeLayout toplayout;
    @BindView(R.id.imageview)
    ImageView imageview;
    Context context;
    String videoUrl = "";
    String imageUrl = "";
    /**
     * The file onViewClicked tests before playing. It is the cache file named after the URL's last
     * segment, the given path for sourceType 4, or the downloaded copy once VideoDownloadTask
     * finishes.
     */
    File videoFile;
    /**
     * Only the value 4 is tested; any other value takes the cache-or-download route.
     */
    int sourceType = 1;

    // sourceType 4: videoUrl and imageUrl are already local file paths
    public VideoDialog(Context context, String videoUrl, String imageUrl, int sourceType) {
        super(context, R.style.mediadialog);
        this.context = context;
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
        this.sourceType = sourceType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.dialog_video);
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawableResource(R.color.black);

        // The temp folders must exist before the download tasks open FileOutputStreams inside
        // them, or those writes fail and the download is dropped.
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
        // Lollipop and later use dim_10 for the top bar height, older releases dim_1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toplayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_10);
        } else {
            toplayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dim_1);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;

        // The cache name is the text after the last slash, so an imageUrl ending in /img/p1.jpg
        // maps to IMAGEFOLDERPATH plus "p1.jpg". With no slash, lastIndexOf gives -1 and the whole
        // string is used. imageUrl must be non-null for this line.
        File cachedImage = new File(Constants.IMAGEFOLDERPATH + imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
        // A local sourceType 4 path wins, then a cached copy; only when neither applies is the
        // network used.
        if (this.sourceType == 4) {
            Picasso.with(context).load("file:///" + imageUrl).error(R.mipmap.default_placeholder).into(imageview);
        } else if (cachedImage.exists()) {
            Picasso.with(context).load("file:///" + cachedImage.getAbsolutePath()).error(R.mipmap.default_placeholder).into(imageview);
        } else {

            // On a cache miss the task fills the cache for later openings while Picasso shows the
            // image from the network now.
            new ImageDownloadTask().execute(imageUrl);
            Picasso.with(context).load(imageUrl).error(R.mipmap.default_placeholder).into(imageview);
        }

        playbutton.setVisibility(View.VISIBLE);
        // When playback ends, the play button and preview return so the user can replay. The
        // controller is hidden if one exists, and exceptions are swallowed.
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
        // Before any playback there is no controller, so a tap does nothing. Later, a tap while it
        // is GONE shows it for 3000 ms, and each such tap posts its own hide task.
        videoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mediaController != null && mediaController.getVisibility() == View.GONE) {
                        mediaController.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mediaController.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }
                } catch (Exception e) {
                }

            }
        });
        // Same naming rule as the image cache. For sourceType 4 the branch below replaces this
        // with the path itself.
        videoFile = new File(Constants.VIDEOFOLDERPATH + videoUrl.substring(videoUrl.lastIndexOf("/") + 1));
        // Three start modes: local path, cached copy or download needed. The first two run the
        // same playback setup that onViewClicked and VideoDownloadTask use.
        if (this.sourceType == 4) {
            // the play button replays the same file after the video ends
            videoFile = new File(videoUrl);
            playbutton.setImageResource(R.mipmap.ic_play);
            videoview.setVideoPath(videoUrl);
            playbutton.setVisibility(View.GONE);
            imageview.setVisibility(View.GONE);
            videoview.requestFocus();
            ((FrameLayout) findViewById(R.id.videoViewWrapper)).removeAllViews();
            // The wrapper is emptied so only this controller remains. Before the wrapper's
            // addView, the controller is taken off its parent, because addView throws for a view
            // that still has one.
            mediaController = new MediaController(context);
            videoview.setMediaController(mediaController);
            mediaController.setAnchorView(videoview);

            ((ViewGroup) mediaController.getParent()).removeView(mediaController);
            ((FrameLayout) findViewById(R.id.videoViewWrapper)).addView(mediaController);
            mediaController.setVisibility(View.VISIBLE);
            videoview.start();
            // Resulting timing: the controller is visible at 0 ms, show() runs at 500 ms, and the
            // visibility drops to GONE at 3000 ms. Failures from the delayed show() are ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaController.setVisibility(View.GONE);
                }
            }, 3000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaController.show();
                    } catch (Exception e) {
                    }
                }
            }, 500);
        } else if (videoFile.exists()) {
            // A cached copy plays exactly like the sourceType 4 case, only from videoFile's path.
            playbutton.setImageResource(R.mipmap.ic_play);
            videoview.setVideoPath(videoFile.getPath());
            playbutton.setVisibility(View.GONE);
            imageview.setVisibility(View.GONE);
            videoview.requestFocus();
            ((FrameLayout) findViewById(R.id.videoViewWrapper)).removeAllViews();
            mediaController = new MediaController(context);
            videoview.setMediaController(mediaController);
            mediaController.setAnchorView(videoview);

            ((ViewGroup) mediaController.getParent()).removeView(mediaController);
            ((FrameLayout) findViewById(R.id.videoViewWrapper)).addView(mediaController);
            mediaController.setVisibility(View.VISIBLE);
            videoview.start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaController.setVisibility(View.GONE);
                }
            }, 3000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaController.show();
                    } catch (Exception e) {
                    }
                }
            }, 500);
        } else {
            // With no local copy the button means download, and onViewClicked starts
            // VideoDownloadTask because videoFile does not exist.
            playbutton.setImageResource(R.mipmap.ic_download);
        }
    }

    @OnClick({R.id.playbutton, R.id.closebtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.playbutton:
                // exists() is checked on every tap, so once a download lands in the cache, the
                // same button plays it instead of downloading again.
                if (videoFile.exists()) {
                    videoview.setVideoPath(videoFile.getPath());
                    playbutton.setVisibility(View.GONE);
                    imageview.setVisibility(View.GONE);
                    videoview.requestFocus();
                    ((FrameLayout) findViewById(R.id.videoViewWrapper)).removeAllViews();
                    mediaController = new MediaController(context);
                    videoview.setMediaController(mediaController);
                    mediaController.setAnchorView(videoview);

                    ((ViewGroup) mediaController.getParent()).removeView(mediaController);
                    ((FrameLayout) findViewById(R.id.videoViewWrapper)).addView(mediaController);
                    mediaController.setVisibility(View.VISIBLE);
                    videoview.start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mediaController.setVisibility(View.GONE);
                        }
                    }, 3000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mediaController.show();
                            } catch (Exception e) {
                            }
                        }
                    }, 500);

                } else {
                    // Disabling the button stops a second tap from starting a parallel download of
                    // the same file. VideoDownloadTask.onPostExecute re-enables it whether or not
                    // the copy works.
                    playbutton.setEnabled(false);
                    new VideoDownloadTask().execute(videoUrl);
                }
                break;
            case R.id.closebtn:
                dismiss();
                break;
        }
    }

    /**
     * Downloads one image URL into IMAGETEMPFOLDERPATH on a worker thread, then copies it into
     * IMAGEFOLDERPATH on the main thread, where the next onCreate's cache check finds it.
     */
    class ImageDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Kept as a field because doInBackground returns null, so onPostExecute rebuilds both file
         * names from it. The local URL variable in doInBackground shadows it only after this
         * assignment.
         */
        String url = "";

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            url = f_url[0];
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);

                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // The output name follows the same last-segment rule as onCreate's cache check, so
                // both sides agree on the file name.
                output = new FileOutputStream(Constants.IMAGETEMPFOLDERPATH + f_url[0].substring(f_url[0].lastIndexOf("/") + 1));

                // The stream is read in 1024-byte chunks through an 8192-byte buffer; each chunk
                // is written with its actual count, so a short final read writes only the bytes
                // received.
                byte data[] = new byte[1024];

                // total is a long so that total * 100 cannot overflow int on large files. For
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // A failed download leaves no temp file, so onPostExecute's copy fails and no
                // partial image reaches the cache.
                IOUtils.closeQuietly(output);
                IOUtils.closeQuietly(input);
                new File(Constants.IMAGETEMPFOLDERPATH + f_url[0].substring(f_url[0].lastIndexOf("/") + 1)).delete();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // Both paths are derived from the stored url. A missing temp file makes copyFile throw
            // an IOException that is only printed, and nothing is cached.
            File tempFile = new File(Constants.IMAGETEMPFOLDERPATH + url.substring(url.lastIndexOf("/") + 1));
            File cachedFile = new File(Constants.IMAGEFOLDERPATH + url.substring(url.lastIndexOf("/") + 1));
            try {
                // copyFile overwrites any existing cache file, and the temp file is deleted only
                // after the copy returns.
                FileUtils.copyFile(tempFile, cachedFile);
                tempFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Downloads the video the same way as ImageDownloadTask. Its onPostExecute also points
     * videoFile at the cached copy and starts playback with a new controller.
     */
    class VideoDownloadTask extends AsyncTask<String, String, String> {
        String url = "";

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            url = f_url[0];
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);

                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                output = new FileOutputStream(Constants.VIDEOTEMPFOLDERPATH + f_url[0].substring(f_url[0].lastIndexOf("/") + 1));

                byte data[] = new byte[1024];

                // With 1048576 bytes read of a 4194304-byte video, the percentage is 104857600 /
                // 4194304 = 25; the long total keeps the product from overflowing.
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // A failed download leaves no temp file, so onPostExecute's copy fails and no
                // partial video reaches the cache.
                IOUtils.closeQuietly(output);
                IOUtils.closeQuietly(input);
                new File(Constants.VIDEOTEMPFOLDERPATH + f_url[0].substring(f_url[0].lastIndexOf("/") + 1)).delete();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The percentages from doInBackground arrive here on the main thread, where they are
            // passed on to the base class only.
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // The button is re-enabled before the copy, so a failed download leaves it usable for
            // another attempt.
            playbutton.setEnabled(true);
            File tempFile = new File(Constants.VIDEOTEMPFOLDERPATH + url.substring(url.lastIndexOf("/") + 1));
            File cachedFile = new File(Constants.VIDEOFOLDERPATH + url.substring(url.lastIndexOf("/") + 1));
            try {
                FileUtils.copyFile(tempFile, cachedFile);
                tempFile.delete();
                // From here on, onViewClicked finds this file and plays it instead of downloading.
                videoFile = cachedFile;

                videoview.setVideoPath(videoFile.getPath());
                playbutton.setVisibility(View.GONE);
                imageview.setVisibility(View.GONE);

                // Setting the play icon while the button is hidden means it replays rather than
                // downloads when the completion listener shows it again.
                playbutton.setImageResource(R.mipmap.ic_play);

                ((FrameLayout) findViewById(R.id.videoViewWrapper)).removeAllViews();
                // Same setup as onCreate: clear the wrapper, anchor a new controller, move it into
                // the wrapper, then start.
                mediaController = new MediaController(context);
                videoview.setMediaController(mediaController);
                mediaController.setAnchorView(videoview);

                ((ViewGroup) mediaController.getParent()).removeView(mediaController);
                ((FrameLayout) findViewById(R.id.videoViewWrapper)).addView(mediaController);
                mediaController.setVisibility(View.VISIBLE);
                videoview.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaController.setVisibility(View.GONE);
                    }
                }, 3000);
                // As in onCreate, show() runs 500 ms in and the visibility drops to GONE at 3000
                // ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mediaController.show();
                        } catch (Exception e) {
                        }
                    }
                }, 500);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
