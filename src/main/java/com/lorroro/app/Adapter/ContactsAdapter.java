/*
 * Draws the conversation list from a cursor, in cursor order: each row shows the avatar, the name,
 * the last message (or the user's status when there is none), an unread badge and a formatted
 * date. A tap is delayed 250 ms by scheduleUserClick before OnClickUser is called. A long press
 * calls OnLongClick at once.
 */
package com.lorroro.app.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public class ContactsAdapter extends SimpleCursorAdapter {

    private LayoutInflater inflater;
    private Context context;
    ContactListner listener;
    int avatarWidth, avatarHeight;
    Drawable maleIcon, femaleIcon;

    /**
     * getView below inflates its own custom_chats layout and never calls super, so the layout and
     * the from/to mapping passed here do not shape how rows are drawn.
     */
    public ContactsAdapter(Context context, ContactListner listener, Cursor c, String[] from, int[] to) {
        super(context, android.R.layout.simple_list_item_1, c, from, to);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        avatarWidth = (int) context.getResources().getDimension(R.dimen.dim_60);
        avatarHeight = (int) context.getResources().getDimension(R.dimen.dim_60);
        maleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_male_small);
        femaleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_female_small);
    }

    static class MyViewHolder {
        @BindView(R.id.profilepic)
        CircleImageView profilepic;
        @BindView(R.id.profilelayout)
        RelativeLayout profilelayout;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.lastmessage)
        EmojiconTextView lastmessage;
        @BindView(R.id.lastmessagedate)
        TextView lastmessagedate;
        @BindView(R.id.maincontainer)
        RelativeLayout maincontainer;
        @BindView(R.id.toplayout)
        RelativeLayout toplayout;
        @BindView(R.id.unreadmsgcountlayout)
        RelativeLayout unreadmsgcountlayout;
        @BindView(R.id.unreadmsg)
        TextView unreadmsg;
        @BindView(R.id.rippleview)
        RippleView rippleview;

        MyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    // delays the click so the ripple animation can play first
    private void scheduleUserClick(final int position) {
        // The Runnable is posted to the looper of the thread handling the click and runs 250 ms
        // later. It passes the position captured at bind time, even if the cursor changes during
        // the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.OnClickUser(position);
            }
        }, 250);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final MyViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.custom_chats, null);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        Cursor cursor = getCursor();
        // List position maps straight to cursor position, so the first cursor row is the top of
        // the list.
        cursor.moveToPosition(position);

        String profilepic = cursor.getString(cursor.getColumnIndex("profile_pic"));
        String usernamestring = cursor.getString(cursor.getColumnIndex("user_name"));
        int unreadcount = cursor.getInt(cursor.getColumnIndex("unread_msgcount"));
        // Status and last message are stored encoded and are decoded through MyApplication before
        // display.
        String status= MyApplication.getInstance().getDecodeString(cursor.getString(cursor.getColumnIndex("status")));
        String lastmsgstring= MyApplication.getInstance().getDecodeString(cursor.getString(cursor.getColumnIndex("last_message")));
        long lastmessagedate = cursor.getLong(cursor.getColumnIndex("date"));

        if (profilepic.equalsIgnoreCase("")) {
            Picasso.with(context)
                    .load(R.drawable.profile_pic)
                    .resize(avatarWidth, avatarHeight)
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .into(holder.profilepic);
        } else {
            Picasso.with(context)
                    .load(profilepic)
                    .resize(avatarWidth, avatarHeight)
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .into(holder.profilepic);
        }
        holder.profilepic.getLayoutParams().width = avatarWidth;
        holder.profilepic.getLayoutParams().height = avatarHeight;
        holder.username.setText(usernamestring);
        // An empty last message falls back to the decoded status, so a contact without messages
        // still shows a line of text.
        if (!lastmsgstring.equalsIgnoreCase("")) {
            holder.lastmessage.setText(lastmsgstring);
        } else {
            holder.lastmessage.setText(status);
        }
        // A count above zero shows the badge with the number (for example 3 shows "3") and colours
        // the date purple. A count of zero or less hides the badge and uses dark gray.
        if (unreadcount > 0) {
            holder.unreadmsgcountlayout.setVisibility(View.VISIBLE);
            holder.unreadmsg.setText("" + unreadcount);
            holder.lastmessagedate.setTextColor(context.getResources().getColor(R.color.colorpurple));
        } else {
            holder.unreadmsgcountlayout.setVisibility(View.GONE);
            holder.lastmessagedate.setTextColor(context.getResources().getColor(R.color.colordarkgray));
        }
        // After moveToPosition this is the list position, so only the top row shows toplayout; it
        // is hidden again on recycled rows.
        if (cursor.getPosition() == 0) {
            holder.toplayout.setVisibility(View.VISIBLE);
        } else {
            holder.toplayout.setVisibility(View.GONE);
        }
        holder.lastmessagedate.setText(MyApplication.getLastMessageTime(context, lastmessagedate));

        holder.rippleview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            scheduleUserClick(position);
            }
        });
        // Returning true consumes the long press, so the ordinary click and its delayed
        // OnClickUser do not also fire.
        holder.rippleview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.OnLongClick(position);
                return true;
            }
        });
        return view;
    }

    /**
     * Implemented by the list's host, which receives row positions and must look the contact up in
     * the same cursor.
     */
    public interface ContactListner {
        void OnClickUser(int position);
        void OnLongClick(int position);
    }


}
