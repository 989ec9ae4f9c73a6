package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * The type Notifications class: a like, comment or follow from COL_AUTHOR to COL_TO_AUTHOR.
 */
@ParseClassName("Notifications")
public class NotificationsClass extends ParseObject {

    /**
     * The constant COL_AUTHOR.
     */
    public static final String COL_AUTHOR = "author";
    /**
     * The constant COL_TO_AUTHOR.
     */
    public static final String COL_TO_AUTHOR = "toAuthor";
    /**
     * The constant COL_POST.
     */
    public static final String COL_POST = "post";
    /**
     * The constant COL_POST_IMAGE.
     */
    public static final String COL_POST_IMAGE = "postImage";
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
     * Sets author.
     *
     * @param author the author
     */
    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    /**
     * Sets to author.
     *
     * @param toAuthor the to author
     */
    public void setToAuthor(User toAuthor) {
        put(COL_TO_AUTHOR, toAuthor);
    }

    /**
     * Sets post.
     *
     * @param post the post
     */
    public void setPost(PostsClass post) {
        put(COL_POST, post);
    }

    /**
     * Sets post image.
     *
     * @param image the image
     */
    public void setPostImage(ParseFile image) {
        put(COL_POST_IMAGE, image);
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
