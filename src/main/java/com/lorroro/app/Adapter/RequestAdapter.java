/*
 * Fills request rows from a Cursor, each showing a round profile picture and a name with accept
 * and reject buttons. getView reuses a row and its MyViewHolder through the view tag. It moves the
 * cursor to the row's position and reads the profile_pic and user_name columns. It then loads the
 * picture with Picasso and wires four ContactListner callbacks, each reporting the row position.
 * Because getView inflates custom_request itself, the simple_list_item_1 layout and from/to
 * mapping given to the super constructor are not used to build rows.
 */
package com.lorroro.app.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.lorroro.app.R;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class RequestAdapter extends SimpleCursorAdapter {
    int profileWidth;
    int profileHeight;
    Drawable maleIcon, femaleIcon;
    ContactListner listener;
    private Context context;
    private LayoutInflater inflater;

    public RequestAdapter(Context context, ContactListner listner, Cursor c, String[] from, int[] to) {
        super(context, android.R.layout.simple_list_item_1, c, from, to);
        this.context = context;
        this.listener = listner;
        inflater = LayoutInflater.from(context);
        // getDimension returns pixels for the current screen density, truncated to int here. Width
        // and height come from the same resource, so the picture is square.
        profileWidth = (int) context.getResources().getDimension(R.dimen.dim_60);
        profileHeight = (int) context.getResources().getDimension(R.dimen.dim_60);
        maleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_male_small);
        femaleIcon = ContextCompat.getDrawable(context, R.mipmap.ic_female_small);

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        MyViewHolder holder = null;
        String profilepic, username;
        // The holder is kept as the view's tag so recycled rows skip the view lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_request, null);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        Cursor contact = getCursor();
        // The cursor is shared by all rows, so it must be moved to this position before the reads
        // below, which use its current position.
        contact.moveToPosition(position);


        profilepic = contact.getString(contact.getColumnIndex("profile_pic"));
        username = contact.getString(contact.getColumnIndex("user_name"));

        // Example: " Ann42 " trims to "Ann42", and the digit removal below leaves "Ann".
        username = username.trim();
        // Names are shown without digits
        username = username.replaceAll("\\d", "");

        // An empty path loads the bundled default picture. Any other value is passed to Picasso as
        // an image source, falling back to the same default on error and scaled with centerInside.
        if (profilepic.equalsIgnoreCase("")) {
            Picasso.with(context)
                    .load(R.mipmap.profile_pic)
                    .resize(profileWidth, profileHeight)
                    .placeholder(R.mipmap.profile_pic)
                    .error(R.mipmap.profile_pic)
                    .into(holder.profilepic);
        } else {
            Picasso.with(context)
                    .load(profilepic)
                    .resize(profileWidth, profileHeight)
                    .centerInside()
                    .placeholder(R.mipmap.profile_pic)
                    .error(R.mipmap.profile_pic)
                    .into(holder.profilepic);
        }


        // The view is sized to the same pixel dimensions Picasso resizes to, so the image fills it
        // without further scaling.
        holder.profilepic.getLayoutParams().width = profileWidth;
        holder.profilepic.getLayoutParams().height = profileHeight;
        holder.username.setText(username);

        // Listeners are set again on every call, so a recycled row reports its current position
        // and not the one it was first built for.
        holder.acceptbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnAccept(position);
            }
        });


        holder.rejectbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnReject(position);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnClickUser(position);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.OnLongClick(position);
                // The long press is consumed, so releasing it does not also fire OnClickUser.
                return true;
            }
        });


        return view;
    }

    public interface ContactListner {
        void OnAccept(int position);

        void OnReject(int position);

        void OnLongClick(int position);

        void OnClickUser(int position);
    }

    /**
     * ButterKnife.bind fills the annotated fields through RequestAdapter$MyViewHolder_ViewBinding,
     * matching each field to the view id in its annotation.
     */
    static class MyViewHolder {
        @BindView(R.id.profilepic)
        CircleImageView profilepic;
        @BindView(R.id.profilelayout)
        RelativeLayout profilelayout;
        @BindView(R.id.acceptbutton)
        RelativeLayout acceptbutton;
        @BindView(R.id.rejectbutton)
        RelativeLayout rejectbutton;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.maincontainer)
        RelativeLayout maincontainer;

        MyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
