/*
 * Backs a ListView with a list of LikedUserBean, inflating custom_likes rows and keeping a holder
 * in each row's tag. getView fills the avatar and name and decides whether the footer spinner
 * shows. The footer is drawn inside the last user's row, not as an extra item. notifyData swaps
 * the list and setLoadMore flips the loadMore flag, and both redraw the list, so the footer
 * follows whichever changed last.
 */
package com.lorroro.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.lorroro.app.R;
import com.lorroro.app.Wrapper.LikedUserBean;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * List adapter for the users who liked a post: avatar and name. A tap on a row reports its
 * position; while more pages may follow, the last row shows a spinner under it.
 */
public class LikeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    List<LikedUserBean> likedUsers;
    LikeListner listener;
    /**
     * True while more pages may follow; only the last row's bind reads it.
     */
    boolean loadMore;
    /**
     * From dim_50, used for both sides of the resized avatar.
     */
    int avatarSize;
    /**
     * Built and tinted purple once in the constructor, then reused by every footer that is shown.
     */
    ThreeBounce spinnerDrawable;

    public LikeAdapter(Context context, LikeListner listener, List<LikedUserBean> likedUsers, boolean loadMore) {
        this.context = context;
        this.listener = listener;
        this.likedUsers = likedUsers;
        this.loadMore = loadMore;
        this.inflater = LayoutInflater.from(context);
        avatarSize = (int) context.getResources().getDimension(R.dimen.dim_50);
        spinnerDrawable = new ThreeBounce();
        spinnerDrawable.setColor(ContextCompat.getColor(context, R.color.colorpurple));
    }

    static class MyViewHolder {
        RelativeLayout maincontainer;
        CircleImageView profilepic;
        TextView username;
        RelativeLayout footerlayout;
        SpinKitView spinkit;

        MyViewHolder(View view) {
            maincontainer = view.findViewById(R.id.maincontainer);
            profilepic = view.findViewById(R.id.profilepic);
            username = view.findViewById(R.id.username);
            footerlayout = view.findViewById(R.id.footerlayout);
            spinkit = view.findViewById(R.id.spin_kit);
        }
    }

    @Override
    public int getCount() {
        // Only users are counted, because the spinner lives inside the last row. With an empty
        // list there is no row, so no spinner shows even when loadMore is true.
        return likedUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return likedUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not stay with a user when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final MyViewHolder holder;
        // A null view is inflated and gets a holder as its tag; a recycled view is cast back to
        // that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_likes, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        // The position indexes the list currently held, so a new list must arrive through
        // notifyData to stay in step with getCount.
        LikedUserBean user = likedUsers.get(position);
        // An empty picture path loads the bundled picture instead of a URL.
        if (user.getProfile_pic().equalsIgnoreCase("")) {
            // The bundled picture is only resized, with no crop, placeholder or error image.
            Picasso.with(context)
                    .load(R.drawable.profile_pic)
                    .resize(avatarSize, avatarSize)
                    .into(holder.profilepic);
        } else {
            // A URL avatar is center-cropped to fill the square and falls back to the bundled
            // picture while it loads or if the load fails.
            Picasso.with(context)
                    .load(user.getProfile_pic())
                    .resize(avatarSize, avatarSize)
                    .centerCrop()
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .into(holder.profilepic);
        }
        holder.username.setText(user.getUser_name());

        // Recycled rows must hide the footer again.
        if (position == likedUsers.size() - 1 && loadMore) {
            holder.footerlayout.setVisibility(View.VISIBLE);
            // For example, with 20 users and loadMore true, only the row at position 19 shows the
            // spinner. After setLoadMore(false), that row hides it on the next redraw.
            holder.spinkit.setIndeterminateDrawable(spinnerDrawable);
        } else {
            holder.footerlayout.setVisibility(View.GONE);
        }

        // A new listener on each bind, so a recycled row reports its current position.
        holder.maincontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final and captured at bind time, which is why the listener is
                // replaced on each bind.
                listener.OnClickProfile(position);
            }
        });
        return view;
    }

    /**
     * The new list replaces the old one; the adapter keeps the reference, not a copy.
     */
    public void notifyData(List<LikedUserBean> likedUsers) {
        this.likedUsers = likedUsers;
        notifyDataSetChanged();
    }

    /**
     * The list is redrawn so that the last row shows or hides its spinner right away.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the screen that shows the likes; position indexes the adapter's current list.
     */
    public interface LikeListner {
        void OnClickProfile(int position);
    }
}
