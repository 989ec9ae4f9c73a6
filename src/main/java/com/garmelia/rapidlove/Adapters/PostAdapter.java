package com.garmelia.rapidlove.Adapters;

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
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.garmelia.rapidlove.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Feed adapter over a Parse query. Each bound row starts its own background queries for the like
 * count, the comment count and the current user's like.
 */
public class PostAdapter extends ParseRecyclerQueryAdapter<PostsClass, PostAdapter.ViewHolder> {

    private Context context;
    User mCurrentUser;
    private int lastPosition = -1;

    public PostAdapter(ParseQueryAdapter.QueryFactory<PostsClass> factory, boolean hasStableIds){
        super(factory, hasStableIds);

    }

    /**
     * This is the row shown for loading the next page. A passed-in view is reused as is, and a new
     * one is inflated only when v is null.
     */
    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feed, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Rows are recycled, so the edited and place labels are set both ways on every bind. Otherwise
     * a reused row would keep the previous post's label.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Context context = holder.itemView.getContext();

        final PostsClass postsClass = getItem(position);
        // The row's answers below are shown only while it still shows this post.
        holder.itemView.setTag(postsClass);

        if (postsClass.getEdited() != null) {
            holder.edited.setText("Edited");
            holder.edited.setVisibility(View.VISIBLE);
        }else{
            holder.edited.setVisibility(View.INVISIBLE);
        }
        // The current user is stored on the adapter because LikeClickListener and PostAdapter$6$3
        // read mCurrentUser as the author of new likes and reports.
        mCurrentUser = (User)User.getCurrentUser();
        if (postsClass.getPlace() != null) {
            holder.place.setText(postsClass.getPlace());
            holder.place.setVisibility(View.VISIBLE);
        }else{
            holder.place.setVisibility(View.GONE);
        }

        mCurrentUser = (User) User.getCurrentUser();
        // getPhotoUrl() must not be null here, since isEmpty() is called on it. An empty string
        // selects the bundled default photo.
        if(postsClass.getAuthor().getPhotoUrl().isEmpty()){
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        }else {
            Picasso.with(context).load(postsClass.getAuthor().getPhotoUrl()).fit().placeholder(R.color.gray1).into(holder.userPhoto);
        }
        // Tapping the comment counter opens the same CommentsFragment as the comments button. The
        // post id goes under the key "objectID". The view's context must be a RapidLoveActivity or
        // the cast throws.
        holder.tsCommentsCounter.setOnClickListener(v -> {
            RapidLoveActivity hf=(RapidLoveActivity) v.getContext();

            FragmentManager manager= hf.getSupportFragmentManager();
            CommentsFragment fragment4= new CommentsFragment();
            FragmentTransaction  fragmentTransaction4= manager.beginTransaction();
            fragmentTransaction4.replace(R.id.main_container,fragment4);

            Bundle bundle = new Bundle();
            bundle.putString("objectID",postsClass.getObjectId());
            fragment4.setArguments(bundle);

            // The back stack entry lets Back return to the feed instead of closing the container.
            fragmentTransaction4.addToBackStack(null);
            fragmentTransaction4.commit();

        });

        // Gives first and last name joined by one space, for example "Ana Silva".
        holder.fullname.setText(String.format("%s %s",postsClass.getAuthor().getColFirstName(), postsClass.getAuthor().getColLastName()));
        holder.time.setText(postsClass.getTimeShort());
        String imageUrlHolder = postsClass.getPostImageUrl();

        // The image URL must be non-null; an empty string means the post has no picture.
        if (imageUrlHolder.isEmpty()) {
            Picasso.with(context).cancelRequest(holder.PostImage);
            holder.PostImage.setImageDrawable(null);
            holder.progressBarLoad.setVisibility(View.GONE);
            holder.PostImage.setBackgroundResource(R.color.gray1);
        }else {
            // The spinner is shown only while Picasso loads, and both callbacks hide it again.
            holder.progressBarLoad.setVisibility(View.VISIBLE);
            holder.progressBarLoad.setColor(Color.WHITE);
            Picasso.with(context).load(postsClass.getPostImageUrl()).error(R.color.gray1).fit().placeholder(R.color.gray1).into(holder.PostImage, new Callback()
            {

                @Override
                public void onSuccess()
                {
                    holder.progressBarLoad.setVisibility(View.GONE);
                }

                @Override
                public void onError()
                {
                    holder.PostImage.setBackgroundResource(R.color.gray1);
                    holder.progressBarLoad.setVisibility(View.GONE);
                }
            });
        }

        holder.mbtnComments.setOnClickListener(v -> {
            RapidLoveActivity hf=(RapidLoveActivity) v.getContext();

            FragmentManager manager= hf.getSupportFragmentManager();
            CommentsFragment fragment4= new CommentsFragment();
            FragmentTransaction  fragmentTransaction4= manager.beginTransaction();
            fragmentTransaction4.replace(R.id.main_container,fragment4);

            Bundle bundle = new Bundle();
            bundle.putString("objectID",postsClass.getObjectId());
            fragment4.setArguments(bundle);

            fragmentTransaction4.addToBackStack(null);
            fragmentTransaction4.commit();

        });

