/*
 * Holds one liked-users answer: a status flag and a data object whose liked_user list holds
 * LikedUserBean rows, with getters only and no setters.
 */
package com.lorroro.app.Wrapper;

import java.util.List;

/**
 * A page of the users who liked one post.
 */
public class LikeWrapper {

    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LikedUserBean> liked_user;

        public List<LikedUserBean> getLiked_user() {
            return liked_user;
        }
    }
}
