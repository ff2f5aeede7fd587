/*
 * Shows a contextual action bar for one selected chat message, with delete, copy and forward
 * actions, and hides copy unless the message is plain text. Deleting an outgoing message is handed
 * to the listener, except for a SUBJECT_DELETE_MESSAGE entry; other deletions remove the local
 * database row and any cached media files through deleteMessage. Forward closes the bar and opens
 * ChatlistActivity with the message content, type and id as extras. onPrepareActionMode casts the
 * context to Activity, so the callback must be built with an Activity.
 */
package com.lorroro.app.ActionBar;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;

import com.lorroro.app.Activities.ChatlistActivity;
import com.lorroro.app.Constants.ChatConstants;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Interfaces.OnDeleteMessage;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionBarMessageCallBack implements ActionMode.Callback {
    /**
     * Used for the window cast, clipboard, toast, content resolver and starting the forward
     * screen, so it has to be an Activity.
     */
    Context context;
    /**
     * Compared with ChatConstants.OUTGOING to choose which delete path runs.
     */
    int direction;
    /**
     * subject is the message type. message is the body: plain text for text messages, a path or
     * URL for image and audio, and a JSON object with thumb and video for video.
     */
    String message = "", subject = "", messageId = "", userJid = "";

    /**
     * Called without a null check, so it must be set whenever an outgoing message, other than a
     * delete entry, can be deleted.
     */
    OnDeleteMessage deleteListener;

    public ActionBarMessageCallBack(Context context, int direction, String message, String message_subject, String messageId, String userJid, OnDeleteMessage listener) {
        this.context = context;
        this.message = message;
        this.subject = message_subject;
        this.messageId = messageId;
        this.userJid = userJid;
        this.deleteListener = listener;
        this.direction = direction;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
        MenuItem copyItem = menu.findItem(R.id.item_copy);
        // Copy is offered only when subject equals MSG_TYPE_TEXT (ignoring case), because for
        // media the message holds a path or JSON rather than readable text.
        if (subject.equalsIgnoreCase(Constants.MSG_TYPE_TEXT)) {
            copyItem.setVisible(true);
        } else {
            copyItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Clears the translucent status flag so the colour set next takes effect: white on API 23
        // and up, the dark orange resource on API 21–22. Returning false reports that the menu was
        // not changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) context).getWindow().setStatusBarColor(Color.WHITE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((Activity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.colordarkorange));
            }
        }
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_delete:
                // For an outgoing message the listener decides how to delete, except for a
                // SUBJECT_DELETE_MESSAGE entry, which is removed locally. An incoming message is
                // always deleted locally.
                if (direction == ChatConstants.OUTGOING) {
                    if (subject.equalsIgnoreCase(Constants.SUBJECT_DELETE_MESSAGE)) {
                        deleteMessage();
                    } else {
                        deleteListener.onClickDelete(messageId, subject, message, userJid);
                    }
                } else {
                    deleteMessage();
                }
                // Both delete paths end by closing the bar.
                mode.finish();
                break;
            case R.id.item_copy:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(message);
                Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
                mode.finish();
                break;
            case R.id.item_forward:
                mode.finish();
                // The content, type and id travel as the extras message, message_subject and
                // message_id.
                Intent intent = new Intent(context, ChatlistActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("message_subject", subject);
                intent.putExtra("message_id", messageId);
                context.startActivity(intent);
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    private void deleteMessage() {
        // Matches exactly one stored copy by contact jid, the logged-in account's jid from
        // preferences and the message id, with column names as the table defines them.
        String selection = "user_jid=? and login_user_jid=? and messsage_id=?";
        String[] selectionArgs = new String[]{
                userJid,
                SharePref.getSharePrefStringValue("jid"),
                messageId
        };
        context.getContentResolver().delete(DbProvider.CONTENT_URI_CHAT, selection, selectionArgs);

        if (subject.equalsIgnoreCase(Constants.MSG_TYPE_IMAGE)) {
            // The cached file name is the text after the last '/'; for ".../img/a.jpg" that is
            // a.jpg inside IMAGEFOLDERPATH. With no '/', lastIndexOf gives -1, +1 gives 0, and the
            // whole string is used.
            File file = new File(Constants.IMAGEFOLDERPATH + message.substring(message.lastIndexOf("/") + 1));
            if (file.exists()) {
                file.delete();
            }
        } else if (subject.equalsIgnoreCase(Constants.MSG_TYPE_AUDIO)) {
            File file = new File(Constants.AUDIOFOLDERPATH + message.substring(message.lastIndexOf("/") + 1));
            if (file.exists()) {
                file.delete();
            }
        } else if (subject.equalsIgnoreCase(Constants.MSG_TYPE_VIDEO)) {
            try {
                // A video body is JSON holding two URLs: the thumbnail is cached in the image
                // folder and the video in the video folder. If the JSON is malformed, only a stack
                // trace is printed; the row is already deleted but the files stay.
                JSONObject json = new JSONObject(message);
                String thumbUrl = json.getString("thumb");
                String videoUrl = json.getString("video");

                File file = new File(Constants.IMAGEFOLDERPATH + thumbUrl.substring(thumbUrl.lastIndexOf("/") + 1));
                if (file.exists()) {
                    file.delete();
                }

                File file2 = new File(Constants.VIDEOFOLDERPATH + videoUrl.substring(videoUrl.lastIndexOf("/") + 1));
                if (file2.exists()) {
                    file2.delete();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
