/*
 * Toggles the current user's like on a post when a row's heart button is clicked. The heart turns
 * red at once. A background query then looks for this user's like on this post. If one is found,
 * the like is deleted along with its "like" notification. If none exists, a new like is saved, and
 * PostAdapter.LikeSaveCallback finishes the work. The listener shares the row holder, the post and
 * the adapter with the PostAdapter bind that created it.
 */
package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.LikesClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;

class LikeClickListener  implements  View.OnClickListener{

    final PostAdapter.ViewHolder holder;
    final PostsClass postsClass;
    final Context context;
    final PostAdapter adapter;

    LikeClickListener(PostAdapter adapter, PostAdapter.ViewHolder holder, PostsClass pc, Context context) {
        this.adapter = adapter;
        this.holder = holder;
        this.postsClass = pc;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Setting the red heart before the lookup gives instant feedback. The unlike branch and a
        // failed save in LikeSaveCallback later switch it back to the outline.
        holder.btnLike.setImageResource(R.drawable.ic_heart_red);
        ParseQuery<LikesClass> LikeQuery = LikesClass.getQuery();
        User currentUser = (User)User.getCurrentUser();
        // Only the first matching like is used, so if two likes by the same user exist, one click
        // removes just one of them.
        LikeQuery.whereEqualTo(LikesClass.COL_AUTHOR, currentUser);
        LikeQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
        // Parse's object-not-found, when no like exists yet, sends the click to the create branch;
        // any other error leaves the likes as they are.
        LikeQuery.getFirstInBackground((update, e) -> {
            if (e == null) {
                // If the delete fails, nothing else runs and the heart stays red.
                update.deleteInBackground(e13 -> {
                    if (e13 == null) {
                        holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);

                        ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
                        User currentUser1 = (User)User.getCurrentUser();
                        deleteNotification.whereEqualTo(NotificationsClass.COL_AUTHOR, currentUser1);
                        // The notification is matched on sender, recipient, post and type, so only
                        // this user's like notification for this post is removed.
                        deleteNotification.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, postsClass.getAuthor());
                        deleteNotification.whereEqualTo(NotificationsClass.COL_POST, postsClass);
                        deleteNotification.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");

                        // A missing notification or a lookup error is ignored, and the delete runs
                        // without a callback.
                        deleteNotification.getFirstInBackground((object, e12) -> {
                            if(object != null){
                                object.deleteInBackground();
                            }
                        });
                        // The toast and refresh run as soon as the notification lookup starts,
                        // without waiting for it to finish.
                        Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                        // Rebinding the rows reruns their count and like-check queries, which
                        // refreshes the like count.
                        adapter.notifyDataSetChanged();
                    }
                });
            } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                // A new like links the post through the relation named "post". Its author is
                // adapter.mCurrentUser, as stored on the last bind. PostAdapter.LikeSaveCallback
                // handles the save result.
                LikesClass likesClass = new LikesClass();
                ParseRelation<ParseObject> relation = likesClass.getRelation("post");
                relation.add(postsClass);
                likesClass.setAuthor(adapter.mCurrentUser);
                likesClass.saveInBackground(new PostAdapter.LikeSaveCallback(this, postsClass, context, holder));
            }
        });
    }
}
