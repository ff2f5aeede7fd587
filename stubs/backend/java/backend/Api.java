/*
 * Stand-in for the app's backend (a service that is not rebuilt): the endpoints of the app's
 * ApiInterface and its multipart uploads, with real state: users (each with a chat account made on
 * the XMPP server with prosodyctl), profiles, locations, blocks, friends, reports, timeline posts
 * with likes and comments, and one-time codes. The state is kept in memory as JSON, the uploaded
 * files under stubs.dir/backend/files/. Every answer is {"status", "message"[, "data"]}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

final class Api {

    /** A file part of a multipart request. */
    record Upload(String filename, byte[] data) {
    }

    /** Rows per page of every paged list (the app takes a page of 20 as "there may be more"). */
    private static final int PAGE_SIZE = 20;
    private static final String DOMAIN = "chat.example";
    private static final String MEDIA_URL = "https://media.example/files/";
    private static final String[] OWN_FIELDS = {"auth_key", "jid", "password", "user_name", "current_status", "gender",
            "date_of_birth", "marital_status", "profile_pic", "is_active", "is_new_user", "is_social", "is_share_location",
            "latitude", "longitude", "address", "city", "state", "country", "last_seen"};
    private static final String[] NEARBY_FIELDS = {"auth_key", "jid", "user_name", "current_status", "gender",
            "date_of_birth", "marital_status", "profile_pic", "is_active", "is_share_location", "latitude", "longitude",
            "address", "city", "state", "country", "last_seen"};
    private static final String[] INFO_FIELDS = {"auth_key", "jid", "user_name", "profile_pic", "gender", "current_status"};
    private static final String[] DEVICE_FIELDS = {"app_version", "device_id", "device_version", "device_type", "device_token"};
    private static final String[] PROFILE_FIELDS = {"current_status", "address", "latitude", "longitude", "user_name",
            "gender", "date_of_birth", "country", "last_seen", "marital_status"};
    private static final String[] LOCATION_FIELDS = {"address", "latitude", "longitude", "city", "state", "country"};
    private static final Set<String> ENDPOINTS = Set.of("user/social_login", "user/user_register_by_phno",
            "user/send_otp", "user/get_appication_data", "Uploadmedia/upload_media", "user/update_profile",
            "user/update_profileimage", "user/update_devicetoken", "user/get_userdetailbyauth",
            "user/update_userlocation", "user/getallnear_users", "user/update_sharelocation", "user/update_lastseen",
            "user/get_user_lastseen", "report/report_user", "block/getblock_users", "block/block_user",
            "friend/add_friend", "friend/remove_friend", "timeline/getmedia_by_authkey",
            "timeline/getusertimeline_by_authkey", "timeline/getfriendstimeline_by_authkey",
            "uploadtimeline/upload_timelinemedia", "timeline/like_media", "timeline/delete_timeline",
            "timeline/edit_timeline_byuser", "timeline/report_timeline", "timeline/getcomment_by_mediaid",
            "timeline/set_comment_byuser", "timeline/getlikeduser_by_mediaid");

    private final SecureRandom random = new SecureRandom();
    private final JsonObject state = new JsonObject();
    private final JsonObject users = new JsonObject();
    private final JsonObject posts = new JsonObject();
    private final JsonArray reports = new JsonArray();
    private final JsonObject otps = new JsonObject();
    private final Path files;
    private final Path prosodyConfig;
    private final Path prosodyAccounts;
    private int nextUser = 1;
    private int nextMedia = 1;
    private int nextComment = 1;

    Api(Path stubs) {
        files = stubs.resolve("backend/files").toAbsolutePath().normalize();
        prosodyConfig = stubs.resolve("prosody/prosody.cfg.lua").toAbsolutePath();
        prosodyAccounts = stubs.resolve("prosody/data/chat%2eexample/accounts");
        state.add("users", users);
        state.add("posts", posts);
        state.add("reports", reports);
        state.add("otps", otps);
    }

    synchronized String snapshot() {
        return state.toString();
    }

    /** The uploaded file at a path below files/, or null. */
    Path file(String relative) {
        Path file = files.resolve(relative).normalize();
        return file.startsWith(files) && Files.isRegularFile(file) ? file : null;
    }

    /** The answer to the endpoint NAME (e.g. "user/social_login"), or null for an unknown one. */
    synchronized JsonObject call(String name, JsonObject body, Map<String, Upload> uploads, String hmac)
            throws IOException {
        if (!ENDPOINTS.contains(name)) {
            return null;
        }
        switch (name) {
            case "user/social_login":
                return login(body, "social_id");
            case "user/user_register_by_phno":
                return login(body, "phone_number");
            case "user/send_otp":
                return sendOtp(body, hmac);
            case "user/get_appication_data":
                return applicationData(body);
            case "Uploadmedia/upload_media":
                return uploadChatMedia(body, uploads);
            case "timeline/getlikeduser_by_mediaid":
                // sent without auth_key
                return likers(body);
            default:
                break;
        }
        JsonObject me = users.has(str(body, "auth_key")) ? users.getAsJsonObject(str(body, "auth_key")) : null;
        if (me == null) {
            return fail("Invalid auth_key");
        }
        switch (name) {
            case "user/update_profile":
                copy(body, me, PROFILE_FIELDS);
                return ok("Profile updated", fields(me, OWN_FIELDS));
            case "user/update_profileimage":
                return profileImage(me, uploads.get("profile_pic"));
            case "user/update_devicetoken":
                copy(body, me, DEVICE_FIELDS);
                return ok("Device token updated", null);
            case "user/get_userdetailbyauth":
                return ok("User details", fields(me, OWN_FIELDS));
            case "user/update_userlocation":
                copy(body, me, LOCATION_FIELDS);
                return ok("Location updated", null);
            case "user/getallnear_users":
                return nearby(me, body);
            case "user/update_sharelocation":
                copy(body, me, "is_share_location");
                return ok("Location sharing updated", null);
            case "user/update_lastseen":
                copy(body, me, "last_seen");
                return ok("Last seen updated", null);
            case "user/get_user_lastseen":
                // the caller sends the other user's auth_key under "auth_key"
                JsonObject lastSeen = new JsonObject();
                lastSeen.addProperty("last_seen", str(me, "last_seen"));
                return ok("Last seen", lastSeen);
            case "report/report_user":
                return reportUser(me, body);
            case "block/getblock_users":
                return page(reversed(me.getAsJsonArray("blocked")), body, key -> info(key.getAsString()));
            case "block/block_user":
                return block(me, body);
            case "friend/add_friend":
                return friend(me, body, true);
            case "friend/remove_friend":
                return friend(me, body, false);
            case "timeline/getmedia_by_authkey":
                return timeline(me, body, post -> str(post, "auth_key").equals(str(me, "auth_key")));
            case "timeline/getusertimeline_by_authkey":
                return userTimeline(me, body);
            case "timeline/getfriendstimeline_by_authkey":
                return timeline(me, body, post -> str(post, "auth_key").equals(str(me, "auth_key"))
                        || has(me, "friends", str(post, "auth_key")));
            case "uploadtimeline/upload_timelinemedia":
                return uploadPost(me, body, uploads.get("media"));
            default:
                break;
        }
        JsonObject post = posts.has(str(body, "media_id")) ? posts.getAsJsonObject(str(body, "media_id")) : null;
        if (post == null) {
            return fail("No such post");
        }
        switch (name) {
            case "timeline/like_media":
                return like(me, post);
            case "timeline/delete_timeline":
                if (!mine(me, post)) {
                    return fail("Only the owner can delete this post");
                }
                posts.remove(str(post, "media_id"));
                return ok("Post deleted", null);
            case "timeline/edit_timeline_byuser":
                if (!mine(me, post)) {
                    return fail("Only the owner can edit this post");
                }
                copy(body, post, "caption");
                return ok("Caption updated", postOut(post, me));
            case "timeline/report_timeline":
                JsonObject report = report(me, "timeline", body);
                report.addProperty("media_id", str(post, "media_id"));
                return ok("Report sent", null);
            case "timeline/getcomment_by_mediaid":
                return page(reversed(post.getAsJsonArray("comments")), body, comment -> commentOut(comment.getAsJsonObject()));
            case "timeline/set_comment_byuser":
                return comment(me, post, body);
            default:
                return null;
        }
    }

    // ---- users

    private JsonObject login(JsonObject body, String idKey) {
        String id = str(body, idKey);
        if (id.isEmpty()) {
            return fail(idKey + " is required");
        }
        JsonObject user = null;
        for (String key : users.keySet()) {
            if (str(users.getAsJsonObject(key), idKey).equals(id)) {
                user = users.getAsJsonObject(key);
            }
        }
        boolean isNew = user == null;
        if (isNew) {
            try {
                user = newUser();
            } catch (IOException e) {
                return fail("The chat account could not be made: " + e.getMessage());
            }
            user.addProperty(idKey, id);
            user.addProperty("is_social", idKey.equals("social_id") ? "1" : "0");
            copy(body, user, "user_name", "gender", "date_of_birth", "profile_pic");
        }
        copy(body, user, DEVICE_FIELDS);
        user.addProperty("is_new_user", isNew ? "YES" : "NO");
        return ok("Login successful", fields(user, OWN_FIELDS));
    }

    /**
     * Deactivates a user, as the service's admin does: is_active becomes "0", so a login answers
     * the user with is_active "0" and nearby lists leave it out. False when no user has the key.
     */
    synchronized boolean deactivate(String authKey) {
        if (!users.has(authKey)) {
            return false;
        }
        users.getAsJsonObject(authKey).addProperty("is_active", "0");
        return true;
    }

    /** A user with a new chat account u<N>@chat.example, registered on the XMPP server. */
    private JsonObject newUser() throws IOException {
        while (Files.exists(prosodyAccounts.resolve("u" + nextUser + ".dat"))) {
            nextUser++;
        }
        String node = "u" + nextUser;
        String password = hex(8);
        Process process = new ProcessBuilder("prosodyctl", "--config", prosodyConfig.toString(),
                "register", node, DOMAIN, password).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            if (process.waitFor() != 0) {
                throw new IOException("prosodyctl register " + node + ": " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        nextUser++;
        JsonObject user = new JsonObject();
        for (String field : OWN_FIELDS) {
            user.addProperty(field, "");
        }
        user.addProperty("auth_key", hex(16));
        user.addProperty("jid", node + "@" + DOMAIN);
        user.addProperty("password", password);
        user.addProperty("is_active", "1");
        user.addProperty("is_share_location", "1");
        user.addProperty("last_seen", now());
        user.add("friends", new JsonArray());
        user.add("blocked", new JsonArray());
        users.add(str(user, "auth_key"), user);
        return user;
    }

    private JsonObject profileImage(JsonObject me, Upload upload) throws IOException {
        if (upload == null) {
            return fail("profile_pic is required");
        }
        me.addProperty("profile_pic", save("profile", upload));
        return ok("Profile picture updated", fields(me, OWN_FIELDS));
    }

    private JsonObject nearby(JsonObject me, JsonObject body) {
        double latitude = number(str(body, "latitude"), number(str(me, "latitude"), Double.NaN));
        double longitude = number(str(body, "longitude"), number(str(me, "longitude"), Double.NaN));
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return fail("Your location is not known");
        }
        List<JsonObject> near = new ArrayList<>();
        for (String key : users.keySet()) {
            JsonObject user = users.getAsJsonObject(key);
            double userLatitude = number(str(user, "latitude"), Double.NaN);
            double userLongitude = number(str(user, "longitude"), Double.NaN);
            if (user != me && str(user, "is_share_location").equals("1") && str(user, "is_active").equals("1")
                    && !blockedEitherWay(me, user) && !Double.isNaN(userLatitude) && !Double.isNaN(userLongitude)) {
                JsonObject out = fields(user, NEARBY_FIELDS);
                out.addProperty("distance", String.format(Locale.ROOT, "%.4f",
                        kilometres(latitude, longitude, userLatitude, userLongitude)));
                near.add(out);
            }
        }
        near.sort(Comparator.comparingDouble(user -> Double.parseDouble(str(user, "distance"))));
        return page(near, body, user -> user);
    }

    /** Great-circle distance in km (haversine); the app shows it as "<n> Km". */
    private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject reportUser(JsonObject me, JsonObject body) {
        if (!users.has(str(body, "report_auth_key"))) {
            return fail("No such user");
        }
        report(me, "user", body).addProperty("report_auth_key", str(body, "report_auth_key"));
        return ok("Report sent", null);
    }

    private JsonObject report(JsonObject me, String kind, JsonObject body) {
        JsonObject report = new JsonObject();
        report.addProperty("type", kind);
        report.addProperty("auth_key", str(me, "auth_key"));
        report.addProperty("message", str(body, "message"));
        report.addProperty("created_on", now());
        reports.add(report);
        return report;
    }

    /** Blocks the user block_auth_key, or unblocks when already blocked. */
    private JsonObject block(JsonObject me, JsonObject body) {
        String other = str(body, "block_auth_key");
        if (!users.has(other) || other.equals(str(me, "auth_key"))) {
            return fail("No such user");
        }
        boolean blocked = toggle(me.getAsJsonArray("blocked"), other);
        return ok(blocked ? "User blocked" : "User unblocked", null);
    }

    private JsonObject friend(JsonObject me, JsonObject body, boolean add) {
        String other = str(body, "friend_auth_key");
        if (!users.has(other) || other.equals(str(me, "auth_key"))) {
            return fail("No such user");
        }
        JsonObject friend = users.getAsJsonObject(other);
        if (add && blockedEitherWay(me, friend)) {
            return fail("This user is blocked");
        }
        set(me.getAsJsonArray("friends"), other, add);
        set(friend.getAsJsonArray("friends"), str(me, "auth_key"), add);
        return ok(add ? "Friend added" : "Friend removed", null);
    }

    // ---- timeline

    private JsonObject uploadPost(JsonObject me, JsonObject body, Upload upload) throws IOException {
        if (upload == null) {
            return fail("media is required");
        }
        String url = save("timeline", upload);
        JsonObject post = new JsonObject();
        post.addProperty("media_id", String.valueOf(nextMedia++));
        post.addProperty("auth_key", str(me, "auth_key"));
        post.addProperty("media_type", str(body, "type").isEmpty() ? "IMAGE" : str(body, "type"));
        post.addProperty("url", url);
        post.addProperty("thumb_url", url);
        copy(body, post, "caption", "latitude", "longitude");
        post.addProperty("created_on", now());
        post.add("likes", new JsonArray());
        post.add("comments", new JsonArray());
        posts.add(str(post, "media_id"), post);
        return ok("Post uploaded", postOut(post, me));
    }

    private JsonObject userTimeline(JsonObject me, JsonObject body) {
        String owner = str(body, "user_auth_key");
        if (!users.has(owner) || blockedEitherWay(me, users.getAsJsonObject(owner))) {
            return fail("No such user");
        }
        return timeline(me, body, post -> str(post, "auth_key").equals(owner));
    }

    /** The posts that pass the filter, newest first, from owners not blocked either way. */
    private JsonObject timeline(JsonObject me, JsonObject body, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (String key : posts.keySet()) {
            JsonObject post = posts.getAsJsonObject(key);
            JsonObject owner = users.getAsJsonObject(str(post, "auth_key"));
            if (filter.test(post) && !blockedEitherWay(me, owner)) {
                found.add(0, post);
            }
        }
        return page(found, body, post -> postOut(post, me));
    }

    private JsonObject postOut(JsonObject post, JsonObject viewer) {
        JsonObject out = fields(post, "media_id", "media_type", "url", "thumb_url", "caption", "created_on");
        out.addProperty("total_like", post.getAsJsonArray("likes").size());
        out.addProperty("total_comment", post.getAsJsonArray("comments").size());
        out.addProperty("is_like", has(post, "likes", str(viewer, "auth_key")) ? 1 : 0);
        out.add("user_info", info(str(post, "auth_key")));
        return out;
    }

    private JsonObject like(JsonObject me, JsonObject post) {
        boolean liked = toggle(post.getAsJsonArray("likes"), str(me, "auth_key"));
        JsonObject data = new JsonObject();
        data.addProperty("media_id", str(post, "media_id"));
        data.addProperty("total_like", post.getAsJsonArray("likes").size());
        data.addProperty("is_like", liked ? 1 : 0);
        return ok(liked ? "Liked" : "Like removed", data);
    }

    private JsonObject comment(JsonObject me, JsonObject post, JsonObject body) {
        if (str(body, "comment").isEmpty()) {
            return fail("comment is required");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", String.valueOf(nextComment++));
        comment.addProperty("auth_key", str(me, "auth_key"));
        comment.addProperty("comment", str(body, "comment"));
        comment.addProperty("created_on", now());
        post.getAsJsonArray("comments").add(comment);
        JsonObject out = commentOut(comment);
        out.addProperty("media_id", str(post, "media_id"));
        return ok("Comment added", out);
    }

    private JsonObject commentOut(JsonObject comment) {
        JsonObject out = fields(comment, "comment_id", "comment", "created_on");
        out.add("userinfo", info(str(comment, "auth_key")));
        return out;
    }

    private JsonObject likers(JsonObject body) {
        if (!posts.has(str(body, "media_id"))) {
            return fail("No such post");
        }
        JsonObject post = posts.getAsJsonObject(str(body, "media_id"));
        JsonObject answer = page(reversed(post.getAsJsonArray("likes")), body, key -> info(key.getAsString()));
        if (answer.get("status").getAsBoolean()) {
            JsonObject data = new JsonObject();
            data.add("liked_user", answer.remove("data"));
            answer.add("data", data);
        }
        return answer;
    }

    // ---- uploads, app data, one-time codes

    private JsonObject uploadChatMedia(JsonObject body, Map<String, Upload> uploads) throws IOException {
        if (!users.has(str(body, "auth_key"))) {
            return fail("Invalid auth_key");
        }
        if (uploads.get("media") == null) {
            return fail("media is required");
        }
        JsonObject data = new JsonObject();
        data.addProperty("image_url", save("chat", uploads.get("media")));
        return ok("Media uploaded", data);
    }

    /**
     * update_required is 1 when the app_version sent is lower than -Dbackend.app.version (default
     * 1.7.8, the app's own); mendatory is -Dbackend.app.mandatory (default 0); nearby_page_limit,
     * the highest nearby page the app asks for, is -Dbackend.nearby.page_limit (default 20).
     */
    private JsonObject applicationData(JsonObject body) {
        String latest = System.getProperty("backend.app.version", "1.7.8");
        String mandatory = System.getProperty("backend.app.mandatory", "0");
        JsonObject data = new JsonObject();
        data.addProperty("app_version", latest);
        data.addProperty("update_required", compareVersions(str(body, "app_version"), latest) < 0 ? 1 : 0);
        data.addProperty("mendatory", mandatory.equals("1") || mandatory.equalsIgnoreCase("true") ? 1 : 0);
        data.addProperty("update_message", "A new version of the app (" + latest + ") is available.");
        data.addProperty("nearby_page_limit", Integer.getInteger("backend.nearby.page_limit", 20));
        return ok("Application data", data);
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = Integer.compare(versionPart(left, i), versionPart(right, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * Sends (here: makes and keeps) a 4-digit code for phone_number when the hmac header is the
     * lowercase hex HmacSHA256 of phone_number under the app's hmac_key string resource (the file
     * -Dapp.settings, default src/main/res/values/settings.xml).
     */
    private JsonObject sendOtp(JsonObject body, String hmac) {
        String phone = str(body, "phone_number");
        if (phone.isEmpty()) {
            return fail("phone_number is required");
        }
        String key = hmacKey();
        if (key == null) {
            return fail("No hmac_key in " + settingsFile());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = HexFormat.of().formatHex(mac.doFinal(phone.getBytes(StandardCharsets.UTF_8)));
            if (!expected.equals(hmac)) {
                return fail("Request not signed");
            }
        } catch (GeneralSecurityException e) {
            return fail(e.getMessage());
        }
        String code = String.format("%04d", random.nextInt(10_000));
        otps.addProperty(phone, code);
        JsonObject data = new JsonObject();
        data.addProperty("otp", code);
        return ok("The code was sent", data);
    }

    private static File settingsFile() {
        return new File(System.getProperty("app.settings", "src/main/res/values/settings.xml"));
    }

    private static String hmacKey() {
        try {
            NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(settingsFile())
                    .getElementsByTagName("string");
            for (int i = 0; i < strings.getLength(); i++) {
                Element string = (Element) strings.item(i);
                if (string.getAttribute("name").equals("hmac_key")) {
                    return string.getTextContent();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    // ---- helpers

    /** Saves an upload under files/FOLDER with a new name and answers its URL. */
    private String save(String folder, Upload upload) throws IOException {
        String name = upload.filename();
        String extension = name.substring(name.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9]", "");
        if (!name.contains(".") || extension.isEmpty() || extension.length() > 5) {
            extension = "bin";
        }
        String fileName = hex(8) + "." + extension.toLowerCase();
        Path file = files.resolve(folder).resolve(fileName);
        Files.createDirectories(file.getParent());
        Files.write(file, upload.data());
        return MEDIA_URL + folder + "/" + fileName;
    }

    /** Page page_number (from 1) of ITEMS; an empty page answers status false. */
    private <T> JsonObject page(List<T> items, JsonObject body, Function<T, JsonObject> out) {
        int page = Math.max(1, (int) number(str(body, "page_number"), 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            data.add(out.apply(items.get(i)));
        }
        return data.size() == 0 ? fail("No record found") : ok("Records found", data);
    }

    /** The user's public fields (timeline user_info, comment userinfo, likers, blocked users). */
    private JsonObject info(String authKey) {
        return fields(users.getAsJsonObject(authKey), INFO_FIELDS);
    }

    /** The elements of ARRAY, latest first. */
    private static List<JsonElement> reversed(JsonArray array) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement element : array) {
            out.add(0, element);
        }
        return out;
    }

    private boolean blockedEitherWay(JsonObject a, JsonObject b) {
        return has(a, "blocked", str(b, "auth_key")) || has(b, "blocked", str(a, "auth_key"));
    }

    private static boolean mine(JsonObject me, JsonObject post) {
        return str(post, "auth_key").equals(str(me, "auth_key"));
    }

    private static boolean has(JsonObject owner, String listName, String value) {
        for (JsonElement element : owner.getAsJsonArray(listName)) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Adds or removes VALUE; answers whether it is in the list afterwards. */
    private static boolean toggle(JsonArray list, String value) {
        boolean add = !list.contains(new JsonPrimitive(value));
        set(list, value, add);
        return add;
    }

    private static void set(JsonArray list, String value, boolean present) {
        JsonPrimitive element = new JsonPrimitive(value);
        list.remove(element);
        if (present) {
            list.add(element);
        }
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static double number(String text, double fallback) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.addProperty(key, str(from, key));
            }
        }
    }

    private static JsonObject fields(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(from, key));
        }
        return out;
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return HexFormat.of().formatHex(data);
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", false);
        answer.addProperty("message", message);
        return answer;
    }
}
