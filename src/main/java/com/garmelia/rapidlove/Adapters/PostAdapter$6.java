package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;

/**
 * The more button of a post row. The owner gets a menu to delete or hide the post
 * (PostAdapter$6$2) with a Delete button (PostAdapter$6$1); anyone else may report it
 * (PostAdapter$6$3).
 */
class PostAdapter$6 implements View.OnClickListener {
    final PostAdapter this$0;
    final PostsClass val$postsClass;
    final Context val$context;

    PostAdapter$6(PostAdapter adapter, PostsClass postsClass, Context context) {
        this.this$0 = adapter;
        this.val$postsClass = postsClass;
        this.val$context = context;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(val$context);
        if (val$postsClass.getAuthor().getObjectId().equals(User.getUser().getObjectId())) {
            CharSequence[] items = {val$context.getString(R.string.delete_post), val$context.getString(R.string.hide_post)};
            builder.setTitle(R.string.edit_post).setItems(items, new PostAdapter$6$2(this, items))
                    .setPositiveButton(R.string.dele_post, new PostAdapter$6$1(this));
        } else {
            CharSequence[] items = {val$context.getString(R.string.repport_post), val$context.getString(R.string.cancel)};
            builder.setItems(items, new PostAdapter$6$3(this, items));
        }
        builder.show();
    }
}
