/*
 * Binds CommentActivity's views by id from a root view, by default the window's decor view, and
 * routes the back and send buttons to onViewClicked. unbind nulls every bound field and detaches
 * both click listeners, and it can run only once.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lorroro.app.R;

import github.ankushsachdeva.emojicon.EmojiconEditText;

public class CommentActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CommentActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners after the activity
   * fields are nulled.
   */
  private View viewBackbtn;

  private View viewSendcommentbtn;

  /**
   * Used when an activity binds itself, as ButterKnife.bind(this) in onCreate does.
   */
  public CommentActivity_ViewBinding(CommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommentActivity_ViewBinding(final CommentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.backbtn, "field 'backbtn' and method 'onViewClicked'");
    target.backbtn = Utils.castView(view, R.id.backbtn, "field 'backbtn'", ImageView.class);
    viewBackbtn = view;
    // The debouncing listener ignores a click that arrives too soon after one it has already
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ChatUserInput = Utils.findRequiredViewAsType(source, R.id.Chat_UserInput, "field 'ChatUserInput'", EmojiconEditText.class);
    target.emojiButton = Utils.findRequiredViewAsType(source, R.id.emoji_btn, "field 'emojiButton'", ImageView.class);
    target.maincontainer = Utils.findRequiredViewAsType(source, R.id.maincontainer, "field 'maincontainer'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.sendcommentbtn, "field 'sendcommentbtn' and method 'onViewClicked'");
    target.sendcommentbtn = Utils.castView(view, R.id.sendcommentbtn, "field 'sendcommentbtn'", ImageView.class);
    viewSendcommentbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.norecordimage = Utils.findRequiredViewAsType(source, R.id.norecordimage, "field 'norecordimage'", LinearLayout.class);
    target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
  }

  @Override
  public void unbind() {
    CommentActivity target = this.target;
    // A second call throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backbtn = null;
    target.recyclerView = null;
    target.ChatUserInput = null;
    target.emojiButton = null;
    target.maincontainer = null;
    target.sendcommentbtn = null;
    target.swipeRefreshLayout = null;
    target.norecordimage = null;
    target.shimmerViewContainer = null;

    // Detaching the listeners drops their references to the activity.
    viewBackbtn.setOnClickListener(null);
    viewBackbtn = null;
    viewSendcommentbtn.setOnClickListener(null);
    viewSendcommentbtn = null;
  }
}
