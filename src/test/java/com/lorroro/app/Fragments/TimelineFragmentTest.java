/*
 * Drives the friends' feed inside MainActivity, with the backend seeded through Users and the
 * Feeds helpers doing the pulls, scrolls and row reads. A pull loads page 1 of 20 posts. Scrolling
 * to the end asks for the next page, and a short page hides the footer. Friends fill the strip
 * above the list. Other tests cover the empty view, a refresh cut off by removing the fragment,
 * and likes with the messages they send. They also cover the taps that open other screens and the
 * post menu's edit, delete, report and share.
 */
package com.lorroro.app.Fragments;

import static com.lorroro.app.Feeds.caption;
import static com.lorroro.app.Feeds.post;
import static com.lorroro.app.Feeds.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.Activities.AddStoryCaptionActivity;
import com.lorroro.app.Activities.CommentActivity;
import com.lorroro.app.Activities.LikesActivity;
import com.lorroro.app.Activities.MyProfileActivity;
import com.lorroro.app.Activities.UserProfileActivity;
import com.lorroro.app.Activities.UserTimelineActivity;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Feeds;
import com.lorroro.app.Peer;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;
import com.lorroro.app.Utils.HorizontalListView;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The friends' feed, placed in MainActivity as a host places it: my posts and my friends' posts
 * page by page, with the strip of friends above them.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineFragmentTest {
    /** Of myFeedWithBobsPost. */
    private JsonObject me, bob;
    /**
     * Media id of Bob's post. This field and the others of myFeedWithBobsPost are set only once
     * that method has run.
     */
    private String bobsPost;
    private TimelineFragment feed;

    /** MainActivity of the user, logged in to the chat, with the feed placed in it. */
    private static TimelineFragment feedOf(JsonObject me) {
        Users.logInToChat(me);
        // Screens.inMain places the fragment in MainActivity after the chat login.
        return Screens.inMain(new TimelineFragment());
    }

    private static ListView listOf(TimelineFragment feed) {
        return feed.getView().findViewById(R.id.rvFeed);
    }

    /** The user's pull on the feed, from the top of its list. */
    private static void pull(TimelineFragment feed) {
        // The list is put at its top before the pull, since the pull is made from the top of the
        // list.
        listOf(feed).setSelection(0);
        Feeds.pull(feed.getView().findViewById(R.id.rotate_header_grid_view_frame));
    }

    @Test
    public void aPullBringsMyAndMyFriendsPostsPageByPageAndTheFriendsInTheStrip() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        JsonObject cat = Users.signUp("Cat", "F");
        // Only Bob is a friend, so Cat's post stays out. Mine plus Bob's 20 make 21 posts: one
        // page of 20 and a second page of 1.
        Users.befriend(me, bob);
        Users.post(me, "mine");
        Users.post(cat, "not a friend's");
        for (int i = 1; i <= 20; i++) {
            Users.post(bob, "post " + i);
        }
        TimelineFragment feed = feedOf(me);
        pull(feed);
        ListView list = Feeds.shown(listOf(feed), 20);
        // Newest first: Bob's "post 20" leads, and all 20 shown rows are cached in the timeline
        // table.
        assertEquals("post 20", caption(list, 0));
        assertEquals(20, Screens.rows(DbProvider.CONTENT_URI_TIMELINE, null));
        HorizontalListView strip = feed.getView().findViewById(R.id.friendtimelinelist);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip holds friends only, so it shows Bob alone, who is also stored as one row of
        // the friend timeline table.
        assertEquals(1, strip.getAdapter().getCount());
        assertEquals("Bob", ((TextView) strip.getChildAt(0).findViewById(R.id.username)).getText().toString());
        assertEquals(1, Screens.rows(DbProvider.CONTENT_URI_FRIENDTIMELINE, null));

        // the end asks for page 2, the last one (my post): its footer goes, and no page 3 is asked
        Feeds.toTheEnd(list);
        Screens.untilFrames("the second page", () -> list.getAdapter().getCount() == 21);
        Feeds.toTheEnd(list);
        assertEquals("mine", caption(list, 20));
        assertEquals(View.GONE, row(list, 20).findViewById(R.id.footerlayout).getVisibility());
        // A second of frames with still 21 cached rows shows that no page 3 was loaded.
        Screens.frames(1000);
        assertEquals(21, Screens.rows(DbProvider.CONTENT_URI_TIMELINE, null));

        // a pull asks for page 1 afresh
        Users.post(bob, "post 21");
        // Bob now has 21 posts and there are 22 in all. The pull reloads a single page, so the
        // list drops back to 20 with "post 21" on top.
        pull(feed);
        Screens.untilFrames("the new post", () -> "post 21".equals(caption(list, 0)));
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void aRefreshAskedForJustBeforeTheFeedGoesDoesNotRunAfterIt() throws Exception {
        TimelineFragment feed = feedOf(Users.signUp("Ann", "F"));
        // The refresh is asked for and the fragment removed at once. A second of frames later, the
        // fragment must still have no view.
        feed.autostartrefresh();
        feed.getParentFragmentManager().beginTransaction().remove(feed).commitNow();
        Screens.frames(1000);
        assertNull(feed.getView());
    }

    @Test
    public void aFeedWithNoPostsShowsItsEmptyView() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        String mediaId = Users.post(me, "mine");
        TimelineFragment feed = feedOf(me);
        pull(feed);
        Feeds.shown(listOf(feed), 1);

        JsonObject delete = new JsonObject();
        delete.addProperty("auth_key", Users.get(me, "auth_key"));
        delete.addProperty("media_id", mediaId);
        // The post is deleted through the API outside the screen, so only the next pull can learn
        // that it is gone.
        Users.api().deleteTimeline(delete).execute();
        pull(feed);
        View empty = feed.getView().findViewById(R.id.norecordimage);
        // An empty answer shows the empty view, hides the list and the strip, and clears the
        // cached timeline rows to 0.
        Screens.untilFrames("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, listOf(feed).getVisibility());
        assertEquals(0, Screens.rows(DbProvider.CONTENT_URI_TIMELINE, null));
        assertEquals(View.GONE, feed.getView().findViewById(R.id.friendtimelinelist).getVisibility());
    }

    /** My feed, with my post and my friend Bob's newer one, pulled and shown. */
    private ListView myFeedWithBobsPost() throws Exception {
        me = Users.signUp("Ann", "F");
        bob = Users.signUp("Bob", "M");
        Users.befriend(me, bob);
        Users.post(me, "mine");
        // Bob posts after me, so his post is newer and sits at row 0, with mine at row 1.
        bobsPost = Users.post(bob, "bobs");
        feed = feedOf(me);
        pull(feed);
        return Feeds.shown(listOf(feed), 2);
    }

    @Test
    public void aLikeOnAFriendsPostTellsHimAndAnUnlikeDoesNot() throws Exception {
        ListView list = myFeedWithBobsPost();
        // Bob's Peer is open before the tap so that it receives the LIKES message.
        try (Peer owner = new Peer(bob)) {

            Screens.tap(row(list, 0).findViewById(R.id.btnLike));
            Message like = owner.next("LIKES");
            assertEquals("Ann", Peer.userinfoOf(like).getString("user_name"));
            // The like is checked on the server's copy of the post first. After 300 ms of frames,
            // the row's counter must read "1 like".
            Screens.untilFrames("the like on the server", () -> post(bobsPost).getAsJsonArray("likes").size() == 1);
            Screens.frames(300);
            assertEquals("1 like", Feeds.likes(list, 0));

            Screens.tap(row(list, 0).findViewById(R.id.btnLike));
            Screens.untilFrames("the unlike on the server", () -> post(bobsPost).getAsJsonArray("likes").size() == 0);
            // none expects no LIKES message within 1000 ms, so an unlike tells the owner nothing.
            owner.none("LIKES", 1000);
        }
    }

    @Test
    public void aPostsLikesCommentsAndAvatarOpenTheirScreens() throws Exception {
        ListView list = myFeedWithBobsPost();
        Activity main = feed.getActivity();

        Screens.tap(row(list, 0).findViewById(R.id.likeslayout));
        // Each tap queues a started activity on the shadow, and getNextStartedActivity takes them
        // in order.
        Intent likes = shadowOf(main).getNextStartedActivity();
        assertEquals(LikesActivity.class.getName(), likes.getComponent().getClassName());
        assertEquals(bobsPost, likes.getStringExtra("media_id"));

        Screens.tap(row(list, 0).findViewById(R.id.commentslayout));
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(bobsPost, comments.getStringExtra("media_id"));
        // CommentActivity also gets the jid of the post's owner.
        assertEquals(Users.get(bob, "jid"), comments.getStringExtra("jid"));

        // Bob's avatar opens his profile from the post's user info, mine my own profile
        Screens.tap(row(list, 0).findViewById(R.id.ivUserProfile));
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("timeline", profile.getStringExtra("tag"));
        // Bob's auth key arrives inside the userinfo JSON string extra, not as an extra of its
        // own.
        assertEquals(Users.get(bob, "auth_key"), new JSONObject(profile.getStringExtra("userinfo")).getString("auth_key"));
        // My post is row 1, and scrolling to the end lays it out so that row(list, 1) is on
        // screen.
        Feeds.toTheEnd(list);
        Screens.tap(row(list, 1).findViewById(R.id.ivUserProfile));
        assertEquals(MyProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFriendInTheStripOpensHisTimeline() throws Exception {
        myFeedWithBobsPost();

        HorizontalListView strip = feed.getView().findViewById(R.id.friendtimelinelist);
        Screens.tap(strip.getChildAt(0));
        Intent timeline = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(UserTimelineActivity.class.getName(), timeline.getComponent().getClassName());
        // Bob's auth_key, name and jid reach UserTimelineActivity as separate extras.
        assertEquals(Users.get(bob, "auth_key"), timeline.getStringExtra("auth_key"));
        assertEquals("Bob", timeline.getStringExtra("user_name"));
        assertEquals(Users.get(bob, "jid"), timeline.getStringExtra("jid"));
    }

    @Test
    public void theMenuEditsAndDeletesMyPostAndAFailedDeleteKeepsIt() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        String kept = Users.post(me, "kept");
        // Posted last, "gone" is the newest post and sits at row 0.
        String gone = Users.post(me, "gone");
        TimelineFragment feed = feedOf(me);
        Activity main = feed.getActivity();
        pull(feed);
        ListView list = Feeds.shown(listOf(feed), 2);

        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        // The menu on my own post hides Report.
        assertEquals(View.GONE, main.findViewById(R.id.btnReport).getVisibility());
        Screens.tap(main.findViewById(R.id.btnEditPhoto));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(AddStoryCaptionActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(gone, edit.getStringExtra("media_id"));
        assertEquals("gone", edit.getStringExtra("caption"));
        // Edit passes the media id, the caption and the server's url of the picture.
        assertEquals(post(gone).get("url").getAsString(), edit.getStringExtra("media_url"));

        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        Screens.tap(main.findViewById(R.id.btnDeletePhoto));
        // The delete runs only after the confirm dialog is answered Yes.
        Screens.tap(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes"));
        Screens.untilFrames("the post to go", () -> list.getAdapter().getCount() == 1);
        assertNull(post(gone));
        assertEquals("kept", caption(list, 0));

        // the post is gone on the server already: the server's answer is shown and the row stays
        JsonObject delete = new JsonObject();
        delete.addProperty("auth_key", Users.get(me, "auth_key"));
        delete.addProperty("media_id", kept);
        // Deleting "kept" on the server first makes the screen's own delete fail, with the
        // server's answer shown as a toast.
        Users.api().deleteTimeline(delete).execute();
        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        Screens.tap(main.findViewById(R.id.btnDeletePhoto));
        Screens.tap(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes"));
        Screens.untilFrames("the server's answer", () -> "No such post".equals(ShadowToast.getTextOfLatestToast()));
        Screens.frames(300);
        assertEquals(1, list.getAdapter().getCount());
        // After the failed delete, both the list row and the cached timeline row for "kept"
        // remain.
        assertEquals(1, Screens.rows(DbProvider.CONTENT_URI_TIMELINE, "media_id=?", kept));
    }

    @Test
    public void theMenuOnAFriendsPostReportsItWithAReasonAndSharesIt() throws Exception {
        ListView list = myFeedWithBobsPost();
        Activity main = feed.getActivity();

        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        // On a friend's post the menu hides edit and delete.
        assertEquals(View.GONE, main.findViewById(R.id.btnEditPhoto).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnDeletePhoto).getVisibility());
        Feeds.report(main, bobsPost, "spam");

        // Writes the picture file where the share looks for it, so the share has a file to point
        // at.
        File cached = Feeds.cached(bobsPost);
        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        Screens.tap(main.findViewById(R.id.btnSharePhoto));
        // The started activity is a chooser, and the share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri comes from the app's file provider authority and ends with the cached
        // file's name.
        assertEquals("com.lorroro.app.provider", picture.getAuthority());
        assertEquals(cached.getName(), picture.getLastPathSegment());
    }
}
