/*
 * Lists the logged-in user's conversations from the provider's wtchats table, newest first, and
 * handles taps and long presses on rows. onActivityCreated queries the rows whose login_user_jid
 * matches the stored "jid" and hands the cursor to ContactsAdapter. The adapter reports row
 * positions to OnClickUser and OnLongClick, which read that same cursor, so the cursor stays open
 * until onDestroyView closes it. A long press opens an action sheet: its first option empties a
 * conversation's messages and preview, and its second removes the conversation entirely.
 */
package com.lorroro.app.Fragments;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lorroro.app.Activities.ChatActivity;
import com.lorroro.app.Activities.UserProfileActivity;
import com.lorroro.app.Adapter.ContactsAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;

public class ChatsFragment extends Fragment implements ContactsAdapter.ContactListner {
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.norecordimage)
    LinearLayout norecordimage;
    Unbinder unbinder;
    /**
     * Owned by this fragment: it is read by position in both click callbacks.
     */
    Cursor cursor;
    ContactsAdapter adapter;
    /**
     * Non-null while an action sheet is open; OnLongClick ignores further long presses until it is
     * reset, so only one sheet opens at a time.
     */
    ActionSheetDialog dialog = null;

    /**
     * Deletes in two tables: the conversation row in wtchats, matched on jid, and its messages in
     * the chat table, matched on user_jid. Both filters also require login_user_jid, so another
     * account's copy of the same contact is kept.
     */
    private void deleteChat(String user_jid) {
        String selection = "user_jid='" + user_jid
                + "' and login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "'";
        String selection_chat = "jid='" + user_jid
                + "' and login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "'";
        getActivity().getContentResolver().delete(DbProvider.CONTENT_URI_WTCHATS, selection_chat, null);
        getActivity().getContentResolver().delete(DbProvider.CONTENT_URI_CHAT, selection, null);
    }

    /**
     * Unlike deleteChat, keeps the conversation row in the list, deleting only its messages and
     * blanking its last_message preview.
     */
    private void clearLastMessage(String user_jid) {
        String selection = "user_jid='" + user_jid
                + "' and login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "'";
        getActivity().getContentResolver().delete(DbProvider.CONTENT_URI_CHAT, selection, null);

        String selection_chat = "jid='" + user_jid
                + "' and login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "'";
        Cursor chatCursor = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS,
                UserConstants.USER_PROJECTION_FROM
                , selection_chat,
                null,
                null);
        // Only the first matching row is updated, addressed by its _id appended to the wtchats
        // URI; with no match, nothing is written.
        if (chatCursor.getCount() > 0) {
            chatCursor.moveToFirst();
            ContentValues values_chat = new ContentValues();
            String id = chatCursor.getString(chatCursor.getColumnIndex("_id"));
            values_chat.put("last_message", "");

            Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/wtchats/" + id);
            MyApplication.getInstance().getContentResolver().update(uri, values_chat, null, null);
        }
        chatCursor.close();
    }

    @Override
    public void OnClickUser(int position) {
        // The adapter's position is used as a cursor row, so the adapter must list rows in the
        // cursor's order.
        cursor.moveToPosition(position);
        String auth_key = cursor.getString(cursor.getColumnIndex("auth_key"));
        String username = cursor.getString(cursor.getColumnIndex("user_name"));
        String distance = cursor.getString(cursor.getColumnIndex("distance"));
        String jid = cursor.getString(cursor.getColumnIndex("jid"));
        String profile_pic = cursor.getString(cursor.getColumnIndex("profile_pic"));
        int requeststatus = cursor.getInt(cursor.getColumnIndex("request_status"));
        // Only a request_status equal to UserConstants.CHAT opens the conversation, with the
        // contact's details passed as extras. Any other status opens the profile screen tagged
        // "chats".
        if (requeststatus == UserConstants.CHAT) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("auth_key", auth_key);
            intent.putExtra("user_name", username);
            intent.putExtra("distance", distance);
            intent.putExtra("jid", jid);
            intent.putExtra("profile_pic", profile_pic);
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), UserProfileActivity.class).putExtra("tag", "chats").putExtra("auth_key", auth_key));
        }
    }

    @Override
    public void OnLongClick(int position) {
        if (dialog == null) {
            cursor.moveToPosition(position);
            // The jid is read now and captured by the item listener, so later taps that move the
            // cursor do not change which conversation the chosen option acts on.
            String jid = cursor.getString(cursor.getColumnIndex("jid"));
            String[] items = getResources().getStringArray(R.array.chat_option);
            dialog = new ActionSheetDialog(getActivity(), items, null);
            dialog.cancelText(getString(R.string.cancel));
            dialog.isTitleShow(false).show();
            // Cancel and dismiss both clear the field, so the next long press can open a new
            // sheet.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ChatsFragment.this.dialog.dismiss();
                    ChatsFragment.this.dialog = null;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ChatsFragment.this.dialog = null;
                }
            });
            dialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> adapterView, View view, int option, long id) {
                    ChatsFragment.this.dialog.dismiss();
                    ChatsFragment.this.dialog = null;
                    // Option 0 clears messages and option 1 deletes the conversation, so the order
                    // of R.array.chat_option must match; any other index does nothing.
                    switch (option) {
                        case 0:
                            clearLastMessage(jid);
                            break;
                        case 1:
                            deleteChat(jid);
                            break;
                    }

                }
            });
        }
    }

    /**
     * Swaps the empty-state view and the list, and does nothing while the views are unbound. A
     * null cursor counts as having records, so the list is shown.
     */
    public void checkrecord() {
        if (norecordimage != null) {
            if (cursor != null && cursor.getCount() == 0) {
                norecordimage.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                norecordimage.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String selection = "login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "'";
        cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS,
                UserConstants.USER_PROJECTION_FROM
                , selection,
                null,
                "date DESC");
        // The empty view starts hidden until checkrecord decides.
        norecordimage.setVisibility(View.GONE);
        // The projection and the single text1 id form the from/to column mapping, and this
        // fragment receives the row click callbacks.
        adapter = new ContactsAdapter(getActivity(), this, cursor, UserConstants.USER_PROJECTION_FROM, new int[]{R.id.text1});
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chats, container, false);
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound view fields, which is why checkrecord tests norecordimage before
        // using it.
        unbinder.unbind();
        // The list's cursor goes with the view; a new view queries its own.
        if (cursor != null) {
            cursor.close();
        }
    }
}
