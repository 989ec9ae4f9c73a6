/*
 * Shows the comments of one post in a list, lets the current user add a comment, and plays an
 * opening animation. onCreateView reads an "objectID" argument, fetches that post in the
 * background, then builds a query for that post's comments, newest first, and binds an adapter to
 * the list. A progress dialog stays up until that first load answers. Sending fetches the post
 * again by the same argument, saves a new comment linked to it, reloads the list and saves a
 * notification addressed to the post's author. The post, the current user and the adapter are set
 * inside the first fetch callback and later read by the scroll and send paths.
 */
package com.garmelia.rapidlove.Rapidlove.Comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.CommentAdapter;
import com.garmelia.rapidlove.Class.CommentClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.garmelia.rapidlove.Utils.views.SendCommentButton;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CommentsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class CommentsFragment extends Fragment implements SendCommentButton.OnSendClickListener{

    /**
     * Key name for the vertical start point of the opening animation; onCreateView reads the value
     * from the activity intent using the same literal string.
     */
    public static final String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";
    /**
     * Y pivot in pixels for the scale-in of contentRoot; it stays 0 when the intent has no such
     * extra, so the content then grows from its top edge.
     */
    private int drawingStartLocation;

    public static String EXTRA_POST_ID = "userId";
    /**
     * Bound by ButterKnife in onCreateView, so these views are null until bind runs and must not
     * be touched before it.
     */
    @BindView(R.id.contentRoot)
    LinearLayout contentRoot;
    @BindView(R.id.rvComments)
    RecyclerView rvComments;
    @BindView(R.id.llAddComment)
    LinearLayout llAddComment;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.btnSendComment)
    SendCommentButton btnSendComment;

    @BindView(R.id.root_view)
    View rootView;

    /**
     * Made visible when the post cannot be fetched or its comment query loads no rows, and hidden
     * again after a successful send.
     */
    @BindView(R.id.layout_userNotFound_wrapper)
    LinearLayout mUserNotFoundLayout;


    private OnFragmentInteractionListener mListener;
    private User mUser;
    /**
     * Assigned only in the post-fetch callback of onCreateView, so it is null until that callback
     * runs with a post.
     */
    PostsClass mPosts;
    /**
     * Current user cached when the post loads; it becomes the author of the notifications sent
     * after a comment is saved.
     */
    User mCurrentUser;
    /**
     * Created only once the post fetch returns a post; the scroll listener and the send path both
     * use it.
     */
    CommentAdapter mAdapter;
    /**
     * Holds the comment being saved; a new object replaces it on each non-empty send.
     */
    CommentClass commets;
    ImageView emojiButton;
    ProgressDialog mProgressDialog;


    public CommentsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View v = inflater.inflate(R.layout.fragments_comments, container, false);

        Toolbar toolbar = (Toolbar)v.findViewById(R.id.toolbar);


        // Needed so this fragment's onOptionsItemSelected receives the up-arrow clicks.
        setHasOptionsMenu(true);

        // Binding must come before setupSendCommentButton and every other use of the annotated
        // fields below.
        ButterKnife.bind(this, v);

        // The cast requires the host to be an AppCompatActivity; this layout's toolbar becomes its
        // action bar, with an up arrow handled in onOptionsItemSelected.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("Comments");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupSendCommentButton();

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading_please_wait));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        // The dialog cannot be cancelled by the user. It is dismissed once the comments are loaded,
        // or once the post turns out not to be found.
        mProgressDialog.show();


            // Without arguments nothing is loaded: the dialog is dismissed, the list stays empty
            // and no intro animation is scheduled.
            Bundle bundle = getArguments();
            if(bundle != null){
                final String objectID = bundle.getString("objectID");


                ParseQuery<PostsClass> PostQuery = PostsClass.getQuery();
                // Runs asynchronously, so the adapter, layout manager and list are wired up only
                // after the post arrives. If no post comes back, the not-found layout is shown.
                PostQuery.getInBackground(objectID, new GetCallback<PostsClass>() {
                    public void done(final PostsClass post, ParseException e) {
                        if(post != null){

                            mPosts = post;
                            mCurrentUser = (User) User.getCurrentUser();

                            // Builds the comments query: rows of the comments class whose post
                            // column equals the fetched post, newest first, with the post captured
                            // from the callback parameter.
                            ParseQueryAdapter.QueryFactory<CommentClass> factory = new ParseQueryAdapter.QueryFactory<CommentClass>()
                            {
                                public ParseQuery<CommentClass> create()
                                {

                                    ParseQuery<CommentClass> queryAllComments = new ParseQuery<CommentClass>("comments");
                                    queryAllComments.orderByDescending(CommentClass.COL_CREATED_AT);
                                    queryAllComments.whereEqualTo(CommentClass.COL_POST, post);

                                    return queryAllComments;
                                }
                            };


                            // The scroll listener reads mAdapter only when a drag starts, and by
                            // then the assignment just below has already run within this same
                            // callback.
                            setupComments();

                            mAdapter = new CommentAdapter(factory, true);
                            mAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<CommentClass>() {
                                @Override
                                public void onLoading() {

                                }

                                @Override
                                public void onLoaded(List<CommentClass> objects, Exception e) {
                                    // A non-empty result refreshes the list, while an empty one,
                                    // such as a post with zero comments, shows the not-found
                                    // layout; both branches dismiss the dialog.
                                    if (objects.size() > 0) {
                                        mAdapter.notifyDataSetChanged();
                                        mProgressDialog.dismiss();
                                        } else {
                                        showUserNotFound();
                                        mProgressDialog.dismiss();
                                    }
                                }
                            });

                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            rvComments.setLayoutManager(layoutManager);
                            rvComments.setAdapter(mAdapter);
                            // Tells RecyclerView that item changes do not alter its own size, so
                            // it can skip relaying itself out.
                            rvComments.setHasFixedSize(true);

                            // Starts the first query; the load listener above receives its result.
                            mAdapter.loadObjects();
                        } else {
                            // Reached whenever getInBackground yields no post, for example for an
                            // unknown id; the exception is not examined.
                            mProgressDialog.dismiss();
                            showUserNotFound();
                        }
                    }
                });



                // Read from the hosting activity's intent rather than the fragment arguments; 0
                // when the extra is absent.
                drawingStartLocation = getActivity().getIntent().getIntExtra("arg_drawing_start_location", 0);

                // Runs only on first creation, not when restoring saved state, so recreation does
                // not replay the animation.
                if (savedInstanceState == null) {
                    contentRoot.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // Removed on its first call so the animation starts once, at
                                    // the first frame after contentRoot is measured; returning
                                    // true lets that frame draw.
                                    contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                                    startIntroAnimation();
                                    return true;
                                }
                            });
                }

            } else {
                mProgressDialog.dismiss();
            }


        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Fails at attach time when the host lacks the interface, instead of later when the
            // listener is needed.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, and it delegates to the host's back handling; the cast
        // requires the host to be a RapidLoveActivity, and the null check covers a detached
        // fragment.
        switch (item.getItemId()) {
            case android.R.id.home:
                RapidLoveActivity instaPicsActivity = (RapidLoveActivity)getActivity();
                if (instaPicsActivity != null) {
                    RapidLoveActivity activity = (RapidLoveActivity) getActivity();
                    activity.onBackPressed();
                }
                break;

            default:
        }
        // The super call runs in every case, so its result is returned even after handling the up
        // arrow.
        return super.onOptionsItemSelected(item);
    }


    private void setupComments() {
        // Turns off the overscroll edge effect at the list ends.
        rvComments.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvComments.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once the user drags, the adapter is told to lock its animations; nothing in this
                // class unlocks them again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mAdapter.setAnimationsLocked(true);
                }
            }
        });
    }

    private void setupSendCommentButton() {
        btnSendComment.setOnSendClickListener(this);
    }

    /**
     * Starts contentRoot at a tenth of its height, pivoted at drawingStartLocation, and pushes the
     * input bar 200 px down; with a pivot of 300, the content appears to grow out from 300 px
     * below its top.
     */
    private void startIntroAnimation() {
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        llAddComment.setTranslationY(200);

        // Scales back to full height over 200 ms, accelerating, and only when that ends does
        // animateContent slide the input bar in.
        contentRoot.animate()
                .scaleY(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateContent();
                    }
                })
                .start();
    }

    private void animateContent() {
        // Moves the input bar from 200 px below back to its laid-out place over 200 ms, slowing
        // toward the end.
        llAddComment.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
    }


    @Override
    public void onSendClickListener(View v) {
        // validateComment returns false only for empty text, so the adapter's delayed entry
        // animation is switched off as soon as a send starts, before the save finishes.
        if (validateComment()) {
            mAdapter.setDelayEnterAnimation(false);
        }
    }

    /**
     * Shakes the send button and returns false only for empty text; in every other case, including
     * missing arguments, it returns true at once while the fetch and save continue in the
     * background.
     */
    private boolean validateComment() {
        Bundle bundle = getArguments();
        if(bundle != null){
            // Same argument key as onCreateView, so the post is fetched again here instead of
            // being taken from mPosts.
            final String objectID = bundle.getString("objectID");

            if (TextUtils.isEmpty(etComment.getText())) {
                btnSendComment.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_error));
                return false;
            } else {
                commets = new CommentClass();
                ParseQuery<PostsClass> PostQuery = PostsClass.getQuery();
                PostQuery.getInBackground(objectID, new GetCallback<PostsClass>() {
                    @Override
                    public void done(final PostsClass post, ParseException e) {
                        if(post != null){
                            // Links the new comment to the fetched post through a relation stored
                            // under the key post.
                            ParseRelation<ParseObject> relation = commets.getRelation("post");
                            relation.add(post);

                            // Input is locked while saving, and unlocked when the save answers. A
                            // failed save keeps the text and says so.
                            etComment.setEnabled(false);

                            // The text is read after the field is disabled, and it is cleared only
                            // once the save succeeds.
                            commets.setCommentt(etComment.getText().toString());
                            commets.setAuthor((User) ParseUser.getCurrentUser());

                            commets.saveInBackground(new SaveCallback() {
                                public void done(ParseException e) {
                                    if(e == null){

                                        etComment.setEnabled(true);
                                        etComment.getText().clear();
                                        // 1 = "done" state of the send button
                                        btnSendComment.setCurrentState(1);
                                        // After a successful save the post has at least one
                                        // comment, so the not-found layout is hidden.
                                        hideUserNotFound();
                                        mAdapter.notifyDataSetChanged();
                                        // Reruns the factory query, which is ordered newest first,
                                        // so the new comment appears at the top.
                                        mAdapter.loadObjects();


                                        // Both branches save a comment notification from
                                        // mCurrentUser to the post's author for this post; the
                                        // post image is copied only when the post has a photo, and
                                        // after a successful save the post is fetched again with
                                        // an empty callback.
                                        if(post.getPostPhotoFile() != null){
                                            NotificationsClass sendNotification = new NotificationsClass();
                                            sendNotification.setAuthor(mCurrentUser);
                                            sendNotification.setToAuthor(post.getAuthor());
                                            sendNotification.setPost(post);
                                            sendNotification.setPostImage(post.getPostPhotoFile());
                                            sendNotification.setColNotiType("comment");
                                            sendNotification.saveInBackground(new SaveCallback() {
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        post.fetchInBackground(new GetCallback<PostsClass>() {
                                                            @Override
                                                            public void done(PostsClass post, ParseException e) {

                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }else {
                                            NotificationsClass sendNotification = new NotificationsClass();
                                            sendNotification.setAuthor(mCurrentUser);
                                            sendNotification.setToAuthor(post.getAuthor());
                                            sendNotification.setPost(post);
                                            sendNotification.setColNotiType("comment");
                                            sendNotification.saveInBackground(new SaveCallback() {
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        post.fetchInBackground(new GetCallback<PostsClass>() {
                                                            @Override
                                                            public void done(PostsClass post, ParseException e) {

                                                            }
                                                        });
                                                    }

                                                }
                                            });
                                        }

                                        // Fetched again right after the comment save,
                                        // independently of the notification save; the callback
                                        // ignores the result.
                                        post.fetchInBackground(new GetCallback<PostsClass>() {
                                            @Override
                                            public void done(PostsClass object, ParseException e) {

                                            }
                                        });
                                    } else {
                                        // A failed save re-enables input and keeps the typed text,
                                        // so the user can send it again.
                                        etComment.setEnabled(true);
                                        Toast.makeText(etComment.getContext(), R.string.error_comment, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        } else {
                            // The post was not fetched, so no comment is saved; input was never
                            // disabled on this path, so only the toast is needed.
                            Toast.makeText(etComment.getContext(), R.string.error_comment, Toast.LENGTH_LONG).show();
                        }
                    }

                });




            }

        }
        return true;
    }


    /**
     * Called when the post fetch fails or the first load returns no comments.
     */
    public void showUserNotFound() {
        mUserNotFoundLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called after a comment is saved, reversing showUserNotFound.
     */
    public void hideUserNotFound() {
        mUserNotFoundLayout.setVisibility(View.GONE);
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
