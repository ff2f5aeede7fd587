/*
 * Drives LikesActivity with a media_id extra, checking that likers load in pages of twenty, latest
 * first, and that each row opens a profile. Tests wait frame by frame for the adapter count,
 * scroll with setSelection to trigger the next page, and replace the activity's apiService with a
 * failing one to check the empty view or a retry on a later scroll.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The users who liked a post, opened as a timeline row opens them (the post's media_id).
 */
@RunWith(RobolectricTestRunner.class)
public class LikesActivityTest {

    /**
     * A ListView keeps child views only for visible rows, so the child index is the position minus
     * the first visible one; the row must be on screen, which is why tests scroll and run frames
     * before reading.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.username)).getText().toString();
    }

    @Test
    public void likersComePageByPageAndEachOpensTheirProfile() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logInToChat(me);
        String mediaId = Users.post(me, "a post");
        // Twenty other likers plus the own like make 21, one more than a page; the own like comes
        // last, so it is the latest and heads the list.
        for (int i = 1; i <= 20; i++) {
            Users.like(Users.signUp("Liker" + i, "M"), mediaId);
        }
        Users.like(me, mediaId);
        LikesActivity screen = Screens.start(LikesActivity.class, new Intent().putExtra("media_id", mediaId));
        ListView list = screen.findViewById(R.id.listview);
        Screens.untilFrames("the first page", () -> list.getAdapter().getCount() == 20);
        Screens.frames(100);
        // the latest first
        assertEquals("Ann", name(list, 0));

        list.setSelection(19);
        Screens.untilFrames("the last page", () -> list.getAdapter().getCount() == 21);
        list.setSelection(20);
        Screens.frames(100);
        // The first liker liked earliest, so it ends the list at position 20.
        assertEquals("Liker1", name(list, 20));
        // The footer is gone on the last row once every liker has loaded.
        assertEquals(View.GONE, row(list, 20).findViewById(R.id.footerlayout).getVisibility());

        Screens.click(row(list, 20).findViewById(R.id.maincontainer));
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        UserProfileActivity theirs = Screens.start(UserProfileActivity.class, profile);
        assertEquals("Liker1", ((TextView) theirs.findViewById(R.id.username)).getText().toString());

        list.setSelection(0);
        Screens.frames(100);
        Screens.click(row(list, 0).findViewById(R.id.maincontainer));
        // The own row opens MyProfileActivity rather than UserProfileActivity.
        assertEquals(MyProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorAnswerEndsTheLoadingWithTheEmptyView() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        LikesActivity screen = Screens.start(LikesActivity.class, new Intent().putExtra("media_id", Users.post(me, "a post")),
                created -> created.apiService = Users.failingApi(false));
        Users.untilFailed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.norecordimage).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void aPageThatFailedOnTheNetworkIsAskedForAgainAtTheNextScroll() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        String mediaId = Users.post(me, "a post");
        // Twenty-one likers, one over a page, so a second page is needed.
        for (int i = 1; i <= 21; i++) {
            Users.like(Users.signUp("Liker" + i, "M"), mediaId);
        }
        LikesActivity screen = Screens.start(LikesActivity.class, new Intent().putExtra("media_id", mediaId));
        ListView list = screen.findViewById(R.id.listview);
        Screens.untilFrames("the first page", () -> list.getAdapter().getCount() == 20);
        // Swapped in after the first page, so the second-page request fails on the network.
        screen.apiService = Users.failingApi(true);
        list.setSelection(19);
        Users.untilFailed();

        screen.apiService = Users.api();
        // With the real service back, scrolling up and down again asks for the failed page once
        // more.
        list.setSelection(0);
        Screens.frames(100);
        list.setSelection(19);
        Screens.untilFrames("the last page", () -> list.getAdapter().getCount() == 21);
        list.setSelection(20);
        Screens.frames(100);
        assertEquals("Liker1", name(list, 20));
    }
}
