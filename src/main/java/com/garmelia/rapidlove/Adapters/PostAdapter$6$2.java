package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.R;
import com.parse.ParseQuery;

/**
 * Handles the owner's post menu. Items are matched by their localized text, so labels must equal
 * these string resources exactly.
 */
class PostAdapter$6$2 implements DialogInterface.OnClickListener {

    final CharSequence[] items;
    final PostAdapter$6 parent;
    PostAdapter$6$2(PostAdapter$6 parentListener, CharSequence[] menuItems) {
        this.parent = parentListener;
        this.items = menuItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Choosing the edit item does nothing in this handler.
        if (!this.items[item].equals(this.parent.val$context.getString(R.string.edit_post))) {
            if (this.items[item].equals(this.parent.val$context.getString(R.string.delete_post))) {
                android.support.v7.app.AlertDialog.Builder notifyLocationServices = new android.support.v7.app.AlertDialog.Builder(this.parent.val$context);
                notifyLocationServices.setTitle(this.parent.val$context.getString(R.string.atten));
                notifyLocationServices.setMessage(this.parent.val$context.getString(R.string.dele_me));
                // Not cancelable, so only the two buttons close the confirmation.
                notifyLocationServices.setCancelable(false);
                String deleteLabel = this.parent.val$context.getString(R.string.dele_post);
                PostsClass post = this.parent.val$postsClass;
                Context postContext = this.parent.val$context;

                // On success the toast and refresh run right away and do not wait for the
                // notifications query on the deleted post.
                notifyLocationServices.setPositiveButton(deleteLabel, (dialog1, which) ->
                        post.deleteInBackground(e -> {
                            if (e == null) {
                                ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
                                deleteNotification.whereEqualTo(NotificationsClass.COL_POST, post);
                                deleteNotification.findInBackground((objects, e1) -> {

                                });
                                Toast.makeText(postContext, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                parent.this$0.notifyDataSetChanged();
                            }
                        }));
                // The negative button only closes the dialog.
                notifyLocationServices.setNegativeButton(this.parent.val$context.getString(R.string.conf_4), (dialog12, which) -> {});
                notifyLocationServices.show();
            } else if (this.items[item].equals(this.parent.val$context.getString(R.string.hide_post))) {
                android.support.v7.app.AlertDialog.Builder notifyLocationServices = new android.support.v7.app.AlertDialog.Builder(this.parent.val$context);
                notifyLocationServices.setTitle(this.parent.val$context.getString(R.string.atten));
                notifyLocationServices.setMessage(this.parent.val$context.getString(R.string.hide_me));
                notifyLocationServices.setCancelable(false);
                Context hideContext = this.parent.val$context;
                // Hiding refetches the post by objectId and stores the string "YES" in COL_HIDDEN.
                // Readers must compare that exact string. A failed fetch shows no toast, and a
                // failed save shows not_hidden.
                notifyLocationServices.setPositiveButton(this.parent.val$context.getString(R.string.hideh_post), (dialog13, which) -> {
                     ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                     String objectId = parent.val$postsClass.getObjectId();
                     query.getInBackground(objectId, (update, e) -> {
                        if (e == null) {
                            update.put(PostsClass.COL_HIDDEN, "YES");
                            update.saveInBackground(e1 -> {
                            if (e1 == null) {
                                Toast.makeText(hideContext, R.string.hidden_update, Toast.LENGTH_LONG).show();
                                parent.this$0.notifyDataSetChanged();
                            }else {
                                Toast.makeText(hideContext, R.string.not_hidden, Toast.LENGTH_LONG).show();
                            }
                            });
                        }
                    });
                });
                notifyLocationServices.setNegativeButton(this.parent.val$context.getString(R.string.conf_4), (dialog14, which) -> {});
                notifyLocationServices.show();
            }
        }
    }

}
