/*
 * Checks DbProvider's rules through the application's ContentResolver, with URIs built by hand
 * from the provider's authority the way the app's code spells them. It covers three areas. Item
 * URIs of the form table/id update and delete rows. Timeline rows are looked up by media_id, each
 * in its own table. A path naming no known table is refused with IllegalArgumentException.
 */
package com.lorroro.app.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lorroro.app.Constants.TimelineConstants;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Wrapper.DataWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider's rules, through a ContentResolver and the URIs that the app's code spells.
 */
@RunWith(RobolectricTestRunner.class)
public class DbProviderTest {

    /**
     * The authority prefix to which table names, and table/id for item URIs, are appended.
     */
    private static final String BASE = "content://com.lorroro.app.DataBase.DbProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Inserts a wtchats row for one fixed login with request_status CHAT and two unread messages,
     * and returns the id parsed from the URI insert gives back.
     */
    private long insertChatRow(String jid) {
        ContentValues values = new ContentValues();
        values.put("login_user_jid", "me@chat.example");
        values.put("jid", jid);
        values.put("request_status", UserConstants.CHAT);
        values.put("unread_msgcount", 2);
        return ContentUris.parseId(resolver.insert(DbProvider.CONTENT_URI_WTCHATS, values));
    }

    @Test
    public void itemUrisUpdateTheirRowOnlyAndDeleteWithTheCallersWhere() {
        long first = insertChatRow("a@chat.example");
        long second = insertChatRow("b@chat.example");

        // the conversation columns that ChatActivity keeps on a wtchats row
        ContentValues values = new ContentValues();
        values.put("direction", 1);
        values.put("message_status", 2);
        values.put("messsage_id", "m-1");
        // an item update ignores the caller's where
        assertEquals(1, resolver.update(Uri.parse(BASE + "wtchats/" + first), values, "jid='nobody'", null));

        try (Cursor c = resolver.query(DbProvider.CONTENT_URI_WTCHATS,
                new String[]{"jid", "direction", "message_status", "messsage_id"}, null, null, null)) {
            // Both rows remain. The first row carries the new direction and messsage_id, and the
            // second keeps message_status 0; this assumes the query returns rows in insertion
            // order.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("a@chat.example", c.getString(0));
            assertEquals(1, c.getInt(1));
            assertEquals("m-1", c.getString(3));
            c.moveToNext();
            assertEquals(0, c.getInt(2));
        }

        // an item delete ANDs the caller's where with the id
        assertEquals(0, resolver.delete(Uri.parse(BASE + "wtchats/" + second), "jid='a@chat.example'", null));
        assertEquals(1, resolver.delete(Uri.parse(BASE + "wtchats/" + second), "jid='b@chat.example'", null));
        try (Cursor c = resolver.query(Uri.parse(BASE + "wtchats/" + second), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void timelineRowsAreFoundByMediaIdInTheirOwnTable() {
        ContentValues post = new ContentValues();
        post.put("login_user_jid", "me@chat.example");
        post.put("media_id", "42");
        post.put("url", "https://media.example/p/42.jpg");
        post.put("total_like", 3);
        post.put("is_like", 0);
        post.put("created_on", "2026-01-01 10:00:00");
        long id = ContentUris.parseId(resolver.insert(DbProvider.CONTENT_URI_MYTIMELINE, post));

        DbProvider provider = new DbProvider(RuntimeEnvironment.getApplication());
        // The lookup in mytimeline finds the row with status true and the inserted id, while the
        // usertimeline lookup for the same media_id reports false and id -1.
        DataWrapper mine = provider.ifMyTimelineExist("42");
        assertTrue(mine.getStatus());
        assertEquals(id, mine.getId());
        DataWrapper other = provider.ifUserTimelineExist("42");
        assertFalse(other.getStatus());
        assertEquals(-1, other.getId());

        // TimelineAdapter's like: the same values on every timeline table, matched by media_id
        ContentValues like = new ContentValues();
        like.put("is_like", 1);
        like.put("total_like", 4);
        // The update goes to all four timeline tables; only mytimeline holds a row with media_id
        // 42, and its total_like of 4 and is_like of 1 are checked below.
        for (String table : new String[]{"timeline", "mytimeline", "toptimeline", "usertimeline"}) {
            resolver.update(Uri.parse(BASE + table), like, "media_id = ?", new String[]{"42"});
        }
        try (Cursor c = resolver.query(DbProvider.CONTENT_URI_MYTIMELINE,
                TimelineConstants.TIMELINE_PROJECTION_FROM, "login_user_jid='me@chat.example'", null, null)) {
            c.moveToFirst();
            assertEquals(4, c.getInt(c.getColumnIndex("total_like")));
            assertEquals(1, c.getInt(c.getColumnIndex("is_like")));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownTableIsRefused() {
        // Querying a path that names no known table throws IllegalArgumentException.
        resolver.query(Uri.parse(BASE + "nosuchtable"), null, null, null, null);
    }
}
