package com.garmelia.rapidlove.Push;

import org.json.JSONObject;

/**
 * Told of each push this installation receives; set with RapidPushReceiver.setOnPushReceiveListener.
 */
public interface RapidOnPushReceiveListener {

    /**
     * On push receive.
     *
     * @param jsonObject the push's data, as sent by the cloud function sendPush
     */
    void onPushReceive(JSONObject jsonObject);
}
