package com.lorroro.app.Interfaces;

/**
 * Called by the message action bar when the user deletes a message.
 */
public interface OnDeleteMessage {
    void onClickDelete(String messageId, String subject, String message, String jid);
}
