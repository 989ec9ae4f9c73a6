/*
 * Builds a discover screen: a horizontal strip of other users who have a first name, above a
 * vertical feed of image posts by the signed-in user or by users they follow, newest first.
 * onCreateView binds the views, starts both loads and wires pull-to-refresh to rerun the feed
 * query. Both feed callbacks write into the shared infoData list and notify one adapter, which may
 * be wrapped by an AdMob wrapper. A shared-preferences flag chooses the feed's cache policy and is
 * cleared when the feed comes back empty. When the enableAds string resource is "true", a timer
 * refreshes ads every minute, and onDetach and onDestroy both cancel it and destroy the ads.
 */
package com.garmelia.rapidlove.Rapidlove.Explore.Discover;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.PostsAdsAdapter;
import com.garmelia.rapidlove.Adapters.SearchUsersAdapter;
import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.itemdecorations.InstaPicsReturnUtils;
import com.garmelia.rapidlove.Utils.itemdecorations.SpacesItemDecoration;
import com.clockbyte.admobadapter.AdmobRecyclerAdapterWrapper;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiscoverFragment extends Fragment {

    /**
     * Backing list for the feed, read by both adapters built over it; each successful non-empty
     * result clears and refills it, so it holds the latest result in server order.
     */
    List<Object> infoData = new ArrayList<>();
    @BindView(R.id.recentsRecycleView) RecyclerView rvPosts;
    @BindView(R.id.horizontal_recycler_view) RecyclerView rvUsers;
    @BindView(R.id.swiperefreshlayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.root_view) RelativeLayout holdout;
    @BindView(R.id.empty_layout) RelativeLayout mEmptyLayout;
    /**
     * The query callbacks toggle the progress and empty layouts in pairs, so at most one of them
     * shows at a time.
     */
    @BindView(R.id.prograss_layout) RelativeLayout mProgressLayout;

    //ads
    AdmobRecyclerAdapterWrapper adapterWrapper;
    /**
     * Created only by initUpdateAdsTimer, so it stays null when ads are disabled, which the null
     * checks in onDetach and onDestroy allow for.
     */
    Timer updateAdsTimer;

    /**
     * Holds the "hasRunBefore" preferences opened in onCreateView; the first feed callback reuses
     * it to reset the flag.
     */
    SharedPreferences firstTime = null;

    /**
     * Set from the host in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public DiscoverFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        setHasOptionsMenu(true);

        ButterKnife.bind(this, v);


        // Mode 0 is Context.MODE_PRIVATE. A missing "hasRun" key reads as false, so a fresh
        // install takes the first-run branch below.
        firstTime = getActivity().getSharedPreferences("hasRunBefore", 0);
        Boolean hasRun = firstTime.getBoolean("hasRun", false);

        // Ads are switched by a string resource compared with "true", so any other value,
        // including "True", turns them off.
        if(getString(R.string.enableAds).equals("true")){
            //start timer to update ads
            initUpdateAdsTimer();

        }

        // Built each time the user adapter loads: other users who have a firstname field, never
        // the signed-in user. getObjectId is called on getCurrentUser's result, so a user must be
        // signed in.
        final ParseQueryAdapter.QueryFactory<User> factory1 = () -> {
            User currentUser = (User) User.getCurrentUser();
            ParseQuery<User> mainQuery = User.getUserQuery();
            mainQuery.whereNotEqualTo("objectId", currentUser.getObjectId());
            mainQuery.whereExists("firstname");
            return mainQuery;
        };

        final SearchUsersAdapter mUsersAdapter = new SearchUsersAdapter(factory1, true);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvUsers.setLayoutManager(layoutManager1);
        rvUsers.setHasFixedSize(true);
        rvUsers.setBackgroundResource(R.color.white);

        // This call replaces the background resource set on the line above.
        rvUsers.setBackgroundColor(Color.WHITE);

        rvUsers.setAdapter(mUsersAdapter);
        mUsersAdapter.loadObjects();

        setupRecyclerView(rvPosts);

        RecyclerView.Adapter mAdapter;




        // Both branches below show this same adapter instance, either directly or through the
        // wrapper, so notifying it later updates the feed in either case.
        mAdapter = (new PostsAdsAdapter(getContext(), infoData));


        if(getString(R.string.enableAds).equals("true")){
            String[] testDevicesIds = new String[]{getString(R.string.testDeviceID), "B3EEABB8EE11C2BE770B684D95219ECB"};
            // Devices listed here are served test ads by AdMob.
            adapterWrapper = new AdmobRecyclerAdapterWrapper(getActivity(), testDevicesIds);
            adapterWrapper.setAdapter(mAdapter);

            // Caps the feed at three ads, with the first at index 3 and seven data items between
            // ads.
            adapterWrapper.setLimitOfAds(3);
            adapterWrapper.setNoOfDataBetweenAds(7);
            adapterWrapper.setFirstAdIndex(3);


            rvPosts.setAdapter(adapterWrapper);
        }else{
            rvPosts.setAdapter(mAdapter);
        }


        mAdapter.notifyDataSetChanged();



        final User mCurrentUser = (User) User.getCurrentUser();



        //query posts
        mProgressLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        //Query followers
        final ParseQuery<FollowClass> followingActivitiesQuery = ParseQuery.getQuery("follow");
        // Follow rows whose source is the signed-in user; their target users drive the next query.
        followingActivitiesQuery.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);

        //Photos from followed users
        final ParseQuery<PostsClass> photosFromFollowedUsersQuery = new ParseQuery<>("posts");
        // Keeps posts whose author equals the to-user of one of those follow rows, that is, posts
        // by followed users, provided they have an image.
        photosFromFollowedUsersQuery.whereMatchesKeyInQuery(PostsClass.COL_AUTHOR, FollowClass.COL_TO_USER, followingActivitiesQuery);
        photosFromFollowedUsersQuery.whereExists(PostsClass.COL_IMAGE);
        //Photos from current user
        final ParseQuery<PostsClass> photosFromCurrentUserQuery = new ParseQuery<>("posts");
        // Own posts whose hidden field is exactly "YES" are left out; this filter applies only to
        // the signed-in user's posts.
        photosFromCurrentUserQuery.whereNotEqualTo(PostsClass.COL_HIDDEN, "YES");
        photosFromCurrentUserQuery.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);
        photosFromCurrentUserQuery.whereExists(PostsClass.COL_IMAGE);

        ParseQuery<PostsClass> combinedQuery;
        // A post matches if either subquery matches; include fetches each post's author object in
        // the same request.
        combinedQuery = ParseQuery.or(Arrays.asList(photosFromFollowedUsersQuery,
                photosFromCurrentUserQuery
        ));
        combinedQuery.include(PostsClass.COL_AUTHOR);


        // With the flag false, the query tries the network and falls back to the cache on failure.
        // Later runs show cached results first and then the network result, so the callback can
        // run twice. The flag is written before any result arrives.
        if (!hasRun) {
            combinedQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
            SharedPreferences settings = getActivity().getSharedPreferences("hasRunBefore", 0);
            SharedPreferences.Editor edit = settings.edit();
            edit.putBoolean("hasRun", true);
            edit.commit();
        } else {
            combinedQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        }

        // Applied to the combined query, so posts whose hider field equals the signed-in user's id
        // are dropped from both branches.
        combinedQuery.whereNotEqualTo(PostsClass.COL_HIDER, mCurrentUser.getObjectId());
        combinedQuery.orderByDescending(PostsClass.COL_CREATED_AT);
        combinedQuery.findInBackground((objects, e) -> {
            if(e == null){
                if(objects.size() == 0){
                    // Clearing the flag means that after an empty feed, the next open goes to the
                    // network first instead of showing an empty cached result. The preferences
                    // read at the start serve, since the screen may be gone by now.
                    SharedPreferences settings = firstTime;
                    SharedPreferences.Editor edit = settings.edit();
                    edit.putBoolean("hasRun", false);
                    edit.commit();

                    // On an empty result the empty view replaces the progress view, and infoData
                    // keeps whatever it held before.
                    mProgressLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
                // Each pass clears and refills infoData with the same objects, so after the loop
                // it equals the result; an empty result skips the loop entirely.
                for (int i = 0; i < objects.size(); i++) {
                    infoData.clear();
                    infoData.addAll(objects);
                    mAdapter.notifyDataSetChanged();
                    mProgressLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.GONE);

                }
            }else{
                // On failure both overlays are hidden and the list keeps its previous contents.
                mProgressLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
            }
        });



        // Rebuilds the same feed query without reading the first-run flag or setting a cache
        // policy, so the query's default policy applies. Every branch of the callback stops the
        // refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            //refresh

            //Query followers
            final ParseQuery<FollowClass> followingActivitiesQuery1 = ParseQuery.getQuery("follow");
            followingActivitiesQuery1.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);

            //Photos from followed users
            final ParseQuery<PostsClass> photosFromFollowedUsersQuery1 = new ParseQuery<>("posts");
            photosFromFollowedUsersQuery1.whereMatchesKeyInQuery(PostsClass.COL_AUTHOR, FollowClass.COL_TO_USER, followingActivitiesQuery1);
            photosFromFollowedUsersQuery1.whereExists(PostsClass.COL_IMAGE);
            //Photos from current user
            final ParseQuery<PostsClass> photosFromCurrentUserQuery1 = new ParseQuery<>("posts");
            photosFromCurrentUserQuery1.whereNotEqualTo(PostsClass.COL_HIDDEN, "YES");
            photosFromCurrentUserQuery1.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);
            photosFromCurrentUserQuery1.whereExists(PostsClass.COL_IMAGE);

            ParseQuery<PostsClass> combinedQuery1;
            combinedQuery1 = ParseQuery.or(Arrays.asList(photosFromFollowedUsersQuery1,
                    photosFromCurrentUserQuery1
            ));
            combinedQuery1.include(PostsClass.COL_AUTHOR);

            combinedQuery1.whereNotEqualTo(PostsClass.COL_HIDER, mCurrentUser.getObjectId());
            combinedQuery1.orderByDescending(PostsClass.COL_CREATED_AT);
            combinedQuery1.findInBackground((objects, e) -> {
                if(e == null){
                    if(objects.size() == 0){
                        swipeRefreshLayout.setRefreshing(false);
                        mProgressLayout.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < objects.size(); i++) {
                        infoData.clear();
                        infoData.addAll(objects);
                        mAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        mProgressLayout.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.GONE);

                    }
                }else{
                    // On failure only the spinner stops; the progress and empty layouts keep their
                    // current state.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        });



        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; attaching to any other
        // context throws.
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
        mListener = null;
        // Uses the same resource check as onCreateView, so adapterWrapper is used only when ads
        // are enabled.
        if(getString(R.string.enableAds).equals("true")) {
            if (updateAdsTimer!=null) updateAdsTimer.cancel();
            adapterWrapper.destroyAds();
        }
    }


    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Gives the feed a vertical layout with 3dp spacing between items. onCreateView replaces the
     * adapter set here, and both adapters read infoData.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        int itemSpace = InstaPicsReturnUtils.dp2px(getActivity(), 3);
        recyclerView.addItemDecoration(new SpacesItemDecoration(itemSpace));
        recyclerView.setAdapter(new PostsAdsAdapter(getContext(), infoData));
    }
    private void initUpdateAdsTimer(){
        // refresh ads every minute, with one timer: a recreated view's timer replaces the last one
        if (updateAdsTimer != null) updateAdsTimer.cancel();
        updateAdsTimer = new Timer();
        // The task first runs after 60000 ms and then every 60000 ms on the timer's background
        // thread. It posts the ad request to the UI thread and skips it once the fragment has no
        // activity.
        updateAdsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(getActivity() != null)
                    getActivity().runOnUiThread(() -> adapterWrapper.requestUpdateAd());
            }
        }, 60000, 60000);
    }

    @Override
    public void onDestroy() {
        // Releases the timer and ads again at destruction; calling cancel on an already-cancelled
        // Timer has no effect.
        super.onDestroy();
        //releasing memory from banner ads
        if(getString(R.string.enableAds).equals("true")) {
            if (updateAdsTimer!=null) updateAdsTimer.cancel();
            adapterWrapper.destroyAds();
        }
    }



}
