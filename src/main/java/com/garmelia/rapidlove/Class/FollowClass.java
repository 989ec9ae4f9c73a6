package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * The type Follow class: COL_FROM_USER follows COL_TO_USER.
 */
@ParseClassName("follow")
public class FollowClass extends ParseObject {

    /**
     * The constant COL_FROM_USER.
     */
    public static final String COL_FROM_USER = "fromUser";
    /**
     * The constant COL_TO_USER.
     */
    public static final String COL_TO_USER = "toUser";

    /**
     * Gets query.
     *
     * @return the query
     */
    public static ParseQuery<FollowClass> getQuery() {
        return ParseQuery.getQuery(FollowClass.class);
    }
}
