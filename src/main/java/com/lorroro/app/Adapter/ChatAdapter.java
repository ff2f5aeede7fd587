package com.lorroro.app.Adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.ChatConstants;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cursor adapter for a chat thread; each row is either an incoming or an outgoing message (text,
 * image, video or audio), with a day header when the day changes.
 * <p>
 * It also moves the media files: an outgoing media row (message_status 4) holds local paths; the
 * adapter uploads the files and hands the uploaded URLs to MediaFileListner.sendMedia, which
 * sends the message. A received video whose row the chat set to message_status 5 is downloaded
 * into VIDEOFOLDERPATH. A received audio is downloaded into AUDIOFOLDERPATH when first played.
 */
public class ChatAdapter extends SimpleCursorAdapter {
    private static final String UPLOAD_URL = "https://media.example/app/index.php/api/Uploadmedia/upload_media";

    LayoutInflater inflater;
    Context context;
    ImageListner imageListener;
    MediaFileListner mediaFileListener;
    int mediaSize;
    AsyncHttpClient uploader;
    /**
     * Message ids whose files are being uploaded, and those already tried while this adapter
     * lives; a failed upload is tried again when the chat is opened again.
     */
    HashSet<String> uploading = new HashSet<>();
    HashSet<String> uploadTried = new HashSet<>();
    /**
     * Running downloads by message id.
     */
    HashMap<String, DownloadTask> downloads = new HashMap<>();
    MediaPlayer mediaPlayer;
    String playingMessageId = "";

