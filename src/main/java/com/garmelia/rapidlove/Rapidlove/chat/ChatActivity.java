/*
 * Shows a one-to-one chat between the signed-in user and the user whose objectId arrives in the
 * launching intent, using Parse objects for users, messages and per-pair conversation summaries.
 * onCreate wires the views, fetches the other user and, once that fetch succeeds, loads the last
 * 50 messages through refreshMessages. setupMessagePosting builds the shared mMessages list and
 * its adapter, which every later path edits in place, newest first. Two live-query subscriptions
 * keep the screen current: one appends incoming messages from the other user, the other reloads
 * the conversation when a message sent by the current user changes. Sending saves a message, asks
 * a cloud function to push it, and then creates or rewrites the pair's MessageList row.
 */
package com.garmelia.rapidlove.Rapidlove.chat;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmelia.rapidlove.Adapters.ChatAdapter;
import com.garmelia.rapidlove.Class.MessagerClass;
import com.garmelia.rapidlove.Class.MessagerListClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Push.RapidOnPushReceiveListener;
import com.garmelia.rapidlove.Push.RapidPushReceiver;
import com.garmelia.rapidlove.R;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SubscriptionHandling;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Limit used by both conversation queries, so at most the newest 50 messages are ever held in
     * mMessages.
     */
    static final int MAX_CHAT_MESSAGES_TO_SHOW = 50;

    /**
     * Intent extra key whose value must be the other user's objectId; onCreate fetches that user
     * and builds its live query from it.
     */
    public static String EXTRA_USER_TO_ID = "user_to_id";

    /**
     * mUser stays null until the background fetch in onCreate succeeds, so sending is refused
     * until then; CurrentUser is the signed-in user.
     */
    User mUser, CurrentUser;
    TextView mName, mStatus;
    CircleImageView mProfile, otherProfile;
    String userToId;
    ImageView mMore, mback;
    ImageView btSend;
    RelativeLayout mLoading, mNomessages;
    RecyclerView rvChat;
    ArrayList<MessagerClass> mMessages;
    ChatAdapter mAdapter;
    boolean mFirstLoad;

    /**
     * Set by the UPDATE live-query handler and read later by UpdateMessages' UI callback to decide
     * whether to play the seen sound.
     */
    boolean myMessage;

    ImageView emojiImageView;

    EmojIconActions emojIcon;

    View rootView;

    EmojiconEditText etMessage;

    /**
     * Created in onCreate from a URL string resource and disconnected in onDestroy.
     */
    ParseLiveQueryClient parseLiveQueryClient;

    /**
     * Created lazily on the first UpdateMessages call and reused after that.
     */
    MediaPlayer seen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Registers a listener whose handler body is empty, so pushes delivered while it is
        // registered cause no action in this screen.
        RapidPushReceiver.setOnPushReceiveListener(new OnPushReceiveListener());

        // Played each time the CREATE subscription delivers an incoming message.
        final MediaPlayer received = MediaPlayer.create(ChatActivity.this, R.raw.received);
        rootView = findViewById(R.id.root_view);

        mName = (TextView) findViewById(R.id.textView3);
        mStatus = (TextView) findViewById(R.id.textView5);
        mProfile = (CircleImageView) findViewById(R.id.ivLogo);
        otherProfile = (CircleImageView) findViewById(R.id.imageView5);
        mMore = (ImageView) findViewById(R.id.send_private);
        mback = (ImageView) findViewById(R.id.new_post);
        emojiImageView = (ImageView) findViewById(R.id.imageView4);
        etMessage = (EmojiconEditText) findViewById(R.id.txt_msg);
        mLoading = (RelativeLayout) findViewById(R.id.prograss_layout);
        mNomessages = (RelativeLayout) findViewById(R.id.no_message_layout);

        //emoji
        emojIcon = new EmojIconActions(ChatActivity.this, rootView, etMessage, emojiImageView);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);


        // The loading overlay stays up until refreshMessages reports a result or an error.
        mLoading.setVisibility(View.VISIBLE);
        mNomessages.setVisibility(View.GONE);

        CurrentUser = (User) User.getCurrentUser();


        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent mProfileIntent = getIntent();
        // May be null if the caller left out the extra; every query below uses it as the other
        // user's id.
        userToId = mProfileIntent.getStringExtra(EXTRA_USER_TO_ID);

        ParseQuery<User> getUserTo = User.getUserQuery();
        // Tries the network first and falls back to the local cache only when the network request
        // fails.
        getUserTo.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        getUserTo.getInBackground(userToId, new GetCallback<User>() {
            @Override
            public void done(User user, ParseException e) {

                if (e == null) {

                    mUser = user;
                    mName.setText(mUser.getColFirstName() + " " + mUser.getColLastName());

                    // An empty photo URL shows the default picture directly; otherwise Picasso
                    // loads the URL and uses the same default as placeholder and on error.
                    if (mUser.getPhotoUrl().isEmpty()) {
                        mProfile.setImageResource(R.drawable.profile_default_photo);
                    } else {
                        Picasso.with(getApplicationContext())
                                .load(mUser.getPhotoUrl())
                                .fit()
                                .placeholder(R.drawable.profile_default_photo)
                                .error(R.drawable.profile_default_photo)
                                .into(mProfile);
                    }


                    // Same photo logic, repeated for the second avatar view.
                    if (mUser.getPhotoUrl().isEmpty()) {
                        otherProfile.setImageResource(R.drawable.profile_default_photo);
                    } else {
                        Picasso.with(getApplicationContext())
                                .load(mUser.getPhotoUrl())
                                .fit()
                                .placeholder(R.drawable.profile_default_photo)
                                .error(R.drawable.profile_default_photo)
                                .into(otherProfile);
                    }

                    // With a last-active value the status comes from getOnlineTime: exactly
                    // "Online" is shown as is, and any other text such as "5 min ago" becomes
                    // "last seen: 5 min ago". Without it the status falls back to getOnlineStatus,
                    // where only "online" maps to online and everything else to offline.
                    if (mUser.getLastActive() != null) {


                        if (mUser.getOnlineTime().equals("Online")) {
                            mStatus.setText(mUser.getOnlineTime());
                        } else {
                            mStatus.setText("last seen: " + mUser.getOnlineTime());
                        }
                    } else {
                        if (mUser.getOnlineStatus().equals("online")) {
                            mStatus.setText("online");
                        } else {
                            mStatus.setText("offline");
                        }
                    }


                    // The history is loaded only here, after mUser is known, because both
                    // conversation queries filter on mUser.
                    refreshMessages();

                } else {
                    // On failure mUser stays null, so no history loads and the send button does
                    // nothing.
                    Toast.makeText(ChatActivity.this, "Error finding this User!", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Creates mMessages and mAdapter, which refreshMessages and both live-query handlers use;
        // it runs synchronously here, before any of those callbacks can fire.
        setupMessagePosting();


        try {
            // A malformed URL is only printed, which leaves parseLiveQueryClient null.
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(getString(R.string.parse_live_query_url)));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        ParseQuery<MessagerClass> parseQuery = ParseQuery.getQuery(MessagerClass.class);
        // Matches only messages sent by the other user to the current user, i.e. incoming messages
        // of this conversation.
        parseQuery.whereEqualTo("toUserId", CurrentUser);
        parseQuery.whereEqualTo("fromUserId", User.createWithoutData(User.class, userToId));


        assert parseLiveQueryClient != null;
        // Subscribed objects arrive as MessagerClass, so the message fields can be read directly
        // in the handlers.
        SubscriptionHandling<MessagerClass> subscriptionHandling = parseLiveQueryClient.subscribe(parseQuery);

        subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<MessagerClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerClass> query, final MessagerClass message) {

                // Live-query events come in off the main thread, so list and view changes are
                // posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // RecyclerView updates need to be run on the UI thread
                        mMessages.add(0, message);
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                        // Inserting at index 0 keeps the list newest first, matching the reverse
                        // layout where position 0 sits at the bottom.
                        received.start();

                        mNomessages.setVisibility(View.GONE);
                    }
                });

            }
        });

        // Filters only on the sender, so an update to any message the current user has sent, in
        // any conversation, triggers a reload here.
        ParseQuery<MessagerClass> UpdateQuery = ParseQuery.getQuery(MessagerClass.class);
        UpdateQuery.whereEqualTo("fromUserId", CurrentUser);

        final SubscriptionHandling<MessagerClass> subscriptionHandling2 = parseLiveQueryClient.subscribe(UpdateQuery);
        subscriptionHandling2.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<MessagerClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerClass> query, final MessagerClass message) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts an asynchronous reload; its UI callback runs later, after
                        // myMessage below has been assigned.
                        UpdateMessages();
                        // True when the updated message's sender is not the current user;
                        // UpdateMessages plays the seen sound only when this is false.
                        myMessage = !message.getUserFrom().getObjectId().equals(CurrentUser.getObjectId());
                        // RecyclerView updates need to be run on the UI thread
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);

                    }
                });
            }
        });


    }

    /**
     * Sets up the message list, its adapter and layout, and the send button's click handling.
     */
    void setupMessagePosting() {

        // Played after a send is saved successfully.
        final MediaPlayer sent = MediaPlayer.create(ChatActivity.this, R.raw.send);

        // When send button is clicked, create message object on Parse
        btSend = (ImageView) findViewById(R.id.imageView2);
        rvChat = (RecyclerView) findViewById(R.id.rvChat);

        // One list object is shared by the adapter and every other path; they clear, add and
        // remove in place instead of replacing it, so the adapter keeps seeing the same data.
        mMessages = new ArrayList<>();
        mFirstLoad = true;
        final String userId = ParseUser.getCurrentUser().getObjectId();
        mAdapter = new ChatAdapter(ChatActivity.this, userId, mMessages);
        rvChat.setAdapter(mAdapter);


        // associate the LayoutManager with the RecylcerView
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ChatActivity.this);
        rvChat.setLayoutManager(linearLayoutManager);
        // Reverse layout puts position 0 at the bottom, so the newest message, kept at index 0,
        // shows last, and scrollToPosition(0) jumps to it.
        linearLayoutManager.setReverseLayout(true);

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before the field is cleared at the end of the click so the save and
                // push callbacks still have the text.
                final String data = etMessage.getText().toString();

                // Empty text is ignored, and so is any tap before the other user has loaded.
                if (!etMessage.getText().toString().isEmpty() && mUser != null) {

                    final MessagerClass message = new MessagerClass();
                    message.setText(data);
                    message.setFrom(CurrentUser);
                    message.setTo(mUser);
                    // Read state is stored as the string "false", not a boolean.
                    message.setRead("false");
                    message.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {

                            // The message was already inserted into the list below, so success
                            // only needs sounds, summary upkeep and a refresh, and failure must
                            // take it back out.
                            if (e == null) {

                                // A push goes out only if the recipient has an installation
                                // linked; otherwise the message is still saved without
                                // notification.
                                if (mUser.getInstallation() != null) {
                                    String instalation = mUser.getInstallation().getObjectId();

                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("instalation", instalation);
                                    params.put("type", 1);
                                    params.put("message", data);
                                    params.put("senderName", CurrentUser.getColFirstName() + " " + CurrentUser.getColLastName());
                                    params.put("senderId", CurrentUser.getObjectId());
                                    params.put("receiverId", mUser.getObjectId());

                                    params.put("useMasterKey", true);

                                    // The cloud function's result and any error are ignored.
                                    ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                        public void done(String dimensions, ParseException e) {

                                        }
                                    });
                                }


                                //First Location
                                ParseQuery<MessagerListClass> query = ParseQuery.getQuery("MessageList");
                                // Looks for a conversation summary row written in the sending
                                // direction first.
                                query.whereEqualTo("fromUserId", CurrentUser);
                                query.whereEqualTo("toUserId", mUser);
                                query.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                    public void done(final MessagerListClass object, ParseException e) {
                                        if (e == null) {

                                            ParseQuery<MessagerListClass> query = ParseQuery.getQuery("MessageList");
                                            // Refetches the found row by id and overwrites text,
                                            // sender, recipient and read flag with this message.
                                            query.getInBackground(object.getObjectId(), new GetCallback<MessagerListClass>() {
                                                public void done(MessagerListClass object, ParseException e) {
                                                    if (e == null) {
                                                        object.setText(data);
                                                        object.setFrom(CurrentUser);
                                                        object.setTo(mUser);
                                                        object.setRead("false");
                                                        object.saveInBackground();
                                                    }
                                                }
                                            });

                                        } else {
                                            //2nd location
                                            ParseQuery<MessagerListClass> query = ParseQuery.getQuery("MessageList");
                                            // No row in the sending direction was found, so the
                                            // reverse direction is tried; if found, rewriting it
                                            // below flips its sender and recipient to match this
                                            // message.
                                            query.whereEqualTo("toUserId", CurrentUser);
                                            query.whereEqualTo("fromUserId", mUser);
                                            query.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                                public void done(final MessagerListClass object, ParseException e) {

                                                    if (e == null) {

                                                        ParseQuery<MessagerListClass> query = ParseQuery.getQuery("MessageList");
                                                        query.getInBackground(object.getObjectId(), new GetCallback<MessagerListClass>() {
                                                            public void done(final MessagerListClass object, ParseException e) {
                                                                if (e == null) {
                                                                    object.setText(data);
                                                                    object.setFrom(CurrentUser);
                                                                    object.setTo(mUser);
                                                                    object.setRead("false");
                                                                    object.saveInBackground();

                                                                }
                                                            }
                                                        });

                                                    } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {

                                                        // Only OBJECT_NOT_FOUND creates a new summary row;
                                                        // any other error leaves the summary unchanged.
                                                        MessagerListClass messageList = new MessagerListClass();
                                                        messageList.setText(data);
                                                        messageList.setFrom(CurrentUser);
                                                        messageList.setTo(mUser);
                                                        messageList.setRead("false");
                                                        messageList.saveInBackground();

                                                    }
                                                }
                                            });


                                        }
                                    }
                                });


                                // Runs right after the summary lookup starts, without waiting for
                                // it to finish.
                                sent.start();
                                mAdapter.notifyDataSetChanged();
                                rvChat.scrollToPosition(0);

                            } else {
                                // Removes the optimistic entry added below, so a failed message
                                // does not stay in the list.
                                mMessages.remove(message);
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(ChatActivity.this, "Message not sent!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });


                    // Runs right after the save starts: hides the empty state and shows the
                    // message before the server confirms it.
                    mNomessages.setVisibility(View.GONE);

                    // Index 0 is the newest position, matching the descending order used by the
                    // loaders.
                    mMessages.add(0, message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // RecyclerView updates need to be run on the UI thread
                            mAdapter.notifyDataSetChanged();
                            rvChat.scrollToPosition(0);

                        }
                    });


                    // Clearing here does not affect the send, since the text is already held in
                    // data.
                    etMessage.setText(null);
                }
            }
        });
    }


    /**
     * Loads the conversation in both directions, newest first, and replaces the list contents with
     * the result.
     */
    void refreshMessages() {
        ParseQuery<MessagerClass> messageFromQuery = MessagerClass.getMessageQuery();
        messageFromQuery.whereEqualTo("fromUserId", CurrentUser);
        messageFromQuery.whereEqualTo("toUserId", mUser);
        // Second query with parameters reversed to get other side of conversation
        ParseQuery<MessagerClass> messageToQuery = MessagerClass.getMessageQuery();
        messageToQuery.whereEqualTo("toUserId", CurrentUser);
        messageToQuery.whereEqualTo("fromUserId", mUser);
        // Combine both queries with 'or'
        List<ParseQuery<MessagerClass>> messageQueries = new ArrayList<>();
        messageQueries.add(messageFromQuery);
        messageQueries.add(messageToQuery);
        // An or of the two directional queries returns messages sent either way between the two
        // users.
        ParseQuery<MessagerClass> messageQuery = ParseQuery.or(messageQueries);
        // Cache-then-network can call done twice, first with cached and then with fresh results,
        // so the list may be filled twice.
        messageQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        // Descending creation time puts the newest message at index 0, which the reverse layout
        // shows at the bottom.
        messageQuery.orderByDescending("createdAt");
        messageQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        messageQuery.findInBackground(new FindCallback<MessagerClass>() {
            @Override
            public void done(List<MessagerClass> messages, ParseException e) {
                if (e == null) {


                    // An empty result hides the loader and shows the no-messages layout instead.
                    if (messages.size() == 0) {
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.VISIBLE);
                    }

                    // Runs only when results exist; each pass replaces the whole list with the
                    // full result, so the list ends holding exactly the result.
                    for (int i = 0; i < messages.size(); i++) {
                        mMessages.clear();
                        mMessages.addAll(messages);
                        mAdapter.notifyDataSetChanged();

                        rvChat.scrollToPosition(0);

                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.GONE);


                    }
                } else {


                    // On error both overlays are hidden, leaving whatever the list already held.
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reloads the conversation like refreshMessages but network only and without touching the
     * overlays, and plays the seen sound depending on myMessage.
     */
    void UpdateMessages() {
        // The player is created once and reused on later updates.
        if (seen == null) seen = MediaPlayer.create(ChatActivity.this, R.raw.seen);

        ParseQuery<MessagerClass> messageFromQuery = MessagerClass.getMessageQuery();
        messageFromQuery.whereEqualTo("fromUserId", CurrentUser);
        messageFromQuery.whereEqualTo("toUserId", mUser);
        // Second query with parameters reversed to get other side of conversation
        ParseQuery<MessagerClass> messageToQuery = MessagerClass.getMessageQuery();
        messageToQuery.whereEqualTo("toUserId", CurrentUser);
        messageToQuery.whereEqualTo("fromUserId", mUser);
        // Combine both queries with 'or'
        List<ParseQuery<MessagerClass>> messageQueries = new ArrayList<>();
        messageQueries.add(messageFromQuery);
        messageQueries.add(messageToQuery);
        ParseQuery<MessagerClass> messageQuery = ParseQuery.or(messageQueries);
        // No cache policy here, so each call reflects the current server state.
        messageQuery.orderByDescending("createdAt");
        messageQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        messageQuery.findInBackground(new FindCallback<MessagerClass>() {
            @Override
            public void done(List<MessagerClass> messages, ParseException e) {
                if (e == null) {

                    // An empty result leaves the current list as it is.
                    if (messages.size() > 0) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // myMessage is read when this runs, after the UPDATE handler has
                                // set it.
                                if (!myMessage) {

                                    seen.start();

                                }
                                // Replaces contents in place so the adapter's reference to
                                // mMessages stays valid.
                                mMessages.clear();
                                mMessages.addAll(messages);
                                mAdapter.notifyDataSetChanged();
                                rvChat.scrollToPosition(0);
                            }
                        });


                    }
                } else {
                    // Failures are only logged; the displayed list stays unchanged.
                    Log.e("message", "Error Loading Messages" + e);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the live-query connection so neither subscription delivers events after the
        // screen is gone.
        parseLiveQueryClient.disconnect();
    }

    /**
     * Passed to RapidPushReceiver in onCreate; its onPushReceive takes no action.
     */
    private class OnPushReceiveListener implements RapidOnPushReceiveListener {
        @Override
        public void onPushReceive(JSONObject jsonObject) {

        }

    }
}
