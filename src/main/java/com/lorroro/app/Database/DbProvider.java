/*
 * A ContentProvider over one SQLite database holding the wtchats, nearbyusers, visitors and
 * friendtimeline tables of user rows, a chats table of messages, and four timeline tables of the
 * same shape. A static UriMatcher turns each content URI into a code: a list URI names a whole
 * table, and an item URI adds a numeric row id as the second path segment. Each of query, insert,
 * update and delete switches on that code to pick the table and, for item URIs, narrows to the row
 * id. Each then notifies the ContentResolver, so cursors registered in query reload.
 * DatabaseHelper builds every table when the file is first created, and the exists-lookups read
 * through the same helper.
 */
package com.lorroro.app.Database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.ChatConstants;
import com.lorroro.app.Constants.TimelineConstants;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Wrapper.DataWrapper;

public class DbProvider extends ContentProvider {

	/**
	 * Every content URI below and every UriMatcher pattern begins with this authority, so changing
	 * it changes all of them together.
	 */
	public final static String AUTHORITY = "com.lorroro.app.DataBase.DbProvider";
	public final static String TABLE_NAME_WTCHATS = "wtchats";
	public final static String TABLE_NAME_NEARBYUSERS = "nearbyusers";

	public final static String TABLE_NAME_VISITORS = "visitors";
	public final static String TABLE_NAME_CHAT = "chats";
	public final static String TABLE_NAME_TIMELINE = "timeline";
	public final static String TABLE_NAME_MYTIMELINE = "mytimeline";
	public final static String TABLE_NAME_TOPTIMELINE = "toptimeline";
	public final static String TABLE_NAME_USERTIMELINE = "usertimeline";
	public final static String TABLE_NAME_FRIENDTIMELINE = "friendtimeline";

	/**
	 * No constant exists for toptimeline. Insert builds that URI from the table name instead.
	 */
	public static final Uri CONTENT_URI_WTCHATS = Uri.parse("content://"
			+ AUTHORITY + "/wtchats");
	public static final Uri CONTENT_URI_NEARBYUSERS = Uri.parse("content://"
			+ AUTHORITY + "/nearbyusers");
	public static final Uri CONTENT_URI_VISITORS = Uri.parse("content://"
			+ AUTHORITY + "/visitors");
	public static final Uri CONTENT_URI_CHAT = Uri.parse("content://"
			+ AUTHORITY + "/chats");
	public static final Uri CONTENT_URI_TIMELINE = Uri.parse("content://"
			+ AUTHORITY + "/timeline");
	public static final Uri CONTENT_URI_MYTIMELINE = Uri.parse("content://"
			+ AUTHORITY + "/mytimeline");
	public static final Uri CONTENT_URI_USERTIMELINE = Uri.parse("content://"
			+ AUTHORITY + "/usertimeline");
	public static final Uri CONTENT_URI_FRIENDTIMELINE = Uri.parse("content://"
			+ AUTHORITY + "/friendtimeline");

	// UriMatcher codes
	private static final int USERS = 1;
	private static final int USERS_ID = 2;

	private static final int VISITORS = 5;
	private static final int VISITORS_ID = 6;

	private static final int NEARBY_USERS = 3;
	private static final int NEARBY_USERS_ID = 4;
	private static final int CHAT = 7;
	private static final int CHAT_ID = 8;
	private static final int TIMELINE = 9;
	private static final int TIMELINE_ID = 10;
	private static final int MYTIMELINE = 11;
	private static final int MYTIMELINE_ID = 12;
	private static final int TOPTIMELINE = 13;
	private static final int TOPTIMELINE_ID = 14;
	private static final int USERTIMELINE = 15;
	private static final int USERTIMELINE_ID = 16;
	private static final int FRIENDTIMELINE = 17;
	private static final int FRIENDTIMELINE_ID = 18;

