package com.garmelia.rapidlove.Adapters;

import android.content.DialogInterface;

/**
 * The Cancel button of the edit dialog: closes it and leaves the post as it was.
 */
class PostsAdsAdapter$6$2$1 implements DialogInterface.OnClickListener {
    final PostsAdsAdapter$6$2 parent;

    PostsAdsAdapter$6$2$1(PostsAdsAdapter$6$2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
