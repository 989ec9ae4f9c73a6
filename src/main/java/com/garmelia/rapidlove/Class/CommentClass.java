package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The type Comment class. The commented post is held in the relation COL_POST, which has the same
 * name as LikesClass.COL_POST.
 */
@ParseClassName("comments")
public class CommentClass extends ParseObject {

    /**
     * The constant COL_POST.
     */
    public static final String COL_POST = LikesClass.COL_POST;
    /**
     * The constant COL_AUTHOR.
     */
    public static final String COL_AUTHOR = "author";
    /**
     * The constant COL_COMMENT.
     */
    public static final String COL_COMMENT = "comment";
    /**
     * The constant COL_CREATED_AT.
     */
    public static final String COL_CREATED_AT = "createdAt";

    /**
     * Gets commentt.
     *
     * @return the commentt
     */
    public String getCommentt() {
        return getString(COL_COMMENT);
    }

    /**
     * Sets commentt.
     *
     * @param comment the comment
     */
    public void setCommentt(String comment) {
        put(COL_COMMENT, comment);
    }

    /**
     * Gets author.
     *
     * @return the author
     */
    public User getAuthor() {
        return (User) getParseUser(COL_AUTHOR);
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
