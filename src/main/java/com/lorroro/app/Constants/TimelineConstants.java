package com.lorroro.app.Constants;

import android.provider.BaseColumns;

/**
 * Column names of the timeline tables (timeline, mytimeline, toptimeline and usertimeline), which
 * all have the same schema. One row is one post as the timeline calls return it.
 */
public final class TimelineConstants implements BaseColumns {

	private TimelineConstants() {
	}

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lorroro.timeline";

	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lorroro.timeline";

	/**
	 * created_on is stored as "yyyy-MM-dd HH:mm:ss", so the newest post comes first.
	 */
	public static final String DEFAULT_SORT_ORDER = "created_on DESC";

	public static final String LOGIN_USERJID = "login_user_jid";

	/**
	 * The post owner's jid; set on usertimeline rows only.
	 */
	public static final String JID = "jid";

	public static final String MEDIA_ID = "media_id";

	public static final String MEDIA_TYPE = "media_type";

	public static final String URL = "url";

	public static final String THUMB_URL = "thumb_url";

	public static final String CAPTION = "caption";

	public static final String TOTAL_LIKE = "total_like";

	public static final String TOTAL_COMMENT = "total_comment";

	/**
	 * 1 when the logged-in user likes the post, else 0.
	 */
	public static final String IS_LIKE = "is_like";

	public static final String CREATED_ON = "created_on";

	/**
	 * The post owner's profile as a JSON object string (friends' timeline rows).
	 */
	public static final String USER_INFO = "user_info";

	public static final String[] TIMELINE_PROJECTION_FROM = new String[] { _ID,
			LOGIN_USERJID, JID, MEDIA_ID, MEDIA_TYPE, URL, THUMB_URL, CAPTION,
			TOTAL_LIKE, TOTAL_COMMENT, IS_LIKE, CREATED_ON, USER_INFO };

	public static final String[] USER_TIMELINE_PROJECTION_FROM = TIMELINE_PROJECTION_FROM;
}