	/**
	 * Shared by every instance. Each switch below branches on the code it returns, so each code
	 * must stay distinct.
	 */
	private static final UriMatcher uriMatcher;
	static {
		// NO_MATCH is the code of the root node, so an unregistered URI matches as -1 and reaches
		// each switch's default, which throws.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_WTCHATS, USERS);
		// In UriMatcher, "#" matches only a string of digits, so item cases can read segment 1 as
		// a row id. For example, wtchats/42 gives USERS_ID, while wtchats/abc gives no match.
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_WTCHATS + "/#", USERS_ID);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_NEARBYUSERS, NEARBY_USERS);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_NEARBYUSERS + "/#",
				NEARBY_USERS_ID);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_VISITORS, VISITORS);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_VISITORS + "/#", VISITORS_ID);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_CHAT, CHAT);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_CHAT + "/#", CHAT_ID);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_TIMELINE, TIMELINE);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_TIMELINE + "/#", TIMELINE_ID);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_MYTIMELINE, MYTIMELINE);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_MYTIMELINE + "/#", MYTIMELINE_ID);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_TOPTIMELINE, TOPTIMELINE);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_TOPTIMELINE + "/#", TOPTIMELINE_ID);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_USERTIMELINE, USERTIMELINE);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_USERTIMELINE + "/#", USERTIMELINE_ID);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_FRIENDTIMELINE, FRIENDTIMELINE);
		uriMatcher.addURI(AUTHORITY, TABLE_NAME_FRIENDTIMELINE + "/#", FRIENDTIMELINE_ID);
	}

	/**
	 * Set either by onCreate or by the Context constructor. Every data method dereferences it, so
	 * none may run before one of those.
	 */
	private SQLiteOpenHelper dbHelper;

	/**
	 * Arguments for a selection that starts with "_id=?": the row id from the URI (segment 1),
	 * then the caller's own arguments.
	 */
	private static String[] idFirst(Uri uri, String[] args) {
		// Example: for mytimeline/12 with args {"a"} this returns {"12", "a"}, and with null args
		// it returns {"12"}.
		String[] all = new String[args == null ? 1 : args.length + 1];
		// Segment 0 is the table name. Segment 1 is the id that "/#" guaranteed to be numeric.
		all[0] = uri.getPathSegments().get(1);
		if (args != null) {
			System.arraycopy(args, 0, all, 1, args.length);
		}
		return all;
	}

	/**
	 * The timeline tables, by the match code of their list URI; an item URI's code is one more.
	 */
	private static String timelineTable(int match) {
		switch (match) {
		case TIMELINE:
		case TIMELINE_ID:
			return TABLE_NAME_TIMELINE;
		case MYTIMELINE:
		case MYTIMELINE_ID:
			return TABLE_NAME_MYTIMELINE;
		case TOPTIMELINE:
		case TOPTIMELINE_ID:
			return TABLE_NAME_TOPTIMELINE;
		case USERTIMELINE:
		case USERTIMELINE_ID:
			return TABLE_NAME_USERTIMELINE;
		// Any code not listed above, FRIENDTIMELINE included, resolves to friendtimeline. Callers
		// pass only the timeline and friendtimeline codes.
		default:
			return TABLE_NAME_FRIENDTIMELINE;
		}
	}

	private static void debugLog(String msg) {
		// Logs only while MyApplication.Isdebug is true.
		if (MyApplication.Isdebug) {
			Log.i("LORRORO.DbProvider", msg);
		}
	}

	// Helper class for opening the database
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private final static String DB_NAME = "lorroro.db";
		private final static int DATABASE_VERSION = 1;

		/**
		 * Nothing opens here. The file opens on the first getReadableDatabase or
		 * getWritableDatabase call, which runs onCreate only when the file does not yet exist.
		 */
		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DATABASE_VERSION);

		}

		/**
		 * Runs once, inside the helper's transaction, when the database file is created. Every
		 * table the provider serves must be created here, or its URI fails with "no such table".
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			debugLog("creating new chat table");
			db.execSQL("CREATE TABLE " + TABLE_NAME_WTCHATS + " ("
					+ UserConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ UserConstants.UNREAD_MSGCOUNT
					+ " INTEGER DEFAULT 0," + UserConstants.IS_BLOCK
					+ " INTEGER DEFAULT 0," + UserConstants.IS_ACTIVE
					+ " INTEGER DEFAULT 0," + UserConstants.IS_SHARE_LOCATION
					+ " INTEGER DEFAULT 0," + UserConstants.STATUS + " TEXT,"
					+ UserConstants.CITY + " TEXT," + UserConstants.IS_READ
					+ " INTEGER DEFAULT 0," + UserConstants.LATITUDE + " TEXT,"
					+ UserConstants.LONGITUDE + " TEXT,"
					+ UserConstants.MARITAL_STATUS + " TEXT,"
					+ UserConstants.GENDER + " TEXT,"
					+ UserConstants.DATE_OF_BIRTH + " TEXT,"
					+ UserConstants.AUTH_KEY + " TEXT," + UserConstants.JID
					+ " TEXT," + UserConstants.USER_NAME + " TEXT,"
					+ UserConstants.LAST_SEEN + " TEXT," + UserConstants.STATE
					+ " TEXT," + UserConstants.DISTANCE + " TEXT,"
					+ UserConstants.COUNTRY + " TEXT," + UserConstants.ADDRESS
					+ " TEXT," + UserConstants.REQUEST_STATUS
					+ " INTEGER DEFAULT 0,"
					+ UserConstants.LAST_MESSAGE + " TEXT,"
					+ UserConstants.LOGIN_USERJID + " TEXT," + UserConstants.DATE + " INTEGER,"
					+ UserConstants.PROFILE_PIC + " TEXT,"
					// the last message of the conversation, as ChatActivity stores it
					+ ChatConstants.DIRECTION + " INTEGER DEFAULT 0,"
					+ ChatConstants.MESSAGE_STATUS + " INTEGER DEFAULT 0,"
					+ ChatConstants.MESSAGE_ID + " TEXT" + ");");

			// Holds the same user columns as wtchats, minus the direction, message_status and
			// message-id columns.
			db.execSQL("CREATE TABLE " + TABLE_NAME_NEARBYUSERS + " ("
					+ UserConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ UserConstants.UNREAD_MSGCOUNT + " INTEGER DEFAULT 0,"
					+ UserConstants.IS_BLOCK + " INTEGER DEFAULT 0,"
					+ UserConstants.IS_ACTIVE + " INTEGER DEFAULT 0,"
					+ UserConstants.IS_SHARE_LOCATION + " INTEGER DEFAULT 0,"
					+ UserConstants.REQUEST_STATUS + " INTEGER DEFAULT 0,"
					+ UserConstants.STATUS + " TEXT," + UserConstants.IS_READ
					+ " INTEGER DEFAULT 0," + UserConstants.CITY + " TEXT,"
					+ UserConstants.LATITUDE + " TEXT," + UserConstants.LONGITUDE
					+ " TEXT," + UserConstants.MARITAL_STATUS + " TEXT,"
					+ UserConstants.GENDER + " TEXT,"
					+ UserConstants.DATE_OF_BIRTH + " TEXT,"
					+ UserConstants.AUTH_KEY + " TEXT," + UserConstants.JID
					+ " TEXT," + UserConstants.USER_NAME + " TEXT,"
					+ UserConstants.LAST_SEEN + " TEXT," + UserConstants.STATE
					+ " TEXT," + UserConstants.DISTANCE + " TEXT,"
					+ UserConstants.COUNTRY + " TEXT," + UserConstants.ADDRESS
					+ " TEXT," + UserConstants.LAST_MESSAGE + " TEXT,"
					+ UserConstants.LOGIN_USERJID + " TEXT," + UserConstants.DATE + " INTEGER,"
					+ UserConstants.PROFILE_PIC + " TEXT" + ");");

			db.execSQL("CREATE TABLE " + TABLE_NAME_VISITORS + " ("
					+ UserConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ UserConstants.UNREAD_MSGCOUNT + " INTEGER DEFAULT 0,"
					+ UserConstants.IS_BLOCK + " INTEGER DEFAULT 0,"
					+ UserConstants.IS_READ + " INTEGER DEFAULT 0,"
					+ UserConstants.IS_ACTIVE + " INTEGER DEFAULT 0,"
					+ UserConstants.IS_SHARE_LOCATION + " INTEGER DEFAULT 0,"
					+ UserConstants.REQUEST_STATUS + " INTEGER DEFAULT 0,"
					+ UserConstants.STATUS + " TEXT," + UserConstants.CITY
					+ " TEXT," + UserConstants.LATITUDE + " TEXT,"
					+ UserConstants.LONGITUDE + " TEXT,"
					+ UserConstants.MARITAL_STATUS + " TEXT,"
					+ UserConstants.GENDER + " TEXT,"
					+ UserConstants.DATE_OF_BIRTH + " TEXT,"
					+ UserConstants.AUTH_KEY + " TEXT," + UserConstants.JID
					+ " TEXT," + UserConstants.USER_NAME + " TEXT,"
					+ UserConstants.LAST_SEEN + " TEXT," + UserConstants.STATE
					+ " TEXT," + UserConstants.DISTANCE + " TEXT,"
					+ UserConstants.COUNTRY + " TEXT," + UserConstants.ADDRESS
					+ " TEXT," + UserConstants.LAST_MESSAGE + " TEXT,"
					+ UserConstants.LOGIN_USERJID + " TEXT," + UserConstants.DATE + " INTEGER,"
					+ UserConstants.PROFILE_PIC + " TEXT" + ");");

			// Date is an INTEGER column, so the default "date ASC" order sorts messages
			// numerically by time value.
			db.execSQL("CREATE TABLE " + TABLE_NAME_CHAT + " ("
					+ ChatConstants._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ChatConstants.DIRECTION + " INTEGER DEFAULT 0,"
					+ ChatConstants.DATE + " INTEGER,"
					+ ChatConstants.MESSAGE_STATUS + " INTEGER DEFAULT 0,"
					+ ChatConstants.MESSAGE + " TEXT,"
					+ ChatConstants.MESSAGE_ID + " TEXT,"
					+ ChatConstants.MESSAGE_SUBJECT + " TEXT,"
					+ ChatConstants.USER_JID + " TEXT,"
					+ ChatConstants.LOGIN_USERJID + " TEXT" + ");");

			// These four tables get identical columns, which lets timelineTable route all four
			// through the same CRUD code.
			for (String table : new String[] { TABLE_NAME_TIMELINE, TABLE_NAME_MYTIMELINE,
					TABLE_NAME_TOPTIMELINE, TABLE_NAME_USERTIMELINE }) {
				db.execSQL("CREATE TABLE " + table + " ("
						+ TimelineConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ TimelineConstants.LOGIN_USERJID + " TEXT,"
						+ TimelineConstants.JID + " TEXT,"
						+ TimelineConstants.MEDIA_ID + " TEXT,"
						+ TimelineConstants.MEDIA_TYPE + " TEXT,"
						+ TimelineConstants.URL + " TEXT,"
						+ TimelineConstants.THUMB_URL + " TEXT,"
						+ TimelineConstants.CAPTION + " TEXT,"
						+ TimelineConstants.TOTAL_LIKE + " INTEGER DEFAULT 0,"
						+ TimelineConstants.TOTAL_COMMENT + " INTEGER DEFAULT 0,"
						+ TimelineConstants.IS_LIKE + " INTEGER DEFAULT 0,"
						+ TimelineConstants.CREATED_ON + " TEXT,"
						+ TimelineConstants.USER_INFO + " TEXT" + ");");
			}

			// the friends shown above the friends' timeline: same columns as the user tables
			db.execSQL("CREATE TABLE " + TABLE_NAME_FRIENDTIMELINE + " ("
					+ UserConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ UserConstants.UNREAD_MSGCOUNT + " INTEGER DEFAULT 0,"
					+ UserConstants.IS_BLOCK + " INTEGER DEFAULT 0,"
					+ UserConstants.IS_READ + " INTEGER DEFAULT 0,"
					+ UserConstants.IS_ACTIVE + " INTEGER DEFAULT 0,"
					+ UserConstants.IS_SHARE_LOCATION + " INTEGER DEFAULT 0,"
					+ UserConstants.REQUEST_STATUS + " INTEGER DEFAULT 0,"
					+ UserConstants.STATUS + " TEXT," + UserConstants.CITY
					+ " TEXT," + UserConstants.LATITUDE + " TEXT,"
					+ UserConstants.LONGITUDE + " TEXT,"
					+ UserConstants.MARITAL_STATUS + " TEXT,"
					+ UserConstants.GENDER + " TEXT,"
					+ UserConstants.DATE_OF_BIRTH + " TEXT,"
					+ UserConstants.AUTH_KEY + " TEXT," + UserConstants.JID
					+ " TEXT," + UserConstants.USER_NAME + " TEXT,"
					+ UserConstants.LAST_SEEN + " TEXT," + UserConstants.STATE
					+ " TEXT," + UserConstants.DISTANCE + " TEXT,"
					+ UserConstants.COUNTRY + " TEXT," + UserConstants.ADDRESS
					+ " TEXT," + UserConstants.LAST_MESSAGE + " TEXT,"
					+ UserConstants.LOGIN_USERJID + " TEXT," + UserConstants.DATE + " INTEGER,"
					+ UserConstants.PROFILE_PIC + " TEXT" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only logs. No table is altered or recreated here, so a column added in onCreate
			// reaches a device only when its database file is first created.
			debugLog("onUpgrade: from " + oldVersion + " to " + newVersion);
		}
	}

	/**
	 * Empty Constructor
	 */
	public DbProvider() {

	}

	/**
	 * Builds the helper directly, for code that calls the lookup methods without a
	 * ContentResolver. getContext() stays null on such an instance, and query, insert, update and
	 * delete all call it.
	 */
	public DbProvider(Context mCtx) {
		this.dbHelper = new DatabaseHelper(mCtx);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// Opens, or on first use creates, the database before the URI is even matched.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
		case USERS:
			count = db.delete(TABLE_NAME_WTCHATS, where, whereArgs);
			break;
		case USERS_ID:
			// The id goes into the SQL text, and "/#" ensures it is digits. Example: where
			// "user_jid=?" becomes "_id=42 AND (user_jid=?)", with whereArgs passed through
			// unchanged.
			String segment = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment;
			} else {
				where = "_id=" + segment + " AND (" + where + ")";
			}
			count = db.delete(TABLE_NAME_WTCHATS, where, whereArgs);
			break;
		case NEARBY_USERS:
			count = db.delete(TABLE_NAME_NEARBYUSERS, where,
					whereArgs);
			break;
		case NEARBY_USERS_ID:
			String segmentnearby_user = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segmentnearby_user;
			} else {
				where = "_id=" + segmentnearby_user + " AND (" + where + ")";
			}
			count = db.delete(TABLE_NAME_NEARBYUSERS, where,
					whereArgs);
			break;

		case VISITORS:
			count = db.delete(TABLE_NAME_VISITORS, where, whereArgs);
			break;
		case VISITORS_ID:
			String segmentVisitor = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segmentVisitor;
			} else {
				where = "_id=" + segmentVisitor + " AND (" + where + ")";
			}
			count = db.delete(TABLE_NAME_VISITORS, where, whereArgs);
			break;

		case CHAT:
			count = db.delete(TABLE_NAME_CHAT, where, whereArgs);
			break;
		case CHAT_ID:
			String segmentchat = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segmentchat;
			} else {
				where = "_id=" + segmentchat + " AND (" + where + ")";
			}
			count = db.delete(TABLE_NAME_CHAT, where, whereArgs);
			break;

		case TIMELINE:
		case MYTIMELINE:
		case TOPTIMELINE:
		case USERTIMELINE:
		case FRIENDTIMELINE:
			// Matching the URI again yields the same code as the switch, which timelineTable maps
			// to its table.
			count = db.delete(timelineTable(uriMatcher.match(uri)), where, whereArgs);
			break;
		case TIMELINE_ID:
		case MYTIMELINE_ID:
		case TOPTIMELINE_ID:
		case USERTIMELINE_ID:
		case FRIENDTIMELINE_ID:
			where = TextUtils.isEmpty(where) ? "_id=?" : "_id=? AND (" + where + ")";
			// Here the id is a bound argument instead of inline text, so idFirst places it ahead
			// of the caller's args. Example: mytimeline/12 with where "jid=?" and args {"a"} runs
			// "_id=? AND (jid=?)" with {"12", "a"}.
			count = db.delete(timelineTable(uriMatcher.match(uri)), where, idFirst(uri, whereArgs));
			break;

		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}
		// Notifies the URI as given, even when no row was deleted. An unmatched URI has already
		// thrown, so nothing is notified for it.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String rValue;
		switch (uriMatcher.match(uri)) {
		case USERS:
			rValue = UserConstants.CONTENT_TYPE;
			break;
		case USERS_ID:
			rValue = UserConstants.CONTENT_ITEM_TYPE;
			break;
		case NEARBY_USERS:
			rValue = UserConstants.CONTENT_TYPE;
			break;
		case NEARBY_USERS_ID:
			rValue = UserConstants.CONTENT_ITEM_TYPE;
			break;
		case VISITORS:
			rValue = UserConstants.CONTENT_TYPE;
			break;
		case VISITORS_ID:
			rValue = UserConstants.CONTENT_ITEM_TYPE;
			break;
		case CHAT:
			rValue = ChatConstants.CONTENT_TYPE_CHAT;
			break;
		case CHAT_ID:
			rValue = ChatConstants.CONTENT_ITEM_TYPE_CHAT;
			break;
		case TIMELINE:
		case MYTIMELINE:
		case TOPTIMELINE:
		case USERTIMELINE:
			rValue = TimelineConstants.CONTENT_TYPE;
			break;
		case TIMELINE_ID:
		case MYTIMELINE_ID:
		case TOPTIMELINE_ID:
		case USERTIMELINE_ID:
			rValue = TimelineConstants.CONTENT_ITEM_TYPE;
			break;
		// The friendtimeline table stores user rows, so it reports the user MIME types rather than
		// the timeline ones.
		case FRIENDTIMELINE:
			rValue = UserConstants.CONTENT_TYPE;
			break;
		case FRIENDTIMELINE_ID:
			rValue = UserConstants.CONTENT_ITEM_TYPE;
			break;
		default:
			// Unlike the other methods, this message omits the URI.
			throw new IllegalArgumentException("Unknown URL");
		}
		return rValue;
	}

	/**
	 * Returns status true with the _id of a nearbyusers row whose auth key equals authKey, or
	 * status false with id -1. The query has no order, so when several rows match, which one's id
	 * is returned is not fixed.
	 */
	public DataWrapper ifNearByUserExist(String authKey) {
		
		
		SQLiteDatabase liteDatabase = dbHelper.getReadableDatabase();
		Cursor mCursor = null;
		DataWrapper dataWrapper = new DataWrapper();
		mCursor = liteDatabase.query(TABLE_NAME_NEARBYUSERS,
				UserConstants.USER_PROJECTION_FROM, 
				UserConstants.AUTH_KEY + " = ? ",
				new String[] { authKey }, null, null,
				null, null);
		if (mCursor.moveToFirst()) {
			dataWrapper.setStatus(true);
			// USER_PROJECTION_FROM includes _ID, so getColumnIndex finds the column. Without it,
			// the index would be -1.
			dataWrapper.setId(mCursor.getInt(mCursor
					.getColumnIndex(UserConstants._ID)));
			mCursor.close();
		} else {
			dataWrapper.setStatus(false);
			dataWrapper.setId(-1);
			mCursor.close();
		}
		return dataWrapper;
	}

	/**
	 * Looks up a post of my timeline by its media id, as ifNearByUserExist does for users.
	 */
	public DataWrapper ifMyTimelineExist(String mediaId) {
		return ifTimelineExist(TABLE_NAME_MYTIMELINE, mediaId);
	}

	/**
	 * Looks up a post of another user's timeline by its media id.
	 */
	public DataWrapper ifUserTimelineExist(String mediaId) {
		return ifTimelineExist(TABLE_NAME_USERTIMELINE, mediaId);
	}

	/**
	 * Shared by both timeline lookups: table picks my timeline or a user's, and the result follows
	 * the same status and id rule as ifNearByUserExist.
	 */
	private DataWrapper ifTimelineExist(String table, String mediaId) {
		SQLiteDatabase liteDatabase = dbHelper.getReadableDatabase();
		DataWrapper dataWrapper = new DataWrapper();
		Cursor mCursor = liteDatabase.query(table,
				TimelineConstants.TIMELINE_PROJECTION_FROM,
				TimelineConstants.MEDIA_ID + " = ? ",
				new String[] { mediaId }, null, null, null, null);
		if (mCursor.moveToFirst()) {
			dataWrapper.setStatus(true);
			dataWrapper.setId(mCursor.getInt(mCursor
					.getColumnIndex(TimelineConstants._ID)));
		} else {
			dataWrapper.setStatus(false);
			dataWrapper.setId(-1);
		}
		// Closed once here, after both branches, so the cursor is released whether or not a row
		// matched.
		mCursor.close();
		return dataWrapper;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initvalues) {
		String table;
		Uri contentUri;
		// Only list URIs are accepted. An item URI such as chats/5 matches CHAT_ID, reaches
		// default and throws.
		switch (uriMatcher.match(uri)) {

		case USERS:
			table = TABLE_NAME_WTCHATS;
			contentUri = CONTENT_URI_WTCHATS;
			break;

		case NEARBY_USERS:
			table = TABLE_NAME_NEARBYUSERS;
			contentUri = CONTENT_URI_NEARBYUSERS;
			break;

		case VISITORS:
			table = TABLE_NAME_VISITORS;
			contentUri = CONTENT_URI_VISITORS;
			break;

		case CHAT:
			table = TABLE_NAME_CHAT;
			contentUri = CONTENT_URI_CHAT;
			break;

		case TIMELINE:
		case MYTIMELINE:
		case TOPTIMELINE:
		case USERTIMELINE:
		case FRIENDTIMELINE:
			table = timelineTable(uriMatcher.match(uri));
			contentUri = Uri.parse("content://" + AUTHORITY + "/" + table);
			break;

		default:
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}

		// The constructor copies initvalues, so the caller's object is never changed by the
		// insert. A null argument becomes an empty set of values.
		ContentValues values = (initvalues != null) ? new ContentValues(
				initvalues) : new ContentValues();

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(table, null, values);

		// SQLiteDatabase.insert reports failure as -1 rather than throwing, so this turns that
		// into an exception instead of returning a URI with id -1.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}

		Uri insertUri = ContentUris.withAppendedId(contentUri, rowId);
		// Notifies the new row's URI. A cursor registered on the list URI observes its
		// descendants, so lists of that table reload too.
		getContext().getContentResolver().notifyChange(insertUri, null);
		return insertUri;
	}

	@Override
	public boolean onCreate() {
		// Returning true marks the provider as loaded. The database file is not opened until the
		// first query or write.
		this.dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri url, String[] projectionIn, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy = null;
		// Matched once and reused, including by timelineTable for the timeline cases.
		int uriType = uriMatcher.match(url);

		switch (uriType) {
		case USERS:
			qb.setTables(TABLE_NAME_WTCHATS);
			orderBy = TextUtils.isEmpty(sortOrder) ? UserConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;

		case USERS_ID:
			qb.setTables(TABLE_NAME_WTCHATS);
			// appendWhere adds raw text to the WHERE clause, and the builder joins it to the
			// caller's selection with AND. Here the id goes in as inline text from the "/#"
			// segment.
			qb.appendWhere("_id=");
			qb.appendWhere(url.getPathSegments().get(1));
			orderBy = TextUtils.isEmpty(sortOrder) ? UserConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;

		case NEARBY_USERS:
			qb.setTables(TABLE_NAME_NEARBYUSERS);
			orderBy = TextUtils.isEmpty(sortOrder) ? UserConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;

		case NEARBY_USERS_ID:
			qb.setTables(TABLE_NAME_NEARBYUSERS);
			qb.appendWhere("_id=");
			qb.appendWhere(url.getPathSegments().get(1));
			orderBy = TextUtils.isEmpty(sortOrder) ? UserConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;

		case VISITORS:
			qb.setTables(TABLE_NAME_VISITORS);
			orderBy = TextUtils.isEmpty(sortOrder) ? UserConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;

		case VISITORS_ID:
			qb.setTables(TABLE_NAME_VISITORS);
			qb.appendWhere("_id=");
			qb.appendWhere(url.getPathSegments().get(1));
			orderBy = TextUtils.isEmpty(sortOrder) ? UserConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;
		case CHAT:
			qb.setTables(TABLE_NAME_CHAT);
			orderBy = TextUtils.isEmpty(sortOrder) ? ChatConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;

		case CHAT_ID:
			qb.setTables(TABLE_NAME_CHAT);
			qb.appendWhere("_id=");
			qb.appendWhere(url.getPathSegments().get(1));
			orderBy = TextUtils.isEmpty(sortOrder) ? ChatConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;

		case TIMELINE:
		case MYTIMELINE:
		case TOPTIMELINE:
		case USERTIMELINE:
			qb.setTables(timelineTable(uriType));
			orderBy = TextUtils.isEmpty(sortOrder) ? TimelineConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;

		case TIMELINE_ID:
		case MYTIMELINE_ID:
		case TOPTIMELINE_ID:
		case USERTIMELINE_ID:
			qb.setTables(timelineTable(uriType));
			// SQLiteQueryBuilder places the appended WHERE before the caller's selection. Its "?"
			// is therefore the first placeholder, which is why idFirst puts the id at index 0 of
			// selectionArgs.
			qb.appendWhere("_id=?");
			selectionArgs = idFirst(url, selectionArgs);
			orderBy = TextUtils.isEmpty(sortOrder) ? TimelineConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;

		case FRIENDTIMELINE:
			qb.setTables(TABLE_NAME_FRIENDTIMELINE);
			orderBy = TextUtils.isEmpty(sortOrder) ? UserConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;

		case FRIENDTIMELINE_ID:
			qb.setTables(TABLE_NAME_FRIENDTIMELINE);
			qb.appendWhere("_id=?");
			selectionArgs = idFirst(url, selectionArgs);
			orderBy = TextUtils.isEmpty(sortOrder) ? UserConstants.DEFAULT_SORT_ORDER
					: sortOrder;
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		// Get the database and run the query
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// No GROUP BY or HAVING is used. orderBy is the caller's sortOrder, or else the chosen
		// table's default when sortOrder is empty.
		Cursor c = qb.query(db, projectionIn, selection, selectionArgs, null,
				null, orderBy);

		if (c == null) {
			debugLog("ChatProvider.query: failed");
		} else {
			// Registers the cursor for url, so a notifyChange on that URI, or on an item URI
			// beneath it, makes the cursor's observers reload.
			c.setNotificationUri(getContext().getContentResolver(), url);
		}

		return c;
	}

	@Override
	public int update(Uri url, ContentValues values, String userWhere,
			String[] whereArgs) {

		// rowId stays 0 for list URIs and is used only in the log line below.
		int count = 0;
		long rowId = 0;
		int match = uriMatcher.match(url);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (match) {
		case USERS:
			count = db.update(TABLE_NAME_WTCHATS, values, userWhere, whereArgs);
			break;
		case USERS_ID:
			rowId = Long.parseLong(url.getPathSegments().get(1));
			// For item URIs, only the id selects the row. userWhere and whereArgs are not used.
			count = db.update(TABLE_NAME_WTCHATS, values, "_id=" + rowId, null);
			break;
		case NEARBY_USERS:
			count = db.update(TABLE_NAME_NEARBYUSERS, values, userWhere,
					whereArgs);
			break;
		case NEARBY_USERS_ID:
			rowId = Long.parseLong(url.getPathSegments().get(1));
			count = db.update(TABLE_NAME_NEARBYUSERS, values, "_id=" + rowId,
					null);
			break;

		case VISITORS:
			count = db.update(TABLE_NAME_VISITORS, values, userWhere, whereArgs);
			break;
		case VISITORS_ID:
			rowId = Long.parseLong(url.getPathSegments().get(1));
			count = db
					.update(TABLE_NAME_VISITORS, values, "_id=" + rowId, null);
			break;

		case CHAT:
			count = db.update(TABLE_NAME_CHAT, values, userWhere, whereArgs);
			break;

		case CHAT_ID:
			rowId = Long.parseLong(url.getPathSegments().get(1));
			count = db.update(TABLE_NAME_CHAT, values, "_id=" + rowId, null);
			break;

		case TIMELINE:
		case MYTIMELINE:
		case TOPTIMELINE:
		case USERTIMELINE:
		case FRIENDTIMELINE:
			count = db.update(timelineTable(match), values, userWhere, whereArgs);
			break;

		case TIMELINE_ID:
		case MYTIMELINE_ID:
		case TOPTIMELINE_ID:
		case USERTIMELINE_ID:
		case FRIENDTIMELINE_ID:
			// Parsed only for the log. "/#" guarantees digits, so the parse fails only for a
			// number beyond the range of long.
			rowId = Long.parseLong(url.getPathSegments().get(1));
			// The id is bound through "_id=?" with idFirst(url, null), which gives a
			// single-element array holding the id.
			count = db.update(timelineTable(match), values, "_id=?", idFirst(url, null));
			break;
		default:
			// Unmatched URIs throw UnsupportedOperationException here, where the other methods
			// throw IllegalArgumentException.
			throw new UnsupportedOperationException("Cannot update URL: " + url);
		}

		debugLog("*** notifyChange() rowId: " + rowId + " url " + url);
		// Notifies the request URI once, whatever the count. A list update therefore notifies the
		// list URI, not each changed row.
		getContext().getContentResolver().notifyChange(url, null);
		return count;

	}

}
