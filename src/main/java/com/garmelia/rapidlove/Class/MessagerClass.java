package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

/**
 * The type Messager class: one chat message from COL_FROM to COL_TO.
 */
@ParseClassName("Message")
public class MessagerClass extends ChatMessage {

    /**
     * Gets message query.
     *
     * @return the message query
     */
    public static ParseQuery<MessagerClass> getMessageQuery() {
        return ParseQuery.getQuery(MessagerClass.class);
    }
}
