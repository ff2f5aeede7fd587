/*
 * Holds the views of one inflated custom_chats layout in fields, so callers read fields instead of
 * calling findViewById. Either inflate overload builds the view tree and passes its root to bind.
 * bind finds all ten required children and builds the holder only when every one exists. bind also
 * accepts a root inflated elsewhere, but that root must be a LinearLayout or the final cast fails
 * with ClassCastException.
 */
package com.lorroro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorroro.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class CustomChatsBinding {
  /**
   * Private, and reachable only through getRoot; the child fields below all lie inside this tree.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentlayout;

  @NonNull
  public final EmojiconTextView lastmessage;

  @NonNull
  public final TextView lastmessagedate;

  @NonNull
  public final RelativeLayout maincontainer;

  @NonNull
  public final ImageView messagestatus;

  @NonNull
  public final RelativeLayout profilelayout;

  @NonNull
  public final CircleImageView profilepic;

  @NonNull
  public final TextView unreadmsg;

  @NonNull
  public final RelativeLayout unreadmsgcountlayout;

  @NonNull
  public final TextView username;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   */
  private CustomChatsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentlayout,
      @NonNull EmojiconTextView lastmessage, @NonNull TextView lastmessagedate,
      @NonNull RelativeLayout maincontainer, @NonNull ImageView messagestatus,
      @NonNull RelativeLayout profilelayout, @NonNull CircleImageView profilepic,
      @NonNull TextView unreadmsg, @NonNull RelativeLayout unreadmsgcountlayout,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.contentlayout = contentlayout;
    this.lastmessage = lastmessage;
    this.lastmessagedate = lastmessagedate;
    this.maincontainer = maincontainer;
    this.messagestatus = messagestatus;
    this.profilelayout = profilelayout;
    this.profilepic = profilepic;
    this.unreadmsg = unreadmsg;
    this.unreadmsgcountlayout = unreadmsgcountlayout;
    this.username = username;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot resolve the root's layout_ attributes into layout params,
   * so the caller must supply params when adding the view.
   */
  @NonNull
  public static CustomChatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent with attachToRoot false still builds layout params for that parent
   * without adding the view. The view is added afterwards by addView, and only when attachToParent
   * is true. In that case parent must not be null, or addView throws a NullPointerException.
   */
  @NonNull
  public static CustomChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first stores its id, so on a break out of the labeled block id holds the view that
   * was not found. Checks run in a fixed order and only the first gap is reported. For example, if
   * contentlayout exists but lastmessage does not, id is R.id.lastmessage and the message ends
   * with that resource's id/lastmessage name.
   */
  @NonNull
  public static CustomChatsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentlayout;
      LinearLayout contentlayout = rootView.findViewById(id);
      if (contentlayout == null) {
        break missingId;
      }

      id = R.id.lastmessage;
      EmojiconTextView lastmessage = rootView.findViewById(id);
      if (lastmessage == null) {
        break missingId;
      }

      id = R.id.lastmessagedate;
      TextView lastmessagedate = rootView.findViewById(id);
      if (lastmessagedate == null) {
        break missingId;
      }

      id = R.id.maincontainer;
      RelativeLayout maincontainer = rootView.findViewById(id);
      if (maincontainer == null) {
        break missingId;
      }

      id = R.id.messagestatus;
      ImageView messagestatus = rootView.findViewById(id);
      if (messagestatus == null) {
        break missingId;
      }

      id = R.id.profilelayout;
      RelativeLayout profilelayout = rootView.findViewById(id);
      if (profilelayout == null) {
        break missingId;
      }

      id = R.id.profilepic;
      CircleImageView profilepic = rootView.findViewById(id);
      if (profilepic == null) {
        break missingId;
      }

      id = R.id.unreadmsg;
      TextView unreadmsg = rootView.findViewById(id);
      if (unreadmsg == null) {
        break missingId;
      }

      id = R.id.unreadmsgcountlayout;
      RelativeLayout unreadmsgcountlayout = rootView.findViewById(id);
      if (unreadmsgcountlayout == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      return new CustomChatsBinding((LinearLayout) rootView, contentlayout, lastmessage,
          lastmessagedate, maincontainer, messagestatus, profilelayout, profilepic, unreadmsg,
          unreadmsgcountlayout, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
