package com.garmelia.rapidlove.Class;

import com.garmelia.rapidlove.Utils.TimeAgo;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * The type Posts class.
 */
@ParseClassName("posts")
public class PostsClass extends ParseObject {

    /**
     * The constant COL_AUTHOR.
     */
    public static final String COL_AUTHOR = "author";
    /**
     * The constant COL_TEXT.
     */
    public static final String COL_TEXT = "text";
    /**
     * The constant COL_IMAGE.
     */
    public static final String COL_IMAGE = "image";
    /**
     * The constant COL_EDITED.
     */
    public static final String COL_EDITED = "edited";
    /**
     * The constant COL_PLACE.
     */
    public static final String COL_PLACE = "place";
    /**
     * The constant COL_HIDDEN; a hidden post holds the string "YES".
     */
    public static final String COL_HIDDEN = "hidden";
    /**
     * The constant COL_HIDER; the objectId string of the user who hid the post.
     */
    public static final String COL_HIDER = "hider";
    /**
     * The constant COL_CREATED_AT.
     */
    public static final String COL_CREATED_AT = "createdAt";

    /**
     * Gets query.
     *
     * @return the query
     */
    public static ParseQuery<PostsClass> getQuery() {
        return ParseQuery.getQuery(PostsClass.class);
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

    /**
     * Gets text.
     *
     * @return the text
     */
    public String getText() {
        return getString(COL_TEXT);
    }

    /**
     * Sets text.
     *
     * @param text the text
     */
    public void setText(String text) {
        put(COL_TEXT, text);
    }

    /**
     * Gets edited; null until the post has been edited.
     *
     * @return the edited
     */
    public String getEdited() {
        return getString(COL_EDITED);
    }

    /**
     * Sets edited.
     *
     * @param edited the edited
     */
    public void setEdited(String edited) {
        put(COL_EDITED, edited);
    }

    /**
     * Gets place; null when none was given.
     *
     * @return the place
     */
    public String getPlace() {
        return getString(COL_PLACE);
    }

    /**
     * Gets post photo file.
     *
     * @return the post photo file
     */
    public ParseFile getPostPhotoFile() {
        return getParseFile(COL_IMAGE);
    }

    /**
     * Sets post photo file.
     *
     * @param image the image
     */
    public void setPostPhotoFile(ParseFile image) {
        put(COL_IMAGE, image);
    }

    /**
     * Gets post image url; "" when the post has no picture.
     *
     * @return the post image url
     */
    public String getPostImageUrl() {
        ParseFile image = getPostPhotoFile();
        return image != null && image.getUrl() != null ? image.getUrl() : "";
    }

    /**
     * Gets time short.
     *
     * @return the time short
     */
    public String getTimeShort() {
        return new TimeAgo().getTimeAgo(getCreatedAt());
    }
}
