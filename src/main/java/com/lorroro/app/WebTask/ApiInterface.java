/*
 * Declares the backend's endpoints for Retrofit, which builds an implementation of this interface
 * through ApiClient.getClient(). Each method returns a Call that sends nothing until the caller
 * runs execute or enqueue, and a Call runs only once. Request bodies and replies go through the
 * Gson converter, so callers fill a JsonObject and read one back. With ApiClient's executor,
 * enqueued callbacks arrive on the main thread.
 */
package com.lorroro.app.WebTask;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The backend's endpoints. Each takes the JSON body its caller builds and answers a JSON object
 * with at least "status" and "message".
 */
public interface ApiInterface {

    /**
     * The paths have no leading slash, so Retrofit appends them to BASE_URL; a leading slash would
     * drop the "lorroro/index.php/api/" part of the base. Callers match responses on parts of
     * these URLs, so a path must change together with those checks.
     */
    @POST("user/social_login")
    Call<JsonObject> sociallogin(@Body JsonObject body);

    @POST("user/user_register_by_phno")
    Call<JsonObject> nativelogin(@Body JsonObject body);

    /**
     * The hmac value goes out as a request header beside the JSON body, passed through exactly as
     * the caller gives it.
     */
    @POST("user/send_otp")
    Call<JsonObject> sendOTP(@Header("hmac") String hmac, @Body JsonObject body);

    @POST("user/update_profile")
    Call<JsonObject> updateProfile(@Body JsonObject body);

    @Multipart
    @POST("user/update_profileimage")
    Call<JsonObject> uploadProfilePicture(@Part("auth_key") RequestBody authKey, @Part MultipartBody.Part file);

    @POST("user/update_devicetoken")
    Call<JsonObject> updatedevicetoken(@Body JsonObject body);

    @POST("user/get_appication_data")
    Call<JsonObject> getapplicationdata(@Body JsonObject body);

    @POST("user/get_userdetailbyauth")
    Call<JsonObject> getuserdetails(@Body JsonObject body);

    @POST("user/update_userlocation")
    Call<JsonObject> updateUserLocation(@Body JsonObject body);

    @POST("user/getallnear_users")
    Call<JsonObject> getallnearusers(@Body JsonObject body);

    @POST("user/update_sharelocation")
    Call<JsonObject> updatesharelocation(@Body JsonObject body);

    @POST("user/update_lastseen")
    Call<JsonObject> updatelastseen(@Body JsonObject body);

    @POST("user/get_user_lastseen")
    Call<JsonObject> getuserlastseen(@Body JsonObject body);

    @POST("report/report_user")
    Call<JsonObject> reportUser(@Body JsonObject body);

    @POST("block/getblock_users")
    Call<JsonObject> getBlockUserlist(@Body JsonObject body);

    @POST("block/block_user")
    Call<JsonObject> blockuser(@Body JsonObject body);

    @POST("friend/add_friend")
    Call<JsonObject> addFriends(@Body JsonObject body);

    @POST("friend/remove_friend")
    Call<JsonObject> removeFriend(@Body JsonObject body);

    @POST("timeline/getmedia_by_authkey")
    Call<JsonObject> getMyTimeline(@Body JsonObject body);

    @POST("timeline/getusertimeline_by_authkey")
    Call<JsonObject> getUserTimeline(@Body JsonObject body);

    @POST("timeline/getfriendstimeline_by_authkey")
    Call<JsonObject> getFriendsTimeline(@Body JsonObject body);

    @POST("timeline/like_media")
    Call<JsonObject> likeTimeline(@Body JsonObject body);

    @POST("timeline/delete_timeline")
    Call<JsonObject> deleteTimeline(@Body JsonObject body);

    @POST("timeline/edit_timeline_byuser")
    Call<JsonObject> editTimeline(@Body JsonObject body);

    @POST("timeline/report_timeline")
    Call<JsonObject> reportTimeline(@Body JsonObject body);

    @POST("timeline/getcomment_by_mediaid")
    Call<JsonObject> getcomments(@Body JsonObject body);

    @POST("timeline/set_comment_byuser")
    Call<JsonObject> addcomment(@Body JsonObject body);

    @POST("timeline/getlikeduser_by_mediaid")
    Call<JsonObject> getLikesTimeline(@Body JsonObject body);
}
