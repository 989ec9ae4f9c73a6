package com.garmelia.rapidlove.Adapters;

import android.content.Context;

import com.garmelia.rapidlove.Class.LikesClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.parse.GetCallback;
import com.parse.ParseException;

/**
 * Answers the look-up of the current user's like on a post: a found like is deleted
 * (PostsAdsAdapter$5$1); when none is found a new one is saved (PostsAdsAdapter$5$2), and on any
 * other error nothing changes.
 */
class PostsAdsAdapter$5 implements GetCallback<LikesClass> {
    final PostsAdsAdapter adapter;
    final PostsAdsAdapter.ViewHolder holder;
    final PostsClass postsClass;
    final Context context;

    PostsAdsAdapter$5(PostsAdsAdapter adapter, PostsAdsAdapter.ViewHolder holder, PostsClass postsClass, Context context) {
        this.adapter = adapter;
        this.holder = holder;
        this.postsClass = postsClass;
        this.context = context;
    }

    @Override
    public void done(LikesClass like, ParseException e) {
        if (e == null) {
            like.deleteInBackground(new PostsAdsAdapter$5$1(this));
        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            // No like yet: the new one links the post through the relation named "post".
            LikesClass likesClass = new LikesClass();
            likesClass.getRelation(LikesClass.COL_POST).add(postsClass);
            likesClass.setAuthor(adapter.mCurrentUser);
            likesClass.saveInBackground(new PostsAdsAdapter$5$2(this));
        }
    }
}
