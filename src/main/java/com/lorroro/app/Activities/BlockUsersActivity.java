/*
 * Shows the user's blocked accounts in a paged list and lets them unblock one after a
 * confirmation. onCreate requests page 1. Each page that comes back with true status is appended
 * to userList and, the first time, a loading footer is added; scrolling until the last row is
 * fully visible asks for the next page. A page with false status ends paging, removes the footer
 * and shows the empty view if nothing was loaded. Unblocking stores the tapped row in
 * selectedPosition, posts the request, and removes that row when the reply's status is true.
 */
package com.lorroro.app.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lorroro.app.Adapter.BlockUserAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.lorroro.app.Wrapper.BlockUserWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own Retrofit callback for both the list call and the unblock call, and as the
 * adapter's listener for unblock taps.
 */
public class BlockUsersActivity extends GenricActivity implements AbsListView.OnScrollListener, BlockUserAdapter.ContactListner, Callback<JsonObject> {
    private final String tag = "BlockUsersActivity";
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
    @BindView(R.id.norecordimage)
    LinearLayout norecordimage;
    @BindView(R.id.blockuserslistview)
    ListView blockuserslistview;
    Gson gson;
    BlockUserAdapter adapter;
    List<BlockUserWrapper.UserData> userList;
    /**
     * Page sent in the next list request; starts at 1 and only grows, by one each time onScroll
     * reaches the end.
     */
    int pageNumber = 1;
    /**
     * Loading footer row; null until the first page with data adds it, and set back to null when
     * paging ends and it is removed, so it is never added twice.
     */
    View footerView = null;
    /**
     * True after a page arrives with true status, meaning another page may be fetched; onScroll
     * clears it before requesting, so further scroll events do not send the same page again.
     */
    boolean isLoading = false;
    /**
     * Row of the user being unblocked; -1 until a row is tapped, then read by unblockUser and
     * again when the reply arrives.
     */
    int selectedPosition=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blockuser);
        ButterKnife.bind(this);
        norecordimage.setVisibility(View.GONE);
        userList = new ArrayList<>();
        gson = new GsonBuilder().create();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The call is only enqueued here; Retrofit delivers the reply on the main thread after
        // onCreate returns, so the adapter below is already set when onResponse runs.
        loadBlockedUsers(true);
        adapter = new BlockUserAdapter(this,this,userList);
        blockuserslistview.setAdapter(adapter);
        blockuserslistview.setOnScrollListener(this);
    }

    @Override
    public void SetCurrentActivityInstant() {
        MyApplication.getInstance().setContext(this);
    }

    @OnClick(R.id.backbtn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backbtn:
                finish();
                break;
        }
    }

    /**
     * Builds the row shown under the list while more pages may come: an inflated footer with a
     * three-dot bounce spinner in the app's purple.
     */
    private void showFooterLoading() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer_loading, null);
        SpinKitView spin_kit = (SpinKitView) footerView.findViewById(R.id.spin_kit);
        ThreeBounce spinKitDrawable = new ThreeBounce();
        spinKitDrawable.setColor(getResources().getColor(R.color.colorpurple));
        spin_kit.setIndeterminateDrawable(spinKitDrawable);
        blockuserslistview.addFooterView(footerView);
        blockuserslistview.setFooterDividersEnabled(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows and the footer added, the ListView's adapter count includes the
        // footer, giving 21, so the last visible position must be 20 and the footer row must sit
        // fully inside the list's height.
        if (isLoading) {
            // Request the next page once the last row is fully on screen
            if (blockuserslistview.getLastVisiblePosition() == blockuserslistview.getAdapter().getCount() - 1 &&
                    blockuserslistview.getChildAt(blockuserslistview.getChildCount() - 1).getBottom() <= blockuserslistview.getHeight()) {
                // No further page is asked until this one's reply arrives.
                isLoading = false;
                pageNumber++;
                loadBlockedUsers(false);
            }
        }
    }

    /**
     * is_loading_required shows the blocking progress dialog; only the first page passes true,
     * while later pages show only the footer spinner.
     */
    private void loadBlockedUsers(boolean is_loading_required) {
        if (is_loading_required)
            MyApplication.DialogStart(this);
        JsonObject map = new JsonObject();
        map.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        map.addProperty("page_number", pageNumber);
        Call<JsonObject> call = apiInterface.getBlockUserlist(map);
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        MyApplication.DialogStop();
        // Both requests share this callback; the request URL tells them apart
        String requestUrl = response.raw().request().url().toString();
        if (response != null && response.body() != null) {
            // Replies are matched by path; a reply whose URL matches neither path does nothing
            // beyond stopping the dialog.
            if (requestUrl.contains("block/getblock_users")) {
                MyApplication.PrintLogInfo(tag, response.body().toString());
                BlockUserWrapper blockUserWrapper = gson.fromJson(response.body().toString(), BlockUserWrapper.class);
                if (blockUserWrapper.isStatus()) {
                    // Re-arms paging so the next scroll to the end asks for pageNumber + 1.
                    isLoading = true;
                    // Pages are appended, never replaced, so userList holds every row loaded so
                    // far, in page order.
                    userList.addAll(blockUserWrapper.getData());
                    adapter.notifyData(userList);
                    norecordimage.setVisibility(View.INVISIBLE);
                    blockuserslistview.setVisibility(View.VISIBLE);
                    if(footerView==null)
                    {
                        showFooterLoading();
                    }
                } else {
                    // A false status is taken as the end of the list: paging stops and the footer
                    // is taken off.
                    isLoading = false;
                    // The empty view appears only when no rows were ever loaded; an empty later
                    // page leaves the shown rows as they are.
                    if (userList != null && userList.size() == 0) {
                        norecordimage.setVisibility(View.VISIBLE);
                        blockuserslistview.setVisibility(View.INVISIBLE);
                    }
                    if(footerView!=null)
                    {
                        blockuserslistview.removeFooterView(footerView);
                        footerView=null;
                    }
                }
            }
            else if (requestUrl.contains("block/block_user")) {
                MyApplication.PrintLogInfo(tag, response.body().toString());
                try {
                    // Parsed with org.json because only status and message are read from this
                    // reply.
                    JSONObject json = new JSONObject(response.body().toString());
                    if (json.getBoolean("status")) {
                        // Removes by index, so selectedPosition must still point at the row whose
                        // key was sent; userList must not change between the tap and the reply.
                        userList.remove(selectedPosition);
                        adapter.notifyData(userList);
                        MyApplication.showSnackbar(BlockUsersActivity.this,coordinatorlayout,json.getString("message"));
                        // Unblocking the last remaining row switches to the empty view.
                        if (userList != null && userList.size() == 0) {
                            norecordimage.setVisibility(View.VISIBLE);
                            blockuserslistview.setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        MyApplication.showSnackbar(BlockUsersActivity.this,coordinatorlayout,json.getString("message"));
                    }

                } catch (JSONException e) {
                    // A reply body without status or message ends here; the list is left
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Any failed call, list page or unblock, ends the same way. After a failed page request,
        // isLoading stays false, so no further page is requested.
        MyApplication.DialogStop();
        MyApplication.showSnackbar(BlockUsersActivity.this, coordinatorlayout, getResources().getString(R.string.something_wrong));
    }

    @Override
    public void OnClickUnblock(int position) {
        // Stored before the dialog opens so that unblockUser, run from the confirm button, reads
        // the tapped row.
        selectedPosition=position;
        showUnblockConfirm();
    }

    private void showUnblockConfirm() {
        // Only the confirm button goes on to unblockUser; cancel just closes the dialog.
        new SweetAlertDialog(this)
                .setTitleText(getResources().getString(R.string.app_name))
                .setContentText(getString(R.string.user_unblock_msg))
                .showCancelButton(true)
                .setConfirmText(getString(R.string.yes))
                .setCancelText(getString(R.string.no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        unblockUser();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    private void unblockUser() {
        MyApplication.DialogStart(this);
        JsonObject map = new JsonObject();
        map.addProperty("auth_key", SharePref.getSharePrefStringValue("auth_key"));
        // Sends the tapped row's auth_key as block_auth_key through the blockuser call, whose
        // reply onResponse recognises by the block/block_user path.
        map.addProperty("block_auth_key", userList.get(selectedPosition).getAuth_key());
        Call<JsonObject> call = apiInterface.blockuser(map);
        call.enqueue(this);
    }
}
