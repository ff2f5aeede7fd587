/*
 * Blocks 41 users through the API, opens the blocked-users screen and scrolls its ListView as a
 * user would. It checks that pages of 20 arrive one request at a time and stop after the last one.
 * Helpers read the screen's userList, lay the list out again in place and scroll to its end. The
 * test then unblocks the top row and checks both the list and the backend's blocked array.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import backend.BackendServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The users I blocked (the drawer's blocked users), page by page, and unblocking one.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockUsersActivityTest {

    /** The blocked users' names in the list, in its order. */
    private static List<String> names(BlockUsersActivity screen) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < screen.userList.size(); i++) {
            names.add(screen.userList.get(i).getUser_name());
        }
        return names;
    }

    /**
     * The list laid out again where it is, as the display does when a row changes (a picture
     * arriving).
     */
    private static void layOut(ListView list) {
        // Measuring at the current width and height with EXACTLY, then laying out at the same
        // bounds, reruns layout without resizing, so the rows' views are asked for again as they
        // would be when a row changes.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** A user's scroll down until the end of the list is on the screen. */
    private static void toTheEnd(ListView list) {
        // Scrolls 200 pixels at a time until the last adapter position is visible and its bottom
        // edge is inside the list. While the footer is shown, the adapter's count includes it. The
        // 100-step cap ends the loop if the end never comes.
        for (int i = 0; i < 100 && (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1
                || list.getChildAt(list.getChildCount() - 1).getBottom() > list.getHeight()); i++) {
            list.scrollListBy(200);
        }
    }

    @Test
    public void myBlockedUsersShowPageByPageOneRequestAtATimeUntilTheLastAndAnUnblockedOneGoes() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        for (int i = 1; i <= 41; i++) {
            JsonObject block = new JsonObject();
            block.addProperty("auth_key", Users.get(me, "auth_key"));
            // Names run from B01 to B41 and only B41 is female, so a first row showing B41 and
            // Female proves the newest block comes first.
            block.addProperty("block_auth_key", Users.get(Users.signUp(String.format("B%02d", i), i == 41 ? "F" : "M"), "auth_key"));
            Users.api().blockuser(block).execute();
        }
        Users.logIn(me);
        // a phone used by touch: the list keeps no selected row
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        BlockUsersActivity screen = Screens.start(BlockUsersActivity.class, null);
        ListView list = screen.findViewById(R.id.blockuserslistview);
        Screens.until("the first page", () -> screen.userList.size() == 20);
        Screens.frames(100);
        View first = list.getChildAt(0);
        assertEquals("B41", ((TextView) first.findViewById(R.id.username)).getText().toString());
        assertEquals("Female", ((TextView) first.findViewById(R.id.gender)).getText().toString());
        assertEquals("Hello there", ((TextView) first.findViewById(R.id.status)).getText().toString());
        // One footer while more pages may still come.
        assertEquals(1, list.getFooterViewsCount());

        // the end of the list is laid out twice before the answer comes: one request only
        toTheEnd(list);
        layOut(list);
        Screens.until("the second page", () -> screen.userList.size() == 40);
        // A second request would have added another page by now, so 40 after the wait shows that
        // the double layout asked only once.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(40, screen.userList.size());
        toTheEnd(list);
        Screens.until("the last page", () -> screen.userList.size() == 41);
        assertEquals("B01", names(screen).get(40));
        toTheEnd(list);
        // One more scroll to the end after the short last page removes the footer.
        Screens.until("the end of the pages", () -> list.getFooterViewsCount() == 0);
        toTheEnd(list);
        // With no footer, further scrolling asks for nothing, and the list stays at 41.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(41, screen.userList.size());

        // Back to the top, so the first row, B41, is laid out to be tapped.
        list.setSelection(0);
        layOut(list);
        Screens.click(list.getChildAt(0).findViewById(R.id.unblockuser));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.withText(confirm.getWindow().getDecorView(), screen.getString(R.string.user_unblock_msg)));
        Screens.click(Screens.withText(confirm.getWindow().getDecorView(), screen.getString(R.string.yes)));
        Screens.until("the row to go", () -> screen.userList.size() == 40);
        assertEquals("B40", names(screen).get(0));
        layOut(list);
        assertEquals("B40", ((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().toString());
        JsonObject users = BackendServer.state().getAsJsonObject("users");
        List<String> blocked = new ArrayList<>();
        for (JsonElement key : users.getAsJsonObject(Users.get(me, "auth_key")).getAsJsonArray("blocked")) {
            blocked.add(Users.get(users.getAsJsonObject(key.getAsString()), "user_name"));
        }
        assertEquals(40, blocked.size());
        assertFalse(blocked.contains("B41"));
    }
}