        // The like count is read from the "like" class by matching COL_POST to this post. The
        // count picks the plural form, so 1 gives the singular string and 3 the plural one.
        ParseQuery<LikesClass> countLikes = ParseQuery.getQuery("like");
        countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);

        countLikes.countInBackground(new CountCallback() {
            public void done(int count, ParseException e) {
                if (e == null && holder.itemView.getTag() == postsClass) {
                    holder.tsLikesCounter.setCurrentText(holder.vImageRoot.getResources().getQuantityString(R.plurals.likes_count, count, count));
                }
            }
        });

        // The comments class is filtered with LikesClass.COL_POST, so its post column must have
        // the same name. CACHE_THEN_NETWORK can call done twice, first with the cached count and
        // then with the network count.
        ParseQuery<CommentClass> countCooments = ParseQuery.getQuery("comments");
        countCooments.whereEqualTo(LikesClass.COL_POST, postsClass);
        countCooments.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);

        countCooments.countInBackground(new CountCallback() {
            public void done(int count, ParseException e) {
                if (e == null && holder.itemView.getTag() == postsClass) {
                    holder.tsCommentsCounter.setCurrentText(holder.vImageRoot.getResources().getQuantityString(R.plurals.comments_count, count, count));
                }
            }
        });

        // The heart starts as the outline and turns red when a like by the current user exists.
        holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
        ParseQuery<LikesClass> CheckLike = ParseQuery.getQuery("like");
        CheckLike.whereEqualTo(LikesClass.COL_POST, postsClass);
        CheckLike.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        CheckLike.whereEqualTo(LikesClass.COL_AUTHOR, mCurrentUser);
        CheckLike.getFirstInBackground(new GetCallback<LikesClass>() {
            public void done(LikesClass object, ParseException e) {
                if (object != null && holder.itemView.getTag() == postsClass) {

                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);

                }
            }
        });

        // A new listener is attached on every bind so that a recycled row acts on the post it now
        // shows.
        holder.btnLike.setOnClickListener(new LikeClickListener(this, holder, postsClass, context));

        // PostAdapter$6 handles the row's more button.
        holder.Edit.setOnClickListener(new PostAdapter$6(this, postsClass, context));


        holder.PostText.setText(postsClass.getText());

        // Tapping the header on your own post opens ProfileFragment with no arguments. For anyone
        // else's post it opens UserProfileFragment with the author's id under "objectID".
        holder.PostHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(postsClass.getAuthor().getObjectId().equals(User.getUser().getObjectId())){

                    RapidLoveActivity hf=(RapidLoveActivity) v.getContext();
                    FragmentManager manager= hf.getSupportFragmentManager();
                    ProfileFragment fragment4= new ProfileFragment();
                    FragmentTransaction  fragmentTransaction4= manager.beginTransaction();
                    fragmentTransaction4.replace(R.id.main_container,fragment4);

                    fragmentTransaction4.addToBackStack(null);
                    fragmentTransaction4.commit();
                }else {

                    RapidLoveActivity hf = (RapidLoveActivity) v.getContext();
                    FragmentManager manager = hf.getSupportFragmentManager();
                    UserProfileFragment fragment4 = new UserProfileFragment();
                    FragmentTransaction fragmentTransaction4 = manager.beginTransaction();
                    fragmentTransaction4.replace(R.id.main_container, fragment4);

                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", postsClass.getAuthor().getObjectId());
                    fragment4.setArguments(bundle);


                    fragmentTransaction4.addToBackStack(null);
                    fragmentTransaction4.commit();
                }
            }
        });
    }

    /**
     * Looks up the views once per inflated row. Every id must exist in item_feed, or the field is
     * null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        TextView edited;
        TextView place;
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

        ViewHolder(View itemView) {
            super(itemView);
            userPhoto = (CircleImageView) itemView.findViewById(R.id.user_iv);
            fullname = (TextView) itemView.findViewById(R.id.display_name_tv);
            time = (TextView) itemView.findViewById(R.id.timestamp_tv);
            place = (TextView) itemView.findViewById(R.id.place_text);
            edited = (TextView) itemView.findViewById(R.id.edited_text);
            PostText = (TextView) itemView.findViewById(R.id.message_tv);
            PostImage = (ImageView) itemView.findViewById(R.id.ivFeedCenter);
            PostHeader = (RelativeLayout) itemView.findViewById(R.id.header_rl);
            mbtnComments = (ImageButton) itemView.findViewById(R.id.btnComments);
            btnLike =  (ImageButton)itemView.findViewById(R.id.btnLike);
            Edit =  (ImageButton)itemView.findViewById(R.id.btnMore);
            tsLikesCounter = (TextSwitcher) itemView.findViewById(R.id.tsLikesCounter);
            tsCommentsCounter = (TextSwitcher) itemView.findViewById(R.id.tsCommentsCounter);
            vImageRoot = (FrameLayout) itemView.findViewById(R.id.vImageRoot);
            progressBarLoad = (CustomProgressView) itemView.findViewById(R.id.progress_bar_load);

        }
    }

}
