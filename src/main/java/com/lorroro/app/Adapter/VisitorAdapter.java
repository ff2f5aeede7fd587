/*
 * Shows a cursor of visitors as list rows with picture, name, decoded status, gender, distance, a
 * formatted date and an unread marker. getView reuses recycled rows through a holder kept in the
 * view's tag, moves the shared cursor to the requested position and reads each column by name. A
 * tap on the row's ripple view reaches the ContactListner 250 ms later through scheduleClick. A
 * long press reaches the listener at once. Only the first row shows the top layout.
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
import android.widget.ImageView;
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

import java.text.DecimalFormat;

public class VisitorAdapter extends SimpleCursorAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Pixel size of the dim_60 dimension truncated to int, used as Picasso's resize target and as
     * the picture view's width and height.
     */
    int itemWidth;
    int itemHeight;
    ContactListner listener;
    /**
     * Loaded once and shared by every row.
     */
    Drawable maleIcon, femaleIcon;


    public VisitorAdapter(Context context, ContactListner listener, Cursor c, String[] from, int[] to) {
        // Rows come from custom_visitor, which getView inflates, so the layout passed here is not
        // what getView returns.
        super(context, android.R.layout.simple_list_item_1, c, from, to);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        itemWidth = (int) context.getResources().getDimension(R.dimen.dim_60);
        itemHeight = (int) context.getResources().getDimension(R.dimen.dim_60);
        maleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_male_small);
        femaleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_female_small);
    }

    /**
     * Both callbacks receive the adapter position bound when the row's listeners were last set.
     */
    public interface ContactListner {
        void OnClickUser(int postion);

        void OnLongClick(int postion);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // No recycled row is available, so one is inflated and its holder kept in the tag; reused
        // rows then skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_visitor, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        Cursor cursor = getCursor();
        // The cursor is shared by all rows, so it is repositioned on each call before any column
        // is read.
        cursor.moveToPosition(position);
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        String profilepicurl = cursor.getString(cursor.getColumnIndex("profile_pic"));
        String username = cursor.getString(cursor.getColumnIndex("user_name"));
        String gender = cursor.getString(cursor.getColumnIndex("gender"));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        status = MyApplication.getInstance().getDecodeString(status);
        String distance = cursor.getString(cursor.getColumnIndex("distance"));
        // Read from the is_read column. Below, a value of 1 shows the unread marker and colours
        // the date purple; any other value hides the marker and uses dark gray.
        int is_unread = cursor.getInt(cursor.getColumnIndex("is_read"));

        // An empty URL loads the bundled default picture. That picture also serves as the
        // placeholder and error image for a real URL.
        if (profilepicurl.equalsIgnoreCase("")) {
            Picasso.with(context).load(R.drawable.profile_pic)
                    .resize(itemWidth, itemHeight)
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .into(holder.profilepic);

        } else {
            Picasso.with(context).load(profilepicurl)
                    .resize(itemWidth, itemHeight)
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .into(holder.profilepic);
        }

        holder.profilepic.getLayoutParams().width = itemWidth;
        holder.profilepic.getLayoutParams().height = itemHeight;

        holder.username.setText(username);
        holder.status.setText(status);
        // MyApplication.getLastMessageTime turns the raw date value into display text, using the
        // current context.
        String lastdate = MyApplication.getLastMessageTime(context, date);
        holder.lastmessagedate.setText(lastdate);
        if (is_unread == 1) {
            holder.unreadmsg.setVisibility(View.VISIBLE);
            holder.lastmessagedate.setTextColor(context.getResources().getColor(R.color.colorpurple));
        } else {
            holder.unreadmsg.setVisibility(View.GONE);
            holder.lastmessagedate.setTextColor(context.getResources().getColor(R.color.colordarkgray));
        }
        // Case is ignored, so "m" or "f" match too. Any other value shows Other with the same
        // colour and icon as F.
        if (gender.equalsIgnoreCase("M")) {
            holder.gender.setText("Male");
            holder.gender.setTextColor(ContextCompat.getColor(context, R.color.colorblue));
            holder.gender.setCompoundDrawablesWithIntrinsicBounds(maleIcon, null, null, null);
        } else if (gender.equalsIgnoreCase("F")) {
            holder.gender.setText("Female");
            holder.gender.setTextColor(ContextCompat.getColor(context, R.color.colorpink));
            holder.gender.setCompoundDrawablesWithIntrinsicBounds(femaleIcon, null, null, null);
        } else {
            holder.gender.setText("Other");
            holder.gender.setTextColor(ContextCompat.getColor(context, R.color.colorpink));
            holder.gender.setCompoundDrawablesWithIntrinsicBounds(femaleIcon, null, null, null);
        }
        // Equals position after a successful move, so only the very first row shows the top
        // layout. The else branch hides it on recycled rows.
        if (cursor.getPosition() == 0) {
            holder.toplayout.setVisibility(View.VISIBLE);
        } else {
            holder.toplayout.setVisibility(View.GONE);
        }
        // Keeps up to two fraction digits without trailing zeros; with a dot-separator locale,
        // "12.50" gives "12.5 Km".
        distance = new DecimalFormat("##.##").format(Double.parseDouble(distance)) + " Km";
        holder.distance.setText(distance);

        holder.rippleview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View rippleView) {
                scheduleClick(position);

            }
        });

        // Returning true consumes the long press, so the click listener does not also fire when
        // the finger lifts.
        holder.rippleview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View rippleView) {
                listener.OnLongClick(position);
                return true;
            }
        });
        return convertView;
    }

    // Notifies the listener of the click after a short delay.
    private void scheduleClick(final int position) {

        // The no-argument Handler posts to the looper of the calling thread, which is the UI
        // thread that delivered the click. It runs the callback 250 ms later with the position
        // captured at bind time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.OnClickUser(position);
            }
        }, 250);
    }

    static class MyViewHolder {

        @BindView(R.id.profilepic)
        CircleImageView profilepic;
        @BindView(R.id.profilelayout)
        RelativeLayout profilelayout;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.status)
        EmojiconTextView status;
        @BindView(R.id.gender)
        TextView gender;
        @BindView(R.id.distance)
        TextView distance;
        @BindView(R.id.maincontainer)
        RelativeLayout maincontainer;
        @BindView(R.id.toplayout)
        RelativeLayout toplayout;

        @BindView(R.id.unreadmsg)
        ImageView unreadmsg;
        @BindView(R.id.lastmessagedate)
        TextView lastmessagedate;

        @BindView(R.id.rippleview)
        RippleView rippleview;

        MyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
