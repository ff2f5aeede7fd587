package com.lorroro.app.Services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.lorroro.app.Activities.GenricActivity;
import com.lorroro.app.Interfaces.MessageCallback;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.xmapp.ChatBroadcastReceiver;
import com.lorroro.app.xmapp.XmppConnection;

import java.util.Locale;

/**
 * Keeps the logged-in user's chat connection while the app runs. The connection is the one that
 * the screens share (GenricActivity.xmppConnection), so the app logs in once.
 */
public class XMPPService extends Service {

    public XmppConnection xmppConnection;
    private final IBinder binder = new LocalBinder();
    private ChatBroadcastReceiver networkReceiver;

    public class LocalBinder extends Binder {
        public XMPPService getServerInstance() {
            connect();
            return XMPPService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // connectivity broadcasts reach only receivers registered at run time
        ChatBroadcastReceiver.initNetworkStatus(this);
        networkReceiver = new ChatBroadcastReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connect();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        connect();
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * Logs in with the stored jid and password when no shared connection exists, else brings the
     * shared one back if it dropped. Nothing happens for a logged-out user.
     */
    private void connect() {
        String jid = SharePref.getSharePrefStringValue("jid");
        String password = SharePref.getSharePrefStringValue("password");
        if (GenricActivity.xmppConnection == null) {
            if (!jid.equals("") && !password.equals("")) {
                XmppConnection connection = new XmppConnection();
                connection.init(getApplicationContext(), jid.split("@")[0].toLowerCase(Locale.getDefault()), password);
                GenricActivity.xmppConnection = connection;
            }
        } else if (!GenricActivity.xmppConnection.Isxmppconnected()) {
            GenricActivity.xmppConnection.reconnect();
        }
        xmppConnection = GenricActivity.xmppConnection;
    }

    public void registermessagecallback(MessageCallback callback) {
        if (xmppConnection != null) {
            xmppConnection.registermessagecallback(callback);
        }
    }

    public void sendOnlinePresense() {
        if (xmppConnection != null) {
            xmppConnection.SendOnlinePresence();
        }
    }

    public boolean Isxmppconnected() {
        return xmppConnection != null && xmppConnection.Isxmppconnected();
    }
}
