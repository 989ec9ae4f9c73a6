package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.R;

class PostsAdsAdapter$6$2$2 implements DialogInterface.OnClickListener {
    final PostsAdsAdapter$6$2 parent;
    final Context context;
    final PostsClass update;
    final int position;
    final EditText userInput;

    PostsAdsAdapter$6$2$2(PostsAdsAdapter$6$2 parent, EditText userInput, PostsClass update, Context context, int position) {
        this.parent = parent;
        this.userInput = userInput;
        this.update = update;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        parent.outer.adapter.showProgressBar("Updating...");
        userInput.setText(userInput.getText());
        update.setText(userInput.getText().toString());
        update.setEdited("true");
        update.saveInBackground(e1 -> {
            if (e1 == null) {
                parent.outer.adapter.dismissProgressBar();
                Toast.makeText(context, R.string.updated, Toast.LENGTH_LONG).show();
                parent.outer.adapter.notifyDataSetChanged();
                parent.outer.adapter.notifyItemChanged(position);
            } else {
                parent.outer.adapter.dismissProgressBar();
                Toast.makeText(context, R.string.error_edit, Toast.LENGTH_LONG).show();
            }
        });
    }
}
