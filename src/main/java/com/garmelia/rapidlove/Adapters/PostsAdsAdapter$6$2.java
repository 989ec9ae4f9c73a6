package com.garmelia.rapidlove.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.R;
import com.parse.ParseQuery;

class PostsAdsAdapter$6$2 implements DialogInterface.OnClickListener {
    final PostsAdsAdapter$6 outer;
    final CharSequence[] items;

    PostsAdsAdapter$6$2(PostsAdsAdapter$6 outer, CharSequence[] items) {
        this.outer = outer;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, final int item) {

        if (items[item].equals(outer.context.getString(R.string.edit_this_post))) {
            AlertDialog.Builder notifyLocationServices = new AlertDialog.Builder(outer.context);
            notifyLocationServices.setTitle(outer.context.getString(R.string.atten));
            notifyLocationServices.setMessage(outer.context.getString(R.string.edit_me));
            notifyLocationServices.setCancelable(false);
            String positiveText = outer.context.getString(R.string.edit_this);
            PostsClass pc = outer.postsClass;
            Context context = outer.context;
            int position = outer.position;
            notifyLocationServices.setPositiveButton(positiveText, (dialog1, which) -> {
                outer.adapter.showProgressBar("Wait...");
                ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                String objectId = pc.getObjectId();
                query.getInBackground(objectId, (update, e) -> {
                    if (e == null) {
                        outer.adapter.dismissProgressBar();

                        // Inflate the view holding the text input
                        LayoutInflater layoutInflater = LayoutInflater.from(outer.adapter.mContext);
                        @SuppressLint("InflateParams") View promptsView = layoutInflater.inflate(R.layout.custom_dialog, null);

                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(outer.adapter.mContext);
                        alertDialogBuilder.setTitle(update.getAuthor().getColFirstName() + " " + update.getAuthor().getColLastName());
                        alertDialogBuilder.setIcon(R.drawable.passport_explore);

                        alertDialogBuilder.setView(promptsView);

                        final EditText userInput = (EditText) promptsView.findViewById(R.id.et_input);

                        // set dialog message
                        alertDialogBuilder
                                .setCancelable(false)
                                .setPositiveButton("Update", new PostsAdsAdapter$6$2$2(this, userInput, update, context, position))
                                .setNegativeButton("Cancel", new PostsAdsAdapter$6$2$1(this));

                        // create alert dialog
                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();
                    } else {
                        outer.adapter.dismissProgressBar();
                        // Something went wrong.
                        Toast.makeText(context, "ObjectId not found", Toast.LENGTH_LONG).show();
                    }
                });
            });
            notifyLocationServices.setNegativeButton(outer.context.getString(R.string.conf_4), (dialog12, which) -> {

            });
            notifyLocationServices.show();
        } else if (items[item].equals(outer.context.getString(R.string.edit_post))) {
            // Nothing to do for this item
        } else if (items[item].equals(outer.context.getString(R.string.delete_post))) {
            final AlertDialog.Builder notifyLocationServices = new AlertDialog.Builder(outer.context);
            notifyLocationServices.setTitle(outer.context.getString(R.string.atten));
            notifyLocationServices.setMessage(outer.context.getString(R.string.dele_me));
            notifyLocationServices.setCancelable(false);
            notifyLocationServices.setPositiveButton(outer.context.getString(R.string.dele_post), new PostsAdsAdapter$6$2$3(this));
            notifyLocationServices.setNegativeButton(outer.context.getString(R.string.conf_4), new PostsAdsAdapter$6$2$4(this));
            notifyLocationServices.show();

        } else if (items[item].equals(outer.context.getString(R.string.hide_post))) {
            AlertDialog.Builder notifyLocationServices = new AlertDialog.Builder(outer.context);
            notifyLocationServices.setTitle(outer.context.getString(R.string.atten));
            notifyLocationServices.setMessage(outer.context.getString(R.string.hide_me));
            notifyLocationServices.setCancelable(false);
            String positiveText = outer.context.getString(R.string.hideh_post);
            PostsClass pc = outer.postsClass;
            Context context = outer.context;
            int position = outer.position;
            notifyLocationServices.setPositiveButton(positiveText, (dialog16, which) -> {
                ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                String objectId = pc.getObjectId();
                query.getInBackground(objectId, (update, e) -> {
                    if (e == null) {
                        update.put(PostsClass.COL_HIDDEN, "YES");
                        update.saveInBackground(e1 -> {
                            if (e1 == null) {
                                Toast.makeText(context, R.string.hidden_update, Toast.LENGTH_LONG).show();
                                outer.adapter.mPostsClasses.remove(pc);
                                outer.adapter.notifyDataSetChanged();
                                outer.adapter.notifyItemChanged(position);
                            } else {
                                Toast.makeText(context, R.string.not_hidden, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Something went wrong.
                        Toast.makeText(context, "ObjectId not found", Toast.LENGTH_LONG).show();
                    }
                });
            });
            notifyLocationServices.setNegativeButton(outer.context.getString(R.string.conf_4), (dialog161, which) -> {

            });
            notifyLocationServices.show();
        }
    }
}
