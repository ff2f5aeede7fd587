/*
 * Keeps one Smack XMPP TCP connection for the signed-in user and mirrors what arrives and what is
 * sent into the app's content provider tables. init builds the configuration and connection,
 * registers this object as connection and stanza listener, and connects on a background task that
 * then logs in. processPacket handles read markers and comment notices itself, and hands other
 * subjects, with the JSON from their userinfo element, to handleIncomingSubject as type 0;
 * sendmessage sends and replays some subjects through the same method as type 1. The connection
 * field is shared: disconnectConnection clears it on another thread, and reconnect rebuilds it
 * from configBuilder, so init must have run first.
 */
package com.lorroro.app.xmapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.ChatConstants;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Constants.UserConstants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Interfaces.MessageCallback;
import com.lorroro.app.SharePreference.SharePref;

import java.io.IOException;
import java.util.Date;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.ping.provider.PingProvider;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance gets connection life-cycle events and every stanza, because init adds it as an
 * async stanza listener with a null filter.
 */
public class XmppConnection implements
		ConnectionListener, StanzaListener {

	/**
	 * Set by init and passed to the NotificationService it creates.
	 */
	Context context;
	/**
	 * Null until init, set back to null by the thread in disconnectConnection, and recreated by
	 * reconnect when null.
	 */
	XMPPTCPConnection connection = null;
	/**
	 * Kept after init so reconnect can build a new connection with the same credentials, host,
	 * port and resource.
	 */
	XMPPTCPConnectionConfiguration.Builder configBuilder;
	/**
	 * Created at the end of init; handleIncomingSubject calls it for alerts and tones.
	 */
	public NotificationService notificationService;
	// until a screen registers, events only reach the tables and notifications
	MessageCallback messageCallback = (subject, from) -> { };
	private final String logPrefix = "XmppConnection: ";
	/**
	 * username and password are kept for login(), which passes them again to connection.login.
	 */
	private String username;
	private String password;
	/**
	 * Gates log() and Smack's debugger in init; false unless changed elsewhere.
	 */
	Boolean debugEnabled = false;
	/**
	 * Set false by SendOfflinePresence and back to true by init, login, reconnect and
	 * SendOnlinePresence.
	 */
	Boolean online = true;

	/**
	 * All setup happens in init, so an instance is unusable until init is called.
	 */
	public XmppConnection() {

	}

	/**
	 * Reads the delay element that a server adds to stanzas it stored while the user was offline.
	 * With a stamp, the stored message keeps its original send time; without one, or if the lookup
	 * or cast throws, the current time is used.
	 */
	private long getStampMillis(Stanza packet) {

		DelayInformation inf = null;
		try {
			inf = (DelayInformation) packet.getExtension("delay", "urn:xmpp:delay");
		} catch (Exception ex) {

		}
		Date d = inf != null ? inf.getStamp() : null;
		return d != null ? d.getTime() : System.currentTimeMillis();
	}

	/**
	 * Example: manufacturer "abc", model "abc 7" starts with the manufacturer, giving "Abc 7";
	 * manufacturer "abc", model "Z9" gives "Abc Z9". The prefix test is case-sensitive.
	 */
	private static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Null or empty input gives "". Only the first character is upper-cased: "xy" becomes "Xy".
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Creates the wtchats row for a peer that has none when a chat message is stored, filling the
	 * peer's details from the userinfo JSON. getString throws JSONException for any missing key,
	 * and then nothing is inserted.
	 */
	private void insertLorroro(int type, String senderJid, String message, String stanza, long date,String messageid, String subject) throws JSONException {
		// stanza is the userinfo JSON text, not the XML of the message.
		JSONObject jsonObject = new JSONObject(stanza);
		String subtype =jsonObject.getString("msg_type");

		ContentValues values = new ContentValues();
		values.put("address", "");
		values.put("latitude", jsonObject.getString("latitude"));
		values.put("longitude", jsonObject.getString("longitude"));
		values.put("distance", jsonObject.getString("distance"));
		values.put("country", jsonObject.getString("country"));
		values.put("city", jsonObject.getString("city"));
		values.put("state", jsonObject.getString("state"));
		values.put("status", jsonObject.getString("user_status"));
		values.put("gender", jsonObject.getString("user_gender"));
		values.put("is_active", 1);
		values.put("is_share_location", 1);
		values.put("profile_pic", jsonObject.getString("profile_picture"));
		values.put("date_of_birth", jsonObject.getString("date_of_birth"));
		values.put("marital_status", "");
		values.put("last_seen", "");
		values.put("user_name", jsonObject.getString("user_name"));
		values.put("jid", senderJid);
		values.put("date", date);
		values.put("request_status", UserConstants.CHAT);
		values.put("auth_key", jsonObject.getString("auth_key"));

		// Text messages store the body and image messages store "Image"; any other msg_type leaves
		// last_message unset.
		if(subtype.equalsIgnoreCase(Constants.MSG_TYPE_TEXT)){
			values.put("last_message", message);
		} else if(subtype.equalsIgnoreCase(Constants.MSG_TYPE_IMAGE)) {
			values.put("last_message", "Image");
		}
		// The new row starts with one unread message, whichever direction the message went.
		values.put("unread_msgcount", 1);
		// Every row is scoped by the logged-in jid, so the queries and deletes below always filter
		// on login_user_jid as well.
		values.put("login_user_jid", SharePref.getSharePrefStringValue("jid"));
		MyApplication.getInstance().getContentResolver().insert(DbProvider.CONTENT_URI_WTCHATS, values);
	}


	/**
	 * type 0 means a stanza received from senderJid; type 1 means this user sent it, and senderJid
	 * is then the recipient. The branch is chosen by type and subject, and a subject that matches
	 * none does nothing. delayedStamp only silences alerts, so stored stanzas still update the
	 * tables and the callback. Synchronized on the instance, which also orders it with sendmessage
	 * and the receipt listener.
	 */
	private synchronized void handleIncomingSubject(int type, String senderJid,String message, String stanza, long date,
													String messageid, String subject,boolean delayedStamp) throws JSONException {
		// A block removes the peer from the nearbyusers, wtchats and visitors tables; chat rows in
		// the chats table stay.
		if(type==0 && subject.equalsIgnoreCase(Constants.SUBJECT_BLOCK)){
			String where_clause = "jid=? and login_user_jid=?";
			String[] where_args = new String[]{senderJid, SharePref.getSharePrefStringValue("jid")};
			// The JSON is parsed before any delete, so a payload that is not JSON leaves the
			// tables unchanged.
			JSONObject jsonObject = new JSONObject(stanza);
			MyApplication.getInstance().getApplicationContext().getContentResolver().delete(DbProvider.CONTENT_URI_NEARBYUSERS, where_clause, where_args);
			MyApplication.getInstance().getApplicationContext().getContentResolver().delete(DbProvider.CONTENT_URI_WTCHATS, where_clause, where_args);
			MyApplication.getInstance().getApplicationContext().getContentResolver().delete(DbProvider.CONTENT_URI_VISITORS, where_clause, where_args);
			if(!delayedStamp){
				// A missing user_name throws here after the deletes, so the callback below is then
				// skipped.
				notificationService.notifyClient(senderJid, jsonObject.getString("user_name") + " blocked you.", "");
			}
			// The callback gets the block subject itself, not "", so a screen can tell a block
			// apart from an update.
			messageCallback.IncomingMessage(subject, senderJid);
		} else if(type==0 && subject.equalsIgnoreCase(Constants.SUBJECT_DELETE_MESSAGE)){
			// The body names the message that the peer deleted for both sides.
			MyApplication.getInstance().getContentResolver().delete(DbProvider.CONTENT_URI_CHAT, "user_jid=? and login_user_jid=? and messsage_id=?",
					new String[]{senderJid, SharePref.getSharePrefStringValue("jid"), message});
			messageCallback.IncomingMessage(subject, senderJid);
		} else if(type==0 && subject.equalsIgnoreCase(Constants.SUBJECT_REMOVE_FRIEND)){
			// Removing a friend drops only the wtchats row and raises no alert.
			MyApplication.getInstance().getContentResolver().delete(DbProvider.CONTENT_URI_WTCHATS, "jid=? and login_user_jid=?",
					new String[]{senderJid, SharePref.getSharePrefStringValue("jid")});
			messageCallback.IncomingMessage(subject, senderJid);
		} else if(type==0 && subject.equalsIgnoreCase(Constants.SUBJECT_PROFILE_VISITOR)){
			JSONObject jsonObject = new JSONObject(stanza);
			// A visit notice whose auth_key equals the one stored for the logged-in user is
			// dropped before any table change or callback.
			if(SharePref.getSharePrefStringValue("auth_key").equalsIgnoreCase(jsonObject.getString("auth_key"))){
				return;
			}
			String where_clause = "jid=? and login_user_jid=?";
			String[] where_args = new String[]{senderJid, SharePref.getSharePrefStringValue("jid")};
			Cursor visitor_result = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_VISITORS, UserConstants.USER_PROJECTION_FROM, where_clause, where_args, null);

			// A repeat visitor only gets status, picture, date and is_read refreshed, with no
			// alert; a first visit inserts a row and may alert.
			if (visitor_result.getCount() > 0) {
				visitor_result.moveToFirst();
				ContentValues values = new ContentValues();
				String id = visitor_result.getString(visitor_result.getColumnIndex("_id"));
				values.put("is_read", 1);
				values.put("status", jsonObject.getString("user_status"));
				values.put("profile_pic", jsonObject.getString("profile_picture"));
				values.put("date", date);

				// Rows are updated through the provider's item URI ending in the row _id; the
				// authority in these strings must match the provider's.
				Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/visitors/" + id);
				MyApplication.getInstance().getContentResolver().update(uri, values, null, null);
			} else {

				ContentValues values = new ContentValues();
				values.put("address", "");
				values.put("latitude", jsonObject.getString("latitude"));
				values.put("longitude", jsonObject.getString("longitude"));
				values.put("distance", jsonObject.getString("distance"));
				values.put("country", jsonObject.getString("country"));
				values.put("city", jsonObject.getString("city"));
				values.put("state",jsonObject.getString("state"));
				values.put("status", jsonObject.getString("user_status"));
				values.put("gender", jsonObject.getString("user_gender"));
				values.put("is_active", 1);
				values.put("is_read", 1);
				values.put("is_share_location", 1);
				values.put("profile_pic", jsonObject.getString("profile_picture"));
				values.put("date_of_birth", jsonObject.getString("date_of_birth"));
				values.put("marital_status", "");
				values.put("last_seen", "");
				values.put("user_name", jsonObject.getString("user_name"));
				values.put("jid", senderJid);
				values.put("date", date);
				values.put("request_status", "");
				values.put("auth_key", jsonObject.getString("auth_key"));
				values.put("last_message", jsonObject.getString("user_name") + " viewed your profile.");
				values.put("login_user_jid", SharePref.getSharePrefStringValue("jid"));
				MyApplication.getInstance().getContentResolver().insert(DbProvider.CONTENT_URI_VISITORS, values);
				if(!delayedStamp){
					// The visitor alert setting defaults to "true" when unset, so alerts are on
					// until the user turns them off.
					String value = SharePref.getSharePrefStringValue("notification_visitor", "true");
					if(value.equalsIgnoreCase("true")) {
						notificationService.notifyClient(senderJid, jsonObject.getString("user_name") + " viewed your profile.", "");
					}
				}
			}
			messageCallback.IncomingMessage("", senderJid);
			visitor_result.close();
		}else if(type==1&&subject.equalsIgnoreCase(Constants.SUBJECT_CHAT_REQUEST)){
			String where_clause = "jid=? and login_user_jid=?";
			String[] where_args = new String[]{senderJid, SharePref.getSharePrefStringValue("jid")};
			Cursor user_result = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_NEARBYUSERS, UserConstants.USER_PROJECTION_FROM, where_clause, where_args, null);
			if (user_result.getCount() > 0) {
				user_result.moveToFirst();
				ContentValues values = new ContentValues();
				String id = user_result.getString(user_result.getColumnIndex("_id"));
				values.put("request_status", UserConstants.SENT);
				Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/nearbyusers/" + id);
				MyApplication.getInstance().getContentResolver().update(uri, values, null, null);
				messageCallback.IncomingMessage("", senderJid);
			}
			user_result.close();

			Cursor visitor_result = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_VISITORS, UserConstants.USER_PROJECTION_FROM, where_clause, where_args, null);
			if (visitor_result.getCount() > 0) {
				visitor_result.moveToFirst();
				ContentValues values = new ContentValues();
				String id = visitor_result.getString(visitor_result.getColumnIndex("_id"));
				values.put("request_status", UserConstants.SENT);
				Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/visitors/" + id);
				MyApplication.getInstance().getContentResolver().update(uri, values, null, null);
				messageCallback.IncomingMessage("", senderJid);
			}
			visitor_result.close();

		}  else if(type==0&&subject.equalsIgnoreCase(Constants.SUBJECT_CHAT_REQUEST)){
			String where_clause = "jid=? and login_user_jid=?";
			String[] where_args = new String[]{senderJid, SharePref.getSharePrefStringValue("jid")};
			Cursor lorroro_result = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, where_clause, where_args, null);

			if (lorroro_result.getCount() == 0) {
				JSONObject jsonObject = new JSONObject(stanza);
				ContentValues values = new ContentValues();
				values.put("address", "");
				values.put("latitude", jsonObject.getString("latitude"));
				values.put("longitude", jsonObject.getString("longitude"));
				values.put("distance", jsonObject.getString("distance"));
				values.put("country", jsonObject.getString("country"));
				values.put("city", jsonObject.getString("city"));
				values.put("state",jsonObject.getString("state"));
				values.put("status", jsonObject.getString("user_status"));
				values.put("gender", jsonObject.getString("user_gender"));
				values.put("is_active", 1);
				values.put("is_share_location", 1);
				values.put("profile_pic", jsonObject.getString("profile_picture"));
				values.put("date_of_birth", jsonObject.getString("date_of_birth"));
				values.put("marital_status", "");
				values.put("last_seen", "");
				values.put("user_name", jsonObject.getString("user_name"));
				values.put("jid", senderJid);
				values.put("date", date);
				values.put("request_status", UserConstants.RECEIVED);
				values.put("auth_key", jsonObject.getString("auth_key"));
				values.put("last_message", jsonObject.getString("user_name") + " sent you a chat request.");
				values.put("login_user_jid", SharePref.getSharePrefStringValue("jid"));
				MyApplication.getInstance().getContentResolver().insert(DbProvider.CONTENT_URI_WTCHATS, values);
				if(!delayedStamp){
					// Request and accept alerts share one setting, which also defaults to "true".
					String value = SharePref.getSharePrefStringValue("notification_request", "true");
					if(value.equalsIgnoreCase("true")){
						notificationService.notifyClient(senderJid, jsonObject.getString("user_name") + " sent you a chat request.", "");
					}
				}
				messageCallback.IncomingMessage("", senderJid);
			}
			lorroro_result.close();

		} else if(type==0&&subject.equalsIgnoreCase(Constants.SUBJECT_UPDATE_PROFILE)){
			String where_clause = "jid=? and login_user_jid=?";
			String[] where_args = new String[]{senderJid, SharePref.getSharePrefStringValue("jid")};
			Cursor user_result = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, where_clause, where_args, null);
			JSONObject jsonObject = new JSONObject(stanza);
			if (user_result.getCount() > 0) {
				user_result.moveToFirst();
				ContentValues values = new ContentValues();
				String id = user_result.getString(user_result.getColumnIndex("_id"));
				values.put("profile_pic", jsonObject.getString("profile_picture"));
				values.put("status", jsonObject.getString("user_status"));
				Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/wtchats/" + id);
				MyApplication.getInstance().getContentResolver().update(uri, values, null, null);
				messageCallback.IncomingMessage("", senderJid);
			}
			user_result.close();

			Cursor visitor_result = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_VISITORS, UserConstants.USER_PROJECTION_FROM, where_clause, where_args, null);
			if (visitor_result.getCount() > 0) {
				visitor_result.moveToFirst();
				ContentValues values = new ContentValues();
				String id = visitor_result.getString(visitor_result.getColumnIndex("_id"));
				values.put("profile_pic", jsonObject.getString("profile_picture"));
				values.put("status", jsonObject.getString("user_status"));
				Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/visitors/" + id);
				MyApplication.getInstance().getContentResolver().update(uri, values, null, null);
				messageCallback.IncomingMessage("", senderJid);
			}
			visitor_result.close();

			Cursor nearby_result = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_NEARBYUSERS, UserConstants.USER_PROJECTION_FROM, where_clause, where_args, null);
			if (nearby_result.getCount() > 0) {
				nearby_result.moveToFirst();
				ContentValues values = new ContentValues();
				String id = nearby_result.getString(nearby_result.getColumnIndex("_id"));
				values.put("profile_pic", jsonObject.getString("profile_picture"));
				values.put("status", jsonObject.getString("user_status"));
				Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/nearbyusers/" + id);
				MyApplication.getInstance().getContentResolver().update(uri, values, null, null);
				messageCallback.IncomingMessage("", senderJid);
			}
			nearby_result.close();

		}else if(type==1&&subject.equalsIgnoreCase(Constants.SUBJECT_REQUEST_ACCEPT)){
			String where_clause = "jid=? and login_user_jid=?";
			String[] where_args = new String[]{senderJid, SharePref.getSharePrefStringValue("jid")};
			Cursor lorroro_result = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, where_clause, where_args, null);

			if (lorroro_result.getCount() > 0) {
				lorroro_result.moveToFirst();
				ContentValues values = new ContentValues();
				String id = lorroro_result.getString(lorroro_result.getColumnIndex("_id"));
				values.put("request_status", UserConstants.FRIEND);
				values.put("last_message", "You accept chat request.");
				Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/wtchats/" + id);
				MyApplication.getInstance().getContentResolver().update(uri, values, null, null);
				messageCallback.IncomingMessage("", senderJid);
			}
			lorroro_result.close();

		} else if(type==0&&subject.equalsIgnoreCase(Constants.SUBJECT_REQUEST_ACCEPT)){
			String where_clause = "jid=? and login_user_jid=?";
			String[] where_args = new String[]{senderJid, SharePref.getSharePrefStringValue("jid")};
			Cursor lorroro_result = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, where_clause, where_args, null);

			if (lorroro_result.getCount() == 0) {
				JSONObject jsonObject = new JSONObject(stanza);
				ContentValues values = new ContentValues();
				values.put("address", "");
				values.put("latitude", jsonObject.getString("latitude"));
				values.put("longitude", jsonObject.getString("longitude"));
				values.put("distance", jsonObject.getString("distance"));
				values.put("country", jsonObject.getString("country"));
				values.put("city", jsonObject.getString("city"));
				values.put("state",jsonObject.getString("state"));
				values.put("status", jsonObject.getString("user_status"));
				values.put("gender", jsonObject.getString("user_gender"));
				values.put("is_active", 1);
				values.put("is_share_location", 1);
				values.put("profile_pic", jsonObject.getString("profile_picture"));
				values.put("date_of_birth", jsonObject.getString("date_of_birth"));
				values.put("marital_status", "");
				values.put("last_seen", "");
				values.put("user_name", jsonObject.getString("user_name"));
				values.put("jid", senderJid);
				values.put("date", date);
				values.put("request_status", UserConstants.FRIEND);
				values.put("auth_key", jsonObject.getString("auth_key"));
				values.put("last_message", jsonObject.getString("user_name") + " accept your chat request.");
				values.put("login_user_jid", SharePref.getSharePrefStringValue("jid"));
				MyApplication.getInstance().getContentResolver().insert(DbProvider.CONTENT_URI_WTCHATS, values);
				if(!delayedStamp){
					String value = SharePref.getSharePrefStringValue("notification_request", "true");
					if(value.equalsIgnoreCase("true")){
						notificationService.notifyClient(senderJid, jsonObject.getString("user_name") + " accept your chat request.", "");
					}
				}
				messageCallback.IncomingMessage("", senderJid);
			}
			lorroro_result.close();

		} else if (subject.equalsIgnoreCase(Constants.SUBJECT_CHAT)) {

			JSONObject jsonObject = new JSONObject(stanza);
			String subtype =jsonObject.getString("msg_type");

			ContentValues values = new ContentValues();
			// direction stores the type, 0 received or 1 sent, and the subject column stores the
			// msg_type from the JSON, not the XMPP subject.
			values.put("direction", type);
			values.put("date", date);
			// Both directions start at DS_SENT; the receipt listener in login and read markers in
			// processPacket raise it later by matching messsage_id, the stanza id stored here.
			values.put("message_status", ChatConstants.DS_SENT);
			values.put("messsage_id", messageid);
			values.put("message", message);
			values.put("subject", subtype);
			values.put("user_jid", senderJid);
			values.put("login_user_jid", SharePref.getSharePrefStringValue("jid"));
			MyApplication.getInstance().getContentResolver().insert(DbProvider.CONTENT_URI_CHAT, values);

			// All of the user's wtchats rows are read and the jid compared case-insensitively in
			// Java. Example: three rows with the sender second, so the second row is updated and
			// the loop breaks before the third.
			String where_clause = "login_user_jid=?";
			String[] where_args = new String[]{SharePref.getSharePrefStringValue("jid")};
			Cursor result = MyApplication.getInstance().getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, UserConstants.USER_PROJECTION_FROM, where_clause, where_args, null);

			boolean entryExists = false;
			if (result.getCount() > 0) {
				result.moveToFirst();
				String jid;
				do {
					jid = result.getString(result.getColumnIndex("jid"));
					String id = result.getString(result.getColumnIndex("_id"));
					if(jid.equalsIgnoreCase(senderJid)){
						entryExists = true;
						int count = result.getInt(result.getColumnIndex("unread_msgcount"));
						ContentValues val = new ContentValues();
						// Only received messages add to the unread count; a sent message leaves it
						// as it was.
						if(type==0) {
							val.put("unread_msgcount", count + 1);
						}
						if(subtype.equalsIgnoreCase(Constants.MSG_TYPE_TEXT)){
							val.put("last_message", message);
						} else if(subtype.equalsIgnoreCase(Constants.MSG_TYPE_IMAGE)) {
							val.put("last_message", "Image");
						}
						// The peer's status and picture are refreshed only from received payloads.
						if(type==0) {
							val.put("status", jsonObject.getString("user_status"));
							val.put("profile_pic", jsonObject.getString("profile_picture"));
						}
						val.put("date", date);
						// Any chat message moves the row to CHAT, whatever request status it had
						// before.
						val.put("request_status", UserConstants.CHAT);
						Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/wtchats/" + id);
						MyApplication.getInstance().getContentResolver().update(uri, val, null, null);
						break;
					}
				} while (result.moveToNext());
			}
			result.close();

			if(entryExists==false){
				insertLorroro(type,senderJid,message,stanza,date,messageid,subject);
			}

			JSONObject jobject = new JSONObject(stanza);
			String name = jobject.getString("user_name");

			// Stored (delayed) messages make no sound. A received message from a peer other than
			// the open chat raises an alert; from the open chat it plays the receive tone; a sent
			// message plays the message tone.
			if (!delayedStamp) {
				if(type==0) {
					if(!senderJid.equalsIgnoreCase(MyApplication.getInstance().getCurrentJid())) {
						if(subtype.equalsIgnoreCase(Constants.MSG_TYPE_IMAGE)){
							// Only the alert text changes; the table already holds the real body.
							message = "Image";
						}
						notificationService.notifyClient(senderJid, message, name);
					} else {
						notificationService.playreceiveTone();
					}
				}
				else {
					notificationService.playmessagetone();
				}
			}
			// The callback subject is the direction as text, "0" or "1".
			messageCallback.IncomingMessage(type+"", senderJid);
		}
	}
	
	/**
	 * Same lookup as getStampMillis; true only when the delay element carries a stamp.
	 */
	private Boolean hasDelayStamp(Stanza packet) {
		DelayInformation inf = null;
		try {
			inf = (DelayInformation) packet.getExtension("delay", "urn:xmpp:delay");
		} catch (Exception ex) {

		}
		Date d = inf != null ? inf.getStamp() : null;
		if(d!=null)
			return true;
		else
			return false;
	}

	private void log(String text) {
		if (debugEnabled) {
			System.out.println(logPrefix + text);
		}
	}

	/**
	 * Example: a stream error message containing "<conflict" gives true, and
	 * connectionClosedOnError then does not reconnect, so a session replaced by another login is
	 * not reopened automatically.
	 */
	private boolean isConflictError(String message) {
		boolean conflict = false;
		log("xmpp conflict error " + message);
		if (message != null && message.contains("<conflict")) {
			log("xmpp conflict error ");
			conflict = true;
		}
		return conflict;
	}

	/**
	 * Example: "a@host/res" gives "a@host"; a jid without "/" is returned whole.
	 */
	private String stripResource(String jid) {
		String[] parts = jid.split("/");
		return parts[0];
	}

	/**
	 * The current time makes every call return a new resource; init calls it once, so connections
	 * rebuilt by reconnect reuse that value through configBuilder.
	 */
	public static String getResource() {
		return "WT_" + SharePref.getSharePrefStringValue("jid") + "_"+"V_2_"+getDeviceName()+"_"+Build.VERSION.SDK_INT+ "_"+System.currentTimeMillis();
	}

	/**
	 * from_where is only logged. With no connection, nothing is sent or closed.
	 */
	public void DisconnectXmpp(String from_where) {
		log("call disconnecttoXmpp:" + from_where);
		if (connection != null) {
			SendOfflinePresence();
			disconnectConnection();
		}
	}

	/**
	 * True only with a live connection that has logged in.
	 */
	public Boolean IsAuthenticated() {
		Boolean authenticated = false;
		if (connection != null && connection.isAuthenticated()) {
			authenticated = true;
		}
		return authenticated;
	}

	/**
	 * Unlike isConnected, this ignores whether login has completed.
	 */
	public Boolean IsConnected() {
		Boolean isConnected = false;
		if (connection != null && connection.isConnected()) {
			isConnected = true;
		}
		return isConnected;

	}

	/**
	 * Sends an available presence in away mode, status "Away", priority 0, not an unavailable
	 * presence. It is dropped silently when not connected and logged in.
	 */
	public void SendOfflinePresence() {
		online = false;
		Presence presence = new Presence(Presence.Type.available);
		presence.setStatus("Away");
		presence.setMode(Presence.Mode.away);
		presence.setPriority(0);
		try {
			if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
				connection.sendStanza(presence);
			}
		} catch (SmackException.NotConnectedException e) {
			log( " Error in sending offline presence:" + e.getMessage());
		}
	}

	/**
	 * Priority 1 here versus 0 in SendOfflinePresence; also dropped silently when not connected
	 * and logged in.
	 */
	public void SendOnlinePresence() {
		online = true;
		Presence presence = new Presence(Presence.Type.available);
		presence.setStatus("Online");
		presence.setPriority(1);
		try {
			if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
				connection.sendStanza(presence);
			}
		} catch (SmackException.NotConnectedException e) {
			log("Error in sending online presence:" + e.getMessage());
		}
	}


	/**
	 * init turns off automatic presence, so this callback is where presence is first sent, on
	 * every login, including resumed streams.
	 */
	@Override
	public void authenticated(XMPPConnection connection,boolean resumed) {
		log("connection authenticated");
		SendOnlinePresence();
	}

	/**
	 * Android forbids network work on the main thread, so connect and login run in an AsyncTask.
	 * login is skipped when connect already ended authenticated. Failures are only logged;
	 * retrying is left to reconnect.
	 */
	public void connectConnection() {
		AsyncTask<Void, Void, Boolean> connectionThread = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					log("connectConnection");
					connection.connect();
					log("connectConnection:isAuthenticated:"+connection.isAuthenticated());
					 if(!connection.isAuthenticated()) {
					 login();
					 }
				} catch (IOException e){
					log("CONNECT IO EXCEPTION:" + e.getMessage());
				} catch (SmackException e) {
					log("CONNECT SMACK EXCEPTION:" + e.getMessage());
				} catch (XMPPException e) {
					log("CONNECT XMPP EXCEPTION:" + e.getMessage());
				}
				return null;
			}
		};
		connectionThread.execute();
	}

	@Override
	public void connected(XMPPConnection connection) {
		log("connected to xmpp: " + connection.toString());
	}

	@Override
	public void connectionClosed() {
		log("connection closed.");
	}

	/**
	 * Any error close except a stream conflict leads straight into reconnect.
	 */
	@Override
	public void connectionClosedOnError(Exception e) {
		log("connection closed on error:" + e.getStackTrace());
		boolean conflict = isConflictError(e.getMessage());
		if (!conflict) {
			log("reconnect after closed on error, conflict is:" + conflict);
			reconnect();
		}
	}

	/**
	 * Disconnecting blocks on the network, so it runs on a new thread; clearing the field
	 * afterwards makes a later reconnect build a new connection from configBuilder.
	 */
	public void disconnectConnection() {
		log("disconnect xmpp connection call");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connection.disconnect();
					connection = null;
				} catch (Exception e) {
					log("xmpp disconnect error:" + e.getMessage());
				}
			}
		}).start();
	}

	public NotificationService getNotificationService() {
		return notificationService;
	}

	public XMPPTCPConnection getactiveconnection() {
		return connection;
	}

	/**
	 * Order: keep the credentials, build the configuration, create the connection, add the
	 * listeners, then start connecting. Each call replaces the connection field with a new object.
	 */
	public void init(Context context, String user, String psw) {
		log("Initialize XmppConnection");
		online = true;
		this.context = context;
		username = user;
		password = psw;

		configBuilder = XMPPTCPConnectionConfiguration.builder();
		configBuilder.setUsernameAndPassword(username, password);
		// required security mode makes the connection refuse to continue without TLS.
		configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		configBuilder.setServiceName(Constants.HOST);
		configBuilder.setPort(Constants.PORT);
		configBuilder.setHost(Constants.HOST);
		configBuilder.setDebuggerEnabled(debugEnabled);
		configBuilder.setResource(getResource());
		// Automatic presence is off so that authenticated() sends the chosen online presence
		// instead.
		configBuilder.setSendPresence(false);
		connection = new XMPPTCPConnection(configBuilder.build());
		// Calls that wait for a reply give up after 30000 ms.
		connection.setPacketReplyTimeout(30000);
		connection.addConnectionListener(this);
		connection.addAsyncStanzaListener(this, null);

		log("user jid:" + username);
		connectConnection();
		notificationService = new NotificationService(this.context);
	}

	/**
	 * True only when connected and authenticated, unlike IsConnected, which ignores login.
	 */
	public boolean isConnected()
	{
		if(connection != null && connection.isConnected())
		{
			{
				return connection.isAuthenticated();
			}
		}
		else
		{
			return false;
		}
	}

	public void login() {
		try {
			log("login:isAuthenticated:"+connection.isAuthenticated());
			// Providers, the auto-receipt mode and the receipt listener are registered before login,
			// so the stanzas kept for this user while offline, which arrive right after login, are
			// parsed with their userinfo and receipts, answered and handled.
			DeliveryReceiptManager.setDefaultAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
			// ProviderManager registrations are static, so these parsers apply to every connection
			// in the process, including ones rebuilt by reconnect.
			ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
			ProviderManager.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
			Roster roster = Roster.getInstanceFor(connection);
			ProviderManager.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());
			// Parses the userinfo element that processPacket casts to UserInfoPacket to read the
			// JSON.
			ProviderManager.addExtensionProvider("userinfo", "jabber:client",new OperationProvider());
			// The roster is not fetched at login; presence and contacts come from the app's own
			// tables.
			roster.setRosterLoadedAtLogin(false);

			DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(connection);
			dm.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
			// Outgoing messages get receipt requests added automatically by the manager.
			dm.autoAddDeliveryReceiptRequests();
			DeliveryReceiptManager.getInstanceFor(connection).addReceiptReceivedListener(new ReceiptReceivedListener() {
				@Override
				public void onReceiptReceived(String fromJid, String toJid, String receiptId, Stanza stanza) {
					log("deliver receipt Id:"+receiptId+" ToJid:"+toJid);
					ContentValues values = new ContentValues();
					values.put("message_status", ChatConstants.DS_DELIVERD);
					Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/chats");
					// Receipts raise a message only from status 1 to 2, so a message already
					// marked read (3) is never lowered.
					// A receipt can come back before sendmessage has written the row it names;
					// sendmessage holds this lock until it has.
					synchronized (XmppConnection.this) {
					MyApplication.getInstance().getContentResolver().update(uri, values, "messsage_id = ? and message_status = ?", new String[]{receiptId, "1"});
					}
				}
			});
			// On success online is set true; any exception is logged and leaves the connection
			// unauthenticated, for reconnect to retry.
			connection.login(username, password);
			online=true;

		} catch (XMPPException|SmackException|IOException e) {
			e.printStackTrace();
			log("LOGIN EXCEPTION:" + e.getMessage());
		} catch(Exception e) {
			log("LOGIN EXCEPTION:" + e.getMessage());
		}
	}

	/**
	 * Only Message stanzas with a subject are handled; each subject test below runs in turn, and a
	 * received chat is stored even when its sender's chat is open.
	 */
	@Override
	public void processPacket(Stanza packet) {
		log("receive Packet:"+packet.toXML());
		if (packet instanceof Message) {
			Message message = (Message) packet;
			log("StanzaTypeFilter receive message:"+message.getBody());
			String body = message.getBody();
			String subject = message.getSubject();
			if(subject!=null) {
				String senderJid = stripResource(message.getFrom());

				if(subject.equalsIgnoreCase(Constants.SUBJECT_CHAT)){
					// A chat from the peer whose chat is open is answered at once with a read
					// marker whose body is the message's stanza id; this happens for delayed
					// messages too.
					if(senderJid.equalsIgnoreCase(MyApplication.getInstance().getCurrentJid())) {
						sendmessage(senderJid, Constants.SUBJECT_READ, message.getStanzaId(), "read");
					}
				}

				if(subject.equalsIgnoreCase(Constants.SUBJECT_READ)){
					ContentValues values = new ContentValues();
					values.put("message_status",ChatConstants.DS_READ);
					Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/chats");
					// A read marker marks every message with that peer as read, not only the one
					// it names.
					// Media still in transfer (4 uploading, 5 downloading) keeps its status, or
					// ChatAdapter would never finish it.
					MyApplication.getInstance().getContentResolver().update(uri, values, "login_user_jid = ? and user_jid = ? and message_status in (1, 2)", new String[]{SharePref.getSharePrefStringValue("jid"), senderJid});
					if (messageCallback != null) {
						messageCallback.IncomingMessage("0", senderJid);
					}
				}

				if(subject.equalsIgnoreCase(Constants.SUBJECT_COMMENTS)){
					// A comment on the post whose comments are open (its media_id in the userinfo)
					// tells that screen to reload them.
					ExtensionElement extension = packet.getExtension("userinfo", "jabber:client");
					try {
						JSONObject userinfo = new JSONObject(((UserInfoPacket) extension).getUserinfo());
						if (userinfo.getString("media_id").equalsIgnoreCase(MyApplication.getInstance().getCurrentmedia_id()) && messageCallback != null) {
							messageCallback.IncomingMessage(Constants.SUBJECT_COMMENTS, senderJid);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// These eight subjects go to handleIncomingSubject, always as type 0; read markers
				// and comments are handled only above.
				if(subject.equalsIgnoreCase(Constants.SUBJECT_BLOCK) || subject.equalsIgnoreCase(Constants.SUBJECT_CHAT_REQUEST)
						|| subject.equalsIgnoreCase(Constants.SUBJECT_REQUEST_ACCEPT) || subject.equalsIgnoreCase(Constants.SUBJECT_CHAT) || subject.equalsIgnoreCase(Constants.SUBJECT_PROFILE_VISITOR) || subject.equalsIgnoreCase(Constants.SUBJECT_UPDATE_PROFILE)
						|| subject.equalsIgnoreCase(Constants.SUBJECT_DELETE_MESSAGE) || subject.equalsIgnoreCase(Constants.SUBJECT_REMOVE_FRIEND)) {
					ExtensionElement extension = packet.getExtension("userinfo", "jabber:client");
					String userinfo = "";
					try {
						// The text of the element, as the parser read it, is the JSON that
						// handleIncomingSubject parses.
						userinfo = ((UserInfoPacket) extension).getUserinfo();
						// The time comes from the delay stamp when present, and delayedStamp keeps
						// stored stanzas from raising alerts.
						handleIncomingSubject(0, senderJid, body, userinfo, getStampMillis(packet), message.getStanzaId(), subject,hasDelayStamp(packet));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Does nothing when no jid is stored, which is treated as logged out. Otherwise, by state:
	 * already logged in does nothing; connected logs in on the calling thread; a connection object
	 * that is not connected is reconnected in the background; no object is rebuilt from
	 * configBuilder, which only works after init.
	 */
	public void reconnect() {
		online=true;
		log(" Xmpp reconnect attempt");
		if (!TextUtils.isEmpty(SharePref.getSharePrefStringValue("jid"))) {
			if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
				log(" Xmpp already connected and authenticated");
			} else if (connection != null && connection.isConnected()) {
				log(" Xmpp already connected now try to login");
				login();
			} else if (connection != null) {
				log(" Xmpp not connected now try to connect");
				connectConnection();
			} else {
				if (configBuilder != null) {
					connection = new XMPPTCPConnection(configBuilder.build());
					connection.setPacketReplyTimeout(30000);
					connection.addConnectionListener(this);
					connection.addAsyncStanzaListener(this, null);
					log(" Xmpp not connected now try to connect");
					connectConnection();
				}
			}
		} else {
			log("User Logout");
		}
	}

	/**
	 * Called by Smack's automatic reconnection; the delay is not used.
	 */
	@Override
	public void reconnectingIn(int seconds) {
		log("XMPP Reconnecting in");
	}

	@Override
	public void reconnectionFailed(Exception e) {

		log("XMPP Reconnecting failed: " + e.getMessage());
	}

	/**
	 * A reconnected stream must announce presence again, as setSendPresence is off.
	 */
	@Override
	public void reconnectionSuccessful() {
		log("XMPP Reconnected successfull");
		SendOnlinePresence();
	}

	/**
	 * One callback at a time; a later registration replaces the earlier one for all events.
	 */
	public void registermessagecallback(MessageCallback callback) {
		messageCallback = callback;
	}

	/**
	 * Returns true only if the stanza was handed to a connected, authenticated connection. Nothing
	 * is queued while offline. Synchronized so that the row of a sent message is written before
	 * its receipt is handled.
	 */
	public synchronized boolean sendmessage(String to, String subject, String message,String userinfo) {
		boolean sent = false;
		Message msg = new Message();
		msg.setBody(message);
		msg.setType(Message.Type.chat);
		msg.setTo(to);
		msg.setSubject(subject);

		// An empty userinfo sends the message without a userinfo element.
		if(!userinfo.equalsIgnoreCase("")) {
			UserInfoPacket userinfoPacket = new UserInfoPacket();
			userinfoPacket.setUserinfo(userinfo);
			msg.addExtension(userinfoPacket);
		}

		// Only chat messages ask for a delivery receipt; the receipt that comes back names this
		// stanza id, which the listener in login matches against messsage_id.
		if(subject.equalsIgnoreCase(Constants.SUBJECT_CHAT)) {
			DeliveryReceiptRequest.addTo(msg);
			DeliveryReceiptManager.addDeliveryReceiptRequest(msg);
			msg.addExtension(new DeliveryReceipt(msg.getPacketID()));
		}

		try {
			if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
				connection.sendStanza(msg);
				// Requests, accepts and chats are replayed locally as type 1 so the tables show
				// what was sent. A JSONException there is only printed, and the method still
				// returns true because the stanza went out.
				if(subject.equalsIgnoreCase(Constants.SUBJECT_CHAT_REQUEST) || subject.equalsIgnoreCase(Constants.SUBJECT_REQUEST_ACCEPT) || subject.equalsIgnoreCase(Constants.SUBJECT_CHAT)) {
					try {
						// Uses the same stanza id the peer's receipt will name, and runs while
						// this method holds the lock the receipt listener waits on.
						handleIncomingSubject(1, to, message, userinfo, System.currentTimeMillis(), msg.getStanzaId(), subject,false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				sent = true;
			}
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		return sent;
	}

	/**
	 * Sends a media message whose file was uploaded; content is what the peer downloads. The
	 * local row that ChatActivity saved for filePath (status 4 while uploading) becomes a sent
	 * message under the new stanza id, so its receipt and read marks find it. Synchronized as
	 * sendmessage, so that a receipt that comes back at once finds the row under that id.
	 */
	public synchronized boolean sendFilemessage(String to, String subject, String content, String userinfo, String filePath) {
		Message msg = new Message();
		msg.setBody(content);
		msg.setType(Message.Type.chat);
		msg.setTo(to);
		msg.setSubject(subject);
		// Unlike sendmessage, the userinfo element is added even when userinfo is empty.
		UserInfoPacket userinfoPacket = new UserInfoPacket();
		userinfoPacket.setUserinfo(userinfo);
		msg.addExtension(userinfoPacket);
		DeliveryReceiptRequest.addTo(msg);
		try {
			// isConnected requires login as well as a live connection.
			if (isConnected()) {
				connection.sendStanza(msg);
				ContentValues values = new ContentValues();
				values.put("message_status", ChatConstants.DS_SENT);
				values.put("messsage_id", msg.getStanzaId());
				Uri uri = Uri.parse("content://com.lorroro.app.DataBase.DbProvider/chats");
				// The local row is found by its message column holding the encoded file path;
				// every matching row for that peer gets the new id and DS_SENT. The method returns
				// true after sending even if no row matched.
				MyApplication.getInstance().getContentResolver().update(uri, values,
						"login_user_jid = ? and user_jid = ? and message = ?",
						new String[]{SharePref.getSharePrefStringValue("jid"), to, MyApplication.getInstance().getEncodeString(filePath)});
				return true;
			}
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True when connected and logged in, as isConnected.
	 */
	public boolean Isxmppconnected() {
		return isConnected();
	}

	public void showNotification(String id, int unreadmsgcount, String message){

	}
}
