package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * The type Likes class. The liked post is held in the relation COL_POST.
 */
@ParseClassName("like")
public class LikesClass extends ParseObject {

    /**
     * The constant COL_POST.
     */
    public static final String COL_POST = "post";
    /**
     * The constant COL_AUTHOR.
     */
    public static final String COL_AUTHOR = "author";

    /**
     * Gets query.
     *
     * @return the query
     */
    public static ParseQuery<LikesClass> getQuery() {
        return ParseQuery.getQuery(LikesClass.class);
    }

    /**
     * Sets author.
     *
     * @param author the author
     */
    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }
}
