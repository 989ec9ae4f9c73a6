package com.garmelia.rapidlove.Class;

import android.text.TextUtils;

import com.garmelia.rapidlove.Utils.TimeAgo;
import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SendCallback;

import java.util.Date;
import java.util.List;

/**
 * The type Visitors class.
 */
@ParseClassName("Visitors")
public class VisitorsClass extends ParseObject {

    /**
     * The constant COL_SEEING_USER.
     */
    public static final String COL_SEEING_USER = "seeUser";
    /**
     * The constant COL_WHO_SEE_USER.
     */
    public static final String COL_WHO_SEE_USER = "userSee";
    /**
     * These references are kept only in memory and set by the setters. Objects loaded from a query
     * leave them null; only the id strings are stored.
     */
    private User mSeeingUser;
    private User mWhoSeeUser;

    /**
     * Get who see list.
     *
     * @param user     the user
     * @param callback the callback
     */
    public static void getWhoSeeList(User user, final GetWhoSeeUsersCallback callback) {
        ParseQuery<VisitorsClass> query = getWhoSeeQuery();
        // Users are stored as objectId strings, not pointers, so the match is on the id string.
        // The callback gets null on error and a possibly empty list on success.
        query.whereEqualTo(VisitorsClass.COL_SEEING_USER, user.getObjectId());
        query.findInBackground(new FindCallback<VisitorsClass>() {
            @Override
            public void done(List<VisitorsClass> list, ParseException e) {
                if (e == null) {
                    callback.done(list);
                } else {
                    callback.done(null);
                }
            }
        });
    }

    /**
     * Gets who see query.
     *
     * @return the who see query
     */
    public static ParseQuery<VisitorsClass> getWhoSeeQuery() {
        return new ParseQuery<VisitorsClass>(VisitorsClass.class);
    }

    /**
     * Create visitor visitors class.
     *
     * @param whoSeeUser  the who see user
     * @param seeingUser the seeing user
     * @return the visitors class
     */
    public static VisitorsClass createVisitor(User whoSeeUser, User seeingUser) {

        // A user viewing their own profile produces null, so callers must null-check. Two unsaved
        // users both have null ids, which compare equal here and also yield null.
        if (!TextUtils.equals(whoSeeUser.getObjectId(), seeingUser.getObjectId())) {
            VisitorsClass favorite = new VisitorsClass();
            favorite.setWhoSeeUser(whoSeeUser);
            favorite.setSeeingUser(seeingUser);

            return favorite;
        }

        return null;
    }

    /**
     * Sets who see user.
     *
     * @param user the user
     */
    public void setWhoSeeUser(User user) {
        mWhoSeeUser = user;
        // user must be non-null. An unsaved user stores a null id.
        this.put(COL_WHO_SEE_USER, user.getObjectId());
    }

    /**
     * Sets seeing user.
     *
     * @param user the user
     */
    public void setSeeingUser(User user) {
        mSeeingUser = user;
        this.put(COL_SEEING_USER, user.getObjectId());
    }

    /**
     * Gets seeing user id.
     *
     * @return the seeing user id
     */
    public String getSeeingUserId() {
        return this.getString(COL_SEEING_USER);
    }

    /**
     * Gets who see user id.
     *
     * @return the who see user id
     */
    public String getWhoSeeUserId() {
        return this.getString(COL_WHO_SEE_USER);
    }

    /**
     * Send push; currently does nothing.
     *
     * @param callback the callback
     */
    public void sendPush(SendCallback callback) {
    }

    /**
     * Gets date sting.
     *
     * @return the date sting
     */
    public String getDateSting() {
        String fuzzy = "";

        // createdAt stays null until the object has been saved.
        Date messageDate = this.getCreatedAt();

        TimeAgo timeAgo = new TimeAgo();
        fuzzy = timeAgo.getTimeAgo(messageDate);

        return fuzzy;
    }

    /**
     * The interface Get who see users callback.
     */
    public static interface GetWhoSeeUsersCallback {
        /**
         * Done.
         *
         * @param list the list
         */
        public void done(List<VisitorsClass> list);
    }

}
