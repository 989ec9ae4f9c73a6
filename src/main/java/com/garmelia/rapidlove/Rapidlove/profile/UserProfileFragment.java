/*
 * Shows another user's profile, found by the object id passed in the fragment arguments: photo,
 * names, bio, an age and post-count line, follower and following counts, and a grid of that user's
 * posts. It also lets the logged-in user follow or unfollow, open a chat, or report the profile.
 * onCreateView binds the views and wires the chat and report buttons. Everything else is set up
 * inside the callback of the user fetch, so mUser stays null until that fetch returns, and both
 * buttons check for that. Follow state is the "follow" row from the current user to the shown
 * user; toggling it creates or deletes that row and a matching "follow" notification, then
 * recounts followers. The host activity must implement OnFragmentInteractionListener.
 */
package com.garmelia.rapidlove.Rapidlove.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.ImagesAdapter;
import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.RepportClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Class.VisitorsClass;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.chat.ChatActivity;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment holding the profile screen; every field marked with BindView is filled by ButterKnife
 * in onCreateView, so none of them can be used before that call.
 */
public class UserProfileFragment extends Fragment {
    @BindView(R.id.ivUserProfilePhoto)
    CircleImageView ivUserProfilePhoto;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.fullname)
    TextView fullname;
    @BindView(R.id.posts_count)
    TextView posts_count;
    /**
     * Despite its id this is a text label; it shows either the user's age or the word Profile,
     * followed by the post count.
     */
    @BindView(R.id.ivLogo)
    TextView ivLogo;
    @BindView(R.id.followers_count)
    TextView followers_count;
    @BindView(R.id.following_count)
    TextView following_count;
    /**
     * Used as the follow/unfollow toggle: its text switches between the follow and following
     * strings, and it is disabled while a follow lookup or save is running.
     */
    @BindView(R.id.edit_profile)
    TextView edit_profile;
    /**
     * Opens a chat with the shown user through openChat.
     */
    @BindView(R.id.send_private)
    ImageView ButtonChat;
    /**
     * Bound to the new_post view but wired in onCreateView as the report button.
     */
    @BindView(R.id.new_post)
    ImageView ButtonReport;
    @BindView(R.id.layout_user)
    RelativeLayout mLayoutUser;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The profile being shown; null until the user query in onCreateView succeeds, and openChat
     * and the report button rely on that null check.
     */
    private User mUser;
    /**
     * The logged-in user, read once in onCreateView; used as author of follows, notifications,
     * reports and visits.
     */
    private User mCurrentUser;
    /**
     * Grid adapter for the shown user's posts, created only after the user has loaded; the
     * swipe-refresh listener reloads it.
     */
    private ImagesAdapter mAdapter;
    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    public UserProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_user_profile, container, false);
        setHasOptionsMenu(true);
        // Must run before any listener below is attached, since those listeners use the bound
        // fields.
        ButterKnife.bind(this, v);

        mCurrentUser   = (User) User.getCurrentUser();

        RecyclerView rvPosts = v.findViewById(R.id.rvUserProfile);
        ButtonChat.setOnClickListener(view -> openChat());
        // Reporting needs the loaded user for the dialog text and the report target; before that,
        // only a toast is shown.
        ButtonReport.setOnClickListener(view -> {
            if (mUser!=null) {
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(getActivity());
                confirmDialog.setTitle(getActivity().getString(R.string.atten));
                confirmDialog.setMessage(getActivity().getString(R.string.reppoting) + " " + mUser.getColFirstName() + " " + mUser.getColLastName() + " ?");
                // Not cancelable, so the dialog only closes through one of its two buttons.
                confirmDialog.setCancelable(false);
                confirmDialog.setPositiveButton(getActivity().getString(R.string.repport), (dialog1, which) -> {
                    // One report row per confirmation, with the current user as author, the shown
                    // user as target and type "profile"; the result is only shown as a toast.
                    RepportClass repportClass = new RepportClass();

                    repportClass.setAuthor(mCurrentUser);
                    repportClass.setToAuthor(mUser);
                    repportClass.setColType("profile");
                    repportClass.saveInBackground(e -> {
                        if (e == null) {
                            Toast.makeText(getActivity(), R.string.reported_user, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.error_reported_user, Toast.LENGTH_LONG).show();
                        }
                    });
                });
                // The negative button only closes the dialog.
                confirmDialog.setNegativeButton(getActivity().getString(R.string.conf_4), (dialog1, which) -> {
                });
                confirmDialog.show();
            }else{
                Toast.makeText(getContext(), "Wait to finish loading", Toast.LENGTH_SHORT).show();
            }
        });
        // Without arguments nothing is fetched, the profile stays empty, and the chat and report
        // buttons keep showing the wait toast.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String objectID = bundle.getString("objectID");
            ParseQuery<User> query = User.getUserQuery();
            // NETWORK_ELSE_CACHE tries the server first and falls back to a cached copy, so a
            // previously seen profile can still appear while offline.
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
            query.getInBackground(objectID, (user, e) -> {
                // If the fetch fails, user is null and none of the setup below runs: no counts, no
                // grid, and the follow button is never wired.
                if (null != user) {
                    mUser = user;
                    // An empty photo URL shows the default drawable directly; otherwise Picasso
                    // shows the same drawable as placeholder and on error, scaled to fit the
                    // circle view.
                    if (user.getPhotoUrl().isEmpty()) {
                        ivUserProfilePhoto.setImageResource(R.drawable.profile_default_photo);
                    } else {
                        Picasso.with(getActivity())
                                .load(user.getPhotoUrl())
                                .error(R.drawable.profile_default_photo)
                                .fit()
                                .placeholder(R.drawable.profile_default_photo)
                                .into(ivUserProfilePhoto);
                    }
                    fullname.setText(user.getColFirstName() + " " + user.getColLastName());
                    // Surrounding spaces are trimmed before the @ is added, so " anna " becomes
                    // "@anna".
                    username.setText(String.format("@%s", user.getUsername().trim()));
                    description.setText(user.getColBio());


                    // Interim text until the post count below returns: age 25 gives "25 year, 0
                    // posts", and age 0 or less gives "Profile,  0 posts".
                    if (user.getAge() > 0) {
                        ivLogo.setText(user.getAge().toString() + " year, 0 posts");
                    }else {
                        ivLogo.setText("Profile,  0 posts");
                    }


                    // Following count is the number of follow rows whose from-user is this
                    // profile. CACHE_THEN_NETWORK can call back twice, first from cache and then
                    // from the server, so the label may change twice.
                    ParseQuery<FollowClass> following = ParseQuery.getQuery("follow");
                    following.whereEqualTo(FollowClass.COL_FROM_USER, user);
                    following.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                    // On error the label keeps its layout text.
                    following.countInBackground((count, e1) -> {
                        if (e1 == null) {
                            String followingString = String.valueOf(count);
                            following_count.setText(followingString);
                        }
                    });

                    // Followers count is the number of follow rows whose to-user is this profile,
                    // with the same cache-then-network double callback.
                    ParseQuery<FollowClass> followers = ParseQuery.getQuery("follow");
                    followers.whereEqualTo(FollowClass.COL_TO_USER, user);
                    followers.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                    followers.countInBackground((count, e12) -> {
                        if (e12 == null) {
                            String followersString = String.valueOf(count);
                            followers_count.setText(followersString);
                        }
                    });

                    // Uses no cache policy; its result replaces the interim label, and on error
                    // the label falls back to zero posts, e.g. "25 year, 0 posts".
                    ParseQuery<PostsClass> posts = ParseQuery.getQuery("posts");
                    posts.whereEqualTo(PostsClass.COL_AUTHOR, user);
                    posts.countInBackground((count, e13) -> {
                        if (e13 == null) {
                            String PostsString = String.valueOf(count);
                            if (user.getAge() > 0) {
                                ivLogo.setText(user.getAge().toString() + " year, " + PostsString + " posts");
                            }else {
                                ivLogo.setText("Profile,  " + PostsString + " posts");
                            }
                        } else {
                            if (user.getAge() > 0) {
                                ivLogo.setText(user.getAge().toString() + " year, 0 posts");
                            }else {
                                ivLogo.setText("Profile,  0 posts");
                            }
                        }
                    });


                    // Built anew each time the adapter loads. The second branch matches every post
                    // by this user, so the OR returns all of their posts, newest first, with the
                    // author object included so rows can show it without another fetch.
                    ParseQueryAdapter.QueryFactory<PostsClass> factory = () -> {
                        ParseQuery StaggerText = ParseQuery.getQuery("posts");
                        StaggerText.whereExists(PostsClass.COL_IMAGE);
                        StaggerText.whereEqualTo(PostsClass.COL_AUTHOR, user);

                        ParseQuery StaggerImage = ParseQuery.getQuery("posts");
                        StaggerImage.whereEqualTo(PostsClass.COL_AUTHOR, user);
                        List<ParseQuery<PostsClass>> queries = new ArrayList<>();
                        queries.add(StaggerText);
                        queries.add(StaggerImage);
                        ParseQuery<PostsClass> mainQuery = ParseQuery.or(queries);
                        mainQuery.include(PostsClass.COL_AUTHOR);
                        mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                        mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);
                        return mainQuery;
                    };

                    // Records that the current user viewed this profile; createVisitor can return
                    // null, in which case nothing is saved. A failed save is only logged.
                    VisitorsClass visitor = VisitorsClass.createVisitor(mCurrentUser, mUser);
                    if (visitor != null) {
                        visitor.saveInBackground(visiteError -> {
                            if (visiteError != null) {
                                Log.d("myapp", "Visitor not saved: " + visiteError.toString());
                            }
                        });
                    }


                    // Follow toggle: it checks the network first, then disables the button and
                    // shows "Wait..." so repeated taps cannot start a second lookup while the
                    // first is running.
                    edit_profile.setOnClickListener(view -> {
                        if (isInternetAvailable()) {
                            edit_profile.setText("Wait...");
                            edit_profile.setEnabled(false);
                            ParseQuery<FollowClass> followOptions = FollowClass.getQuery();
                            followOptions.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
                            followOptions.whereEqualTo(FollowClass.COL_TO_USER, user);
                            // An existing follow row from the current user to this user means they
                            // already follow, so a tap asks to unfollow; no row means a tap
                            // follows.
                            followOptions.getFirstInBackground((object, e14) -> {
                                // The button is re-enabled before the dialog shows, so the label
                                // is still "Wait..." while the dialog is open.
                                if (object != null) {
                                    edit_profile.setEnabled(true);
                                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(view.getContext());
                                    confirmDialog.setTitle(view.getContext().getString(R.string.atten));
                                    confirmDialog.setMessage(view.getContext().getString(R.string.unfollow) + " " + user.getColFirstName() + " ?");
                                    confirmDialog.setCancelable(false);
                                    // The label switches to Follow at once, before the delete
                                    // finishes; if the delete fails, the label goes back to
                                    // Following.
                                    confirmDialog.setPositiveButton(view.getContext().getString(R.string.settings_log_yes), (dialog1, which) -> {
                                        edit_profile.setText(R.string.follow);
                                        edit_profile.setTextColor(Color.WHITE);
                                        edit_profile.setBackgroundResource(R.drawable.btn_following);
                                        edit_profile.setEnabled(true);
                                        object.deleteInBackground(e15 -> {
                                            if (e15 == null) {

                                                // After the row is gone, it also deletes the follow
                                                // notification from the current user to this user;
                                                // getFirstInBackground removes only the first match,
                                                // and errors are ignored.
                                                ParseQuery<NotificationsClass> query1 = NotificationsClass.getQuery();
                                                User currentUser = (User) User.getCurrentUser();
                                                query1.whereEqualTo(NotificationsClass.COL_AUTHOR, currentUser);
                                                query1.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, user);
                                                query1.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "follow");
                                                query1.getFirstInBackground((objeto, e151) -> {
                                                    if (objeto != null) {
                                                        objeto.deleteInBackground();
                                                    }
                                                });

                                                // Recounts followers from the server so the count
                                                // reflects the deleted row.
                                                ParseQuery<FollowClass> followers1 = ParseQuery.getQuery("follow");
                                                followers1.whereEqualTo(FollowClass.COL_TO_USER, user);
                                                followers1.countInBackground((count1, e152) -> {
                                                    if (e152 == null) {
                                                        String followersString2 = String.valueOf(count1);
                                                        followers_count.setText(followersString2);
                                                    }
                                                });
                                                edit_profile.setText(R.string.follow);
                                                edit_profile.setTextColor(Color.WHITE);
                                                edit_profile.setBackgroundResource(R.drawable.btn_following);

                                            } else {
                                                // Delete failed, so the row still exists and the
                                                // label returns to Following.
                                                edit_profile.setText(R.string.following);
                                                edit_profile.setTextColor(Color.WHITE);
                                                edit_profile.setBackgroundResource(R.drawable.btn_following);
                                            }
                                        });
                                    });
                                    // Cancel only re-enables the button; the follow row stays.
                                    confirmDialog.setNegativeButton(view.getContext().getString(R.string.conf_4), (dialog1, which) -> {
                                        edit_profile.setEnabled(true);
                                    });
                                    confirmDialog.show();
                                } else {
                                    // No row was found, so a new follow row is saved. The button
                                    // stays disabled until the save callback re-enables it,
                                    // whether the save worked or not.
                                    FollowClass f = new FollowClass();
                                    f.put(FollowClass.COL_FROM_USER, mCurrentUser);
                                    f.put(FollowClass.COL_TO_USER, mUser);

                                                f.saveInBackground(e152 -> {
                                                    edit_profile.setEnabled(true);
                                                    if (e152 == null) {

                                                        // A "follow" notification row is saved first, and
                                                        // the push is sent only after it saves.
                                                        NotificationsClass notificationsClass = new NotificationsClass();
                                                        notificationsClass.setAuthor(mCurrentUser);
                                                        notificationsClass.setToAuthor(mUser);
                                                        notificationsClass.setColNotiType("follow");
                                                        notificationsClass.saveInBackground(e1510 -> {
                                                            // The push also needs the target to have an
                                                            // installation, since its object id is the push
                                                            // address.
                                                            if (e1510 == null && mUser.getInstallation()!=null) {

                                                                String instalation = mUser.getInstallation().getObjectId();

                                                                String message = view.getContext().getString(R.string.noti_follow);

                                                                // Parameters for the "sendPush" cloud function: the
                                                                // target installation id, type 4, the localized
                                                                // message, sender name and id, and receiver id. The
                                                                // returned string and any error are ignored.
                                                                HashMap<String, Object> params = new HashMap<String, Object>();
                                                                params.put("instalation", instalation);
                                                                params.put("type", 4);
                                                                params.put("message", message);
                                                                params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                                params.put("senderId", mCurrentUser.getObjectId());
                                                                params.put("receiverId", mUser.getObjectId());
                                                                params.put("useMasterKey", true);
                                                                ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {

                                                                    public void done(String result, ParseException e) {
                                                                    }
                                                                });




                                                            }
                                                        });


                                                        // Recounts followers after the new row is saved, so
                                                        // the count includes it.
                                                        ParseQuery<FollowClass> followers1 = ParseQuery.getQuery("follow");
                                                        followers1.whereEqualTo(FollowClass.COL_TO_USER, user);
                                                        followers1.countInBackground((count2, e153) -> {
                                                            if (e153 == null) {
                                                                String followersString3 = String.valueOf(count2);
                                                                followers_count.setText(followersString3);
                                                            }
                                                        });
                                                        edit_profile.setText(R.string.following);
                                                        edit_profile.setTextColor(Color.WHITE);
                                                        edit_profile.setBackgroundResource(R.drawable.btn_following);

                                                    } else {
                                                        // Save failed, so the user still does not follow and
                                                        // the label stays Follow.
                                                        edit_profile.setText(R.string.follow);
                                                        edit_profile.setTextColor(Color.WHITE);
                                                        edit_profile.setBackgroundResource(R.drawable.btn_following);
                                                    }
                                                });
                                }
                            });
                        } else {
                            showInternetConnectionLostMessage();
                        }
                    });

                    // Sets the initial toggle state. The button is disabled until the lookup says
                    // whether the current user already follows this profile. Both branches
                    // re-enable it and use the same white text and background; only the label
                    // differs.
                    edit_profile.setEnabled(false);
                    ParseQuery<FollowClass> followOptions = FollowClass.getQuery();
                    followOptions.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
                    followOptions.whereEqualTo(FollowClass.COL_TO_USER, user);
                    // Any lookup error, including no row found, arrives with a null object, so the
                    // label shows Follow.
                    followOptions.getFirstInBackground((object, e152) -> {
                        if (object != null) {
                            edit_profile.setEnabled(true);
                            edit_profile.setText(R.string.following);
                            edit_profile.setTextColor(Color.WHITE);
                            edit_profile.setBackgroundResource(R.drawable.btn_following);
                        } else {
                            edit_profile.setEnabled(true);
                            edit_profile.setText(R.string.follow);
                            edit_profile.setTextColor(Color.WHITE);
                            edit_profile.setBackgroundResource(R.drawable.btn_following);
                        }
                    });

                    // The adapter pulls its query from the factory above each time loadObjects
                    // runs.
                    mAdapter = new ImagesAdapter(factory, true);
                    mAdapter.loadObjects();
                    mAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
                        @Override
                        public void onLoading() {
                            // Shows the refresh spinner for any load, including the initial ones,
                            // not only pull-to-refresh.
                            if (!swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(true);
                            }
                        }

                        @Override
                        public void onLoaded(List<PostsClass> objects, Exception e28) {
                            // Hides the spinner whether or not the load failed; the error is not
                            // shown.
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                    });
                    // Prepare and implement on refresh listener method
                    swipeRefreshLayout.setOnRefreshListener(() -> {
                        // Reload the posts into the adapter
                        mAdapter.loadObjects();
                        // Tells the RecyclerView to redraw after the reload starts.
                        mAdapter.notifyDataSetChanged();
                    });
                    // Three columns scrolling vertically; staggered rows let items of different
                    // heights pack tightly.
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    rvPosts.setLayoutManager(layoutManager);
                    rvPosts.setAdapter(mAdapter);
                    // This load runs with the loading listener attached, so the spinner covers it.
                    mAdapter.loadObjects();
                }
            });
        }
        return v;
    }

    /**
     * Opens ChatActivity with the shown user's object id as the chat partner; before the profile
     * has loaded there is no id to pass, so only a toast is shown.
     */
    public void openChat() {
        if (mUser != null) {
            Intent messengerIntent = new Intent(getActivity(), ChatActivity.class);
            messengerIntent.putExtra(ChatActivity.EXTRA_USER_TO_ID, mUser.getObjectId());
            startActivity(messengerIntent);
        } else {
            Toast.makeText(getContext(), "Wait to finish loading", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host throws at attach time and
        // crashes the screen.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    /**
     * Anchored to the user layout; called when the follow button is tapped with no network.
     */
    public void showInternetConnectionLostMessage() {
        // Create the Snackbar
        Snackbar snackbar = Snackbar.make(mLayoutUser, R.string.login_no_int, Snackbar.LENGTH_SHORT);

        snackbar.show();
    }

    /**
     * Needs an attached fragment, since it reads the system service through getActivity().
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a connection still being set up
        // counts as available.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Callback contract that a host activity must implement to attach this fragment.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
