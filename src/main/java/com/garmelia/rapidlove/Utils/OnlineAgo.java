package com.garmelia.rapidlove.Utils;

import java.util.Date;

/**
 * Tells how long ago a user was last active: "Online" within the last five minutes, else the age
 * of the last activity as TimeAgo gives it.
 */
public class OnlineAgo {

    private static final long ONLINE_WINDOW = 5 * 60 * 1000L;

    /**
     * Gets online last; "" when the user was never active (a null date).
     *
     * @param lastActive the last active
     * @return the online last
     */
    public String getOnlineLast(Date lastActive) {
        if (lastActive == null) {
            return "";
        }
        if (System.currentTimeMillis() - lastActive.getTime() < ONLINE_WINDOW) {
            return "Online";
        }
        return new TimeAgo().getTimeAgo(lastActive);
    }
}
