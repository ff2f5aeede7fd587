package com.lorroro.app.Constants;

import android.provider.BaseColumns;

/**
 * Column names and MIME types for the chats table; _ID comes from BaseColumns and is the table's
 * autoincrement key.
 */
public final class ChatConstants implements BaseColumns {

	// This class cannot be instantiated
	private ChatConstants() {
	}

	/**
	 * The MIME type of the chat list
	 */
	public static final String CONTENT_TYPE_CHAT = "vnd.android.cursor.dir/vnd.lorroro.chat";

	/**
	 * Returned by getType for a single chat row, a URI ending in a numeric id.
	 */
	public static final String CONTENT_ITEM_TYPE_CHAT = "vnd.android.cursor.item/vnd.lorroro.chat";

	/**
	 * The default sort order for this table
	 */
	public static final String DEFAULT_SORT_ORDER = "date ASC";

	/**
	 * Column name
	 */
	public static final String DATE = "date";

	/**
	 * Incoming = 0; Outgoing = 1
	 */
	public static final String DIRECTION = "direction";
	/**
	 * Stored in the direction column, which defaults to 0, so a row inserted without a direction
	 * reads as incoming.
	 */
	public static final int INCOMING = 0;
	public static final int OUTGOING = 1;

	/**
	 * Message delivered or not
	 */
	public static final String MESSAGE_STATUS = "message_status";


	/**
	 * Delivery states for message_status, in increasing order; the column defaults to 0, so new
	 * rows start as not sent.
	 */
	public static final int DS_NOT_SENT = 0;
	public static final int DS_SENT = 1;
	public static final int DS_DELIVERD = 2;
	public static final int DS_READ = 3;

	/**
	 * The stored column name has three s letters; queries must use this constant rather than a
	 * hand-typed name.
	 */
	public static final String MESSAGE_ID = "messsage_id";

	/**
	 * The message column
	 */
	public static final String MESSAGE = "message";


	/**
	 * The subject column
	 */
	public static final String MESSAGE_SUBJECT = "subject";

	/**
	 * user jid
	 */
	public static final String USER_JID = "user_jid";

	/**
	 * Rows of every table carry the signed-in user's jid, so one database can hold data for more
	 * than one login.
	 */
	public static final String LOGIN_USERJID = "login_user_jid";


	// the corresponding projection for getting the fields we care about for the
	// list
	public static final String[] CHAT_PROJECTION_FROM = { ChatConstants._ID,
			ChatConstants.DIRECTION, ChatConstants.DATE,
			ChatConstants.MESSAGE, ChatConstants.MESSAGE_STATUS,
			ChatConstants.MESSAGE_ID, ChatConstants.MESSAGE_SUBJECT,
			ChatConstants.LOGIN_USERJID, ChatConstants.USER_JID };
}
