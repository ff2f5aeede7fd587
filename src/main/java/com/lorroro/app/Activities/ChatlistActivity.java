/*
 * Shows the logged-in user's chats and lets the user pick a recipient for a forwarded or shared
 * message, then opens ChatActivity with it. onCreate sends users who are not logged in to
 * LaunchActivity. Otherwise it stores either forwarded-message extras or the content of an
 * ACTION_SEND share, queries the chat table and binds the rows to the list. The search box reloads
 * the list through loadsearchquery, which replaces the shared cursor field. onItemClick reads that
 * cursor, so the cursor and the adapter must stay in step.
 */
package com.lorroro.app.Activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorroro.app.Adapter.ChatListAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;

/**
 * The fields default to empty strings, so onItemClick can test and forward them even when no
 * forward or share was received.
 */
public class ChatlistActivity extends GenricActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.listview)
    ListView listview;
    Cursor cursor;
    ChatListAdapter chatListAdapter;
    String message = "";
    String messageSubject = "";
    String messageId = "";
    String textMessage = "";
    String messageType = "";
    Toolbar toolbar;
    Uri attachmentUri = null;

    private final String tag = "ChatlistActivity";

    @Override
    public void SetCurrentActivityInstant() {

        MyApplication.getInstance().setContext(ChatlistActivity.this);
    }

    SearchView searchView;

    /**
     * Expects the text already wrapped in % by the search listener. For example, typing "an na"
     * arrives here as "%an na%" and becomes "%anna%", which matches any name containing "anna".
     */
    public void loadsearchquery(String searchText) {

        // A single quote would end the SQL string literal that the text is pasted into, so it is
        // removed first.
        searchText = searchText.replace("'", "");
        searchText = searchText.replace(" ", "");

        // Uses the same user and request_status filters as the initial list in onCreate, plus the
        // LIKE on user_name.
        final String selection = "login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "'" + " and " + "user_name" + " like " + "'" + searchText + "'" + " and " + "request_status" + "='4'";

        // The cursor being replaced is closed here, before the new query runs.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        Cursor newCursor = getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, selection, null, "date"
                + " DESC");

        // The field is updated so that onItemClick reads rows from the same cursor the adapter now
        // shows.
        cursor = newCursor;

        if (newCursor != null) {
            chatListAdapter.swapCursor(newCursor);
            chatListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatlist);

        ButterKnife.bind(ChatlistActivity.this);

        toolbar = (Toolbar) ChatlistActivity.this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        // The stored flag defaults to "false", so a missing value counts as logged out.
        if (SharePref.getSharePrefStringValue("is_login", "false").equalsIgnoreCase("false")) {

            Intent intent = new Intent(ChatlistActivity.this, LaunchActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Forwarded-message extras take priority, and when they are present any ACTION_SEND
            // data in the intent is ignored.
            if (getIntent().hasExtra("message")) {
                message = getIntent().getStringExtra("message");
                messageSubject = getIntent().getStringExtra("message_subject");
                messageId = getIntent().getStringExtra("message_id");
            } else {
                Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    String type = intent.getType();

                    // The MIME type prefix picks the message type. Text is read from EXTRA_TEXT,
                    // while images, video and audio are read as a Uri from EXTRA_STREAM. Any other
                    // type leaves messageType empty and attachmentUri null.
                    if (action != null && action.equals(Intent.ACTION_SEND)) {

                        if (type.startsWith("text/")) {
                            messageType = Constants.MSG_TYPE_TEXT;
                            textMessage = intent.getStringExtra(Intent.EXTRA_TEXT);
                        } else if (type.startsWith("image/")) {
                            messageType = Constants.MSG_TYPE_IMAGE;
                            attachmentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        } else if (type.startsWith("video/")) {
                            messageType = Constants.MSG_TYPE_VIDEO;
                            attachmentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        } else if (type.startsWith("audio/")) {
                            messageType = Constants.MSG_TYPE_AUDIO;
                            attachmentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        }
                    }
                }
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            apiInterface = ApiClient.getClient().create(ApiInterface.class);

            // Lists only the rows belonging to this login's jid that have request_status 4, newest
            // date first.
            String selection = "login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "'" + " and " + "request_status" + "='4'";
            cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, selection, null, "date"
                    + " DESC");

            // Constructed with the same projection used by the query, so the adapter's columns
            // line up with the cursor's.
            chatListAdapter = new ChatListAdapter(ChatlistActivity.this, cursor, UserConstants.USER_PROJECTION_FROM, new int[]{R.id.dob});

            listview.setAdapter(chatListAdapter);
            listview.setOnItemClickListener(ChatlistActivity.this);

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        final MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        // The gender filter in the shared main menu does not apply to this screen, so it is
        // hidden.
        MenuItem filteritem = menu.findItem(R.id.menu_genderfilter);
        filteritem.setVisible(false);

        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Each change of the text wraps it in % for a substring LIKE match and reloads the list.
        // Submit only clears focus.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {

                query = "%" + query + "%";

                loadsearchquery(query);

                // Returning false leaves the SearchView's default suggestion handling in place
                // after the reload.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                searchView.clearFocus();
                return true;
            }
        });
        return true;
    }

    /**
     * Moves the cursor to the tapped row and copies that chat's auth_key, name, distance, jid and
     * profile picture into the ChatActivity intent. It then adds either the forwarded message or
     * the shared content.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(ChatlistActivity.this, ChatActivity.class);

        cursor.moveToPosition(position);

        String auth_key = cursor.getString(cursor.getColumnIndex("auth_key"));
        String user_name = cursor.getString(cursor.getColumnIndex("user_name"));
        String distance = cursor.getString(cursor.getColumnIndex("distance"));
        String jid = cursor.getString(cursor.getColumnIndex("jid"));
        String profilePic = cursor.getString(cursor.getColumnIndex("profile_pic"));

        intent.putExtra("auth_key", auth_key);
        intent.putExtra("user_name", user_name);
        intent.putExtra("distance", distance);
        intent.putExtra("jid", jid);
        intent.putExtra("profile_pic", profilePic);
        // A non-empty message means a forward. Otherwise the shared text, the attachment Uri as a
        // string if one exists, and the type under "subject" are sent; with nothing shared, these
        // are just empty strings.
        if (!message.equalsIgnoreCase("")) {
            intent.putExtra("message", message);
            intent.putExtra("message_subject", messageSubject);
            intent.putExtra("message_id", messageId);
        } else {
            intent.putExtra("textmsg", textMessage);
            if (attachmentUri != null) {
                intent.putExtra("attachment", attachmentUri.toString());
            }
            intent.putExtra("subject", messageType);
        }
        startActivity(intent);
        // Finishing means Back from the chat does not return to this picker.
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list's cursor, whether or not a search replaced it.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
