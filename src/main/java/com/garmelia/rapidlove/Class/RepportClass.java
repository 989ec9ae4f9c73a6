package com.garmelia.rapidlove.Class;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * The type Repport class: a report of a "post" or a "profile" by COL_AUTHOR.
 */
@ParseClassName("Report")
public class RepportClass extends ParseObject {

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
     * The constant COL_TYPE.
     */
    public static final String COL_TYPE = "type";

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
     * Sets col type.
     *
     * @param type the type
     */
    public void setColType(String type) {
        put(COL_TYPE, type);
    }
}
