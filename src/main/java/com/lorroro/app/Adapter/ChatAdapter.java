package com.lorroro.app.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.r;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.R;

import github.ankushsachdeva.emojicon.EmojiconTextView;

/**
 * Cursor adapter for a chat thread; each row is either an incoming or an outgoing message, text or
 * image, with a day header when the day changes.
 */
public class ChatAdapter extends SimpleCursorAdapter {
    LayoutInflater inflater;
    Context context;
    ImageListner imageListener;
    public ChatAdapter(Context context, Cursor c, String[] from, int[] to, ImageListner imageListener) {

        // The stock layout and the from/to mapping go unused; getView inflates and fills rows
        // itself.
        super(context, android.R.layout.simple_list_item_1, c, from, to);
        this.context=context;
        this.imageListener=imageListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatrow, null);
            holder = new ChatViewHolder();
            holder.messageFromMe = (EmojiconTextView) convertView.findViewById(R.id.messagefromme);
            holder.messageFromOther = (EmojiconTextView) convertView.findViewById(R.id.messagefromother);
            holder.dateFromOther = (TextView) convertView.findViewById(R.id.chat_datefromother);
            holder.dateFromMe = (TextView) convertView.findViewById(R.id.chat_datefromme);
            holder.iconFromMe = (ImageView) convertView.findViewById(R.id.iconViewfromme);
            holder.date=(TextView) convertView.findViewById(R.id.date);
            holder.imageFromOther=(ImageView) convertView.findViewById(R.id.imagefromother);
            holder.imageFromMe=(ImageView) convertView.findViewById(R.id.imagefromme);
            holder.fromMeLayout=(RelativeLayout) convertView.findViewById(R.id.frommelayout);
            holder.fromOtherLayout=(RelativeLayout) convertView.findViewById(R.id.fromotherlayout);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }


        Cursor cursor = getCursor();
        // rows are shown newest last: the list position counts back from the end of the cursor
        cursor.moveToPosition(cursor.getCount() - 1 - position);

        // Direction 0 is an incoming message; any other value is drawn as sent by this device.
        int direction = cursor.getInt(cursor.getColumnIndex("direction"));
        long date= cursor.getLong(cursor.getColumnIndex("date"));
        // For image messages this decoded text is the picture's path or URL, also passed on click.
        final String message = MyApplication.getInstance().getDecodeString(cursor.getString(cursor.getColumnIndex("message")));
        final String subject=cursor.getString(cursor.getColumnIndex("subject"));
        int messageStatus = cursor.getInt(cursor.getColumnIndex("message_status"));

        // Position 0 always gets a day header. Later rows compare with the cursor row just after,
        // which is the previous list row in this reversed order, and show a header only when the
        // day differs.
        if(position>0){
            String currentDate = MyApplication.getdate(date);
            // Steps back to the current row afterwards so the cursor stays where this row's values
            // were read.
            cursor.moveToNext();
            long lastDate = cursor.getLong(cursor.getColumnIndex("date"));
            cursor.moveToPrevious();
            if (currentDate.equalsIgnoreCase(MyApplication.getdate(lastDate))) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(MyApplication.getdate(date));
            }
        }else {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(MyApplication.getdate(date));
        }
        if (direction == 0) {
           holder.fromMeLayout.setVisibility(View.GONE);
           holder.fromOtherLayout.setVisibility(View.VISIBLE);
            holder.dateFromOther.setText(MyApplication.getDate(date));
            // Any subject other than the text type is drawn as an image.
            if (subject.equalsIgnoreCase(Constants.MSG_TYPE_TEXT)) {
                holder.messageFromOther.setText(message);
                holder.imageFromOther.setVisibility(View.GONE);
                holder.messageFromOther.setVisibility(View.VISIBLE);
            } else
            {
                holder.imageFromOther.setVisibility(View.VISIBLE);
                holder.messageFromOther.setVisibility(View.GONE);
                // An empty image reference falls back to the placeholder drawable.
                if(!message.equalsIgnoreCase("")){
                    r.a(context)
                            .a(message)
                            .a((int) context.getResources().getDimension(R.dimen.dim_180), (int) context.getResources().getDimension(R.dimen.dim_180))
                            .a(R.drawable.placeholder)
                            .b()
                            .b(R.drawable.placeholder)
                            .a(holder.imageFromOther);}else{
                    r.a(context)
                            .a(R.drawable.placeholder)
                            .a((int) context.getResources().getDimension(R.dimen.dim_180), (int) context.getResources().getDimension(R.dimen.dim_180))
                            .a(R.drawable.placeholder)
                            .b(R.drawable.placeholder)
                            .a(holder.imageFromOther);
                }
            }
            // Set even for text messages, whose image view is hidden and so not clickable.
            holder.imageFromOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageListener.OnImageClick(message);
                }
            });
        } else {
            holder.fromMeLayout.setVisibility(View.VISIBLE);
            holder.fromOtherLayout.setVisibility(View.GONE);
            holder.dateFromMe.setText(MyApplication.getDate(date));

            // Status 3 shows the green double tick, 2 the pink double tick, and anything else the
            // single tick.
            if (messageStatus == 3) {
                holder.iconFromMe.setImageResource(R.mipmap.green_double_check);
            } else if (messageStatus == 2) {
                holder.iconFromMe.setImageResource(R.mipmap.light_pink_double_check);
            } else {
                holder.iconFromMe.setImageResource(R.mipmap.light_pink_single_check);
            }
            if (subject.equalsIgnoreCase(Constants.MSG_TYPE_TEXT)) {
                holder.messageFromMe.setText(message);
                holder.imageFromMe.setVisibility(View.GONE);
                holder.messageFromMe.setVisibility(View.VISIBLE);
            } else
            {
                holder.imageFromMe.setVisibility(View.VISIBLE);
                holder.messageFromMe.setVisibility(View.GONE);
                if(!message.equalsIgnoreCase("")){
                r.a(context)
                        .a(message)
                        .a((int) context.getResources().getDimension(R.dimen.dim_180), (int) context.getResources().getDimension(R.dimen.dim_180))
                        .b()
                        .a(R.drawable.placeholder)
                        .b(R.drawable.placeholder)
                        .a(holder.imageFromMe);}else{
                    r.a(context)
                            .a(R.drawable.placeholder)
                            .a((int) context.getResources().getDimension(R.dimen.dim_180), (int) context.getResources().getDimension(R.dimen.dim_180))
                            .a(R.drawable.placeholder)
                            .b(R.drawable.placeholder)
                            .a(holder.imageFromMe);
                }
            }
            holder.imageFromMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  imageListener.OnImageClick(message);
                }
            });
        }
        return convertView;
    }
/**
 * Holds the views of a chat row so recycled rows skip findViewById.
 */
class ChatViewHolder {
     EmojiconTextView messageFromMe, messageFromOther;
     TextView dateFromOther, dateFromMe, date;
     ImageView iconFromMe ,imageFromOther,imageFromMe;
    RelativeLayout fromMeLayout,fromOtherLayout;

    }
public interface ImageListner{
        void OnImageClick(String imagename);
}


}
