/*
 * Lays out a user's posts as grid cells, taking each post from getItem of
 * ParseRecyclerQueryAdapter, which runs the given query factory. Each cell gets its height from
 * Application's screen width when it is created. Each bind then shows either the post's picture or
 * its text, and resets whichever view a recycled cell last used.
 */
package com.garmelia.rapidlove.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelia.rapidlove.App.Application;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

/**
 * A user's posts as a grid of square cells: the post's picture, or its text when it has none.
 */
public class ImagesAdapter extends ParseRecyclerQueryAdapter<PostsClass, ImagesAdapter.ViewHolder> {

    public ImagesAdapter(ParseQueryAdapter.QueryFactory<PostsClass> factory, boolean hasStableIds) {
        super(factory, hasStableIds);
    }

    /**
     * Cells are a third of the screen wide, for the three-column grid, and as tall as wide.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        // On a 1080-pixel-wide screen each cell is 360 pixels tall. Integer division drops the
        // remainder, so a width of 1000 gives 333.
        v.getLayoutParams().height = Application.getInstance().getScreenWidth() / 3;
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PostsClass post = getItem(position);
        String imageUrl = post.getPostImageUrl();
        if (imageUrl.isEmpty()) {
            // A recycled holder may still have a Picasso load pending for an earlier post's
            // picture. Cancelling it keeps that load from landing on this text cell, and clearing
            // the drawable removes the old picture.
            Picasso.with(holder.itemView.getContext()).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
            holder.text.setText(post.getText());
            holder.text.setVisibility(View.VISIBLE);
        } else {
            // Hides text that a recycled holder may still show from a text-only post.
            holder.text.setVisibility(View.GONE);
            Picasso.with(holder.itemView.getContext()).load(imageUrl).fit().centerCrop()
                    .placeholder(R.color.gray1).error(R.color.gray1).into(holder.image);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.grid_post_image);
            text = v.findViewById(R.id.grid_post_text);
        }
    }
}
