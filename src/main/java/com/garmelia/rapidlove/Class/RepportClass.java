package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;

/**
 * The type Repport class: a report of a "post" or a "profile" by COL_AUTHOR.
 */
@ParseClassName("Report")
public class RepportClass extends AuthorEvent {

    /**
     * The constant COL_TYPE.
     */
    public static final String COL_TYPE = "type";

    /**
     * Sets col type.
     *
     * @param type the type
     */
    public void setColType(String type) {
        put(COL_TYPE, type);
    }
}
