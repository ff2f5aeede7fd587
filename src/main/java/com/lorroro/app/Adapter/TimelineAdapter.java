/*
 * Fills a timeline list from a database cursor, one recycled row per post, and animates likes on
 * those rows. getView moves the cursor to the row, reads its columns and the poster's JSON info,
 * and fills a view holder kept in the row's tag. It then wires click handlers that pass taps to
 * the TimelineListners callbacks. Liking, from the button or a tap on the image, runs the button
 * animation and slides the new count in at once; when the animation ends, the toggled state is
 * written to four timeline tables through the content resolver. Running like-button animations are
 * tracked per holder, so a recycled row can end them before it is rebound.
 */
package com.lorroro.app.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineAdapter extends SimpleCursorAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Avatar edge length in pixels, taken from dim_40 and used to resize both the remote and the
     * default profile picture.
     */
    int profilePicSize = 0;
    /**
     * Screen width minus dim_10, computed once in the constructor.
     */
    int contentWidth = 0;
    boolean hideUserProfile = false;
    ThreeBounce spinnerDrawable;
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * A tension of 4 makes the button's scale swing past 1 before it settles, which gives the
     * bounce.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);

    /**
     * Loaded once and shared by all rows. The plain pair animates a count going up, and the
     * reverse pair animates a count going down.
     */
    Animation likesCounterInAnim;
    Animation likesCounterOutAnim;
    Animation likesCounterReverseInAnim;
    Animation likesCounterReverseOutAnim;
    /**
     * When true, the last row shows the loading footer. setLoadMore changes it and redraws.
     */
    public boolean IsloadMore = false;
    /**
     * Holds a running like-button animation per holder. An entry is added when the animation
     * starts and removed when it ends, so getView can end one left on a recycled row.
     */
    Map<MyViewHolder, AnimatorSet> likeButtonAnimators = new HashMap<>();
    Map<MyViewHolder, AnimatorSet> bigLikeAnimators = new HashMap<>();
    HashMap<String, Integer> likeCache;
    private TimelineListners listeners;

    DisplayImageOptions imageOptions;
    ImageLoader imageLoader;
    ImageSize imageSize;
    /**
     * The context must be an Activity, because it is cast to one to read the display width.
     */
    public TimelineAdapter(Context context, TimelineListners listeners, Cursor c, String[] from, int[] to, boolean hideUserProfile, boolean loadmore) {
        // The base adapter receives a stock layout, but getView inflates item_feed itself and
        // never uses it.
        super(context, android.R.layout.simple_list_item_1, c, from, to);

        this.context = context;

        this.hideUserProfile = hideUserProfile;

        // One spinner drawable serves every footer, tinted with colorpurple.
        spinnerDrawable = new ThreeBounce();
        spinnerDrawable.setColor(context.getResources().getColor(R.color.colorpurple));

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                                            .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_placeholder)
                .showImageForEmptyUri(R.mipmap.default_placeholder)
                .showImageOnFail(R.mipmap.default_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        this.listeners = listeners;
        inflater = LayoutInflater.from(context);

        profilePicSize = (int) context.getResources().getDimension(R.dimen.dim_40);

        likeCache = new HashMap<String, Integer>();

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int screenwidth = display.getWidth();
        // For example, a 1080 px wide screen with dim_10 resolving to 20 px gives a contentWidth
        // of 1060, and imageSize becomes 1060 by 1060.
        contentWidth = screenwidth-(int)context.getResources().getDimension(R.dimen.dim_10);
        imageSize = new ImageSize(contentWidth, contentWidth);


        likesCounterInAnim = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_likes_counter);
        likesCounterOutAnim = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_likes_counter);
        likesCounterReverseInAnim = AnimationUtils.loadAnimation(context,
                R.anim.slide_reverse_in_likes_counter);
        likesCounterReverseOutAnim = AnimationUtils.loadAnimation(context,
                R.anim.slide_reverse_out_likes_counter);

        IsloadMore = loadmore;

    }


    /**
     * Rows are reused. A recycled convertView brings back its holder from the tag, so views are
     * looked up once per inflated row rather than once per bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final MyViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row is not attached here; the list attaches the
            // returned view.
            convertView = inflater.inflate(R.layout.item_feed, null);
            holder = new MyViewHolder(convertView);
            // Storing the holder in the tag is what lets the else branch below recover it.
            convertView.setTag(holder);

        }else{

            holder = (MyViewHolder) convertView.getTag();

        }


        Cursor cursor = getCursor();
        // The cursor must point at this row before any column is read. Each named column must
        // exist in the cursor, because a missing name yields index -1.
        cursor.moveToPosition(position);

        String userinfo = cursor.getString(cursor.getColumnIndex("user_info"));
        String mediaUrl = cursor.getString(cursor.getColumnIndex("url"));
        final String mediaid = cursor.getString(cursor.getColumnIndex("media_id"));
        String createdon = cursor.getString(cursor.getColumnIndex("created_on"));
        String caption = cursor.getString(cursor.getColumnIndex("caption"));

        final int totallike = cursor.getInt(cursor.getColumnIndex("total_like"));
        int totalcomment = cursor.getInt(cursor.getColumnIndex("total_comment"));
        int islike = cursor.getInt(cursor.getColumnIndex("is_like"));

        // Comment label by count: 0 gives "No comments", 1 gives "View 1 comment", 5 gives "View
        // all 5 comments".
        if (totalcomment == 0) {
            holder.commentstext.setText("No comments");
        } else if (totalcomment == 1) {
            holder.commentstext.setText("View 1 comment");
        } else {
            holder.commentstext.setText("View all "+totalcomment+" comments");
        }

        holder.timelinedate.setText(MyApplication.getInstance().getCurrentCommentDate(context,createdon));

        final String profilepic = getJsonString(userinfo, "profile_pic");
        // The user name is trimmed and every digit is removed. For example, " john42 " becomes
        // "john". A name missing from the JSON comes back as "" and stays empty.
        final String username = getJsonString(userinfo, "user_name").trim().replaceAll("\\d","");
        final String authkey = getJsonString(userinfo, "auth_key");
        final String jid = getJsonString(userinfo, "jid");

        final int like = islike;

        // Only the last row shows the footer, and only while more is loading. Every other row,
        // including a recycled former last row, hides it.
        if ((cursor.getCount() - 1) == position && IsloadMore){
            holder.footerlayout.setVisibility(View.VISIBLE);
            holder.spinkit.setIndeterminateDrawable(spinnerDrawable);
        }else {
            holder.footerlayout.setVisibility(View.GONE);
        }

        // An empty profile_pic means the field was absent or the JSON could not be read, so the
        // bundled avatar is loaded instead of a URL.
        if (profilepic.equalsIgnoreCase("")) {
            Picasso.with(context).load(R.mipmap.profile_pic)
                    .resize(profilePicSize, profilePicSize)
                    .placeholder(R.mipmap.profile_pic)
                    .error(R.mipmap.profile_pic)
                    .into(holder.profilepicture);
        } else {
            Picasso.with(context).load(profilepic)
                    .resize(profilePicSize, profilePicSize)
                    .centerInside()
                    .placeholder(R.mipmap.profile_pic)
                    .error(R.mipmap.profile_pic)
                    .into(holder.profilepicture);
        }
        holder.username.setText(username);

        // A like animation still running on a recycled row ends now (storing its like), so its
        // icon swap cannot land on this row's item.
        if (likeButtonAnimators.containsKey(holder)) {
            likeButtonAnimators.get(holder).end();
        }
        // The icon must be set explicitly each time, since a recycled row may still show the
        // previous post's liked state.
        holder.btnLike.setImageResource(like == 1 ? R.mipmap.like_button_selected : R.mipmap.like_button);
        // setCurrentText changes the text without the switcher's animation, so binding a row never
        // plays the count slide.
        if (totallike == 0) {
            holder.tsLikesCounter.setCurrentText("No likes");
        } else {
            holder.tsLikesCounter.setCurrentText(context.getResources().getQuantityString(R.plurals.likes_count, totallike, totallike));
        }

        // Rows whose caption decodes to an empty string hide the caption view, which is set
        // VISIBLE again for captioned posts because rows are recycled.
        if (MyApplication.getInstance().getDecodeString(caption).equalsIgnoreCase("")) {

            holder.ivFeedBottom.setVisibility(View.GONE);

        }else {

            holder.ivFeedBottom.setVisibility(View.VISIBLE);
        }
        holder.ivFeedBottom.setText(MyApplication.getInstance().getDecodeString(caption));

        if (mediaUrl.equalsIgnoreCase("")){
            Picasso.with(context).load(R.mipmap.default_placeholder)
                    .placeholder(R.mipmap.default_placeholder)
                    .error(R.mipmap.default_placeholder)
                    .into(holder.ivFeedCenter);
        } else {
            Picasso.with(context).load(mediaUrl)
                    .placeholder(R.mipmap.default_placeholder)
                    .error(R.mipmap.default_placeholder)
                    .into(holder.ivFeedCenter);
        }

        if (hideUserProfile) {
            holder.ivUserProfile.setVisibility(View.GONE);
        } else {
            holder.ivUserProfile.setVisibility(View.VISIBLE);
        }

        // Every bind replaces all the click handlers. Each one captures this row's mediaid, jid,
        // authkey and position, so a recycled row never reports its previous post.
        holder.likeslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listeners.onLikesClick(mediaid);
            }
        });


        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // like and totallike are the values read at bind time. The button animation stores
                // the toggled state when it ends, while the counter below shows the new total
                // straight away.
                animateLikeButton(holder,like,mediaid,totallike,jid);

                if (like == 0) {
                    // For example, with like 0 and totallike 4, the counter shows 5 with the
                    // forward slide. With like 1 and totallike 4, it shows 3 with the reverse
                    // slide.
                    updateLikesCounter(holder,totallike + 1,like);
                } else {
                    updateLikesCounter(holder,totallike - 1,like);
                }
            }
        });

        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is the row index in the cursor at bind time, not a media id.
                listeners.onMoreClick(view, position, authkey);
            }
        });

        holder.ivUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listeners.onProfileClick(position);
            }
        });

        holder.btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listeners.onCommentsClick(mediaid, jid);
            }
        });

        holder.commentslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listeners.onCommentsClick(mediaid, jid);
            }
        });


        // Tapping the image does the same like toggle as the button, and also plays the large
        // heart overlay.
        holder.ivFeedCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateLikeButton(holder,like,mediaid,totallike,jid);
                playLikeOverlayAnimation(holder);
                if (like == 0) {
                    updateLikesCounter(holder,totallike + 1,like);
                } else {
                    updateLikesCounter(holder,totallike - 1,like);
                }
            }
        });
        // This frame is hidden on every bind.
        holder.framelayout.setVisibility(View.GONE);

        return convertView;
    }


    /**
     * Holds one row's views. Its fields are filled by ButterKnife through the generated binding
     * class and are set only in the constructor.
     */
    static class MyViewHolder {
        @BindView(R.id.ivFeedCenter)
        ImageView ivFeedCenter;

        @BindView(R.id.ivFeedBottom)
        EmojiconTextView ivFeedBottom;

        @BindView(R.id.btnComments)
        ImageButton btnComments;

        @BindView(R.id.btnLike)
        ImageButton btnLike;

        @BindView(R.id.btnMore)
        ImageButton btnMore;

        @BindView(R.id.vBgLike)
        View vBgLike;

        @BindView(R.id.ivLike)
        ImageView ivLike;

        @BindView(R.id.likeslayout)
        LinearLayout likeslayout;

        @BindView(R.id.commentslayout)
        LinearLayout commentslayout;

        @BindView(R.id.commentstext)
        TextView commentstext;

        @BindView(R.id.tsLikesCounter)
        TextSwitcher tsLikesCounter;

        @BindView(R.id.vImageRoot)
        FrameLayout vImageRoot;

        @BindView(R.id.ivUserProfile)
        LinearLayout ivUserProfile;

        @BindView(R.id.profilepicture)
        CircleImageView profilepicture;

        @BindView(R.id.username)
        TextView username;

        @BindView(R.id.framelayout)
        FrameLayout framelayout;

        @BindView(R.id.timelinedate)
        TextView timelinedate;

        @BindView(R.id.footerlayout)
        RelativeLayout footerlayout;

        @BindView(R.id.spin_kit)
        SpinKitView spinkit;

        MyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Rotates and bounces the like button with an AnimatorSet, then stores the toggled like state
     */
    private void animateLikeButton(final MyViewHolder holder, final int islike, final String mediaid, final int totallike, final String jid) {
        // Rotation runs first for 300 ms, then both scale animators run together for 300 ms, so a
        // like takes about 600 ms in total.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(holder.btnLike, "rotation", 0f, 360f);
        rotationAnim.setDuration(300);
        rotationAnim.setInterpolator(accelerateInterpolator);

        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.btnLike, "scaleX", 0.2f, 1f);

        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(overshootInterpolator);

        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.btnLike, "scaleY", 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(overshootInterpolator);
        // The listener sits on bounceY rather than on the whole set, so the icon changes only when
        // the bounce starts, after the rotation, and the stored state is written when the bounce
        // ends.
        bounceAnimY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // islike is the state before the tap: 0 switches to the selected icon, and
                // anything else switches back to the plain icon.
                if (islike == 0) {
                    holder.btnLike.setImageResource(R.mipmap.like_button_selected);
                } else {
                    holder.btnLike.setImageResource(R.mipmap.like_button);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The entry is removed before the write, so getView no longer sees this animation
                // as running once it has finished.
                likeButtonAnimators.remove(holder);
                updateLikeStatus(islike, mediaid, totallike, jid);
            }
        });


        animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);
        animatorSet.start();
        // The set is recorded only after it starts, and it is keyed by holder. A second tap on the
        // same row replaces the entry with the newer set.
        likeButtonAnimators.put(holder, animatorSet);
    }

    /**
     * Returns "" when the input is null or empty, when it is not valid JSON, or when the key is
     * missing. Callers can therefore compare the result with "" without a null check.
     */
    private String getJsonString(String jsonString, String key) {
        String value = "";
        if (jsonString != null && jsonString.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonString);

                value = json.getString(key);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }
    /**
     * ImageView becomes visible and is animated in scale, after animation ends it becomes invisible
     */
    private void playLikeOverlayAnimation(final MyViewHolder holder) {
        // Both overlay views are shown and preset to the animators' start scale and alpha, so they
        // do not flash at the previous run's end values.
        holder.vBgLike.setVisibility(View.VISIBLE);
        holder.ivLike.setVisibility(View.VISIBLE);

        holder.vBgLike.setScaleY(0.1f);
        holder.vBgLike.setScaleX(0.1f);
        holder.vBgLike.setAlpha(1f);
        holder.ivLike.setScaleY(0.1f);
        holder.ivLike.setScaleX(0.1f);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(holder.vBgLike, "scaleY", 0.1f, 1f);
        bgScaleYAnim.setDuration(200);
        bgScaleYAnim.setInterpolator(decelerateInterpolator);
        ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(holder.vBgLike, "scaleX", 0.1f, 1f);
        bgScaleXAnim.setDuration(200);
        bgScaleXAnim.setInterpolator(decelerateInterpolator);
        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(holder.vBgLike, "alpha", 1f, 0f);
        bgAlphaAnim.setDuration(200);
        bgAlphaAnim.setStartDelay(150);
        bgAlphaAnim.setInterpolator(decelerateInterpolator);

        ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(holder.ivLike, "scaleY", 0.1f, 1f);
        imgScaleUpYAnim.setDuration(300);
        imgScaleUpYAnim.setInterpolator(decelerateInterpolator);
        ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(holder.ivLike, "scaleX", 0.1f, 1f);
        imgScaleUpXAnim.setDuration(300);
        imgScaleUpXAnim.setInterpolator(decelerateInterpolator);

        ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(holder.ivLike, "scaleY", 1f, 0f);
        imgScaleDownYAnim.setDuration(300);
        imgScaleDownYAnim.setInterpolator(accelerateInterpolator);
        ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(holder.ivLike, "scaleX", 1f, 0f);
        imgScaleDownXAnim.setDuration(300);
        imgScaleDownXAnim.setInterpolator(accelerateInterpolator);

        // The background grows over 200 ms and fades from 150 ms to 350 ms. The heart grows for
        // 300 ms and then shrinks to 0 over the next 300 ms, so the overlay lasts about 600 ms.
        animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
        animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);

        // The listener is on the whole set, so the views are hidden only after the last shrink
        // ends.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                bigLikeAnimators.remove(holder);
                hideLikeOverlay(holder);
            }
        });

        animatorSet.start();
        bigLikeAnimators.put(holder, animatorSet);

    }


    /**
     * INVISIBLE keeps the overlay's space in the layout, so the image does not shift when it
     * appears or hides.
     */
    private void hideLikeOverlay(final MyViewHolder holder) {


        holder.vBgLike.setVisibility(View.INVISIBLE);
        holder.ivLike.setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles the like state and writes it with the incremented / decremented like count
     * to each timeline table, then notifies the listener.
     *
     * @param totallike Total likes count
     */

    private void updateLikeStatus(int islike, String mediaid, int totallike, String jid) {
        // Example: islike 1 with totallike 10 stores is_like 0 and total_like 9, while islike 0
        // with totallike 10 stores 1 and 11. The total always comes from the bind-time count, not
        // from the table.
        int newTotalLike;
        if (islike == 1) {
            islike = 0;
            newTotalLike = totallike - 1;
        } else {
            islike = 1;
            newTotalLike = totallike + 1;
        }
        ContentValues values = new ContentValues();
        values.put("is_like", islike);
        values.put("total_like", newTotalLike);
        // The same values go to each of the four tables, matched by media_id, so the post shows
        // the same like state wherever it is listed. Tables without that media_id update no rows.
        Uri timelineUri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/timeline");
        MyApplication.getInstance().getContentResolver().update(timelineUri, values, "media_id = ?", new String[]{mediaid});

        Uri myTimelineUri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/mytimeline");
        MyApplication.getInstance().getContentResolver().update(myTimelineUri, values, "media_id = ?", new String[]{mediaid});

        Uri topTimelineUri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/toptimeline");
        MyApplication.getInstance().getContentResolver().update(topTimelineUri, values, "media_id = ?", new String[]{mediaid});

        Uri userTimelineUri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/usertimeline");
        MyApplication.getInstance().getContentResolver().update(userTimelineUri, values, "media_id = ?", new String[]{mediaid});

        // The listener receives the new state, not the state before the tap.
        listeners.OnLikeClick(mediaid, islike, jid);
    }

    /**
     * totallike is the count to display, and isLiked is the state before the tap. 0 means the
     * count is rising, so the forward slides are set before setText runs them.
     */
    private void updateLikesCounter(MyViewHolder holder,int totallike, int isLiked) {

        String likesCountText;

        if (isLiked == 0) {
            holder.tsLikesCounter.setInAnimation(likesCounterInAnim);
            holder.tsLikesCounter.setOutAnimation(likesCounterOutAnim);

            likesCountText = holder.tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, totallike - 1, totallike - 1);
            likesCountText = holder.tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, totallike, totallike);
        } else {
            holder.tsLikesCounter.setInAnimation(likesCounterReverseInAnim);
            holder.tsLikesCounter.setOutAnimation(likesCounterReverseOutAnim);

            likesCountText = holder.tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, totallike + 1, totallike + 1);
            likesCountText = holder.tsLikesCounter.getResources().getQuantityString(R.plurals.likes_count, totallike, totallike);
        }

        // A total of 0 shows the literal text "0 like" instead of the plural resource, unlike
        // binding, which shows "No likes".
        if (totallike == 0) {
            holder.tsLikesCounter.setText("0 like");
        } else {
            holder.tsLikesCounter.setText(likesCountText);
        }

    }

    /**
     * notifyDataSetChanged makes the list rebind its rows, so the footer on the last row appears
     * or disappears at once.
     */
    public void setLoadMore(boolean loadmore) {
        this.IsloadMore = loadmore;
        notifyDataSetChanged();
    }


    /**
     * The adapter's callbacks to its host. mediaid and jid come from the row's cursor and JSON,
     * and OnLikeClick runs only after the button animation ends.
     */
    public interface TimelineListners {

        void OnLikeClick(String mediaid, int islike, String jid);

        void onProfileClick(int position);

        void onCommentsClick(String mediaid, String jid);

        void onLikesClick(String mediaid);

        void onMoreClick(View v, int position, String authkey);
    }
}
