/*
 * Binds posts from a paged Parse query into feed rows and wires each row's buttons. Every bind
 * fills the text, author, image and markers at once. It then starts background queries for the
 * like count, the comment count and whether the current user liked the post. Their callbacks write
 * to the row only while its tag is still that post. Clicks open the comments or profile fragments,
 * or go to LikeClickListener and MoreClickListener. The nested dialog listeners chain through
 * parent references to reach the adapter, the post and the context.
 */
package com.garmelia.rapidlove.Adapters;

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
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.garmelia.rapidlove.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.SaveCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class PostAdapter extends ParseRecyclerQueryAdapter<PostsClass, PostAdapter.ViewHolder> {

    private Context context;
    /**
     * Package-private so that LikeClickListener, LikeSaveCallback and ReportMenuListener can read
     * it; it is refreshed on every bind.
     */
    User mCurrentUser;
    private int lastPosition = -1;

    public PostAdapter(ParseQueryAdapter.QueryFactory<PostsClass> factory, boolean hasStableIds){
        super(factory, hasStableIds);

    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // A non-null view is reused as it is; only the first call inflates the load-more layout.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params but not attached, because RecyclerView attaches
        // the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feed, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Context context = holder.itemView.getContext();

        final PostsClass postsClass = getItem(position);
        // The row's answers below are shown only while it still shows this post.
        holder.itemView.setTag(postsClass);

        // Both branches set visibility because rows are recycled. INVISIBLE keeps the edited
        // marker's space, while the place below uses GONE to collapse.
        if (postsClass.getEdited() != null) {
            holder.edited.setText("Edited");
            holder.edited.setVisibility(View.VISIBLE);
        }else{
            holder.edited.setVisibility(View.INVISIBLE);
        }
        // The current user is stored on the adapter because LikeClickListener and ReportMenuListener
        // read mCurrentUser as the author of new likes and reports.
        mCurrentUser = (User)User.getCurrentUser();
        if (postsClass.getPlace() != null) {
            holder.place.setText(postsClass.getPlace());
            holder.place.setVisibility(View.VISIBLE);
        }else{
            holder.place.setVisibility(View.GONE);
        }

        mCurrentUser = (User) User.getCurrentUser();
        // isEmpty requires the author's photo URL to be non-null; an empty URL shows the default
        // profile drawable.
        if(postsClass.getAuthor().getPhotoUrl().isEmpty()){
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        }else {
            Picasso.with(context).load(postsClass.getAuthor().getPhotoUrl()).fit().placeholder(R.color.gray1).into(holder.userPhoto);
        }
        // The cast requires the row to live in a RapidLoveActivity. The post's object id goes to
        // CommentsFragment under "objectID", and the back stack entry returns to the feed on Back.
        holder.tsCommentsCounter.setOnClickListener(v -> {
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

        // For example, first name "Ann" and last name "Lee" give "Ann Lee".
        holder.fullname.setText(String.format("%s %s",postsClass.getAuthor().getColFirstName(), postsClass.getAuthor().getColLastName()));
        holder.time.setText(postsClass.getTimeShort());
        String imageUrlHolder = postsClass.getPostImageUrl();

        // Cancelling the pending Picasso request keeps a recycled row from receiving the previous
        // post's image after it is cleared.
        if (imageUrlHolder.isEmpty()) {
            Picasso.with(context).cancelRequest(holder.PostImage);
            holder.PostImage.setImageDrawable(null);
            holder.progressBarLoad.setVisibility(View.GONE);
            holder.PostImage.setBackgroundResource(R.color.gray1);
        }else {
            // The white spinner shows until Picasso reports success or error, and both callbacks
            // hide it.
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

        // Opens the same comments screen as a click on the comments counter.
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

        ParseQuery<LikesClass> countLikes = ParseQuery.getQuery("like");
        // Counts the likes from all users on this post. No cache policy is set here, so only the
        // query's own result arrives.
        countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);

        countLikes.countInBackground(new CountCallback() {
            public void done(int count, ParseException e) {
                // The tag is compared by identity. For example, a row bound to post A and then
                // rebound to post B has tag B, so A's late count is dropped.
                if (e == null && holder.itemView.getTag() == postsClass) {
                    // setCurrentText switches without animation. The plural form is chosen by
                    // count, which is also the format argument, so 1 gives the singular text and 3
                    // the plural.
                    holder.tsLikesCounter.setCurrentText(holder.vImageRoot.getResources().getQuantityString(R.plurals.likes_count, count, count));
                }
            }
        });

        ParseQuery<CommentClass> countCooments = ParseQuery.getQuery("comments");
        // The post is matched through the column named by LikesClass.COL_POST.
        countCooments.whereEqualTo(LikesClass.COL_POST, postsClass);
        // With CACHE_THEN_NETWORK, done can run twice, first from the cache and then from the
        // network, and each result overwrites the text.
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
        // This check can also answer twice. It only ever turns the heart red, so the reset just
        // above it is what clears a red heart left by a recycled row.
        ParseQuery<LikesClass> CheckLike = ParseQuery.getQuery("like");
        CheckLike.whereEqualTo(LikesClass.COL_POST, postsClass);
        CheckLike.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        // Uses the mCurrentUser set earlier in this bind.
        CheckLike.whereEqualTo(LikesClass.COL_AUTHOR, mCurrentUser);
        CheckLike.getFirstInBackground(new GetCallback<LikesClass>() {
            public void done(LikesClass object, ParseException e) {
                if (object != null && holder.itemView.getTag() == postsClass) {

                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);

                }
            }
        });

        // A new listener is built on each bind, so a click always acts on the post bound to this
        // row at that moment.
        holder.btnLike.setOnClickListener(new LikeClickListener(this, holder, postsClass, context));

        // MoreClickListener handles the row's more button.
        holder.Edit.setOnClickListener(new MoreClickListener(this, postsClass, context));


        holder.PostText.setText(postsClass.getText());

        holder.PostHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares object ids. The user's own profile opens with no arguments, while any
                // other author's profile gets the author's id as "objectID".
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
     * Looks up each child view once per row, so binding does no view searches.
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

    /**
     * Handles the save of a new like from LikeClickListener: tells the post's author with a "like"
     * notification (and a push when the author has an installation and is someone else), then shows
     * the new count and the red heart. A failed save puts the outline heart back.
     */
    static class LikeSaveCallback implements SaveCallback {
        final LikeClickListener listener;
        final PostsClass postsClass;
        final Context context;
        final ViewHolder holder;

        LikeSaveCallback(LikeClickListener listener, PostsClass postsClass, Context context, ViewHolder holder) {
            this.listener = listener;
            this.postsClass = postsClass;
            this.context = context;
            this.holder = holder;
        }

        @Override
        public void done(ParseException e) {
            // On a failed save, neither a notification nor a count update is made.
            if (e != null) {
                holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                return;
            }
            // The sender is the adapter's mCurrentUser, the same user LikeClickListener set as the
            // like's author.
            User me = listener.adapter.mCurrentUser;
            User author = postsClass.getAuthor();
            NotificationsClass sendNotification = new NotificationsClass();
            sendNotification.setAuthor(me);
            sendNotification.setToAuthor(author);
            sendNotification.setPost(postsClass);
            // The post's photo file is copied to the notification only when the post has one.
            if (postsClass.getPostPhotoFile() != null) {
                sendNotification.setPostImage(postsClass.getPostPhotoFile());
            }
            sendNotification.setColNotiType("like");
            sendNotification.saveInBackground(e1 -> {
                // The push is sent only after the notification saves, and only when the author has
                // an installation and is not the liker. Liking your own post stores a notification
                // but sends no push.
                if (e1 == null && author.getInstallation() != null && !author.getObjectId().equals(me.getObjectId())) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("instalation", author.getInstallation().getObjectId());
                    params.put("type", 2);
                    params.put("message", context.getString(R.string.noti_like));
                    params.put("senderName", me.getColFirstName() + " " + me.getColLastName());
                    params.put("senderId", me.getObjectId());
                    params.put("receiverId", postsClass.getObjectId());
                    params.put("useMasterKey", true);
                    // The cloud function's result and any error are ignored.
                    ParseCloud.callFunctionInBackground("sendPush", params, (ob, e2) -> {
                    });
                }
            });

            ParseQuery<LikesClass> countLikes = LikesClass.getQuery();
            countLikes.whereEqualTo(LikesClass.COL_POST, postsClass);
            // The count runs alongside the notification save rather than after it. setText
            // animates the switch to the new count.
            countLikes.countInBackground((count, e1) -> {
                if (e1 == null) {
                    holder.tsLikesCounter.setText(holder.vImageRoot.getResources().getQuantityString(R.plurals.likes_count, count, count));
                }
            });
            // The red heart is set without waiting for the count or the notification.
            holder.btnLike.setImageResource(R.drawable.ic_heart_red);
        }
    }

    /**
     * The more button of a post row. The owner gets a menu to delete or hide the post
     * (OwnerMenuListener) with a Delete button (DeleteClickListener); anyone else may report it
     * (ReportMenuListener).
     */
    static class MoreClickListener implements View.OnClickListener {
        final PostAdapter adapter;
        final PostsClass postsClass;
        final Context context;

        MoreClickListener(PostAdapter adapter, PostsClass postsClass, Context context) {
            this.adapter = adapter;
            this.postsClass = postsClass;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The owner, matched by object id, gets a delete/hide list plus a Delete button;
            // anyone else gets a report/cancel list.
            if (postsClass.getAuthor().getObjectId().equals(User.getUser().getObjectId())) {
                CharSequence[] items = {context.getString(R.string.delete_post), context.getString(R.string.hide_post)};
                builder.setTitle(R.string.edit_post).setItems(items, new OwnerMenuListener(this, items))
                        .setPositiveButton(R.string.dele_post, new DeleteClickListener(this));
            } else {
                CharSequence[] items = {context.getString(R.string.repport_post), context.getString(R.string.cancel)};
                builder.setItems(items, new ReportMenuListener(this, items));
            }
            builder.show();
        }
    }

    /**
     * The Delete button of the owner's menu: asks to confirm, and DeleteConfirmListener deletes.
     */
    static class DeleteClickListener implements DialogInterface.OnClickListener {
        final MoreClickListener menu;

        DeleteClickListener(MoreClickListener parentListener) {
            this.menu = parentListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The confirm dialog cannot be cancelled, so the user must press one of its buttons;
            // the negative button only closes it.
            new AlertDialog.Builder(menu.context)
                    .setTitle(R.string.atten)
                    .setMessage(R.string.dele_me)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dele_post, new DeleteConfirmListener(this))
                    .setNegativeButton(R.string.conf_4, null)
                    .show();
        }
    }

    /**
     * Deletes the post after the second confirmation. On success it shows a toast and rebinds the
     * rows; a failure shows nothing.
     */
    static class DeleteConfirmListener implements DialogInterface.OnClickListener {

        final DeleteClickListener parent;
        DeleteConfirmListener(DeleteClickListener parentListener) {
            this.parent = parentListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Reaches the post through the DeleteClickListener and MoreClickListener chain.
            parent.menu.postsClass.deleteInBackground(e -> {
                if (e == null) {
                    Toast.makeText(parent.menu.context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                    parent.menu.adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Handles the owner's menu. The choice is made by comparing the clicked item's text with
     * string resources, not by index, so the menu items must be built from those same strings.
     */
    static class OwnerMenuListener implements DialogInterface.OnClickListener {

        final CharSequence[] items;
        final MoreClickListener parent;
        OwnerMenuListener(MoreClickListener parentListener, CharSequence[] menuItems) {
            this.parent = parentListener;
            this.items = menuItems;
        }

        @Override
        public void onClick(DialogInterface dialog, int item) {
            // An item whose text equals the edit_post string does nothing.
            if (!this.items[item].equals(this.parent.context.getString(R.string.edit_post))) {
                if (this.items[item].equals(this.parent.context.getString(R.string.delete_post))) {
                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this.parent.context);
                    confirmDialog.setTitle(this.parent.context.getString(R.string.atten));
                    confirmDialog.setMessage(this.parent.context.getString(R.string.dele_me));
                    confirmDialog.setCancelable(false);

                    confirmDialog.setPositiveButton(this.parent.context.getString(R.string.dele_post), (dialog1, which) ->
                            parent.postsClass.deleteInBackground(e -> {
                                if (e == null) {
                                    ParseQuery<NotificationsClass> deleteNotification = NotificationsClass.getQuery();
                                    deleteNotification.whereEqualTo(NotificationsClass.COL_POST, parent.postsClass);
                                    deleteNotification.findInBackground((objects, e1) -> {

                                    });
                                    // The toast and refresh do not wait for the notification
                                    // lookup started above.
                                    Toast.makeText(parent.context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                    parent.adapter.notifyDataSetChanged();
                                }
                            }));
                    // The empty handler only closes the dialog.
                    confirmDialog.setNegativeButton(this.parent.context.getString(R.string.conf_4), (dialog12, which) -> {});
                    confirmDialog.show();
                } else if (this.items[item].equals(this.parent.context.getString(R.string.hide_post))) {
                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this.parent.context);
                    confirmDialog.setTitle(this.parent.context.getString(R.string.atten));
                    confirmDialog.setMessage(this.parent.context.getString(R.string.hide_me));
                    confirmDialog.setCancelable(false);
                    // The post is fetched again by its object id from "posts", COL_HIDDEN is set
                    // to "YES" and the post is saved. A failed fetch gives no message, while a
                    // failed save shows not_hidden.
                    confirmDialog.setPositiveButton(this.parent.context.getString(R.string.hideh_post), (dialog13, which) -> {
                         ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                         String objectId = parent.postsClass.getObjectId();
                         query.getInBackground(objectId, (update, e) -> {
                            if (e == null) {
                                update.put(PostsClass.COL_HIDDEN, "YES");
                                update.saveInBackground(e1 -> {
                                if (e1 == null) {
                                    Toast.makeText(parent.context, R.string.hidden_update, Toast.LENGTH_LONG).show();
                                    parent.adapter.notifyDataSetChanged();
                                }else {
                                    Toast.makeText(parent.context, R.string.not_hidden, Toast.LENGTH_LONG).show();
                                }
                                });
                            }
                        });
                    });
                    confirmDialog.setNegativeButton(this.parent.context.getString(R.string.conf_4), (dialog14, which) -> {});
                    confirmDialog.show();
                }
            }
        }

    }

    /**
     * Handles the non-owner menu. Reporting saves a report of type "post" with the current user as
     * author and the post's author as recipient. Cancel closes the dialog.
     */
    static class ReportMenuListener  implements DialogInterface.OnClickListener{

        final CharSequence[] items;

        final MoreClickListener parent;
        ReportMenuListener(MoreClickListener parentListener, CharSequence[] menuItems) {
            this.parent = parentListener;
            this.items = menuItems;
        }

        @Override
        public void onClick(DialogInterface dialog, int item) {
            if (this.items[item].equals(this.parent.context.getString(R.string.repport_post))) {
                // The two branches differ only in whether the post's photo file is attached to the
                // report.
                if (parent.postsClass.getPostPhotoFile() != null) {
                    RepportClass repportClass = new RepportClass();
                    repportClass.setAuthor(parent.adapter.mCurrentUser);
                    repportClass.setToAuthor(parent.postsClass.getAuthor());
                    repportClass.setPost(parent.postsClass);
                    repportClass.setPostImage(parent.postsClass.getPostPhotoFile());
                    repportClass.setColType("post");
                    repportClass.saveInBackground(e -> {
                        if (e == null) {
                            Toast.makeText(parent.context, R.string.reported, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(parent.context, R.string.error_reported, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    RepportClass repportClass = new RepportClass();
                    repportClass.setAuthor(parent.adapter.mCurrentUser);
                    repportClass.setToAuthor(parent.postsClass.getAuthor());
                    repportClass.setPost(parent.postsClass);
                    repportClass.setColType("post");
                    repportClass.saveInBackground(e -> {
                        if (e == null) {
                            Toast.makeText(parent.context, R.string.reported, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(parent.context, R.string.error_reported, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else if (items[item].equals(parent.context.getString(R.string.cancel))) {
                // Other item texts are ignored.
                dialog.dismiss();
            }
        }
    }
}
