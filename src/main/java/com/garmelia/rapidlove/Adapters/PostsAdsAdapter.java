package com.garmelia.rapidlove.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.CommentClass;
import com.garmelia.rapidlove.Class.LikesClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Comment.CommentsFragment;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.ProfileFragment;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;
import com.garmelia.rapidlove.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PostsAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    final List<Object> mPostsClasses;
    private int lastPosition = -1;
    private Dialog progressDialog;
    final Context mContext;
    User mCurrentUser;
    private Activity mActivity;

    public PostsAdsAdapter(Context context, List<Object> postsClasses) {
        this.mContext = context;
        this.mPostsClasses = postsClasses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false);
                viewHolder = new ViewHolder(menuItemLayoutView);
                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:

            default:
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                final ViewHolder holder = (ViewHolder) viewHolder;
                final PostsClass postsClass = (PostsClass) mPostsClasses.get(position);
                Context context = holder.itemView.getContext();
                // The row's answers below are shown only while it still shows this post.
                holder.itemView.setTag(postsClass);

                if (postsClass.getEdited() != null) {
                    holder.edited.setText("Edited");
                    holder.edited.setVisibility(View.VISIBLE);
                } else {
                    holder.edited.setVisibility(View.INVISIBLE);
                }

                mCurrentUser = (User) User.getCurrentUser();

                if (postsClass.getPlace() != null) {
                    holder.place.setText(postsClass.getPlace());
                    holder.place.setVisibility(View.VISIBLE);
                } else {
                    holder.place.setVisibility(View.GONE);
                }

                // Load the post user image
                if (postsClass.getAuthor().getPhotoUrl().isEmpty()) {
                    holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
                } else {
                    Picasso.with(context).load(postsClass.getAuthor().getPhotoUrl())
                            .error(R.drawable.profile_default_photo)
                            .fit()
                            .placeholder(R.drawable.profile_default_photo)
                            .into(holder.userPhoto);
                }

                holder.tsCommentsCounter.setOnClickListener(v -> {
                    RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    CommentsFragment fragment = new CommentsFragment();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.main_container, fragment);
                    Bundle extras = new Bundle();
                    extras.putString("objectID", postsClass.getObjectId());
                    fragment.setArguments(extras);
                    ft.addToBackStack(null);
                    ft.commit();
                });

                holder.fullname.setText(String.format("%s %s", postsClass.getAuthor().getColFirstName(), postsClass.getAuthor().getColLastName()));
                holder.time.setText(postsClass.getTimeShort());

                // Load the post image
                String imageUrlHolder = postsClass.getPostImageUrl();
                if (imageUrlHolder.isEmpty()) {
                    Picasso.with(context).cancelRequest(holder.PostImage);
                    holder.PostImage.setImageDrawable(null);
                    holder.progressBarLoad.setVisibility(View.GONE);
                    holder.PostImage.setBackgroundResource(R.color.gray1);
                } else {
                    holder.progressBarLoad.setVisibility(View.VISIBLE);
                    holder.progressBarLoad.setColor(Color.WHITE);
                    Picasso.with(context).load(postsClass.getPostImageUrl())
                            .error(R.color.gray1)
                            .fit()
                            .placeholder(R.color.gray1)
                            .into(holder.PostImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.progressBarLoad.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    holder.PostImage.setBackgroundResource(R.color.gray1);
                                    holder.progressBarLoad.setVisibility(View.GONE);
                                }
                            });
                }

                holder.mbtnComments.setOnClickListener(v -> {
                    RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    CommentsFragment fragment = new CommentsFragment();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.main_container, fragment);
                    Bundle extras = new Bundle();
                    extras.putString("objectID", postsClass.getObjectId());
                    fragment.setArguments(extras);
                    ft.addToBackStack(null);
                    ft.commit();
                });

                // Query to get the total of post liked
                ParseQuery<LikesClass> countLikes = ParseQuery.getQuery("like");
                countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);
                countLikes.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                countLikes.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        if (e == null && holder.itemView.getTag() == postsClass) {
                            holder.tsLikesCounter.setCurrentText(holder.vImageRoot.getResources()
                                    .getQuantityString(R.plurals.likes_count, count, count));
                        }
                    }
                });

                // Query to get the total of post commented
                ParseQuery<CommentClass> countCooments = ParseQuery.getQuery("comments");
                countCooments.whereEqualTo(LikesClass.COL_POST, postsClass);
                countCooments.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                countCooments.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        if (e == null && holder.itemView.getTag() == postsClass) {
                            holder.tsCommentsCounter.setCurrentText(holder.vImageRoot.getResources()
                                    .getQuantityString(R.plurals.comments_count, count, count));
                        }
                    }
                });

                // Query to check if I have already liked the post
                holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                ParseQuery<LikesClass> CheckLike = ParseQuery.getQuery("like");
                CheckLike.whereEqualTo(LikesClass.COL_POST, postsClass);
                CheckLike.whereEqualTo(LikesClass.COL_AUTHOR, mCurrentUser);
                CheckLike.getFirstInBackground(new GetCallback<LikesClass>() {
                    @Override
                    public void done(LikesClass object, ParseException e) {
                        if (object != null && holder.itemView.getTag() == postsClass) {
                            holder.btnLike.setImageResource(R.drawable.ic_heart_red);
                        }
                    }
                });

                // Look up the current user's like on this post and handle it
                holder.btnLike.setOnClickListener(v -> {
                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);

                    final ParseQuery<LikesClass> LikeQuery = LikesClass.getQuery();
                    User currentUser = (User) User.getCurrentUser();
                    LikeQuery.whereEqualTo(LikesClass.COL_AUTHOR, currentUser);
                    LikeQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
                    LikeQuery.getFirstInBackground(new PostsAdsAdapter$5(this, holder, postsClass, context));
                });

                // The post's settings
                holder.Edit.setOnClickListener(new PostsAdsAdapter$6(this, postsClass, context, position));
                holder.PostText.setText(postsClass.getText());

                // The user profile
                holder.PostHeader.setOnClickListener(v -> {

                    // If the user clicked on his own profile
                    if (postsClass.getAuthor().getObjectId().equals(User.getUser().getObjectId())) {
                        RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        ProfileFragment fragment = new ProfileFragment();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.main_container, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    } else {

                        // The user is clicking on someone else profile
                        RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        UserProfileFragment fragment = new UserProfileFragment();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.main_container, fragment);
                        Bundle extras = new Bundle();
                        extras.putString("objectID", postsClass.getAuthor().getObjectId());
                        fragment.setArguments(extras);
                        ft.addToBackStack(null);
                        ft.commit();
                    }

                });
                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:

            default:
        }
    }

    @Override
    public int getItemCount() {
        return mPostsClasses.size();
    }

    public void showProgressBar(String message) {
        progressDialog = ProgressDialog.show(mContext, "", message, true);
    }

    public void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * View holder for a feed post.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        TextView place;
        TextView edited;
        TextView PostText;
        ImageView PostImage;
        RelativeLayout PostHeader;
        ImageButton mbtnComments;
        ImageButton btnLike;
        ImageButton Edit;
        TextSwitcher tsLikesCounter;
        TextSwitcher tsCommentsCounter;
        FrameLayout vImageRoot;
        CustomProgressView progressBarLoad;

        ViewHolder(final View v) {
            super(v);
            userPhoto = (CircleImageView) v.findViewById(R.id.user_iv);
            fullname = (TextView) v.findViewById(R.id.display_name_tv);
            time = (TextView) v.findViewById(R.id.timestamp_tv);
            place = (TextView) v.findViewById(R.id.place_text);
            edited = (TextView) v.findViewById(R.id.edited_text);
            PostText = (TextView) v.findViewById(R.id.message_tv);
            PostImage = (ImageView) v.findViewById(R.id.ivFeedCenter);
            PostHeader = (RelativeLayout) v.findViewById(R.id.header_rl);
            mbtnComments = (ImageButton) v.findViewById(R.id.btnComments);
            btnLike = (ImageButton) v.findViewById(R.id.btnLike);
            Edit = (ImageButton) v.findViewById(R.id.btnMore);
            tsLikesCounter = (TextSwitcher) v.findViewById(R.id.tsLikesCounter);
            tsCommentsCounter = (TextSwitcher) v.findViewById(R.id.tsCommentsCounter);
            vImageRoot = (FrameLayout) v.findViewById(R.id.vImageRoot);
            progressBarLoad = (CustomProgressView) v.findViewById(R.id.progress_bar_load);
        }
    }
}
