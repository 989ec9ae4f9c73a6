package com.garmelia.rapidlove.Adapters;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.R;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * The positive button of the delete confirmation: deletes the post, then its notifications, and
 * takes it out of the feed.
 */
class PostsAdsAdapter$6$2$3 implements DialogInterface.OnClickListener {
    final PostsAdsAdapter$6$2 parent;

    PostsAdsAdapter$6$2$3(PostsAdsAdapter$6$2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PostsClass post = parent.outer.postsClass;
        post.deleteInBackground(e -> {
            if (e == null) {
                ParseQuery<NotificationsClass> notifications = NotificationsClass.getQuery();
                notifications.whereEqualTo(NotificationsClass.COL_POST, post);
                notifications.findInBackground((objects, e1) -> {
                    if (e1 == null) {
                        ParseObject.deleteAllInBackground(objects);
                    }
                });
                Toast.makeText(parent.outer.context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                parent.outer.adapter.mPostsClasses.remove(post);
                parent.outer.adapter.notifyDataSetChanged();
            }
        });
    }
}
