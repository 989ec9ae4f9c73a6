package com.garmelia.rapidlove.Adapters;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.RepportClass;
import com.garmelia.rapidlove.R;

/**
 * Handles the menu for others' posts. Items are matched by their localized text.
 */
class PostAdapter$6$3  implements DialogInterface.OnClickListener{

    final CharSequence[] items;

    final PostAdapter$6 parent;
    PostAdapter$6$3(PostAdapter$6 parentListener, CharSequence[] menuItems) {
        this.parent = parentListener;
        this.items = menuItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        if (this.items[item].equals(this.parent.val$context.getString(R.string.repport_post))) {
            // Both branches save a report of type "post" with the current user as author and the
            // post's author as target. They differ only in whether the post's photo file is
            // attached.
            if (parent.val$postsClass.getPostPhotoFile() != null) {
                RepportClass repportClass = new RepportClass();
                repportClass.setAuthor(parent.this$0.mCurrentUser);
                repportClass.setToAuthor(parent.val$postsClass.getAuthor());
                repportClass.setPost(parent.val$postsClass);
                repportClass.setPostImage(parent.val$postsClass.getPostPhotoFile());
                repportClass.setColType("post");
                repportClass.saveInBackground(e -> {
                    if (e == null) {
                        Toast.makeText(parent.val$context, R.string.reported, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(parent.val$context, R.string.error_reported, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                RepportClass repportClass = new RepportClass();
                repportClass.setAuthor(parent.this$0.mCurrentUser);
                repportClass.setToAuthor(parent.val$postsClass.getAuthor());
                repportClass.setPost(parent.val$postsClass);
                repportClass.setColType("post");
                repportClass.saveInBackground(e -> {
                    if (e == null) {
                        Toast.makeText(parent.val$context, R.string.reported, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(parent.val$context, R.string.error_reported, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else if (items[item].equals(parent.val$context.getString(R.string.cancel))) {
            dialog.dismiss();
        }
    }
}
