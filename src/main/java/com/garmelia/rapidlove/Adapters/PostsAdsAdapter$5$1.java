package com.garmelia.rapidlove.Adapters;

import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

class PostsAdsAdapter$5$1 implements DeleteCallback {
    final PostsAdsAdapter$5 outer;

    PostsAdsAdapter$5$1(PostsAdsAdapter$5 outer) {
        this.outer = outer;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            outer.holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
            ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
            User currentUser = (User) User.getCurrentUser();
            deleteNotification.whereEqualTo(NotificationsClass.COL_AUTHOR, currentUser);
            deleteNotification.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, outer.postsClass.getAuthor());
            deleteNotification.whereEqualTo(NotificationsClass.COL_POST, outer.postsClass);
            deleteNotification.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");
            deleteNotification.getFirstInBackground((object, e1) -> {
                if (object != null) {
                    object.deleteInBackground();
                }
            });
            outer.adapter.notifyDataSetChanged();
        }
    }
}