    public ChatAdapter(Context context, Cursor c, String[] from, int[] to, MediaFileListner mediaFileListener, ImageListner imageListener) {

        // The stock layout and the from/to mapping go unused; getView inflates and fills rows
        // itself.
        super(context, android.R.layout.simple_list_item_1, c, from, to);
        this.context=context;
        this.imageListener=imageListener;
        this.mediaFileListener = mediaFileListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mediaSize = (int) context.getResources().getDimension(R.dimen.dim_180);
        uploader = new AsyncHttpClient();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatrow, null);
            holder = new ChatViewHolder();
            holder.messageFromMe = (EmojiconTextView) convertView.findViewById(R.id.messagefromme);
            holder.messageFromOther = (EmojiconTextView) convertView.findViewById(R.id.messagefromother);
            holder.dateFromOther = (TextView) convertView.findViewById(R.id.chat_datefromother);
            holder.dateFromMe = (TextView) convertView.findViewById(R.id.chat_datefromme);
            holder.iconFromMe = (ImageView) convertView.findViewById(R.id.iconViewfromme);
            holder.date=(TextView) convertView.findViewById(R.id.date);
            holder.imageFromOther=(ImageView) convertView.findViewById(R.id.imagefromother);
            holder.imageFromMe=(ImageView) convertView.findViewById(R.id.imagefromme);
            holder.audioFromOther = (ImageView) convertView.findViewById(R.id.audiofromother);
            holder.audioFromMe = (ImageView) convertView.findViewById(R.id.audiofromme);
            holder.videoIconFromOther = (ImageView) convertView.findViewById(R.id.videoiconfromother);
            holder.videoIconFromMe = (ImageView) convertView.findViewById(R.id.videoiconfromme);
            holder.progressFromOther = (ProgressBar) convertView.findViewById(R.id.progressfromother);
            holder.progressFromMe = (ProgressBar) convertView.findViewById(R.id.progressfromme);
            holder.fromMeLayout=(RelativeLayout) convertView.findViewById(R.id.frommelayout);
            holder.fromOtherLayout=(RelativeLayout) convertView.findViewById(R.id.fromotherlayout);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }


        Cursor cursor = getCursor();
        // rows are shown newest last: the list position counts back from the end of the cursor
        cursor.moveToPosition(cursor.getCount() - 1 - position);

        // Direction 0 is an incoming message; any other value is drawn as sent by this device.
        int direction = cursor.getInt(cursor.getColumnIndex("direction"));
        long date= cursor.getLong(cursor.getColumnIndex("date"));
        // For media messages this decoded text is the file's path or URL (for a video, JSON with
        // "thumb" and "video"), also passed on click.
        final String message = MyApplication.getInstance().getDecodeString(cursor.getString(cursor.getColumnIndex("message")));
        final String subject=cursor.getString(cursor.getColumnIndex("subject"));
        int messageStatus = cursor.getInt(cursor.getColumnIndex("message_status"));
        String messageId = cursor.getString(cursor.getColumnIndex("messsage_id"));

        // Position 0 always gets a day header. Later rows compare with the cursor row just after,
        // which is the previous list row in this reversed order, and show a header only when the
        // day differs.
        if(position>0){
            String currentDate = MyApplication.getdate(date);
            // Steps back to the current row afterwards so the cursor stays where this row's values
            // were read.
            cursor.moveToNext();
            long lastDate = cursor.getLong(cursor.getColumnIndex("date"));
            cursor.moveToPrevious();
            if (currentDate.equalsIgnoreCase(MyApplication.getdate(lastDate))) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(MyApplication.getdate(date));
            }
        }else {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(MyApplication.getdate(date));
        }
        if (direction == ChatConstants.INCOMING) {
           holder.fromMeLayout.setVisibility(View.GONE);
           holder.fromOtherLayout.setVisibility(View.VISIBLE);
            holder.dateFromOther.setText(MyApplication.getTime(date));
            showMessage(position, direction, messageId, message, subject, messageStatus, holder.messageFromOther,
                    holder.imageFromOther, holder.audioFromOther, holder.videoIconFromOther, holder.progressFromOther);
        } else {
            holder.fromMeLayout.setVisibility(View.VISIBLE);
            holder.fromOtherLayout.setVisibility(View.GONE);
            holder.dateFromMe.setText(MyApplication.getTime(date));

            // Status 3 shows the green double tick, 2 the pink double tick, and anything else the
            // single tick.
            if (messageStatus == ChatConstants.DS_READ) {
                holder.iconFromMe.setImageResource(R.mipmap.green_double_check);
            } else if (messageStatus == ChatConstants.DS_DELIVERD) {
                holder.iconFromMe.setImageResource(R.mipmap.light_pink_double_check);
            } else {
                holder.iconFromMe.setImageResource(R.mipmap.light_pink_single_check);
            }
            showMessage(position, direction, messageId, message, subject, messageStatus, holder.messageFromMe,
                    holder.imageFromMe, holder.audioFromMe, holder.videoIconFromMe, holder.progressFromMe);
        }
        return convertView;
    }

    /**
     * Fills one bubble. Subjects other than image, video and audio are shown as text. Starts the
     * upload of an outgoing media row (status 4) and the download of a requested video (status 5).
     */
    private void showMessage(final int position, final int direction, final String messageId, final String message,
                             final String subject, int messageStatus, EmojiconTextView text, ImageView image,
                             ImageView audio, ImageView videoIcon, ProgressBar progress) {
        image.setVisibility(View.GONE);
        audio.setVisibility(View.GONE);
        videoIcon.setVisibility(View.GONE);
        boolean isImage = subject.equalsIgnoreCase(Constants.MSG_TYPE_IMAGE);
        boolean isVideo = subject.equalsIgnoreCase(Constants.MSG_TYPE_VIDEO);
        boolean isAudio = subject.equalsIgnoreCase(Constants.MSG_TYPE_AUDIO);
        if (!isImage && !isVideo && !isAudio) {
            progress.setVisibility(View.GONE);
            text.setText(message);
            text.setVisibility(View.VISIBLE);
            return;
        }
        text.setVisibility(View.GONE);
        if (messageStatus == 4 && !uploadTried.contains(messageId)) {
            upload(messageId, message, subject);
        } else if (messageStatus == 5 && isVideo && !downloads.containsKey(messageId)) {
            String videoUrl = getJSONElement(message, "video");
            String name = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
            download(messageId, videoUrl, new File(Constants.VIDEOTEMPFOLDERPATH + name), new File(Constants.VIDEOFOLDERPATH + name), false);
        }
        boolean busy = uploading.contains(messageId) || downloads.containsKey(messageId);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mediaFileListener.OnLongClick(position);
                return true;
            }
        };
        if (isAudio) {
            audio.setVisibility(View.VISIBLE);
            audio.setImageResource(messageId.equals(playingMessageId) ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAudioClick(messageId, message);
                }
            });
            audio.setOnLongClickListener(longClickListener);
            return;
        }

        image.setVisibility(View.VISIBLE);
        String picture = message;
        if (isVideo) {
            picture = getJSONElement(message, "thumb");
            // A received video shows the download mark until it is saved in VIDEOFOLDERPATH.
            String videoUrl = getJSONElement(message, "video");
            boolean saved = direction != ChatConstants.INCOMING
                    || new File(Constants.VIDEOFOLDERPATH + videoUrl.substring(videoUrl.lastIndexOf("/") + 1)).exists();
            videoIcon.setImageResource(saved ? R.mipmap.ic_play : R.mipmap.ic_download);
            videoIcon.setVisibility(busy ? View.GONE : View.VISIBLE);
        }
        // An empty image reference falls back to the placeholder drawable; a path on this device
        // (a sent file) is loaded from disk, anything else as a URL.
        if (picture.equalsIgnoreCase("")) {
            Picasso.with(context)
                    .load(R.drawable.placeholder)
                    .resize(mediaSize, mediaSize)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(image);
        } else if (picture.startsWith("/")) {
            Picasso.with(context)
                    .load(new File(picture))
                    .resize(mediaSize, mediaSize)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(image);
        } else {
            Picasso.with(context)
                    .load(picture)
                    .resize(mediaSize, mediaSize)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageListener.OnImageClick(message, subject, position, direction, messageId);
            }
        });
        image.setOnLongClickListener(longClickListener);
    }

    /**
     * Returns "" when the string is not JSON or the key is missing.
     */
    private String getJSONElement(String json, String key) {
        try {
            return new JSONObject(json).getString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Uploads the files of an outgoing media message, then passes the uploaded URL (for a video,
     * JSON with the "thumb" and "video" URLs), URL-encoded like every message body, to sendMedia
     * with the stored local content, which names the row to mark as sent.
     */
    private void upload(final String messageId, final String content, final String messageType) {
        uploadTried.add(messageId);
        uploading.add(messageId);
        if (messageType.equalsIgnoreCase(Constants.MSG_TYPE_VIDEO)) {
            final String videoPath = getJSONElement(content, "video");
            uploadFile(messageId, getJSONElement(content, "thumb"), "IMAGE", new UploadListener() {
                @Override
                public void onUploaded(final String thumbUrl) {
                    uploadFile(messageId, videoPath, "VIDEO", new UploadListener() {
                        @Override
                        public void onUploaded(String videoUrl) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("thumb", thumbUrl);
                                jsonObject.put("video", videoUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            uploadDone(messageId, content, jsonObject.toString(), messageType);
                        }
                    });
                }
            });
        } else {
            uploadFile(messageId, content, messageType.equalsIgnoreCase(Constants.MSG_TYPE_IMAGE) ? "IMAGE" : "AUDIO", new UploadListener() {
                @Override
                public void onUploaded(String url) {
                    uploadDone(messageId, content, url, messageType);
                }
            });
        }
    }

    private void uploadDone(String messageId, String content, String uploadedContent, String messageType) {
        uploading.remove(messageId);
        mediaFileListener.sendMedia(content, MyApplication.getInstance().getEncodeString(uploadedContent), messageType);
        notifyDataSetChanged();
    }

    /**
     * Posts one file to the media upload; the answer's data.image_url is the file's URL. On any
     * failure the message stays unsent (status 4).
     */
    private void uploadFile(final String messageId, String filePath, String type, final UploadListener listener) {
        RequestParams params = new RequestParams();
        try {
            params.put("media", new File(filePath));
        } catch (FileNotFoundException e) {
            MyApplication.PrintLogError("ChatAdapter", "upload: no file " + filePath);
            uploading.remove(messageId);
            notifyDataSetChanged();
            return;
        }
        params.put("type", type);
        params.put("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        uploader.post(context, UPLOAD_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MyApplication.PrintLogInfo("Api", "call api success response:" + responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getBoolean("status")) {
                        listener.onUploaded(jsonObject.getJSONObject("data").getString("image_url"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uploading.remove(messageId);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyApplication.PrintLogInfo("Api", "call api failure response:" + responseString + " throwable:" + throwable.getMessage());
                uploading.remove(messageId);
                notifyDataSetChanged();
            }
        });
    }

    interface UploadListener {
        void onUploaded(String url);
    }

    /**
     * Plays or stops an audio message. A sent one is a file on this device; a received one is
     * played from AUDIOFOLDERPATH, downloaded there first if missing.
     */
    private void onAudioClick(String messageId, String message) {
        if (messageId.equals(playingMessageId)) {
            stopAudio();
            return;
        }
        if (message.startsWith("/")) {
            playAudio(messageId, message);
            return;
        }
        String name = message.substring(message.lastIndexOf("/") + 1);
        File audioFile = new File(Constants.AUDIOFOLDERPATH + name);
        if (audioFile.exists()) {
            playAudio(messageId, audioFile.getAbsolutePath());
        } else if (!downloads.containsKey(messageId)) {
            download(messageId, message, new File(Constants.AUDIOFOLDERPATH + name + ".part"), audioFile, true);
        }
    }

    private void playAudio(String messageId, String path) {
        stopAudio();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAudio();
            }
        });
        mediaPlayer.start();
        playingMessageId = messageId;
        notifyDataSetChanged();
    }

    private void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingMessageId = "";
        notifyDataSetChanged();
    }

    private void download(String messageId, String url, File tempFile, File file, boolean play) {
        DownloadTask task = new DownloadTask(messageId, url, tempFile, file, play);
        downloads.put(messageId, task);
        task.execute();
    }

    /**
     * Downloads into a temporary file, then moves it to its place. A video row goes back from 5
     * to status 1 either way, so a failed download can be asked for again; a downloaded audio
     * starts playing.
     */
    class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        String messageId, url;
        File tempFile, file;
        boolean play;

        DownloadTask(String messageId, String url, File tempFile, File file, boolean play) {
            this.messageId = messageId;
            this.url = url;
            this.tempFile = tempFile;
            this.file = file;
            this.play = play;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            tempFile.getParentFile().mkdirs();
            file.getParentFile().mkdirs();
            try {
                InputStream input = new URL(url).openStream();
                OutputStream output = new FileOutputStream(tempFile);
                try {
                    byte[] data = new byte[8192];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        if (isCancelled()) {
                            return false;
                        }
                        output.write(data, 0, count);
                    }
                } finally {
                    output.close();
                    input.close();
                }
                return tempFile.renameTo(file);
            } catch (IOException e) {
                e.printStackTrace();
                tempFile.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            downloads.remove(messageId);
            if (play) {
                if (done) {
                    playAudio(messageId, file.getAbsolutePath());
                }
                notifyDataSetChanged();
            } else {
                ContentValues values = new ContentValues();
                values.put("message_status", ChatConstants.DS_SENT);
                context.getContentResolver().update(DbProvider.CONTENT_URI_CHAT, values, "messsage_id = ?", new String[]{messageId});
            }
        }

        @Override
        protected void onCancelled(Boolean done) {
            tempFile.delete();
        }
    }

    /**
     * Stops every upload, download and playing audio; the chat calls it when it closes.
     */
    public void cancelAllTask() {
        uploader.cancelAllRequests(true);
        uploading.clear();
        for (DownloadTask task : downloads.values()) {
            task.cancel(true);
        }
        downloads.clear();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingMessageId = "";
    }
/**
 * Holds the views of a chat row so recycled rows skip findViewById.
 */
class ChatViewHolder {
     EmojiconTextView messageFromMe, messageFromOther;
     TextView dateFromOther, dateFromMe, date;
     ImageView iconFromMe ,imageFromOther,imageFromMe;
     ImageView audioFromOther, audioFromMe, videoIconFromOther, videoIconFromMe;
     ProgressBar progressFromOther, progressFromMe;
    RelativeLayout fromMeLayout,fromOtherLayout;

    }
public interface ImageListner{
        /**
         * A tap on an image or a video: mediaLink is the message (a path or URL, for a video JSON
         * with "thumb" and "video"), is_sent the row's direction.
         */
        void OnImageClick(String mediaLink, String subject, int position, int is_sent, String message_id);
}

/**
 * The chat's part in media rows: a long press on the media, and sending a message whose files
 * were uploaded.
 */
public interface MediaFileListner {
        void OnForwardClick(int position);

        void OnLongClick(int position);

        /**
         * filePath is the row's stored (local) content, content the message body to send.
         */
        void sendMedia(String filePath, String content, String messageType);
}


}
