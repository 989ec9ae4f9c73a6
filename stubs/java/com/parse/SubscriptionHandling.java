package com.parse;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Parse LiveQuery client's SubscriptionHandling, which no registry here serves:
 * the callbacks of one subscription made by ParseLiveQueryClient.subscribe. An event's object is
 * decoded into the registered ParseObject subclass of its class and handed to every callback set
 * for that event, on the okhttp thread.
 *
 * @param <T> the ParseObject subclass of the subscription's query
 */
public class SubscriptionHandling<T extends ParseObject> {

    /**
     * The LiveQuery events.
     */
    public enum Event {
        CREATE, ENTER, UPDATE, LEAVE, DELETE
    }

    /**
     * Called for an event on an object matching the query.
     *
     * @param <T> the ParseObject subclass
     */
    public interface HandleEventCallback<T extends ParseObject> {
        /**
         * On event.
         *
         * @param query  the subscription's query
         * @param object the object the event is about
         */
        void onEvent(ParseQuery<T> query, T object);
    }

    private final ParseQuery<T> query;
    private final String className;
    private final Map<Event, List<HandleEventCallback<T>>> callbacks = new EnumMap<>(Event.class);

    SubscriptionHandling(ParseQuery<T> query, String className) {
        this.query = query;
        this.className = className;
    }

    /**
     * Sets a callback for one event.
     *
     * @param event    the event
     * @param callback the callback, run on the connection's thread
     */
    public synchronized void handleEvent(Event event, HandleEventCallback<T> callback) {
        if (!callbacks.containsKey(event)) {
            callbacks.put(event, new ArrayList<HandleEventCallback<T>>());
        }
        callbacks.get(event).add(callback);
    }

    /**
     * Hands an event from the server ("create", "update", ...) to its callbacks.
     */
    void dispatch(String op, JSONObject json) {
        List<HandleEventCallback<T>> handlers;
        synchronized (this) {
            List<HandleEventCallback<T>> set = callbacks.get(Event.valueOf(op.toUpperCase(Locale.US)));
            if (set == null) {
                return;
            }
            handlers = new ArrayList<>(set);
        }
        T object = ParseObject.fromJSON(json, className, ParseDecoder.get());
        for (HandleEventCallback<T> handler : handlers) {
            handler.onEvent(query, object);
        }
    }
}
