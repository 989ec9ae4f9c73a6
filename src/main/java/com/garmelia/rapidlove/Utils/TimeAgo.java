package com.garmelia.rapidlove.Utils;

import java.util.Date;

/**
 * Turns a date into a short fuzzy age such as "just now", "5 minutes ago" or "2 days ago".
 */
public class TimeAgo {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Gets time ago; "" for a null date, such as that of an unsaved object.
     *
     * @param date the date
     * @return the time ago
     */
    public String getTimeAgo(Date date) {
        if (date == null) {
            return "";
        }
        long diff = Math.max(0, System.currentTimeMillis() - date.getTime());
        if (diff < MINUTE) {
            return "just now";
        } else if (diff < HOUR) {
            return plural(diff / MINUTE, "minute");
        } else if (diff < DAY) {
            return plural(diff / HOUR, "hour");
        } else if (diff < 30 * DAY) {
            return plural(diff / DAY, "day");
        } else if (diff < 365 * DAY) {
            return plural(diff / (30 * DAY), "month");
        }
        return plural(diff / (365 * DAY), "year");
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
