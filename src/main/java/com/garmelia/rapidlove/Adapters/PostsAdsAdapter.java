/*
 * Fills a RecyclerView with feed posts held in a shared list, binding each post's author, text,
 * image, place, edit flag and its like and comment counters, which are fetched from Parse in the
 * background. Rows are recycled, so each bind tags its row with the post, and the background
 * answers change the row only while that tag still matches. Taps on a row open comments or a
 * profile, toggle the current user's like, or open a menu. The listener classes below chain into
 * one another, and each keeps a reference to the one that created it so it can reach the adapter,
 * the row's views and the post. Hiding or deleting a post removes it from the shared list and
 * redraws the adapter.
 */
package com.garmelia.rapidlove.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.garmelia.rapidlove.Class.CommentClass;
import com.garmelia.rapidlove.Class.LikesClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.RepportClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Comment.CommentsFragment;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.ProfileFragment;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;
import com.garmelia.rapidlove.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for which onCreateViewHolder inflates a post row and onBindViewHolder binds one;
     * the switch cases for the other type do nothing.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    /**
     * The caller's list itself, stored by reference, so removals made here by hide and delete also
     * change it for the caller, and changes the caller makes need a notify call to reach the
     * screen. An entry bound as a post must be a PostsClass, or the cast in onBindViewHolder
     * throws ClassCastException.
     */
    private final List<Object> mPostsClasses;
    private int lastPosition = -1;
    /**
     * The progress dialog that showProgressBar opened most recently; a second show replaces the
     * reference, so dismissProgressBar then closes only the newer one.
     */
    private Dialog progressDialog;
    final Context mContext;
    /**
     * Read again from the logged-in user on every bind, and used later by the like, notification
     * and report callbacks as their author, so those callbacks use whoever was current at the last
     * bind.
     */
    User mCurrentUser;
    private Activity mActivity;

    /**
     * Keeps the context that is later used for the progress and edit dialogs, and keeps the list
     * by reference.
     */
    public PostsAdsAdapter(Context context, List<Object> postsClasses) {
        this.mContext = context;
        this.mPostsClasses = postsClasses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than a post row.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                // attachToRoot is false because RecyclerView attaches the row itself; the parent
                // is still passed so the layout params from item_feed apply.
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
                // The entry for this position, cast to PostsClass because it is bound as a post.
                final PostsClass postsClass = (PostsClass) mPostsClasses.get(position);
                Context context = holder.itemView.getContext();
                // The row's answers below are shown only while it still shows this post.
                holder.itemView.setTag(postsClass);

                // Any non-null edited value shows the label, whatever its content; INVISIBLE keeps
                // its space so the header does not shift, unlike place below, which collapses with
                // GONE.
                if (postsClass.getEdited() != null) {
                    holder.edited.setText("Edited");
                    holder.edited.setVisibility(View.VISIBLE);
                } else {
                    holder.edited.setVisibility(View.INVISIBLE);
                }

                // Read on each bind so later callbacks use the user who is logged in now.
                mCurrentUser = (User) User.getCurrentUser();

                if (postsClass.getPlace() != null) {
                    holder.place.setText(postsClass.getPlace());
                    holder.place.setVisibility(View.VISIBLE);
                } else {
                    holder.place.setVisibility(View.GONE);
                }

                // Load the post user image
                if (postsClass.getAuthor().getPhotoUrl().isEmpty()) {
                    // An empty URL sets the default photo directly without asking Picasso; Picasso
                    // also shows that photo while loading and on error.
                    holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
                } else {
                    // fit() scales the image to the view's measured size, so the load waits until
                    // the view has been laid out.
                    Picasso.with(context).load(postsClass.getAuthor().getPhotoUrl())
                            .error(R.drawable.profile_default_photo)
                            .fit()
                            .placeholder(R.drawable.profile_default_photo)
                            .into(holder.userPhoto);
                }

                // Tapping the comment count opens the same comments screen as the comment button.
                // The context must be a RapidLoveActivity or the cast throws. The post's objectId
                // is passed under the key "objectID", and the back stack entry lets Back return to
                // the feed.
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

                // First and last name joined by one space; for example "A" and "B" give "A B".
                holder.fullname.setText(String.format("%s %s", postsClass.getAuthor().getColFirstName(), postsClass.getAuthor().getColLastName()));
                holder.time.setText(postsClass.getTimeShort());

                // Load the post image
                String imageUrlHolder = postsClass.getPostImageUrl();
                // With no image, the pending Picasso request for this recycled view is cancelled
                // first, so a late answer for the row's previous post cannot draw into it; the
                // view is then cleared to a gray background and the spinner is hidden.
                if (imageUrlHolder.isEmpty()) {
                    Picasso.with(context).cancelRequest(holder.PostImage);
                    holder.PostImage.setImageDrawable(null);
                    holder.progressBarLoad.setVisibility(View.GONE);
                    holder.PostImage.setBackgroundResource(R.color.gray1);
                } else {
                    // The spinner stays visible until Picasso reports success or error through the
                    // callback.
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
                                    // On error, the gray background stays behind the error
                                    // drawable and the spinner is hidden, so a failed image does
                                    // not leave the spinner running.
                                    holder.PostImage.setBackgroundResource(R.color.gray1);
                                    holder.progressBarLoad.setVisibility(View.GONE);
                                }
                            });
                }

                // Same navigation as tapping the comment count.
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
                // Counts the rows of the "like" class that point at this post.
                countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);
                // CACHE_THEN_NETWORK can call done twice, first with a cached count and then with
                // the server's, so the counter may change once more after it first appears; a
                // cache miss arrives as an error and the check below skips it.
                countLikes.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                countLikes.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        // Compares the row's tag by identity. If the row was rebound to another
                        // post while the count was loading, the stale count is dropped.
                        // setCurrentText changes the text without the switcher's animation.
                        if (e == null && holder.itemView.getTag() == postsClass) {
                            holder.tsLikesCounter.setCurrentText(holder.vImageRoot.getResources()
                                    .getQuantityString(R.plurals.likes_count, count, count));
                        }
                    }
                });

                // Query to get the total of post commented
                ParseQuery<CommentClass> countCooments = ParseQuery.getQuery("comments");
                // Counts the comments for this post, filtering with the same column key constant
                // that the like queries use.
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
                // The heart was just reset to the grey outline so a recycled row does not keep the
                // previous post's red heart. It turns red only if a like by the current user is
                // found and the row still shows this post; a missing like comes back with a null
                // object and leaves the heart grey.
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
                    // The heart turns red as soon as it is tapped; the callbacks then set the
                    // final icon, grey after an unlike or after a failed save of a new like.
                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);

                    // Looks up the current user's like on this post: if one exists the tap removes
                    // it, otherwise the tap creates one, so repeated taps alternate.
                    final ParseQuery<LikesClass> LikeQuery = LikesClass.getQuery();
                    User currentUser = (User) User.getCurrentUser();
                    LikeQuery.whereEqualTo(LikesClass.COL_AUTHOR, currentUser);
                    LikeQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
                    // The callback keeps this holder, the post and the context so it can update
                    // the row and build the like.
                    LikeQuery.getFirstInBackground(new LikeLookupCallback(this, holder, postsClass, context));
                });

                // The post's settings
                holder.Edit.setOnClickListener(new MoreClickListener(this, postsClass, context, position));
                holder.PostText.setText(postsClass.getText());

                // The user profile
                holder.PostHeader.setOnClickListener(v -> {

                    // If the user clicked on his own profile
                    if (postsClass.getAuthor().getObjectId().equals(User.getUser().getObjectId())) {
                        // Authors are compared by objectId. The user's own profile screen opens
                        // without arguments, while another user's profile receives that user's
                        // objectId under "objectID".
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
        // Counts every entry in the shared list, whatever its type.
        return mPostsClasses.size();
    }

    /**
     * Opens an indeterminate progress dialog with an empty title on mContext and keeps it so
     * dismissProgressBar can close it.
     */
    public void showProgressBar(String message) {
        progressDialog = ProgressDialog.show(mContext, "", message, true);
    }

    public void dismissProgressBar() {
        // Does nothing when no dialog was opened or the dialog is already closed.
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

        /**
         * Finds each child view once when the row is created, so later binds reuse the references
         * instead of searching the layout every time.
         */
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

    /**
     * Answers the look-up of the current user's like on a post: a found like is deleted
     * (UnlikeCallback); when none is found a new one is saved (LikeSaveCallback), and on any
     * other error nothing changes.
     */
    static class LikeLookupCallback implements GetCallback<LikesClass> {
        /**
         * Keeps what the later callbacks need: the adapter for the current user and for redraws,
         * the row's holder for the icon and counter, the post, and a context for strings.
         */
        final PostsAdsAdapter adapter;
        final ViewHolder holder;
        final PostsClass postsClass;
        final Context context;

        LikeLookupCallback(PostsAdsAdapter adapter, ViewHolder holder, PostsClass postsClass, Context context) {
            this.adapter = adapter;
            this.holder = holder;
            this.postsClass = postsClass;
            this.context = context;
        }

        @Override
        public void done(LikesClass like, ParseException e) {
            // No error means a like by this user was found, so the tap counts as an unlike.
            if (e == null) {
                like.deleteInBackground(new UnlikeCallback(this));
            } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                // No like yet: the new one links the post through the relation named "post".
                LikesClass likesClass = new LikesClass();
                likesClass.getRelation(LikesClass.COL_POST).add(postsClass);
                // The like's author is the user read at the last bind; it is not read again here.
                likesClass.setAuthor(adapter.mCurrentUser);
                // LikeSaveCallback then stores the notification and refreshes the counter.
                likesClass.saveInBackground(new LikeSaveCallback(this));
            }
        }
    }

    /**
     * Runs after a like is deleted: it resets the heart, removes the matching like notification
     * and redraws the list. If the delete fails it does nothing, and the heart stays as the tap
     * left it.
     */
    static class UnlikeCallback implements DeleteCallback {
        final LikeLookupCallback outer;

        UnlikeCallback(LikeLookupCallback outer) {
            this.outer = outer;
        }

        @Override
        public void done(ParseException e) {
            if (e == null) {
                outer.holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
                User currentUser = (User) User.getCurrentUser();
                // The notification is matched on sender, post author, post and the "like" type;
                // only the first match is deleted, and a failed lookup is ignored.
                deleteNotification.whereEqualTo(NotificationsClass.COL_AUTHOR, currentUser);
                deleteNotification.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, outer.postsClass.getAuthor());
                deleteNotification.whereEqualTo(NotificationsClass.COL_POST, outer.postsClass);
                deleteNotification.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");
                deleteNotification.getFirstInBackground((object, e1) -> {
                    if (object != null) {
                        object.deleteInBackground();
                    }
                });
                // A full redraw rebinds every visible row, which runs the count queries again, so
                // the like counter drops without being set here.
                outer.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs after a new like is saved: it stores a like notification for the post's author, may
     * send a push, refreshes the counter and sets the heart.
     */
    static class LikeSaveCallback implements SaveCallback {
        final LikeLookupCallback outer;

        LikeSaveCallback(LikeLookupCallback outer) {
            this.outer = outer;
        }

        @Override
        public void done(ParseException e) {
            if (e == null) {
                // Both branches build the same notification; only a post with a photo file also
                // copies that file into it.
                if (outer.postsClass.getPostPhotoFile() != null) {
                    NotificationsClass sendNotification = new NotificationsClass();
                    sendNotification.setAuthor(outer.adapter.mCurrentUser);
                    sendNotification.setToAuthor(outer.postsClass.getAuthor());
                    sendNotification.setPost(outer.postsClass);
                    sendNotification.setPostImage(outer.postsClass.getPostPhotoFile());
                    sendNotification.setColNotiType("like");
                    sendNotification.saveInBackground(e1 -> {
                        // The push is sent only when the notification saved, the author has an
                        // installation, and the author is not the user who liked. Liking one's own
                        // post therefore stores a notification but sends no push.
                        if (e1 == null
                                && outer.postsClass.getAuthor().getInstallation() != null
                                && !outer.postsClass.getAuthor().getObjectId().equals(outer.adapter.mCurrentUser.getObjectId())) {
                            //Call Parse Cloud Code SendPush function
                            String instalation = outer.postsClass.getAuthor().getInstallation().getObjectId();
                            String messageText = outer.context.getString(R.string.noti_like);
                            // Parameters for the cloud function "sendPush": the installation id
                            // addresses the author's device, and receiverId carries the post's
                            // objectId.
                            Map<String, Object> params = new HashMap<>();
                            params.put("instalation", instalation);
                            params.put("type", 2);
                            params.put("message", messageText);
                            params.put("senderName", outer.adapter.mCurrentUser.getColFirstName() + " " + outer.adapter.mCurrentUser.getColLastName());
                            params.put("senderId", outer.adapter.mCurrentUser.getObjectId());
                            params.put("receiverId", outer.postsClass.getObjectId());
                            params.put("useMasterKey", true);
                            // The result of the cloud call and any error it returns are ignored.
                            ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<Object>() {
                                @Override
                                public void done(Object ob, ParseException e) {
                                }
                            });
                        }
                    });
                } else {
                    // Same notification as the photo branch, without the image.
                    NotificationsClass sendNotification = new NotificationsClass();
                    sendNotification.setAuthor(outer.adapter.mCurrentUser);
                    sendNotification.setToAuthor(outer.postsClass.getAuthor());
                    sendNotification.setPost(outer.postsClass);
                    sendNotification.setColNotiType("like");
                    sendNotification.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null
                                    && outer.postsClass.getAuthor().getInstallation() != null
                                    && !outer.postsClass.getAuthor().getObjectId().equals(outer.adapter.mCurrentUser.getObjectId())) {
                                //Call Parse Cloud Code SendPush function
                                String instalation = outer.postsClass.getAuthor().getInstallation().getObjectId();
                                String messageText = outer.context.getString(R.string.noti_like);
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("instalation", instalation);
                                params.put("type", 2);
                                params.put("message", messageText);
                                params.put("senderName", outer.adapter.mCurrentUser.getColFirstName() + " " + outer.adapter.mCurrentUser.getColLastName());
                                params.put("senderId", outer.adapter.mCurrentUser.getObjectId());
                                params.put("receiverId", outer.postsClass.getObjectId());
                                params.put("useMasterKey", true);
                                ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<Object>() {
                                    @Override
                                    public void done(Object ob, ParseException e) {
                                    }
                                });
                            }
                        }
                    });
                }

                // Query to get the total of post liked
                ParseQuery countLikes = ParseQuery.getQuery("like");
                // Counts again with the default cache policy, so done runs once with the server's
                // count; setText here animates the switcher, unlike setCurrentText in the bind.
                countLikes.whereEqualTo(LikesClass.COL_POST, outer.postsClass);
                countLikes.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        if (e == null) {
                            outer.holder.tsLikesCounter.setText(outer.holder.vImageRoot.getResources().getQuantityString(R.plurals.likes_count, count, count));
                        }
                    }
                });

                // Set right after the background calls start, without waiting for them to finish.
                outer.holder.btnLike.setImageResource(R.drawable.ic_heart_red);
            } else {
                // The save failed, so the heart goes back to the grey outline that the tap had
                // turned red.
                outer.holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
            }
        }
    }

    /**
     * The more button of a post: the owner may edit, delete or hide it (OwnerMenuListener), anyone
     * else may report it (ReportMenuListener). The items carry the strings those handlers compare.
     */
    static class MoreClickListener implements View.OnClickListener {
        /**
         * Keeps what the menu needs: the adapter, the post, a context for dialogs and strings, and
         * the position from bind time.
         */
        final PostsAdsAdapter adapter;
        final PostsClass postsClass;
        final Context context;
        final int position;

        MoreClickListener(PostsAdsAdapter adapter, PostsClass postsClass, Context context, int position) {
            this.adapter = adapter;
            this.postsClass = postsClass;
            this.context = context;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Checks ownership by comparing objectIds with the logged-in user. The owner gets
            // edit, delete and hide under a title; anyone else gets report and cancel with no
            // title.
            if (postsClass.getAuthor().getObjectId().equals(User.getUser().getObjectId())) {
                CharSequence[] items = {context.getString(R.string.edit_this_post),
                        context.getString(R.string.delete_post), context.getString(R.string.hide_post)};
                builder.setTitle(R.string.edit_post).setItems(items, new OwnerMenuListener(this, items));
            } else {
                CharSequence[] items = {context.getString(R.string.repport_post), context.getString(R.string.cancel)};
                builder.setItems(items, new ReportMenuListener(this, items));
            }
            builder.show();
        }
    }

    static class OwnerMenuListener implements DialogInterface.OnClickListener {
        final MoreClickListener outer;
        final CharSequence[] items;

        OwnerMenuListener(MoreClickListener outer, CharSequence[] items) {
            this.outer = outer;
            this.items = items;
        }

        @Override
        public void onClick(DialogInterface dialog, final int item) {

            // Items are told apart by their text, not by index, so if two menu strings had the
            // same text in some locale, both would go to the first branch that matches.
            if (items[item].equals(outer.context.getString(R.string.edit_this_post))) {
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(outer.context);
                confirmDialog.setTitle(outer.context.getString(R.string.atten));
                confirmDialog.setMessage(outer.context.getString(R.string.edit_me));
                confirmDialog.setCancelable(false);
                // Confirming fetches the post again by objectId behind a progress dialog, so the
                // edit dialog works on the server's copy; if the fetch fails, the progress dialog
                // closes and a toast is shown.
                confirmDialog.setPositiveButton(outer.context.getString(R.string.edit_this), (dialog1, which) -> {
                    outer.adapter.showProgressBar("Wait...");
                    ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                    String objectId = outer.postsClass.getObjectId();
                    query.getInBackground(objectId, (update, e) -> {
                        if (e == null) {
                            outer.adapter.dismissProgressBar();

                            // Inflate the view holding the text input
                            LayoutInflater layoutInflater = LayoutInflater.from(outer.adapter.mContext);
                            // Inflated without a parent because the dialog supplies its own; the
                            // lint warning for that is suppressed.
                            @SuppressLint("InflateParams") View promptsView = layoutInflater.inflate(R.layout.custom_dialog, null);

                            // Uses the framework AlertDialog builder here, with the adapter's
                            // context rather than the row's.
                            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(outer.adapter.mContext);
                            // The title is the fetched post's author name.
                            alertDialogBuilder.setTitle(update.getAuthor().getColFirstName() + " " + update.getAuthor().getColLastName());
                            alertDialogBuilder.setIcon(R.drawable.passport_explore);

                            alertDialogBuilder.setView(promptsView);

                            // EditUpdateListener reads the new text from this field.
                            final EditText userInput = (EditText) promptsView.findViewById(R.id.et_input);

                            // set dialog message
                            alertDialogBuilder
                                    .setCancelable(false)
                                    .setPositiveButton("Update", new EditUpdateListener(this, userInput, update, outer.context, outer.position))
                                    .setNegativeButton("Cancel", new EditCancelListener(this));

                            // create alert dialog
                            android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                            // show it
                            alertDialog.show();
                        } else {
                            outer.adapter.dismissProgressBar();
                            // Something went wrong.
                            Toast.makeText(outer.context, "ObjectId not found", Toast.LENGTH_LONG).show();
                        }
                    });
                });
                // Empty handler: the button only closes the dialog.
                confirmDialog.setNegativeButton(outer.context.getString(R.string.conf_4), (dialog12, which) -> {

                });
                confirmDialog.show();
            } else if (items[item].equals(outer.context.getString(R.string.edit_post))) {
                // Nothing to do for this item
            } else if (items[item].equals(outer.context.getString(R.string.delete_post))) {
                final AlertDialog.Builder confirmDialog = new AlertDialog.Builder(outer.context);
                confirmDialog.setTitle(outer.context.getString(R.string.atten));
                confirmDialog.setMessage(outer.context.getString(R.string.dele_me));
                confirmDialog.setCancelable(false);
                // DeleteConfirmListener does the delete; the negative button only closes the
                // dialog.
                confirmDialog.setPositiveButton(outer.context.getString(R.string.dele_post), new DeleteConfirmListener(this));
                confirmDialog.setNegativeButton(outer.context.getString(R.string.conf_4), new DeleteCancelListener(this));
                confirmDialog.show();

            } else if (items[item].equals(outer.context.getString(R.string.hide_post))) {
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(outer.context);
                confirmDialog.setTitle(outer.context.getString(R.string.atten));
                confirmDialog.setMessage(outer.context.getString(R.string.hide_me));
                confirmDialog.setCancelable(false);
                // Confirming fetches the post fresh, stores the string "YES" in COL_HIDDEN on the
                // server and, once that save succeeds, takes the post out of the feed. A failed
                // fetch or save shows a toast and leaves the list unchanged.
                confirmDialog.setPositiveButton(outer.context.getString(R.string.hideh_post), (dialog16, which) -> {
                    ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                    String objectId = outer.postsClass.getObjectId();
                    query.getInBackground(objectId, (update, e) -> {
                        if (e == null) {
                            update.put(PostsClass.COL_HIDDEN, "YES");
                            update.saveInBackground(e1 -> {
                                if (e1 == null) {
                                    Toast.makeText(outer.context, R.string.hidden_update, Toast.LENGTH_LONG).show();
                                    // Removes the entry by equals on the post object, not by
                                    // position.
                                    outer.adapter.mPostsClasses.remove(outer.postsClass);
                                    outer.adapter.notifyDataSetChanged();
                                    // After the full redraw, notifyItemChanged uses the position
                                    // that was fixed at bind time.
                                    outer.adapter.notifyItemChanged(outer.position);
                                } else {
                                    Toast.makeText(outer.context, R.string.not_hidden, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            // Something went wrong.
                            Toast.makeText(outer.context, "ObjectId not found", Toast.LENGTH_LONG).show();
                        }
                    });
                });
                confirmDialog.setNegativeButton(outer.context.getString(R.string.conf_4), (dialog161, which) -> {

                });
                confirmDialog.show();
            }
        }
    }

    /**
     * The Cancel button of the edit dialog: closes it and leaves the post as it was.
     */
    static class EditCancelListener implements DialogInterface.OnClickListener {
        final OwnerMenuListener parent;

        EditCancelListener(OwnerMenuListener parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            // cancel() closes the dialog and also runs any cancel listener; the post is not
            // changed.
            dialog.cancel();
        }
    }

    /**
     * Saves the text from the edit dialog onto the post that was fetched before the dialog opened.
     */
    static class EditUpdateListener implements DialogInterface.OnClickListener {
        final OwnerMenuListener parent;
        final Context context;
        final PostsClass update;
        final int position;
        final EditText userInput;

        EditUpdateListener(OwnerMenuListener parent, EditText userInput, PostsClass update, Context context, int position) {
            this.parent = parent;
            this.userInput = userInput;
            this.update = update;
            this.context = context;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            // The progress dialog covers the save and is closed in both outcomes below.
            parent.outer.adapter.showProgressBar("Updating...");
            userInput.setText(userInput.getText());
            // The post's text becomes the field's content exactly as typed, including an empty
            // string.
            update.setText(userInput.getText().toString());
            // Any non-null edited value makes the bind show the "Edited" label.
            update.setEdited("true");
            update.saveInBackground(e1 -> {
                if (e1 == null) {
                    parent.outer.adapter.dismissProgressBar();
                    Toast.makeText(context, R.string.updated, Toast.LENGTH_LONG).show();
                    // Only a successful save redraws the list; a failure shows an error toast and
                    // leaves the list as it was.
                    parent.outer.adapter.notifyDataSetChanged();
                    parent.outer.adapter.notifyItemChanged(position);
                } else {
                    parent.outer.adapter.dismissProgressBar();
                    Toast.makeText(context, R.string.error_edit, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The positive button of the delete confirmation: deletes the post, then its notifications, and
     * takes it out of the feed.
     */
    static class DeleteConfirmListener implements DialogInterface.OnClickListener {
        final OwnerMenuListener parent;

        DeleteConfirmListener(OwnerMenuListener parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Deletes the post object from the feed itself, without fetching it again.
            PostsClass post = parent.outer.postsClass;
            // Only after the server confirms the delete are the post's notifications removed and
            // the post taken out of the list; if the delete fails, nothing happens.
            post.deleteInBackground(e -> {
                if (e == null) {
                    ParseQuery<NotificationsClass> notifications = NotificationsClass.getQuery();
                    notifications.whereEqualTo(NotificationsClass.COL_POST, post);
                    // Fetches every notification that points at the post and deletes them in one
                    // batch; errors in either step are ignored.
                    notifications.findInBackground((objects, e1) -> {
                        if (e1 == null) {
                            ParseObject.deleteAllInBackground(objects);
                        }
                    });
                    Toast.makeText(parent.outer.context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                    // Removes the entry by equals on the post object, then redraws all rows.
                    parent.outer.adapter.mPostsClasses.remove(post);
                    parent.outer.adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The negative button of the delete confirmation: closes it and keeps the post.
     */
    static class DeleteCancelListener implements DialogInterface.OnClickListener {
        final OwnerMenuListener parent;

        DeleteCancelListener(OwnerMenuListener parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only closes the confirmation; the post stays.
            dialog.dismiss();
        }
    }

    /**
     * Handles the menu shown to users who do not own the post.
     */
    static class ReportMenuListener implements DialogInterface.OnClickListener {
        final MoreClickListener outer;
        final CharSequence[] items;

        ReportMenuListener(MoreClickListener outer, CharSequence[] items) {
            this.outer = outer;
            this.items = items;
        }

        @Override
        public void onClick(DialogInterface dialog, final int item) {

            // Saves a report of type "post" naming the reporter, the post's author and the post; a
            // post with a photo file also gets that file.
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
                    // Same report as the photo branch, without the image, with the same toasts for
                    // success and failure.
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
                // Cancel only closes the menu.
                dialog.dismiss();
            }
        }
    }
}
