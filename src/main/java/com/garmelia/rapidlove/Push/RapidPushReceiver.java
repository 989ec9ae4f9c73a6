package com.garmelia.rapidlove.Push;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONObject;

/**
 * Receives Parse pushes: hands each push's JSON data to the listener, when one is set, and shows
 * the notification as Parse does.
 */
public class RapidPushReceiver extends ParsePushBroadcastReceiver {

    private static RapidOnPushReceiveListener onPushReceiveListener;

    /**
     * Sets the listener told of every push received from now on.
     *
     * @param listener the listener
     */
    public static void setOnPushReceiveListener(RapidOnPushReceiveListener listener) {
        onPushReceiveListener = listener;
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // getPushData parses the intent's KEY_PUSH_DATA extra; null when it is not JSON.
        JSONObject data = getPushData(intent);
        RapidOnPushReceiveListener listener = onPushReceiveListener;
        if (data != null && listener != null) {
            listener.onPushReceive(data);
        }
        super.onPushReceive(context, intent);
    }
}
