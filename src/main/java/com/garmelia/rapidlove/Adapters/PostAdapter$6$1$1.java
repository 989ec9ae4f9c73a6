package com.garmelia.rapidlove.Adapters;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garmelia.rapidlove.R;

/**
 * This is the positive button of a delete confirmation. It deletes the post, and only on success
 * shows a toast and refreshes the list.
 */
class PostAdapter$6$1$1 implements DialogInterface.OnClickListener {

    final PostAdapter$6$1 parent;
    PostAdapter$6$1$1(PostAdapter$6$1 parentListener) {
        this.parent = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A failed delete shows nothing to the user.
        parent.this$1.val$postsClass.deleteInBackground(e -> {
            if (e == null) {
                Toast.makeText(parent.this$1.val$context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                parent.this$1.this$0.notifyDataSetChanged();
            }
        });
    }
}
