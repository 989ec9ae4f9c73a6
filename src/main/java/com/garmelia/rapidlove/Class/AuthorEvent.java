package com.garmelia.rapidlove.Class;

import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * What NotificationsClass and RepportClass share: one user's act toward another (COL_AUTHOR to
 * COL_TO_AUTHOR), about a post when there is one.
 */
public abstract class AuthorEvent extends ParseObject {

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
}
