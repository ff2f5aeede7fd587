/*
 * Shows the users who liked the media item named by the "media_id" extra, loading them from the
 * server one page at a time. The activity is itself the Retrofit callback. fetchLikes posts a
 * request, onResponse appends the page to likedUsers, and onFailure undoes the page step. onScroll
 * asks for the next page only when the list is scrolled to its last row, the previous page was
 * full, and no request is in flight. The adapter works on the same likedUsers list, and a tap on a
 * row opens either the user's own profile or the liked user's profile.
 */
package com.lorroro.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lorroro.app.Adapter.LikeAdapter;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.WebTask.ApiClient;
import com.lorroro.app.WebTask.ApiInterface;
import com.lorroro.app.Wrapper.LikeWrapper;
import com.lorroro.app.Wrapper.LikedUserBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikesActivity extends GenricActivity implements AbsListView.OnScrollListener, Callback<JsonObject>, LikeAdapter.LikeListner {
    /**
     * Built around the same likedUsers list object that onResponse appends to.
     */
    LikeAdapter adapter;
    List<LikedUserBean> likedUsers;
    @BindView(R.id.backbtn)
    ImageView backbtn;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.norecordimage)
    LinearLayout norecordimage;

    ApiInterface apiService;
    private final String logTag = "LikesActivity";
    Gson gson;
    @BindView(R.id.maincontainer)
    CoordinatorLayout maincontainer;
    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmerViewContainer;
    String mediaId = "";

    /**
     * Set while a request is in flight, so scrolling cannot start a second one for the same page.
     */
    boolean isLoading = false;
    /**
     * Page numbers start at 1 and go up by one for each extra page loaded.
     */
    int pageNumber = 1;
    boolean hasMore = false;
    /**
     * A response counts as a full page when it holds exactly this many users. Only then is another
     * page asked for.
     */
    int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
        ButterKnife.bind(this);

        gson = new GsonBuilder().create();
        apiService = ApiClient.getClient().create(ApiInterface.class);

        mediaId = getIntent().getStringExtra("media_id");
        likedUsers = new ArrayList<>();

        adapter = new LikeAdapter(this, this, likedUsers, true);
        listview.setAdapter(adapter);

        // When offline, no fetch is scheduled and no scroll listener is attached, so the list
        // stays empty until the screen is opened again.
        if (MyApplication.connectionDetector.isConnectingToInternet()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchLikes(true);
                }
            }, 500);
            // The list and the empty view both stay hidden until the first response decides which
            // one to show.
            listview.setVisibility(View.GONE);
            norecordimage.setVisibility(View.GONE);
            listview.setOnScrollListener(this);
        } else {
            MyApplication.showSnackbar(this, maincontainer, getResources().getString(R.string.error_internet));
        }
    }

    /**
     * showShimmer is true only for the first page, so later pages load without the shimmer
     * placeholder.
     */
    private void fetchLikes(boolean showShimmer) {
        if (showShimmer) {
            shimmerViewContainer.setVisibility(View.VISIBLE);
            shimmerViewContainer.startShimmer();
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("media_id", mediaId);
        jsonObject.addProperty("page_number", pageNumber);
        // Cleared again only by onResponse for this endpoint or by onFailure. If neither runs, no
        // further pages load.
        isLoading = true;
        apiService.getLikesTimeline(jsonObject).enqueue(LikesActivity.this);
    }

    @Override
    public void SetCurrentActivityInstant() {
        MyApplication.getInstance().setContext(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            // Fires only when the adapter's last row is visible and its bottom edge lies inside
            // the list. For example, with 20 rows loaded, hasMore true and pageNumber 1, reaching
            // the end requests page 2.
            if (listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1 &&
                    listview.getChildAt(listview.getChildCount() - 1).getBottom() <= listview.getHeight()) {

                if (!isLoading) {

                    if (hasMore) {
                        pageNumber = pageNumber + 1;
                        fetchLikes(false);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        if (maincontainer != null) {
            MyApplication.showSnackbar(this, maincontainer, getResources().getString(R.string.something_wrong));
        }
        shimmerViewContainer.setVisibility(View.GONE);
        shimmerViewContainer.stopShimmer();
        // The failed page is asked for again at the next scroll to the end.
        isLoading = false;
        // If page 3 fails, pageNumber goes back to 2, and the next scroll to the end asks for 3
        // again. A failed first page stays at 1. Because hasMore is still false at that point,
        // scrolling will not retry it.
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
        }
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Called for every response, from any endpoint and with or without a body.
        MyApplication.DialogStop();
        // Only responses from the like-list endpoint with a non-null body are handled. A null body
        // (an error status) ends as a failure, and shows the empty view when nothing has loaded.
        String url = response.raw().request().url().toString();
        if (response.body() != null) {
            if (listview != null && url.contains("timeline/getlikeduser_by_mediaid")) {
                shimmerViewContainer.setVisibility(View.GONE);
                shimmerViewContainer.stopShimmer();

                isLoading = false;
                MyApplication.PrintLogInfo(logTag, "" + response.body().toString());

                LikeWrapper wrapper = gson.fromJson(response.body().toString(), LikeWrapper.class);

                if (wrapper.isStatus()) {

                    // Each page is appended after the earlier ones, and the adapter is handed the
                    // same list again.
                    likedUsers.addAll(wrapper.getData().getLiked_user());
                    adapter.notifyData(likedUsers);
                    // a full page means more entries may follow
                    if (wrapper.getData().getLiked_user().size() == pageSize) {
                        hasMore = true;
                        if (listview != null)
                            adapter.setLoadMore(true);
                    } else {
                        hasMore = false;
                        if (adapter != null)
                            adapter.setLoadMore(false);
                    }
                } else {
                    // A false status ends paging, even if earlier pages were full.
                    hasMore = false;
                }
                if (likedUsers.size() > 0) {
                    listview.setVisibility(View.VISIBLE);
                    norecordimage.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.GONE);
                    norecordimage.setVisibility(View.VISIBLE);
                }
            }

        } else if (listview != null && url.contains("timeline/getlikeduser_by_mediaid")) {
            // The Throwable passed is null, and onFailure never reads it. It still shows the error
            // snackbar, hides the shimmer, clears isLoading and steps the page back.
            onFailure(call, null);
            if (likedUsers.isEmpty()) {
                norecordimage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void OnClickProfile(int position) {
        // Compares the tapped user's auth key with the stored one. A match opens the user's own
        // profile; otherwise the liked user's data goes to the profile screen as the "userinfo"
        // extra.
        if (likedUsers.get(position).getAuth_key().equalsIgnoreCase(SharePref.getSharePrefStringValue("auth_key"))) {
            startActivity(new Intent(LikesActivity.this, MyProfileActivity.class));
        } else {
            startActivity(new Intent(this, UserProfileActivity.class).putExtra("tag", "likes")
                    .putExtra("userinfo", likedUsers.get(position)));
        }
    }

    @OnClick(R.id.backbtn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backbtn:
                finish();
                break;
        }
    }
}
