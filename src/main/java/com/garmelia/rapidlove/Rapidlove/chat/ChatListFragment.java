/*
 * Shows the signed-in user's messages in a list that has the newest item at the top, and keeps
 * that list current through Parse queries and live-query events. onCreateView builds the list and
 * starts a full load through refreshMessages. It then subscribes to message creations addressed to
 * the user and to updates of messages the user sent, and wires pull-to-refresh to the same full
 * query. All of these paths write into the one mMessages list shared with the adapter.
 * onDestroyView disconnects the live-query client and releases both sound players.
 */
package com.garmelia.rapidlove.Rapidlove.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.garmelia.rapidlove.Adapters.ChatListAdapter;
import com.garmelia.rapidlove.Class.MessagerListClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SubscriptionHandling;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends Fragment {

    RecyclerView rvChat;
    ArrayList<MessagerListClass> mMessages;
    ChatListAdapter mAdapter;
    /**
     * Cleared after the first non-empty pull-to-refresh result, so only that refresh forces a
     * scroll to the top.
     */
    boolean mFirstLoad;
    /**
     * Limit on each full query; because results are sorted by updatedAt descending, the list holds
     * the 50 most recently updated messages sent or received.
     */
    static final int MAX_CHAT_MESSAGES_TO_SHOW = 50;
    RelativeLayout mLoading,mNomessages;
    SwipeRefreshLayout swipeRefrsh;
    /**
     * Read by the UpdateMessages callback to decide whether to play the seen sound; it is true
     * when the updated message's sender is not the current user.
     */
    boolean myMessage;


    private OnFragmentInteractionListener mListener;

    User CurrentUser;

    /**
     * Stays null if the live-query URL resource cannot be parsed as a URI.
     */
    ParseLiveQueryClient parseLiveQueryClient;

    /**
     * received plays on each live CREATE event; seen is created lazily in UpdateMessages and plays
     * on some UPDATE events.
     */
    MediaPlayer received, seen;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        ButterKnife.bind(this,view);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Messages");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Created for every new view and released in onDestroyView.
        received = MediaPlayer.create(getActivity(), R.raw.received);


        mLoading = (RelativeLayout) view.findViewById(R.id.prograss_layout);
        mNomessages = (RelativeLayout) view.findViewById(R.id.no_message_layout);
        rvChat = (RecyclerView) view.findViewById(R.id.rvChat);
        swipeRefrsh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);

        // Show a progress bar
        swipeRefrsh.setRefreshing(true);
        // The loading overlay and the refresh spinner stay up until the first query callback hides
        // them.
        mLoading.setVisibility(View.VISIBLE);
        mNomessages.setVisibility(View.GONE);

        CurrentUser = (User) User.getCurrentUser();


        refreshMessages();

        // The list is assigned before any query callback can run, because the Parse callback is
        // delivered later on the main thread.
        mMessages = new ArrayList<>();
        mFirstLoad = true;

        // The adapter gets the user's object id, presumably to tell sent from received rows.
        final String userId = ParseUser.getCurrentUser().getObjectId();
        mAdapter = new ChatListAdapter(getActivity(), userId, mMessages);
        rvChat.setAdapter(mAdapter);

