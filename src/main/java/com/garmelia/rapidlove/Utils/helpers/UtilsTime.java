package com.garmelia.rapidlove.Utils.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers.
 */
public class UtilsTime {

    /**
     * Formats a date with a SimpleDateFormat pattern, for example "yyyy-MM-dd-HH:mm:ss".
     *
     * @param date    the date
     * @param pattern the pattern
     * @return the formatted date
     */
    public static String dtFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
