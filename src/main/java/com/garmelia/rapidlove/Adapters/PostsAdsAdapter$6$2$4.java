package com.garmelia.rapidlove.Adapters;

import android.content.DialogInterface;

/**
 * The negative button of the delete confirmation: closes it and keeps the post.
 */
class PostsAdsAdapter$6$2$4 implements DialogInterface.OnClickListener {
    final PostsAdsAdapter$6$2 parent;

    PostsAdsAdapter$6$2$4(PostsAdsAdapter$6$2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
