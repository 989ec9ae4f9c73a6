package com.garmelia.rapidlove.Adapters;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.garmelia.rapidlove.R;

/**
 * The Delete button of the owner's menu: asks to confirm, and PostAdapter$6$1$1 deletes.
 */
class PostAdapter$6$1 implements DialogInterface.OnClickListener {
    final PostAdapter$6 this$1;

    PostAdapter$6$1(PostAdapter$6 parentListener) {
        this.this$1 = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AlertDialog.Builder(this$1.val$context)
                .setTitle(R.string.atten)
                .setMessage(R.string.dele_me)
                .setCancelable(false)
                .setPositiveButton(R.string.dele_post, new PostAdapter$6$1$1(this))
                .setNegativeButton(R.string.conf_4, null)
                .show();
    }
}
