package com.parse;

import android.util.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Parse LiveQuery Android client, which no registry here serves. A small working
 * replacement: one okhttp 3 WebSocket to Parse Server's LiveQuery server. On open it sends
 * "connect" (application id and the current user's session token); each subscribe sends
 * "subscribe" with the query's class name and where-constraints, queued until "connected" comes
 * back. The server's create/enter/update/leave/delete events go to the SubscriptionHandling of
 * their requestId, on the okhttp thread.
 */
public class ParseLiveQueryClient {

    private static final String TAG = "ParseLiveQueryClient";
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new HashMap<>();
    private final List<String> pending = new ArrayList<>();
    private final String sessionToken;
    private final WebSocket webSocket;
    private boolean connected;
    private int nextRequestId = 1;

    /**
     * Makes clients.
     */
    public static class Factory {

        /**
         * Gets a client connected to the LiveQuery server at uri (ws://, wss://, http:// or https://).
         *
         * @param uri the LiveQuery server's address
         * @return the client
         */
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient(uri);
        }
    }

    private ParseLiveQueryClient(URI uri) {
        ParseUser user = ParseUser.getCurrentUser();
        sessionToken = user != null ? user.getSessionToken() : null;
        webSocket = HTTP_CLIENT.newWebSocket(new Request.Builder().url(uri.toString()).build(), new Listener());
    }

    /**
     * Subscribes to the objects matching query.
     *
     * @param query the query; its class name and where-constraints are sent
     * @param <T>   the ParseObject subclass
     * @return the handling to register event callbacks on
     */
    public <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        ParseQuery.State<T> state = query.getBuilder().build();
        SubscriptionHandling<T> handling = new SubscriptionHandling<>(query, state.className());
        synchronized (this) {
            int requestId = nextRequestId++;
            subscriptions.put(requestId, handling);
            try {
                JSONObject where = (JSONObject) PointerEncoder.get().encode(state.constraints());
                JSONObject message = withSession(new JSONObject().put("op", "subscribe")
                        .put("requestId", requestId)
                        .put("query", new JSONObject().put("className", state.className()).put("where", where)));
                if (connected) {
                    webSocket.send(message.toString());
                } else {
                    pending.add(message.toString());
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return handling;
    }

    /**
     * Ends every subscription of this client and closes its connection.
     */
    public void disconnect() {
        synchronized (this) {
            subscriptions.clear();
            pending.clear();
        }
        webSocket.close(1000, null);
    }

    private JSONObject withSession(JSONObject message) throws JSONException {
        return sessionToken != null ? message.put("sessionToken", sessionToken) : message;
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket ws, Response response) {
            try {
                ws.send(withSession(new JSONObject().put("op", "connect")
                        .put("applicationId", ParsePlugins.get().applicationId())).toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            try {
                JSONObject message = new JSONObject(text);
                String op = message.getString("op");
                if (op.equals("connected")) {
                    synchronized (ParseLiveQueryClient.this) {
                        connected = true;
                        for (String subscribe : pending) {
                            ws.send(subscribe);
                        }
                        pending.clear();
                    }
                } else if (op.equals("subscribed")) {
                    Log.d(TAG, "Subscribed: request " + message.getInt("requestId"));
                } else if (op.equals("error")) {
                    Log.e(TAG, "LiveQuery error: " + text);
                } else if (message.has("object")) {
                    SubscriptionHandling<?> handling;
                    synchronized (ParseLiveQueryClient.this) {
                        handling = subscriptions.get(message.getInt("requestId"));
                    }
                    if (handling != null) {
                        handling.dispatch(op, message.getJSONObject("object"));
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "Bad LiveQuery message: " + text, e);
            }
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            Log.e(TAG, "LiveQuery connection failed", t);
        }
    }
}
