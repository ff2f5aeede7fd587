package com.lorroro.app.Wrapper;

/**
 * Whether a row exists in a table, and its _id when it does.
 */
public class DataWrapper {

    private boolean status;
    private int id;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
