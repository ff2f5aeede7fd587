/*
 * Shows a cursor of nearby users as list rows with profile picture, name, decoded status, gender
 * label and distance in kilometres. getView reuses recycled row views through a holder kept in the
 * view's tag. It moves the shared cursor to the requested position and reads that row's columns by
 * name before filling the views. A tap on a row's ripple view reports the row position to the
 * NeayByUserListner given at construction once the ripple animation completes. Only the first row
 * shows the top layout.
 */
package com.lorroro.app.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class NearByUserAdapter extends SimpleCursorAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Pixel size from the dim_60 dimension, truncated to int. It is used both as Picasso's resize
     * target and as the picture view's layout width and height, so the loaded bitmap matches the
     * view.
     */
    int itemWidth;
    int itemHeight;
    NeayByUserListner listener;
    /**
     * Loaded once per adapter and shared by every row, rather than fetched again on each bind.
     */
    Drawable maleIcon, femaleIcon;

    public interface NeayByUserListner {
        void OnClickUser(int postion);
    }

    public NearByUserAdapter(Context context, NeayByUserListner listener, Cursor c, String[] from, int[] to) {
        // getView below inflates custom_user itself, so the simple_list_item_1 layout passed here
        // is not the view it returns.
        super(context, android.R.layout.simple_list_item_1, c, from, to);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        itemWidth = (int) context.getResources().getDimension(R.dimen.dim_60);
        itemHeight = (int) context.getResources().getDimension(R.dimen.dim_60);
        maleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_male_small);
        femaleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_female_small);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // cached in the tag; later reuses of that row skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_user, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        Cursor cursor = getCursor();
        // The cursor is shared by all rows, so it must be repositioned on every call before any
        // column is read.
        cursor.moveToPosition(position);

        String profilepicurl = cursor.getString(cursor.getColumnIndex("profile_pic"));
        String username = cursor.getString(cursor.getColumnIndex("user_name"));
        String gender = cursor.getString(cursor.getColumnIndex("gender"));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        status = MyApplication.getInstance().getDecodeString(status);
        String distance = cursor.getString(cursor.getColumnIndex("distance"));

        // An empty picture URL loads the bundled default image. The same image also stands in
        // while a real URL loads and if that load fails.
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
        // Matching ignores case, so "m" and "f" count too. Any other value shows Other, with the
        // same pink colour and female icon as F.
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
        // After moveToPosition this equals position, so only the first row of the list shows the
        // top layout. The else branch hides it on recycled rows that showed it earlier.
        if (cursor.getPosition() == 0) {
            holder.toplayout.setVisibility(View.VISIBLE);
        } else {
            holder.toplayout.setVisibility(View.GONE);
        }
        // The distance column holds a decimal number as text. The pattern keeps at most two
        // fraction digits and drops trailing zeros: with a dot-separator locale, "3.14159" gives
        // "3.14 Km" and "5.0" gives "5 Km".
        distance = new DecimalFormat("##.##").format(Double.parseDouble(distance)) + " Km";
        holder.distance.setText(distance);
        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        holder.rippleview.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                listener.OnClickUser(position);
            }
        });
        return convertView;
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
        @BindView(R.id.rippleview)
        RippleView rippleview;

        MyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
