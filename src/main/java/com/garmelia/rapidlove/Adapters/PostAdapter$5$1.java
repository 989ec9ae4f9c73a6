package com.garmelia.rapidlove.Adapters;

import android.content.Context;

import com.garmelia.rapidlove.Class.LikesClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the save of a new like from LikeClickListener: tells the post's author with a "like"
 * notification (and a push when the author has an installation and is someone else), then shows
 * the new count and the red heart. A failed save puts the outline heart back.
 */
class PostAdapter$5$1 implements SaveCallback {
    final LikeClickListener listener;
    final PostsClass postsClass;
    final Context context;
    final PostAdapter.ViewHolder holder;

    PostAdapter$5$1(LikeClickListener listener, PostsClass postsClass, Context context, PostAdapter.ViewHolder holder) {
        this.listener = listener;
        this.postsClass = postsClass;
        this.context = context;
        this.holder = holder;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
            return;
        }
        User me = listener.adapter.mCurrentUser;
        User author = postsClass.getAuthor();
        NotificationsClass sendNotification = new NotificationsClass();
        sendNotification.setAuthor(me);
        sendNotification.setToAuthor(author);
        sendNotification.setPost(postsClass);
        if (postsClass.getPostPhotoFile() != null) {
            sendNotification.setPostImage(postsClass.getPostPhotoFile());
        }
        sendNotification.setColNotiType("like");
        sendNotification.saveInBackground(e1 -> {
            if (e1 == null && author.getInstallation() != null && !author.getObjectId().equals(me.getObjectId())) {
                Map<String, Object> params = new HashMap<>();
                params.put("instalation", author.getInstallation().getObjectId());
                params.put("type", 2);
                params.put("message", context.getString(R.string.noti_like));
                params.put("senderName", me.getColFirstName() + " " + me.getColLastName());
                params.put("senderId", me.getObjectId());
                params.put("receiverId", postsClass.getObjectId());
                params.put("useMasterKey", true);
                ParseCloud.callFunctionInBackground("sendPush", params, (ob, e2) -> {
                });
            }
        });

        ParseQuery<LikesClass> countLikes = LikesClass.getQuery();
        countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);
        countLikes.countInBackground((count, e1) -> {
            if (e1 == null) {
                holder.tsLikesCounter.setText(holder.vImageRoot.getResources().getQuantityString(R.plurals.likes_count, count, count));
            }
        });
        holder.btnLike.setImageResource(R.drawable.ic_heart_red);
    }
}
