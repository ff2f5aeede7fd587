package com.lorroro.app.Fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorroro.app.Activities.UserProfileActivity;
import com.lorroro.app.Adapter.VisitorAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;

/**
 * Visitors tab: the people who opened the logged-in user's profile, newest visit first. The rows
 * come from the visitors table, which the chat connection fills when a profile-visitor message
 * arrives.
 */
public class VisitorFragment extends Fragment implements VisitorAdapter.ContactListner {
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.norecordimage)
    LinearLayout norecordimage;
    @BindView(R.id.norecordimageview)
    ImageView norecordimageview;
    @BindView(R.id.norecordtxt)
    TextView norecordtxt;
    Unbinder unbinder;
    Cursor cursor;
    VisitorAdapter adapter;

    @Override
    public void OnClickUser(int position) {
        cursor.moveToPosition(position);
        String auth_key = cursor.getString(cursor.getColumnIndex("auth_key"));
        // The "visitor" tag makes the profile screen read this row and mark the visit as seen.
        startActivity(new Intent(getActivity(), UserProfileActivity.class).putExtra("tag", "visitor").putExtra("auth_key", auth_key));
    }

    @Override
    public void OnLongClick(int position) {
        // A long press on a visitor has no action.
    }

    public void checkrecord() {
        if (norecordimage != null) {
            // A null cursor counts as "has records", so the list is shown.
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
        norecordtxt.setText(R.string.no_visitors);
        norecordimageview.setImageResource(android.R.drawable.ic_menu_view);
        // Only visitors of the currently logged-in jid are listed, newest first.
        String selection = "login_user_jid=?";
        String[] selectionArgs = new String[]{SharePref.getSharePrefStringValue("jid")};
        cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_VISITORS,
                UserConstants.USER_PROJECTION_FROM
                , selection,
                selectionArgs,
                "date DESC");
        norecordimage.setVisibility(View.GONE);
        adapter = new VisitorAdapter(getActivity(), this, cursor, UserConstants.USER_PROJECTION_FROM, new int[]{R.id.text1});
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
        unbinder.unbind();
        // The list's cursor goes with the view; a new view queries its own.
        if (cursor != null) {
            cursor.close();
        }
    }
}
