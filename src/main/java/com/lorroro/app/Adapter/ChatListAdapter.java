/*
 * Binds a cursor of friends to list rows, one custom_chats view per row with a holder kept in the
 * view's tag so that recycled rows skip the view lookups. For each row, getView moves the shared
 * cursor to that position, reads the "profile_pic" and "user_name" columns, loads the avatar
 * through Picasso at a fixed size and sets the name.
 */
package com.lorroro.app.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.lorroro.app.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Cursor adapter for the "send to" list of friends; each row shows the friend's avatar and name.
 * A tap reaches the list's OnItemClickListener.
 */
public class ChatListAdapter extends SimpleCursorAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Both sides come from dim_60, so avatars are square; the same size is used for Picasso's
     * resize and for the view's layout params.
     */
    int avatarWidth, avatarHeight;

    public ChatListAdapter(Context context, Cursor c, String[] from, int[] to) {
        // The stock layout and the from/to mapping are not used; getView builds each row itself.
        super(context, android.R.layout.simple_list_item_1, c, from, to);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        avatarWidth = (int) context.getResources().getDimension(R.dimen.dim_60);
        avatarHeight = (int) context.getResources().getDimension(R.dimen.dim_60);
    }

    static class MyViewHolder {
        CircleImageView profilepic;
        TextView username;

        MyViewHolder(View view) {
            profilepic = (CircleImageView) view.findViewById(R.id.profilepic);
            username = (TextView) view.findViewById(R.id.username);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final MyViewHolder holder;
        // A null view means there is no row to recycle, so a row is inflated and its holder is
        // stored as the tag. A recycled view is cast back to MyViewHolder, so every row view must
        // have been made here.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_chats, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        // All rows share one cursor, so it must be moved to this row before any column is read, or
        // the row would show another friend's data.
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        // Both column names must be in the cursor's projection.
        String profilepic = cursor.getString(cursor.getColumnIndex("profile_pic"));
        String usernamestring = cursor.getString(cursor.getColumnIndex("user_name"));

        // An empty picture path loads the default drawable.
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
        // The view is given the same size that Picasso resizes to, whatever size the layout gives
        // it.
        holder.profilepic.getLayoutParams().width = avatarWidth;
        holder.profilepic.getLayoutParams().height = avatarHeight;
        holder.username.setText(usernamestring);
        return view;
    }
}
