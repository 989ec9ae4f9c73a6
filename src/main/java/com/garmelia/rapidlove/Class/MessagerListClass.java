package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

/**
 * The type Messager list class: the last message of a conversation between two users, one row a pair.
 */
@ParseClassName("MessageList")
public class MessagerListClass extends ChatMessage {

    /**
     * Gets message query.
     *
     * @return the message query
     */
    public static ParseQuery<MessagerListClass> getMessageQuery() {
        return ParseQuery.getQuery(MessagerListClass.class);
    }
}
