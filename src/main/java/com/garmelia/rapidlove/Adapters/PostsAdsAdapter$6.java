package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;

/**
 * The more button of a post: the owner may edit, delete or hide it (PostsAdsAdapter$6$2), anyone
 * else may report it (PostsAdsAdapter$6$3). The items carry the strings those handlers compare.
 */
class PostsAdsAdapter$6 implements View.OnClickListener {
    final PostsAdsAdapter adapter;
    final PostsClass postsClass;
    final Context context;
    final int position;

    PostsAdsAdapter$6(PostsAdsAdapter adapter, PostsClass postsClass, Context context, int position) {
        this.adapter = adapter;
        this.postsClass = postsClass;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (postsClass.getAuthor().getObjectId().equals(User.getUser().getObjectId())) {
            CharSequence[] items = {context.getString(R.string.edit_this_post),
                    context.getString(R.string.delete_post), context.getString(R.string.hide_post)};
            builder.setTitle(R.string.edit_post).setItems(items, new PostsAdsAdapter$6$2(this, items));
        } else {
            CharSequence[] items = {context.getString(R.string.repport_post), context.getString(R.string.cancel)};
            builder.setItems(items, new PostsAdsAdapter$6$3(this, items));
        }
        builder.show();
    }
}
