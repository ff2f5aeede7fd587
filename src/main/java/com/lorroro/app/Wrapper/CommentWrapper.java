package com.lorroro.app.Wrapper;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the comments on one post, newest first, each with its writer.
 */
public class CommentWrapper {

    private boolean status;
    private List<Comment> data;

    public boolean isStatus() {
        return status;
    }

    public List<Comment> getData() {
        return data;
    }

    public static class Comment {
        private String comment_id;
        /**
         * URL-encoded, as the app sent it.
         */
        private String comment;
        private String created_on;
        private UserinfoBean userinfo;

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCreated_on() {
            return created_on;
        }

        public void setCreated_on(String created_on) {
            this.created_on = created_on;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }

        /**
         * The comment's writer. Serializable, because it is handed to the profile screen as an
         * intent extra.
         */
        public static class UserinfoBean implements Serializable {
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

            public void setAuth_key(String auth_key) {
                this.auth_key = auth_key;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getProfile_pic() {
                return profile_pic;
            }

            public void setProfile_pic(String profile_pic) {
                this.profile_pic = profile_pic;
            }
        }
    }
}
