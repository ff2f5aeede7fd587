package com.lorroro.app.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.lorroro.app.R;
import com.lorroro.app.databinding.CustomFriendstimelineBinding;
import com.squareup.picasso.Picasso;

/**
 * Cursor adapter for the strip of friends above the friends' timeline; each row shows the
 * friend's picture and name, and a tap opens that friend's timeline through the listener.
 */
public class FriendsTimelineAdapter extends SimpleCursorAdapter {

    private Context context;
    private LayoutInflater inflater;
    TimelineClickListner listener;
    int avatarSize;

    public FriendsTimelineAdapter(Context context, Cursor c, String[] from, int[] to, TimelineClickListner listener) {
        // The stock layout and the from/to mapping only satisfy the parent; getView builds each
        // row from custom_friendstimeline.
        super(context, android.R.layout.simple_list_item_1, c, from, to);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        avatarSize = (int) context.getResources().getDimension(R.dimen.dim_56);
    }

    public interface TimelineClickListner {
        void onClickTimeline(String jid, String authKey, String username);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomFriendstimelineBinding binding;
        if (convertView == null) {
            binding = CustomFriendstimelineBinding.inflate(inflater, parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (CustomFriendstimelineBinding) convertView.getTag();
        }
        Cursor cursor = getCursor();
        // The cursor is shared by all rows, so it is moved to this row before any column is read.
        cursor.moveToPosition(position);

        final String jid = cursor.getString(cursor.getColumnIndex("jid"));
        final String authKey = cursor.getString(cursor.getColumnIndex("auth_key"));
        final String username = cursor.getString(cursor.getColumnIndex("user_name"));
        String profilepic = cursor.getString(cursor.getColumnIndex("profile_pic"));

        // An empty picture path loads the bundled placeholder.
        if (profilepic.equalsIgnoreCase("")) {
            Picasso.with(context).load(R.drawable.profile_pic)
                    .resize(avatarSize, avatarSize)
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .into(binding.profilepic);
        } else {
            Picasso.with(context).load(profilepic)
                    .resize(avatarSize, avatarSize)
                    .centerCrop()
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .into(binding.profilepic);
        }
        binding.username.setText(username);

        // The row's values are captured at bind time, so a tap opens the friend shown even if
        // the cursor moves on later.
        binding.rippleview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickTimeline(jid, authKey, username);
            }
        });
        return convertView;
    }
}
