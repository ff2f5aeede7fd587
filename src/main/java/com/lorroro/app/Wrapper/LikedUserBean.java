package com.lorroro.app.Wrapper;

import java.io.Serializable;

/**
 * One user who liked a post. Serializable, because it is handed to the profile screen as an intent
 * extra.
 */
public class LikedUserBean implements Serializable {
    private String auth_key;
    private String user_name;
    private String profile_pic;
    /**
     * Read by the profile screen, through the bean's JSON.
     */
    private String jid;
    private String gender;
    private String current_status;

    public String getAuth_key() {
        return auth_key;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }
}
