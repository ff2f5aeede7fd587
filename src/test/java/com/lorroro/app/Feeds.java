package com.lorroro.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorroro.app.Activities.GenricActivity;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.WebTask.ApiInterface;

import backend.BackendServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The timeline screens' lists of posts as a user sees and moves them, and the posts on the
 * backend stand-in.
 */
public final class Feeds {
    private Feeds() {
    }

    /**
     * Waits until the screen's list shows this many posts, and its pull-to-refresh header has
     * closed again.
     */
    public static ListView shown(Activity screen, int posts) {
        return shown((ListView) screen.findViewById(R.id.rvFeed), posts);
    }

    /**
     * As shown, for the list of a screen placed in another (a fragment's).
     */
    public static ListView shown(ListView list, int posts) {
        Screens.untilFrames(posts + " posts", () -> list.getAdapter().getCount() == posts);
        Screens.frames(1200);
        return list;
    }

    /**
     * The row of the list at this position, which must be on the screen.
     */
    public static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The caption of the post at this position, as its row shows it.
     */
    public static String caption(ListView list, int position) {
        Cursor row = (Cursor) list.getAdapter().getItem(position);
        return MyApplication.getInstance().getDecodeString(row.getString(row.getColumnIndex("caption")));
    }

    /**
     * The likes line of the row at this position.
     */
    public static String likes(ListView list, int position) {
        return ((TextView) ((TextSwitcher) row(list, position).findViewById(R.id.tsLikesCounter)).getCurrentView()).getText().toString();
    }

    /**
     * A user's scroll to the end of the list.
     */
    public static void toTheEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        Screens.frames(50);
        while (list.getChildAt(list.getChildCount() - 1).getBottom() > list.getHeight()) {
            list.scrollListBy(100);
            Screens.frames(16);
        }
    }

    /**
     * A user's pull down on view, from its top, once the header of an earlier refresh has closed
     * (it takes up to a second and a half, and a pull before then starts nothing).
     */
    public static void pull(View view) {
        Screens.frames(1500);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 150; y <= 900; y += 50) {
            Screens.frames(16);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 900, 0));
    }

    /**
     * On a timeline screen that holds the 21 posts "post 1" to "post 21" of poster: the first page
     * shows, the end of the list asks for the second, the last one (its footer goes), and a pull
     * after poster's "post 22" asks for page 1 afresh.
     */
    public static void pagesAndPull(Activity screen, JsonObject poster) throws IOException {
        ListView list = shown(screen, 20);
        assertEquals("post 21", caption(list, 0));
        toTheEnd(list);
        Screens.untilFrames("the second page", () -> list.getAdapter().getCount() == 21);
        toTheEnd(list);
        assertEquals("post 1", caption(list, 20));
        assertEquals(View.GONE, row(list, 20).findViewById(R.id.footerlayout).getVisibility());

        Users.post(poster, "post 22");
        list.setSelection(0);
        pull(screen.findViewById(R.id.rotate_header_grid_view_frame));
        Screens.untilFrames("the new post", () -> "post 22".equals(caption(list, 0)));
        assertEquals(20, list.getAdapter().getCount());
    }

    /**
     * The post as the backend stand-in keeps it (with its "likes" and "comments"), or null.
     */
    public static JsonObject post(String mediaId) {
        try {
            JsonObject posts = BackendServer.state().getAsJsonObject("posts");
            return posts.has(mediaId) ? posts.getAsJsonObject(mediaId) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The post's picture where the caption screen keeps what it uploaded (what the menu's share
     * sends), three bytes long.
     */
    public static File cached(String mediaId) {
        String url = post(mediaId).get("url").getAsString();
        File cached = new File(Constants.TIMELINEIMAGEFOLDERPATH + url.substring(url.lastIndexOf("/") + 1));
        cached.getParentFile().mkdirs();
        try {
            Files.write(cached.toPath(), new byte[]{1, 2, 3});
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return cached;
    }

    /**
     * Taps Report in the open post menu, gives the reason and waits until the server holds it and
     * the thanks show.
     */
    public static void report(Activity screen, String mediaId, String reason) {
        Screens.tap(screen.findViewById(R.id.btnReport));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View text = Screens.withText(dialog, "Tell us what is wrong with this post.");
        ViewGroup card = (ViewGroup) text.getParent();
        ((EditText) card.getChildAt(card.indexOfChild(text) + 1)).setText(reason);
        Screens.tap(Screens.withText(dialog, "Submit"));
        Screens.untilFrames("the report on the server", () -> reports(mediaId).contains(reason));
        Screens.untilFrames("the thanks", () -> Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Thanks for your report. We will look at this post.") != null);
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * The reasons of the reports of the post that the backend stand-in keeps.
     */
    public static List<String> reports(String mediaId) {
        List<String> reasons = new ArrayList<>();
        try {
            for (JsonElement report : BackendServer.state().getAsJsonArray("reports")) {
                if (report.getAsJsonObject().has("media_id") && mediaId.equals(report.getAsJsonObject().get("media_id").getAsString())) {
                    reasons.add(report.getAsJsonObject().get("message").getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return reasons;
    }

    /**
     * Waits until the screens' shared chat connection is logged in.
     */
    public static void untilChatLogin() {
        Screens.untilFrames("the chat login", () -> GenricActivity.xmppConnection != null && GenricActivity.xmppConnection.Isxmppconnected());
    }

    /**
     * On a timeline screen just started with its calls through Users.failingApi(false), whose
     * poster has the 21 posts of pagesAndPull, and whose calls api sets: the first refresh gets an
     * error answer, and a pull still brings page 1; page 2 fails on the network, and the next
     * scroll to the end asks for page 2 again.
     */
    public static void failuresAndRetries(Activity screen, Consumer<ApiInterface> api) {
        Users.untilFailed();
        api.accept(Users.api());
        pull(screen.findViewById(R.id.rotate_header_grid_view_frame));
        ListView list = shown(screen, 20);

        api.accept(Users.failingApi(true));
        toTheEnd(list);
        Users.untilFailed();
        api.accept(Users.api());
        list.setSelection(0);
        toTheEnd(list);
        Screens.untilFrames("the second page", () -> list.getAdapter().getCount() == 21);
        assertEquals("post 1", caption(list, 20));
    }
}
