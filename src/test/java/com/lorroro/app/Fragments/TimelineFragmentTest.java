package com.lorroro.app.Fragments;

import static com.lorroro.app.Feeds.caption;
import static com.lorroro.app.Feeds.row;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Feeds;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;
import com.lorroro.app.Utils.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The friends' feed, placed in MainActivity as a host places it: my posts and my friends' posts
 * page by page, with the strip of friends above them.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineFragmentTest {

    /** MainActivity of the user, logged in to the chat, with the feed placed in it. */
    private static TimelineFragment feedOf(JsonObject me) {
        Users.logInToChat(me);
        return Screens.inMain(new TimelineFragment());
    }

    private static ListView listOf(TimelineFragment feed) {
        return feed.getView().findViewById(R.id.rvFeed);
    }

    /** The user's pull on the feed, from the top of its list. */
    private static void pull(TimelineFragment feed) {
        listOf(feed).setSelection(0);
        Screens.frames(100);
        Feeds.pull(feed.getView().findViewById(R.id.rotate_header_grid_view_frame));
    }

    @Test
    public void aPullBringsMyAndMyFriendsPostsPageByPageAndTheFriendsInTheStrip() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        JsonObject cat = Users.signUp("Cat", "F");
        Users.befriend(me, bob);
        Users.post(me, "mine");
        Users.post(cat, "not a friend's");
        for (int i = 1; i <= 20; i++) {
            Users.post(bob, "post " + i);
        }
        TimelineFragment feed = feedOf(me);
        pull(feed);
        ListView list = Feeds.shown(listOf(feed), 20);
        assertEquals("post 20", caption(list, 0));
        assertEquals(20, Screens.rows(DbProvider.CONTENT_URI_TIMELINE, null));
        HorizontalListView strip = feed.getView().findViewById(R.id.friendtimelinelist);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1, strip.getAdapter().getCount());
        assertEquals("Bob", ((TextView) strip.getChildAt(0).findViewById(R.id.username)).getText().toString());
        assertEquals(1, Screens.rows(DbProvider.CONTENT_URI_FRIENDTIMELINE, null));

        // the end asks for page 2, the last one (my post): its footer goes, and no page 3 is asked
        Feeds.toTheEnd(list);
        Screens.untilFrames("the second page", () -> list.getAdapter().getCount() == 21);
        Feeds.toTheEnd(list);
        assertEquals("mine", caption(list, 20));
        assertEquals(View.GONE, row(list, 20).findViewById(R.id.footerlayout).getVisibility());
        Screens.frames(1000);
        assertEquals(21, Screens.rows(DbProvider.CONTENT_URI_TIMELINE, null));

        // a pull asks for page 1 afresh
        Users.post(bob, "post 21");
        pull(feed);
        Screens.untilFrames("the new post", () -> "post 21".equals(caption(list, 0)));
        assertEquals(20, list.getAdapter().getCount());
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
        Users.api().deleteTimeline(delete).execute();
        pull(feed);
        View empty = feed.getView().findViewById(R.id.norecordimage);
        Screens.untilFrames("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, listOf(feed).getVisibility());
        assertEquals(0, Screens.rows(DbProvider.CONTENT_URI_TIMELINE, null));
        assertEquals(View.GONE, feed.getView().findViewById(R.id.friendtimelinelist).getVisibility());
    }
}
