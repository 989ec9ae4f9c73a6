/*
 * Shows the signed-in user's own profile: header text and photo, follow and post counts, and a
 * three-column grid of that user's posts. onCreateView does all the work. It binds the views,
 * fills the header from the current user, starts three background count queries that update text
 * views when they return, and builds an ImagesAdapter from a query factory that swipe-to-refresh
 * reloads. The static isUpdate flag links the buttons to onResume: it is set before
 * EditProfileActivity is opened and consumed on return, which rebuilds the view so edited data is
 * fetched again. The host activity must implement OnFragmentInteractionListener.
 */
package com.garmelia.rapidlove.Rapidlove.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.ImagesAdapter;
import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Settings.SettingsFragment;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ProfileFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class ProfileFragment extends Fragment {

    /**
     * Static, so it is shared by every instance. Both edit buttons set it to true, and onResume
     * clears it and rebuilds the fragment.
     */
    public static boolean isUpdate = false;

    @BindView(R.id.send_private)
    ImageView ButtonSettings;

    @BindView(R.id.new_post)
    ImageView ButtonAdd;

    @BindView(R.id.edit_profile)
    TextView edit_profile;

    @BindView(R.id.username)
    TextView username;

    @BindView(R.id.posts_count)
    TextView posts_count;

    @BindView(R.id.followers_count)
    TextView followers_count;

    @BindView(R.id.following_count)
    TextView following_count;

    @BindView(R.id.fullname)
    TextView fullname;

    @BindView(R.id.ivLogo)
    TextView ivLogo;

    @BindView(R.id.ivUserProfilePhoto)
    CircleImageView ivUserProfilePhoto;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read once in onCreateView. Every query and header field below depends on it, so a signed-in
     * user must exist before the view is created.
     */
    private User mCurrentUser;
    private ImagesAdapter mAdapter;
    private OnFragmentInteractionListener mListener;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_profile, container, false);
        setHasOptionsMenu(true);
        ButterKnife.bind(this, v);
        mCurrentUser = (User) User.getCurrentUser();

        RecyclerView rvPosts = (RecyclerView) v.findViewById(R.id.rvUserProfile);

        // Swaps the settings screen into main_container. Adding the swap to the back stack makes
        // Back return to this profile.
        ButtonSettings.setOnClickListener ( view -> {
                SettingsFragment settingsFragment = new SettingsFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, settingsFragment);
                transaction.addToBackStack(null);
                transaction.commit();
        });

        // The flag is raised before the activity starts, so the onResume that follows its return
        // sees it and reloads the profile.
        edit_profile.setOnClickListener( view -> {
            isUpdate = true;
            Intent intent = new Intent(getActivity(), EditProfileActivity.class);
            startActivity(intent);
        });

        ButtonAdd.setOnClickListener( view -> {
            isUpdate = true;
            Intent intent = new Intent(getActivity(), EditProfileActivity.class);
            startActivity(intent);
        });

        // The photo URL must be non-null, because isEmpty is called on it directly. An empty URL
        // shows the default drawable without a network call. Otherwise Picasso shows the default
        // while loading and again on error, and fit scales the image to the view bounds.
        if (User.getUser().getPhotoUrl().isEmpty()) {
            ivUserProfilePhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(getActivity()).load(mCurrentUser.getPhotoUrl()).error(R.drawable.profile_default_photo).fit().placeholder(R.drawable.profile_default_photo).into(ivUserProfilePhoto);
        }

        fullname.setText(mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
        // Whitespace is trimmed before the prefix is added, so " user1 " becomes "@user1".
        username.setText(String.format("@%s", mCurrentUser.getUsername().trim()));
        description.setText(mCurrentUser.getColBio());
        // Placeholder text that shows zero posts until the posts count query returns. For example,
        // age 25 gives "25 year, 0 posts".
        if(mCurrentUser.getAge()> 0 ){
            ivLogo.setText(mCurrentUser.getAge().toString() + " year, 0 posts");
        }else{
            ivLogo.setText("Profile,  0 posts");
        }

        // Counts follow rows whose from-user is this user, which is the following count. On error
        // the text view is left unchanged.
        ParseQuery<FollowClass> queryFollow = ParseQuery.getQuery("follow");
        queryFollow.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
        queryFollow.countInBackground((count, e) -> {
            if (e == null) {
                String counted = String.valueOf(count);
                following_count.setText(counted);
            }
        });

        // Counts follow rows pointing at this user. With CACHE_THEN_NETWORK the callback can run
        // twice, first with the cached count and then with the network count, so the text may
        // change twice.
        ParseQuery<FollowClass> queryFollower = ParseQuery.getQuery("follow");
        queryFollower.whereEqualTo(FollowClass.COL_TO_USER, mCurrentUser);
        queryFollower.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        queryFollower.countInBackground((count, e) -> {
            if (e == null) {
                String counted = String.valueOf(count);
                followers_count.setText(counted);
            }
        });

        ParseQuery<PostsClass> queryPosts = ParseQuery.getQuery("posts");
        queryPosts.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);
        queryPosts.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);

        // Rewrites the header line with the real count. On failure it falls back to zero. For
        // example, age 0 with 12 posts gives "Profile,  12 posts", with two spaces as written.
        queryPosts.countInBackground((count, e) -> {
            if (e == null) {
                String counted = String.valueOf(count);
                if(mCurrentUser.getAge()> 0 ){
                    ivLogo.setText(mCurrentUser.getAge().toString() + " year, " + counted +" posts");
                }else{
                    ivLogo.setText("Profile,  " + counted +" posts");
                }
            }else{
                if(mCurrentUser.getAge()> 0 ){
                    ivLogo.setText(mCurrentUser.getAge().toString() + " year, 0 posts");
                }else{
                    ivLogo.setText("Profile,  0 posts");
                }
            }
        });

        // Posts by the current user, newest first
        ParseQueryAdapter.QueryFactory<PostsClass> factory = () -> {

            // The first query needs an image field and this author. The second needs only this
            // author, so the OR of the two returns every post by this user.
            ParseQuery StaggerText = ParseQuery.getQuery("posts");
            StaggerText.whereExists(PostsClass.COL_IMAGE);
            StaggerText.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);

            ParseQuery StaggerImage = ParseQuery.getQuery("posts");
            StaggerImage.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);

            List<ParseQuery<PostsClass>> queries = new ArrayList<>();
            queries.add(StaggerText);
            queries.add(StaggerImage);

            ParseQuery<PostsClass> mainQuery = ParseQuery.or(queries);
            mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            // include fetches the author object with each post. Descending creation time puts the
            // newest post first.
            mainQuery.include(PostsClass.COL_AUTHOR);
            mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);

            return mainQuery;

        };

        mAdapter = new ImagesAdapter(factory, true);
        mAdapter.loadObjects();

        // Ties the refresh spinner to adapter loads. The isRefreshing checks avoid setting a state
        // that is already set.
        mAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
            @Override
            public void onLoading() {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onLoaded(List<PostsClass> objects, Exception e) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // A pull-to-refresh reloads the posts from the factory query and tells the grid its data
        // changed.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            mAdapter.loadObjects();
            mAdapter.notifyDataSetChanged();
        });

        // Three columns that scroll vertically, each column packing items of differing heights.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        rvPosts.setLayoutManager(layoutManager);
        rvPosts.setAdapter(mAdapter);
        mAdapter.loadObjects();

        return v;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException if the host activity does not implement the listener
        // interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        // Clearing the reference stops the fragment from holding the activity after detach.
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        //update the fragment
        if (isUpdate) {
            // The flag is cleared before the rebuild, so the next resume does not rebuild again.
            // Detaching and then attaching the same fragment destroys its view and runs
            // onCreateView again, which re-runs every query.
            isUpdate = false;
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The host receives a Uri through this single callback.
         */
        public void onFragmentInteraction(Uri uri);
    }

}
