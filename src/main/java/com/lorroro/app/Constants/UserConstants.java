package com.lorroro.app.Constants;

import android.provider.BaseColumns;

/**
 * Column names shared by the wtchats, nearbyusers and visitors tables, which all have the same
 * schema.
 */
public final class UserConstants implements BaseColumns {

	// This class cannot be instantiated
	private UserConstants() {
	}

	/**
	 * The MIME type of the user list
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lorroro.user";

	/**
	 * Returned by getType for single-row URIs of all three user tables.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lorroro.user";

	/**
	 * The default sort order for this table
	 */
	public static final String DEFAULT_SORT_ORDER = "_id ASC";

	/**
	 * The jabber id column
	 */
	public static final String JID = "jid";

	/**
	 * The user name column
	 */
	public static final String USER_NAME = "user_name";

	/**
	 * The gender column
	 */
	public static final String GENDER = "gender";

	/**
	 * The distance column
	 */
	public static final String DISTANCE = "distance";

	/**
	 * Created as INTEGER in the user tables, unlike the other date-like columns, which are TEXT.
	 */
	public static final String DATE = "date";

	/**
	 * The date of birth column
	 */
	public static final String DATE_OF_BIRTH = "date_of_birth";

	/**
	 * The auth key column
	 */
	public static final String AUTH_KEY = "auth_key";

	/**
	 * The marital Status column
	 */
	public static final String MARITAL_STATUS = "marital_status";

	/**
	 * The profile pic column
	 */
	public static final String PROFILE_PIC = "profile_pic";

	/**
	 * The Status column
	 */
	public static final String STATUS = "status";

	/**
	 * The last message column
	 */
	public static final String LAST_MESSAGE = "last_message";

	/**
	 * The unread message count column
	 */
	public static final String UNREAD_MSGCOUNT = "unread_msgcount";

	/**
	 * The latitude column
	 */
	public static final String LATITUDE = "latitude";

	/**
	 * The longitude
	 */
	public static final String LONGITUDE = "longitude";

	/**
	 * The City Column
	 */
	public static final String CITY = "city";

	/**
	 * The Address
	 */
	public static final String ADDRESS = "address";

	/**
	 * The Country details
	 */
	public static final String COUNTRY = "country";

	/**
	 * The State column
	 */
	public static final String STATE = "state";

	/**
	 * Flag columns are INTEGER DEFAULT 0, so rows inserted without them read as false.
	 */
	public static final String IS_ACTIVE = "is_active";

	public static final String IS_SHARE_LOCATION = "is_share_location";

	public static final String IS_BLOCK = "is_block";

	public static final String LOGIN_USERJID = "login_user_jid";

	public static final String REQUEST_STATUS = "request_status";

	public static final String IS_READ = "is_read";

	public static final String LAST_SEEN = "last_seen";

	/**
	 * Values for request_status. That column defaults to 0, which matches none of these, so 0
	 * means no request state has been set.
	 */
	public static final int FRIEND = 3;
	public static final int SENT = 1;
	public static final int RECEIVED = 2;
	public static final int CHAT = 4;

	// the corresponding projection for getting the fields we care about for the
	// list
	public static final String[] USER_PROJECTION_FROM = { UserConstants._ID,
			UserConstants.AUTH_KEY,
			UserConstants.DISTANCE,
			UserConstants.DATE_OF_BIRTH,
			UserConstants.IS_READ,
			UserConstants.JID,
			UserConstants.USER_NAME,
			UserConstants.GENDER,
			UserConstants.PROFILE_PIC,
			UserConstants.IS_ACTIVE,
			UserConstants.STATUS,
			UserConstants.LOGIN_USERJID,
			UserConstants.REQUEST_STATUS,
			UserConstants.LAST_MESSAGE,
			UserConstants.UNREAD_MSGCOUNT,
			UserConstants.DATE };

}
