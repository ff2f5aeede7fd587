/*
 * Shared static settings: the server host and port, subject strings that label each kind of
 * message, media type names, and local folders for media.
 */
package com.lorroro.app.Constants;

public class Constants {

	/**
	 * These fields are not final, so any code can reassign them at runtime, and every reader sees
	 * the current value rather than a compile-time copy.
	 */
	public static String HOST = "chat.example";
	public static int PORT = 5222;

	public static String SUBJECT_READ_STATUS = "SEND_READ_STATUS";
	public static String SUBJECT_CHAT = "CHAT";
	public static String SUBJECT_BLOCK = "BLOCK";
	public static String SUBJECT_CHAT_REQUEST = "CHAT_REQUEST";
	public static String SUBJECT_REQUEST_ACCEPT = "REQUEST_ACCEPT";
	public static String SUBJECT_UPDATE_PROFILE = "UPDATE_PROFILE";
	public static String SUBJECT_PROFILE_VISITOR = "PROFILE_VISITOR";
	public static String SUBJECT_READ = "read";
	public static String SUBJECT_DELETE_MESSAGE = "DELETE_MESSAGE";
	public static String SUBJECT_REMOVE_FRIEND = "REMOVE_FRIEND";
	public static String SUBJECT_LIKES = "LIKES";
	public static String SUBJECT_COMMENTS = "COMMENTS";

	public static String MSG_TYPE_TEXT = "text";
	public static String MSG_TYPE_IMAGE = "image";
	public static String MSG_TYPE_VIDEO = "video";
	public static String MSG_TYPE_AUDIO = "audio";

	/**
	 * Folders for chat and timeline media, each ending in "/". MyApplication.onCreate sets them
	 * under the app's own external files folder; callers create them before writing.
	 */
	public static String IMAGEFOLDERPATH;
	public static String VIDEOFOLDERPATH;
	public static String AUDIOFOLDERPATH;
	public static String IMAGETEMPFOLDERPATH;
	public static String VIDEOTEMPFOLDERPATH;
	public static String TIMELINEIMAGEFOLDERPATH;
}
