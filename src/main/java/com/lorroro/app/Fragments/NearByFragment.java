/*
 * Shows the nearby users cached in the provider's nearbyusers table for the logged-in user and
 * pages more in through MainActivity. Reaching the bottom of the list, or pulling to refresh, sets
 * loading and calls MainActivity.callNearByUserApi with the page number. ApiCallingComplete clears
 * that flag, so no further page is requested until it runs; it also adds or removes the loading
 * footer according to MainActivity.MoreRecord. GPSEnableIssue and PermissionIssue show an empty
 * state whose button hands the fix back to MainActivity.
 */
package com.lorroro.app.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.lorroro.app.Activities.MainActivity;
import com.lorroro.app.Activities.UserProfileActivity;
import com.lorroro.app.Adapter.NearByUserAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Utils.PullToRefreshListView;
import com.lorroro.app.Wrapper.LoginWrapper;

import java.util.ArrayList;
import java.util.List;

public class NearByFragment extends Fragment implements AbsListView.OnScrollListener, NearByUserAdapter.NeayByUserListner, PullToRefreshListView.OnRefreshListener {
    @BindView(R.id.listview)
    PullToRefreshListView listView;
    @BindView(R.id.locationpermissionbtn)
    TextView locationpermissionbtn;
    @BindView(R.id.gpsenablenbtn)
    TextView gpsenablenbtn;


    Cursor cursor;
    NearByUserAdapter adapter;

    /**
     * Last page requested; onRefresh sets it back to 1.
     */
    int page = 1;
    @BindView(R.id.norecordimage)
    LinearLayout norecordimage;
    /**
     * Null whenever no loading footer is attached; this keeps the footer from being added twice or
     * removed when absent.
     */
    View footerView = null;
    /**
     * Counts PermissionIssue calls made while the view is bound; it decides whether the button
     * asks again or opens settings.
     */
    int permissionDeniedCount = 0;
    List<LoginWrapper.DataBean> users;
    /**
     * True while a page request is in flight; it blocks onScroll from requesting again.
     */
    boolean loading = false;
    Unbinder unbinder;

    /**
     * Inflates the three-dot spinner in the purple colour, attaches it below the list without a
     * divider, and keeps it in footerView for later removal.
     */
    private void showLoadingFooter() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer_loading, null, false);
        SpinKitView progress = (SpinKitView) footerView.findViewById(R.id.spin_kit);
        ThreeBounce threeBounce = new ThreeBounce();
        threeBounce.setColor(getResources().getColor(R.color.colorpurple));
        progress.setIndeterminateDrawable(threeBounce);
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(false);
    }

    /**
     * Example: with the default limit of 20, completing page 20 sets MoreRecord to false, so the
     * footer is removed and onScroll stops asking. A detached fragment, where getActivity()
     * returns null, ends in the caught NullPointerException and does nothing further.
     */
    public void ApiCallingComplete() {
        try {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            loading = false;
            // Paging stops once page reaches the stored "unknownuse" limit, which defaults to
            // 20; the footer is removed when MainActivity has no more records, and added back if
            // it is missing.
            int pageLimit = SharePref.getSharePrefIntValue("unknownuse", 20);
            if (page >= pageLimit) {
                ((MainActivity) getActivity()).MoreRecord = false;
            }
            if (!((MainActivity) getActivity()).MoreRecord && listView != null) {
                listView.removeFooterView(footerView);
                footerView = null;
            } else if (footerView == null && listView != null) {
                showLoadingFooter();
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Shows the empty state with only the GPS button visible; does nothing while the views are
     * unbound.
     */
    public void GPSEnableIssue() {
        if (norecordimage != null) {
            norecordimage.setVisibility(View.VISIBLE);
            gpsenablenbtn.setVisibility(View.VISIBLE);
            locationpermissionbtn.setVisibility(View.GONE);
        }
    }

    public void PermissionIssue() {
        if (norecordimage != null) {
            permissionDeniedCount++;
            norecordimage.setVisibility(View.VISIBLE);
            gpsenablenbtn.setVisibility(View.GONE);
            locationpermissionbtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        users = new ArrayList<>();
        // No sort order is given to the query, so rows appear in the provider's default order.
        norecordimage.setVisibility(View.GONE);
        String selection = "login_user_jid='" + SharePref.getSharePrefStringValue("jid") + "'";
        cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(DbProvider.CONTENT_URI_NEARBYUSERS,
                UserConstants.USER_PROJECTION_FROM
                , selection,
                null,
                null);
        adapter = new NearByUserAdapter(getActivity(), this, cursor, UserConstants.USER_PROJECTION_FROM, new int[]{R.id.text1});
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        // This fragment handles both pull-to-refresh and scroll events itself.
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is loaded only when the last item is fully visible and no request is in
        // flight. An empty list has no end yet: its first page comes with the location.
        if (adapter.getCount() == 0) {
            return;
        }
        // The last row's bottom edge is compared with the list height, so a partly cut-off last
        // row does not start a request.
        if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight() && !loading) {
            if (((MainActivity) getActivity()).MoreRecord) {
                // loading is set before the call, so repeated onScroll events during the request
                // do not ask for the same page again.
                loading = true;
                page++;
                ((MainActivity) getActivity()).callNearByUserApi(page, false);
            }
        }
    }

    @OnClick({R.id.locationpermissionbtn, R.id.gpsenablenbtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.locationpermissionbtn:
                hideNoUser();
                // Example: the first and second PermissionIssue calls leave the count at 1 and 2,
                // so the button asks for permission. From the third call on, the count exceeds 2
                // and the button opens settings.
                if (permissionDeniedCount > 2) {
                    ((MainActivity) getActivity()).goToSettings();
                } else {
                    ((MainActivity) getActivity()).EnableLocationPermission();
                }
                break;
            case R.id.gpsenablenbtn:
                hideNoUser();
                ((MainActivity) getActivity()).checkgpsactive();
                break;

        }
    }

    public void hideNoUser() {
        if (norecordimage != null)
            norecordimage.setVisibility(View.GONE);
    }

    @Override
    public void OnClickUser(int position) {
        cursor.moveToPosition(position);
        String auth_key = cursor.getString(cursor.getColumnIndex("auth_key"));
        startActivity(new Intent(getActivity(), UserProfileActivity.class).putExtra("tag", "nearby").putExtra("auth_key", auth_key));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_nearby, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, which is why the public methods check
        // norecordimage or listView first.
        unbinder.unbind();
        // The list's cursor goes with the view; a new view queries its own.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onRefresh() {
        // Cached rows are deleted only when a connection is available, so offline the old rows are
        // kept.
        if (MyApplication.connectionDetector.isConnectingToInternet()) {
            MyApplication.getInstance().getApplicationContext().getContentResolver().delete(DbProvider.CONTENT_URI_NEARBYUSERS, null, null);
        }
        // Paging restarts from page 1 without a footer; ApiCallingComplete adds the footer back if
        // MainActivity still reports more records.
        page = 1;
        loading = true;
        if (footerView != null) {
            listView.removeFooterView(footerView);
            footerView = null;
        }
        ((MainActivity) getActivity()).callNearByUserApi(page, false);

    }
}
