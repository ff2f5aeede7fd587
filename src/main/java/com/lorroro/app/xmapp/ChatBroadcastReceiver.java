/*
 * Tracks connectivity in static fields and reacts to connectivity broadcasts. When a network of a
 * new type connects and a jid is stored, it starts XMPPService with the "reconnect" action.
 * initNetworkStatus seeds the last network type from the current active network, and onReceive
 * compares each broadcast with that saved state. Shutdown broadcasts are only logged.
 */
package com.lorroro.app.xmapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;

/**
 * Broadcast receiver that logs system shutdown and watches network status changes,
 * asking XMPPService to reconnect when a different network becomes connected.
 */
public class ChatBroadcastReceiver extends BroadcastReceiver {

    /**
     * Holds the type of the last connected network, or -1 when there is none; because the field is
     * static, every receiver instance shares it.
     */
    private static int lastNetworkType = -1;
    /**
     * Holds whether the last broadcast that was handled saw a connected network.
     */
    private static boolean connected = false;

    public static void initNetworkStatus(Context ctx){

        NetworkInfo activeNetwork = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // The value is reset first, so a missing or unconnected active network leaves -1.
        lastNetworkType = -1;
        if (activeNetwork != null) {
            Log.d("WTBroadcastReceiver", "Init: ACTIVE NetworkInfo: " + activeNetwork.toString());
            if (activeNetwork.isConnected())
                lastNetworkType = activeNetwork.getType();
        }
        Log.d("WTBroadcastReceiver","initNetworkStatus -> "+lastNetworkType);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.d("WTBroadcastReceiver", "onReceive "+intent.getAction());
        // Any exception raised while handling the broadcast is printed and dropped by the catch at
        // the end.
        try {
            if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
                Log.d("WTBroadcastReceiver", "System shutdown, stopping yaxim.");
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				/* check if active network is connected */
                NetworkInfo activeNetwork = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null
                        && activeNetwork.isConnected();
                boolean wasConnected = (lastNetworkType != -1);

                // Once a connected state has been recorded, later connected broadcasts return
                // here. The branches below therefore run only on the first connected broadcast
                // after a disconnect, or after the process starts.
                if (connected && isConnected)
                    return;
                connected = isConnected;
                // For example, with lastNetworkType 1 and no active network, the disconnect is
                // logged and the type goes back to -1.
                if (wasConnected && !isConnected) {
                    Log.d("WTBroadcastReceiver", "we got disconnected");
                    lastNetworkType = -1;
                } else if (isConnected
                        && activeNetwork.getType() != lastNetworkType
                        ) {
                    Log.d("WTBroadcastReceiver", "we got (re)connected: " + activeNetwork.toString());
                    lastNetworkType = activeNetwork.getType();
                    String jid = SharePref.getSharePrefStringValue("jid");
                    // The reconnect is skipped when the stored jid is empty.
                    if (!jid.equalsIgnoreCase(""))
                    {
                        Intent serviceIntent = new Intent(ctx, XMPPService.class);
                        serviceIntent.setAction("reconnect");
                        ctx.startService(serviceIntent);
                    }
                }
                else if (isConnected
                        && activeNetwork.getType() == lastNetworkType
                        ) {
                    // This branch only logs and starts nothing.
                    Log.d("WTBroadcastReceiver", "we stay connected, sending a ping");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
