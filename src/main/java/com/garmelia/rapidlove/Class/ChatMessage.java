package com.garmelia.rapidlove.Class;

import com.parse.ParseObject;

/**
 * What MessagerClass and MessagerListClass share: a text from COL_FROM to COL_TO.
 */
public abstract class ChatMessage extends ParseObject {

    /**
     * The constant COL_FROM.
     */
    public static final String COL_FROM = "fromUserId";
    /**
     * The constant COL_TO.
     */
    public static final String COL_TO = "toUserId";
    /**
     * The constant COL_TEXT.
     */
    public static final String COL_TEXT = "message";
    /**
     * The constant COL_READ; "true" or "false".
     */
    public static final String COL_READ = "read";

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
     * Gets user from.
     *
     * @return the user from
     */
    public User getUserFrom() {
        return (User) getParseUser(COL_FROM);
    }

    /**
     * Sets from.
     *
     * @param from the from
     */
    public void setFrom(User from) {
        put(COL_FROM, from);
    }

    /**
     * Gets user to.
     *
     * @return the user to
     */
    public User getUserTo() {
        return (User) getParseUser(COL_TO);
    }

    /**
     * Sets to.
     *
     * @param to the to
     */
    public void setTo(User to) {
        put(COL_TO, to);
    }

    /**
     * Sets read.
     *
     * @param read the read
     */
    public void setRead(String read) {
        put(COL_READ, read);
    }
}
