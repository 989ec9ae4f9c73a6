package com.garmelia.rapidlove.Adapters;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.RepportClass;
import com.garmelia.rapidlove.R;
import com.parse.ParseException;
import com.parse.SaveCallback;

class PostsAdsAdapter$6$3 implements DialogInterface.OnClickListener {
    final PostsAdsAdapter$6 outer;
    final CharSequence[] items;

    PostsAdsAdapter$6$3(PostsAdsAdapter$6 outer, CharSequence[] items) {
        this.outer = outer;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, final int item) {

        if (items[item].equals(outer.context.getString(R.string.repport_post))) {
            if (outer.postsClass.getPostPhotoFile() != null) {
                RepportClass repportClass = new RepportClass();
                repportClass.setAuthor(outer.adapter.mCurrentUser);
                repportClass.setToAuthor(outer.postsClass.getAuthor());
                repportClass.setPost(outer.postsClass);
                repportClass.setPostImage(outer.postsClass.getPostPhotoFile());
                repportClass.setColType("post");
                repportClass.saveInBackground(e -> {
                    if (e == null) {
                        Toast.makeText(outer.context, R.string.reported, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(outer.context, R.string.error_reported, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                RepportClass repportClass = new RepportClass();
                repportClass.setAuthor(outer.adapter.mCurrentUser);
                repportClass.setToAuthor(outer.postsClass.getAuthor());
                repportClass.setPost(outer.postsClass);
                repportClass.setColType("post");
                repportClass.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            Toast.makeText(outer.context, R.string.reported, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(outer.context, R.string.error_reported, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        } else if (items[item].equals(outer.context.getString(R.string.cancel))) {
            dialog.dismiss();
        }
    }
}