// Using the (Activity) field to configure RecyclerView with LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvChat.setLayoutManager(linearLayoutManager);

        try {
            // On a malformed URI the exception is only printed and the client stays null.
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(getString(R.string.parse_live_query_url)));

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        ParseQuery<MessagerListClass> parseQuery = ParseQuery.getQuery(MessagerListClass.class);
        // This subscription matches messages addressed to the current user; only its CREATE events
        // are handled below.
        parseQuery.whereEqualTo("toUserId",CurrentUser);
        assert parseLiveQueryClient != null;
        SubscriptionHandling<MessagerListClass> subscriptionHandling = parseLiveQueryClient.subscribe(parseQuery);
        subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<MessagerListClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerListClass> query, final MessagerListClass message) {
                // Index 0 keeps the newest message first. This matches the descending updatedAt
                // order of the full queries and the scroll to position 0.
                // RecyclerView updates need to be run on the UI thread
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A live event only prepends; the list is not trimmed to
                        // MAX_CHAT_MESSAGES_TO_SHOW until the next full query replaces it.
                        mMessages.add(0,message);
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                        received.start();
                        mNomessages.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Get My Chats
        ParseQuery<MessagerListClass> UpdateQuery = ParseQuery.getQuery(MessagerListClass.class);
        // Matches messages the current user sent; the UPDATE events handled below trigger a full
        // reload rather than an in-place edit.
        UpdateQuery.whereEqualTo("fromUserId",CurrentUser);
        SubscriptionHandling<MessagerListClass> subscriptionHandling2 = parseLiveQueryClient.subscribe(UpdateQuery);
        subscriptionHandling2.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<MessagerListClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerListClass> query, final MessagerListClass message) {

                // RecyclerView updates need to be run on the UI thread
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // UpdateMessages only starts an async query, so myMessage, set on the next
                        // line, is already current when that query's callback reads it.
                        UpdateMessages();
                        myMessage = !message.getUserFrom().getObjectId().equals(CurrentUser.getObjectId());
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                    }
                });
            }
        });

        // Pull-to-refresh repeats the full query of refreshMessages; it differs only in scrolling
        // to the top on the first load alone.
        swipeRefrsh.setOnRefreshListener(() -> {

            ParseQuery<MessagerListClass> messageFromQuery = MessagerListClass.getMessageQuery();
            messageFromQuery.whereEqualTo("fromUserId", CurrentUser);

            // Configure Query
            ParseQuery<MessagerListClass> messageToQuery = MessagerListClass.getMessageQuery();
            messageToQuery.whereEqualTo("toUserId", CurrentUser);

            List<ParseQuery<MessagerListClass>> messageQueries = new ArrayList<>();
            messageQueries.add(messageFromQuery);
            messageQueries.add(messageToQuery);
            // OR of the two queries gives every message where the user is the sender or the
            // recipient, for example 30 sent plus 25 received, capped at 50 by the limit.
            ParseQuery<MessagerListClass> messageQuery = ParseQuery.or(messageQueries);

            messageQuery.orderByDescending("updatedAt");
            messageQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
            messageQuery.findInBackground(new FindCallback<MessagerListClass>() {
                @Override
                public void done(List messages, ParseException e) {
                    if (e == null) {
                        // With zero results the list is left unchanged, the empty-state layout is
                        // shown and the spinner stops; the loop below does not run.
                        if (messages.size() == 0) {
                            mLoading.setVisibility(View.GONE);
                            mNomessages.setVisibility(View.VISIBLE);
                            swipeRefrsh.setRefreshing(false);
                        }
                        for (int i = 0; i < messages.size(); i++) {
                            mMessages.clear();
                            mMessages.addAll(messages);
                            mAdapter.notifyDataSetChanged(); // update adapter
                            // Scroll to the top of the list on initial load
                            if (mFirstLoad) {
                                rvChat.scrollToPosition(0);
                                mFirstLoad = false;
                            }

                            mLoading.setVisibility(View.GONE);
                            mNomessages.setVisibility(View.GONE);
                            swipeRefrsh.setRefreshing(false);
                        }

                    } else {
                        // On a query error both overlays are hidden and the old list stays as it
                        // was.
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.GONE);
                        swipeRefrsh.setRefreshing(false);
                    }

                }
            });


        });


        return view;
    }

    /**
     * Runs the initial full load. Its callback replaces mMessages with up to 50 messages, newest
     * updatedAt first, and sets the loading, empty and refresh views to match.
     */
    void refreshMessages() {

        ParseQuery<MessagerListClass> messageFromQuery = MessagerListClass.getMessageQuery();
        messageFromQuery.whereEqualTo("fromUserId", CurrentUser);

        // Configure Query
        ParseQuery<MessagerListClass> messageToQuery = MessagerListClass.getMessageQuery();
        messageToQuery.whereEqualTo("toUserId", CurrentUser);

        List<ParseQuery<MessagerListClass>> messageQueries = new ArrayList<>();
        messageQueries.add(messageFromQuery);
        messageQueries.add(messageToQuery);
        ParseQuery<MessagerListClass> messageQuery = ParseQuery.or(messageQueries);

        messageQuery.orderByDescending("updatedAt");
        messageQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        messageQuery.findInBackground(new FindCallback<MessagerListClass>() {
            @Override
            public void done(List messages, ParseException e) {
                if (e == null) {
                    // An empty result shows the no-messages layout; a non-empty one hides it.
                    if (messages.size() == 0) {
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.VISIBLE);
                        swipeRefrsh.setRefreshing(false);
                    }
                    for (int i = 0; i < messages.size(); i++) {
                        mMessages.clear();
                        mMessages.addAll(messages);
                        mAdapter.notifyDataSetChanged(); // update adapter
                        // Scroll to the newest message
                            rvChat.scrollToPosition(0);

                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.GONE);
                        swipeRefrsh.setRefreshing(false);
                    }

                } else {
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.GONE);
                    swipeRefrsh.setRefreshing(false);
                }

            }
        });

    }

