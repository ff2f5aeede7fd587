/*
 * Shows a list of Comment objects as CustomCommentsBinding rows. notifydata swaps in a new list
 * and redraws. onBindViewHolder reads the writer from getUserinfo(), loads the picture with
 * Picasso, decodes the comment text and turns created_on into a relative time, using helpers on
 * MyApplication. Each holder sets its click listener once and reads its position only when it is
 * tapped.
 */
package com.lorroro.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.Wrapper.CommentWrapper.Comment;
import com.lorroro.app.databinding.CustomCommentsBinding;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Comments on one post, oldest at the top: the writer's picture and name, the decoded comment and
 * how long ago it was written. A tap on the picture or the name reports the row's position.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {
    private Context context;
    private List<Comment> comments;
    /**
     * Called on every tap of a picture or name, so it must not be null.
     */
    private OnProfileClickListner listener;
    private int profilePicSize;

    public CommentsAdapter(Context context, List<Comment> comments, OnProfileClickListner listener) {
        this.context = context;
        this.comments = comments;
        this.listener = listener;
        // Used as both the width and the height of the resized picture.
        profilePicSize = (int) context.getResources().getDimension(R.dimen.dim_40);
    }

    /**
     * The new list replaces the old one; the adapter keeps the reference, not a copy.
     */
    public void notifydata(List<Comment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return comments.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private CustomCommentsBinding binding;

        CommentViewHolder(CustomCommentsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // One listener is shared by the picture layout and the name. getAdapterPosition is
            // read at tap time, so a recycled holder reports its current row; it can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            View.OnClickListener profileClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.OnProfileClick(getAdapterPosition());
                }
            };
            binding.profilelayout.setOnClickListener(profileClick);
            binding.username.setOnClickListener(profileClick);
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The binding is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches the row itself.
        return new CommentViewHolder(CustomCommentsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        Comment comment = comments.get(position);
        String profilepic = comment.getUserinfo().getProfile_pic();
        // An empty picture path loads the bundled picture instead of a URL.
        if (profilepic.equalsIgnoreCase("")) {
            Picasso.with(context)
                    .load(R.drawable.profile_pic)
                    .resize(profilePicSize, profilePicSize)
                    .into(holder.binding.profilepic);
        } else {
            // A URL picture is center-cropped to fill the square, shows the bundled picture while
            // it loads, and falls back to it if the load fails.
            Picasso.with(context)
                    .load(profilepic)
                    .resize(profilePicSize, profilePicSize)
                    .centerCrop()
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .into(holder.binding.profilepic);
        }
        holder.binding.username.setText(comment.getUserinfo().getUser_name());
        // Comments are stored URL-encoded, so "Nice+pic%21" is shown as "Nice pic!"; text that is
        // not encoded is shown unchanged, and a null comment is shown as empty.
        holder.binding.comment.setText(MyApplication.getInstance().getDecodeString(comment.getComment()));
        // created_on is a GMT "yyyy-MM-dd HH:mm:ss" string; one written five minutes ago shows as
        // "5 minutes ago", and a date that cannot be parsed shows as "".
        holder.binding.commentdate.setText(MyApplication.getInstance().getCurrentCommentDate(context, comment.getCreated_on()));
    }

    /**
     * The position indexes the list the adapter currently holds, which is the last one passed to
     * notifydata.
     */
    public interface OnProfileClickListner {
        void OnProfileClick(int position);
    }
}
