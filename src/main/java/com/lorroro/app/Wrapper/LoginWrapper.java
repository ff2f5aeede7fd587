/*
 * Carries one login or user-detail answer as read-only data: status and message give the outcome,
 * and data holds the user's profile, account flags and location. There are no setters or
 * constructors, so the fields are set only by code that writes private fields directly, such as a
 * reflective JSON reader. Otherwise they stay false or null.
 */
package com.lorroro.app.Wrapper;

/**
 * The answer of the login calls (social and phone) and of the user detail call.
 */
public class LoginWrapper {

    private boolean status;
    private String message;
    /**
     * Null whenever the answer has no data object, so reading through getData() needs a null check
     * first.
     */
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a String, including the is_* flags, coordinates and dates, so callers compare
     * or parse them as text. Each getter returns null for a field the answer left out.
     */
    public static class DataBean {
        private String auth_key;
        private String jid;
        private String password;
        private String user_name;
        private String current_status;
        private String gender;
        private String date_of_birth;
        private String marital_status;
        private String profile_pic;
        private String is_active;
        private String is_new_user;
        private String is_social;
        private String is_share_location;
        /**
         * Latitude and longitude are text as well; parsing them is up to the caller and can throw
         * on an empty or missing value.
         */
        private String latitude;
        private String longitude;
        private String address;
        private String city;
        private String state;
        private String country;
        private String last_seen;

        public String getAuth_key() {
            return auth_key;
        }

        public String getJid() {
            return jid;
        }

        public String getPassword() {
            return password;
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

        public String getDate_of_birth() {
            return date_of_birth;
        }

        public String getMarital_status() {
            return marital_status;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public String getIs_active() {
            return is_active;
        }

        public String getIs_new_user() {
            return is_new_user;
        }

        public String getIs_social() {
            return is_social;
        }

        public String getIs_share_location() {
            return is_share_location;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getCountry() {
            return country;
        }

        public String getLast_seen() {
            return last_seen;
        }
    }
}
