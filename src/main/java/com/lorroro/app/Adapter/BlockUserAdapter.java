/*
 * Backs a list of blocked users held as a List of UserData. getView inflates the custom_blockusers
 * row, or reuses a recycled one through the MyViewHolder kept in its tag, and then sets every
 * widget for the user at that position: the Picasso avatar, name, decoded status, gender label,
 * and a header shown only on the first row. A tap on unblock reports the row position to
 * ContactListner. notifyData swaps in a new list and redraws.
 */
package com.lorroro.app.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.Wrapper.BlockUserWrapper;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.List;

public class BlockUserAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    List<BlockUserWrapper.UserData> users;
    ContactListner listener;
    /**
     * Both sizes are read from the same dim_60 dimension in pixels and truncated to int. They are
     * used both for Picasso's resize and for the avatar's layout params, so the two always match.
     */
    int avatarWidth, avatarHeight;
    /**
     * Loaded once here and shared by every row instead of being fetched on each getView.
     */
    Drawable maleIcon, femaleIcon;

    public BlockUserAdapter(Context context, ContactListner listener, List<BlockUserWrapper.UserData> users) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        avatarWidth = (int) context.getResources().getDimension(R.dimen.dim_60);
        avatarHeight = (int) context.getResources().getDimension(R.dimen.dim_60);
        this.users = users;
        maleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_male_small);
        femaleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_female_small);


    }

    /**
     * One holder is created per inflated row and stored as the row's tag, so recycled rows skip
     * the view lookups.
     */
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
        @BindView(R.id.unblockuser)
        TextView unblockuser;
        @BindView(R.id.maincontainer)
        RelativeLayout maincontainer;
        @BindView(R.id.toplayout)
        RelativeLayout toplayout;

        MyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return fixed values, so the position passed to ContactListner is
        // the only way a caller can find the row's user.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final MyViewHolder holder;

        // A recycled row keeps the previous user's values. That is why every widget below is set
        // again on each call, including visibility and colours.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_blockusers, null);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        // An empty picture reference loads the bundled profile_pic drawable. Any other value is
        // loaded as a URL, with the same drawable used as placeholder and on error.
        if (users.get(position).getProfile_pic().equalsIgnoreCase("")) {
            Picasso.with(context)
                    .load(R.drawable.profile_pic)
                    .resize(avatarWidth, avatarHeight)
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .into(holder.profilepic);
        } else {
            Picasso.with(context)
                    .load(users.get(position).getProfile_pic())
                    .resize(avatarWidth, avatarHeight)
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .into(holder.profilepic);
        }
        holder.profilepic.getLayoutParams().width = avatarWidth;
        holder.profilepic.getLayoutParams().height = avatarHeight;
        holder.username.setText(users.get(position).getUser_name());
        holder.status.setText(MyApplication.getInstance().getDecodeString(users.get(position).getCurrent_status()));
        // "M" or "m" shows Male in blue with the male icon, and "F" or "f" shows Female in pink.
        // Any other value, such as "", shows Other, also pink and with the female icon.
        if (users.get(position).getGender().equalsIgnoreCase("M")) {
            holder.gender.setText("Male");
            holder.gender.setTextColor(ContextCompat.getColor(context, R.color.colorblue));
            holder.gender.setCompoundDrawablesWithIntrinsicBounds(maleIcon, null, null, null);
        } else if (users.get(position).getGender().equalsIgnoreCase("F")) {
            holder.gender.setText("Female");
            holder.gender.setTextColor(ContextCompat.getColor(context, R.color.colorpink));
            holder.gender.setCompoundDrawablesWithIntrinsicBounds(femaleIcon, null, null, null);
        } else {
            holder.gender.setText("Other");
            holder.gender.setTextColor(ContextCompat.getColor(context, R.color.colorpink));
            holder.gender.setCompoundDrawablesWithIntrinsicBounds(femaleIcon, null, null, null);
        }
        // Only the row at position 0 shows toplayout; it is hidden on every other row so that a
        // recycled first row does not repeat it.
        if (position == 0) {
            holder.toplayout.setVisibility(View.VISIBLE);
        } else {
            holder.toplayout.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and captures this call's position, so a recycled row
        // reports its current position and not the one it was first built for.
        holder.unblockuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnClickUnblock(position);
            }
        });
        return view;
    }

    /**
     * Keeps the passed list itself as the data source and then asks the list to redraw. getCount
     * follows the new size.
     */
    public void notifyData(List<BlockUserWrapper.UserData> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public interface ContactListner {
        void OnClickUnblock(int position);
    }


}
