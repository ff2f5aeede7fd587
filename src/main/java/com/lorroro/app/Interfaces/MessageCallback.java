package com.lorroro.app.Interfaces;

/**
 * Lets the open screen hear of chat events. XmppConnection passes the event ("" for a visit or a
 * request, "0" for a message from the peer or a read mark, "1" for one this user sent, or the
 * subject of a message action) and the peer's bare jid.
 */
public interface MessageCallback {
    void IncomingMessage(String subject, String from);
}
