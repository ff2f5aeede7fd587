/*
 * Gson fills this from the block-list reply. The field names must match the JSON keys: renaming a
 * field leaves it null, as does a key the reply lacks. Only getters are given, so the values
 * cannot be changed once parsed.
 */
package com.lorroro.app.Wrapper;

import java.util.List;

/**
 * A page of the users that this user blocked.
 */
public class BlockUserWrapper {

    private boolean status;
    private List<UserData> data;

    public boolean isStatus() {
        return status;
    }

    public List<UserData> getData() {
        return data;
    }

    /**
     * Static, so Gson can build each entry without an outer instance.
     */
    public static class UserData {
        private String auth_key;
        private String user_name;
        private String current_status;
        private String gender;
        private String profile_pic;

        public String getAuth_key() {
            return auth_key;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getCurrent_status() {
            return current_status;
        }

        public String getGender() {
            return gender;
        }

        public String getProfile_pic() {
            return profile_pic;
        }
    }
}
