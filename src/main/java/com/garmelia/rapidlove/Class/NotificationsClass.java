package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

/**
 * The type Notifications class: a like, comment or follow from COL_AUTHOR to COL_TO_AUTHOR.
 */
@ParseClassName("Notifications")
public class NotificationsClass extends AuthorEvent {

    /**
     * The constant COL_NOTI_TYPE.
     */
    public static final String COL_NOTI_TYPE = "type";

    /**
     * Gets query.
     *
     * @return the query
     */
    public static ParseQuery<NotificationsClass> getQuery() {
        return ParseQuery.getQuery(NotificationsClass.class);
    }

    /**
     * Sets col noti type.
     *
     * @param type the type
     */
    public void setColNotiType(String type) {
        put(COL_NOTI_TYPE, type);
    }
}