/**
 * Reloads the full list after a live UPDATE event. It plays the seen sound when the updated
 * message was not flagged by myMessage.
 */
void UpdateMessages(){

    // One player is created on the first call and reused.
    if (seen == null) seen = MediaPlayer.create(getActivity(), R.raw.seen);

    // Configure Query
    ParseQuery<MessagerListClass> messageFromQuery = MessagerListClass.getMessageQuery();
    messageFromQuery.whereEqualTo("fromUserId", CurrentUser);

    // Configure Query
    ParseQuery<MessagerListClass> messageToQuery = MessagerListClass.getMessageQuery();
    messageToQuery.whereEqualTo("toUserId", CurrentUser);

    List<ParseQuery<MessagerListClass>> messageQueries = new ArrayList<>();
    messageQueries.add(messageFromQuery);
    messageQueries.add(messageToQuery);
    ParseQuery<MessagerListClass> messageQuery = ParseQuery.or(messageQueries);

    messageQuery.orderByDescending("updatedAt");
    messageQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
    // Errors are only logged; the UI, including the spinner, is left as it is.
    messageQuery.findInBackground(new FindCallback<MessagerListClass>() {
        @Override
        public void done(List messages, ParseException e) {
            if (e == null) {
                // An empty result, or one that comes after the view is gone, leaves the list untouched.
                if (messages.size() > 0 && getView() != null) {
                    // Posts the sound and adapter refresh to the UI thread; the list itself is
                    // replaced right below in the same callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!myMessage){
                                seen.start();
                            }
                            mAdapter.notifyDataSetChanged();
                            rvChat.scrollToPosition(0);
                        }
                    });

                    mMessages.clear();
                    mMessages.addAll(messages);
                    mAdapter.notifyDataSetChanged(); // update adapter
                    // Scroll to the newest message
                        rvChat.scrollToPosition(0);

                }


            } else {

                // The exception is appended to the log text, so its message appears after the
                // fixed prefix.
                Log.e("message", "Error Loading Messages" + e);
            }
        }
    });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's subscriptions and players end with it; a new view makes its own.
        parseLiveQueryClient.disconnect();
        if (received != null) received.release();
        if (seen != null) seen.release();
        // Only seen is reset to null, since UpdateMessages checks it for null; received is always
        // recreated in onCreateView.
        seen = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context makes attach fail with
        // a RuntimeException naming that context.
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
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callback contract the host activity must satisfy; the listener is stored but never invoked
     * by this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
