package com.garmelia.rapidlove.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.CommentClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.garmelia.rapidlove.Utils.TimeAgo;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashSet;
import java.util.Set;

/**
 * Comments of one post: the author's photo and name, the text and its age. Each row slides and
 * fades in the first time it is shown, unless the animations are locked.
 */
public class CommentAdapter extends ParseRecyclerQueryAdapter<CommentClass, CommentAdapter.ViewHolder> {

    private final Set<Long> animatedIds = new HashSet<>();
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;

    public CommentAdapter(ParseQueryAdapter.QueryFactory<CommentClass> factory, boolean hasStableIds) {
        super(factory, hasStableIds);
    }

    /**
     * The rows run their own enter animation: an item animator on the same views would cancel it.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        runEnterAnimation(holder.itemView, position);

        CommentClass comment = getItem(position);
        // The User getters fetch the author when the comment query did not include it.
        User author = comment.getAuthor();
        String photoUrl = author.getPhotoUrl();
        if (photoUrl.isEmpty()) {
            holder.authorPhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(holder.itemView.getContext()).load(photoUrl).fit()
                    .placeholder(R.drawable.profile_default_photo).error(R.drawable.profile_default_photo)
                    .into(holder.authorPhoto);
        }
        holder.authorName.setText(String.format("%s %s", author.getColFirstName(), author.getColLastName()));
        holder.text.setText(comment.getCommentt());
        holder.time.setText(new TimeAgo().getTimeAgo(comment.getCreatedAt()));
    }

    /**
     * Slides a row up into place the first time its comment is shown. With the delay on, each
     * row starts a little after the one above it.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked || !animatedIds.add(getItemId(position))) {
            return;
        }
        view.setTranslationY(100);
        view.setAlpha(0.f);
        view.animate()
                .translationY(0).alpha(1.f)
                .setStartDelay(delayEnterAnimation ? 20 * position : 0)
                .setInterpolator(new DecelerateInterpolator(2.f))
                .setDuration(300)
                .start();
    }

    /**
     * Locked animations leave new rows in place at once.
     */
    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    /**
     * With the delay on (the default), the first rows enter one after another.
     */
    public void setDelayEnterAnimation(boolean delayEnterAnimation) {
        this.delayEnterAnimation = delayEnterAnimation;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView authorPhoto;
        final TextView authorName;
        final TextView text;
        final TextView time;

        public ViewHolder(View v) {
            super(v);
            authorPhoto = v.findViewById(R.id.comment_author_photo);
            authorName = v.findViewById(R.id.comment_author_name);
            text = v.findViewById(R.id.comment_text);
            time = v.findViewById(R.id.comment_time);
        }
    }
}
