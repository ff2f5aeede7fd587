/*
 * Binds each field of a timeline row's view holder to its view in an inflated row, and clears
 * those fields again on unbind. The constructor looks up every view by id and casts it to the
 * field's type. unbind nulls the same fields and may run only once per binding.
 */
package com.lorroro.app.Adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

/**
 * Keeps the bound holder so unbind knows what to clear. Null here marks the bindings as already
 * cleared.
 */
public class TimelineAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private TimelineAdapter.MyViewHolder holder;
  /**
   * Every lookup below is required. A row layout lacking any of these ids stops construction with
   * an exception that names the field, so the holder is never left half bound.
   */
  public TimelineAdapter$MyViewHolder_ViewBinding(TimelineAdapter.MyViewHolder holder, View view) {
    this.holder = holder;
    holder.ivFeedCenter = Utils.findRequiredViewAsType(view, R.id.ivFeedCenter, "field 'ivFeedCenter'", ImageView.class);
    holder.ivFeedBottom = Utils.findRequiredViewAsType(view, R.id.ivFeedBottom, "field 'ivFeedBottom'", EmojiconTextView.class);
    holder.btnComments = Utils.findRequiredViewAsType(view, R.id.btnComments, "field 'btnComments'", ImageButton.class);
    holder.btnLike = Utils.findRequiredViewAsType(view, R.id.btnLike, "field 'btnLike'", ImageButton.class);
    holder.btnMore = Utils.findRequiredViewAsType(view, R.id.btnMore, "field 'btnMore'", ImageButton.class);
    // vBgLike is declared as a plain View, so it needs no cast.
    holder.vBgLike = Utils.findRequiredView(view, R.id.vBgLike, "field 'vBgLike'");
    holder.ivLike = Utils.findRequiredViewAsType(view, R.id.ivLike, "field 'ivLike'", ImageView.class);
    holder.likeslayout = Utils.findRequiredViewAsType(view, R.id.likeslayout, "field 'likeslayout'", LinearLayout.class);
    holder.commentslayout = Utils.findRequiredViewAsType(view, R.id.commentslayout, "field 'commentslayout'", LinearLayout.class);
    holder.commentstext = Utils.findRequiredViewAsType(view, R.id.commentstext, "field 'commentstext'", TextView.class);
    holder.tsLikesCounter = Utils.findRequiredViewAsType(view, R.id.tsLikesCounter, "field 'tsLikesCounter'", TextSwitcher.class);
    holder.vImageRoot = Utils.findRequiredViewAsType(view, R.id.vImageRoot, "field 'vImageRoot'", FrameLayout.class);
    holder.ivUserProfile = Utils.findRequiredViewAsType(view, R.id.ivUserProfile, "field 'ivUserProfile'", LinearLayout.class);
    holder.profilepicture = Utils.findRequiredViewAsType(view, R.id.profilepicture, "field 'profilepicture'", CircleImageView.class);
    holder.username = Utils.findRequiredViewAsType(view, R.id.username, "field 'username'", TextView.class);
    holder.framelayout = Utils.findRequiredViewAsType(view, R.id.framelayout, "field 'framelayout'", FrameLayout.class);
    holder.timelinedate = Utils.findRequiredViewAsType(view, R.id.timelinedate, "field 'timelinedate'", TextView.class);
    holder.footerlayout = Utils.findRequiredViewAsType(view, R.id.footerlayout, "field 'footerlayout'", RelativeLayout.class);
    holder.spinkit = Utils.findRequiredViewAsType(view, R.id.spin_kit, "field 'spinkit'", SpinKitView.class);
  }

  /**
   * Clears the holder's view references so the holder no longer points at this row's views.
   */
  @Override
  public void unbind() {
    // The holder is copied to a local, and the field is nulled before any clearing. A second call
    // then finds null and throws, instead of clearing twice.
    TimelineAdapter.MyViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;
    holder.ivFeedCenter = null;
    holder.ivFeedBottom = null;
    holder.btnComments = null;
    holder.btnLike = null;
    holder.btnMore = null;
    holder.vBgLike = null;
    holder.ivLike = null;
    holder.likeslayout = null;
    holder.commentslayout = null;
    holder.commentstext = null;
    holder.tsLikesCounter = null;
    holder.vImageRoot = null;
    holder.ivUserProfile = null;
    holder.profilepicture = null;
    holder.username = null;
    holder.framelayout = null;
    holder.timelinedate = null;
    holder.footerlayout = null;
    holder.spinkit = null;
  }
}
