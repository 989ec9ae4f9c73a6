/*
 * Tests chats against the server: one conversation with its history, sending, pushes and LiveQuery
 * updates; the list of my conversations; and the push receiver's notification. Data is set up
 * either with the SDK as the signed-in user (message plus saved) or as another person's phone
 * through the REST API (postAs). The tests then drive ChatActivity and RapidLoveActivity and wait
 * by idling the main looper. Server effects are checked through ProfileTest's count and pushesTo.
 * Live updates are timed by counting the LiveQuery client's "Subscribed" log lines, so each test
 * waits for both subscriptions before posting rows it expects to arrive live.
 */
package com.garmelia.rapidlove;

import static com.garmelia.rapidlove.ProfileTest.count;
import static com.garmelia.rapidlove.ProfileTest.shown;
import static com.garmelia.rapidlove.ProfileTest.started;
import static com.garmelia.rapidlove.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.ChatMessage;
import com.garmelia.rapidlove.Class.MessagerClass;
import com.garmelia.rapidlove.Class.MessagerListClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Push.RapidPushReceiver;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.chat.ChatActivity;
import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Issue 8: a conversation (job 1), my conversations (2) and pushes (3). */
public class ChatTest extends AppTest {

    /** The device plays the screens' sounds. */
    @Before
    public void registerSounds() {
        // Robolectric's MediaPlayer has to be given info for each source it will play. Each raw
        // sound is registered under its android.resource URI, with a 100 ms duration and no
        // preparation delay.
        for (int id : new int[]{R.raw.received, R.raw.send, R.raw.seen}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + id), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    @Test
    public void aConversationShowsTheLast50MessagesSendsAndGetsNewOnesLive() throws Exception {
        // She signs in first so she can be given an online time and a device for pushes. Signing
        // in as Dan afterwards makes him the current user for the rest of the test.
        User her = signIn(newPhone(), "Cleo");
        her.setStilOnline(new Date());
        her.setInstallation(ProfileTest.device());
        her.save();
        User me = signIn(newPhone(), "Dan");
        // In all, 51 messages are saved between us: "first", 48 from her, then "mine" and
        // "theirs". "elsewhere" goes to another user. The screen shows the newest 50, so "first"
        // and "elsewhere" are the two missing.
        saved(message(new MessagerClass(), me, her, "first"));
        List<MessagerClass> more = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            more.add(message(new MessagerClass(), her, me, "more " + i));
        }
        ParseObject.saveAll(more);
        saved(message(new MessagerClass(), me, her, "mine"));
        saved(message(new MessagerClass(), her, me, "theirs"));
        saved(message(new MessagerClass(), me, ParseObject.createWithoutData(User.class, "nobody"), "elsewhere"));

        RapidLoveActivity profile = ProfileTest.openProfile(her);
        profile.findViewById(R.id.send_private).performClick();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, started(profile, ChatActivity.class)).setup();
        ChatActivity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        // The layout is reversed, so position 0 holds the newest message, "theirs", and position 1
        // holds "mine".
        await("the conversation", () -> list.getAdapter().getItemCount() == 50 && rowText(list, 0).equals("theirs"));
        assertEquals("Cleo Test", text(chat, R.id.textView3));
        assertEquals("Online", text(chat, R.id.textView5));
        assertFalse(shown(chat, R.id.no_message_layout));
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).getReverseLayout());
        assertEquals("mine", rowText(list, 1));
        // A received message sits on the left and a sent one on the right; the mask keeps only the
        // horizontal part of the row's gravity.
        assertEquals(Gravity.LEFT, ((LinearLayout) row(list, 0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.RIGHT, ((LinearLayout) row(list, 1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("just now", text(row(list, 1), R.id.chat_time));

        // A click with an empty text field sends nothing, and the count stays at 50.
        chat.findViewById(R.id.imageView2).performClick();
        assertEquals(50, list.getAdapter().getItemCount());
        send(chat, "hello Cleo");
        // The message joins the list at once, before the server answers, and the text field is
        // cleared.
        assertEquals(51, list.getAdapter().getItemCount());
        assertEquals("", text(chat, R.id.txt_msg));
        await("my message", () -> rowText(list, 0).equals("hello Cleo"));
        // Sending saves the Message with read set to the string "false" and writes the
        // conversation's row in MessageList.
        await("the conversation's row", () -> count("MessageList", "fromUserId", me, "toUserId", her, "message", "hello Cleo") == 1);
        assertEquals(1, count("Message", "fromUserId", me, "toUserId", her, "message", "hello Cleo", "read", "false"));
        await("the push", () -> ProfileTest.pushesTo(her.getInstallation().getObjectId()).contains("hello Cleo"));
        send(chat, "again");
        await("the updated row", () -> count("MessageList", "fromUserId", me, "toUserId", her, "message", "again") == 1);
        // The second send changes the existing MessageList row rather than adding a second one.
        assertEquals(1, count("MessageList", "fromUserId", me, "toUserId", her));

        // Rows posted before both subscriptions are confirmed could be missed, so the test waits
        // for them first.
        await("the live subscriptions", () -> subscriptions() == 2);
        postAs("Message", ParseObject.createWithoutData(User.class, "nobody"), me, "not for this chat");
        // The row from "nobody" must be ignored. After "live hi" arrives, position 1 still holds
        // "again", so nothing landed in between.
        postAs("Message", her, me, "live hi");
        await("the live message", () -> rowText(list, 0).equals("live hi"));
        assertEquals("again", rowText(list, 1));

        // She reads my message: the conversation is loaded again with its read state.
        MessagerClass again = ParseQuery.getQuery(MessagerClass.class).whereEqualTo("message", "again")
                .whereEqualTo(ChatMessage.COL_FROM, me).getFirst();
        ProfileTest.rest("PUT", "classes/Message/" + again.getObjectId(), new JSONObject().put("read", "true"));
        // At this point "again" sits at index 1 of the screen's messages, right behind "live hi".
        await("the read state", () -> "true".equals(shownMessages(chat).get(1).getString(ChatMessage.COL_READ)));

        controller.destroy();
        postAs("Message", her, me, "after closing");
        idle(500);
        // The read change reloaded the conversation back to its newest 50, so a count of 50 shows
        // the row posted after closing was not added.
        assertEquals(50, list.getAdapter().getItemCount());
    }

    @Test
    public void aChatWithAnUnknownUserSendsNothing() throws Exception {
        signIn(newPhone(), "Eve");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.EXTRA_USER_TO_ID, "nobody")).setup().get();
        // When the id matches no user, the screen shows this toast and has no one to send to.
        await("the lookup", () -> "Error finding this User!".equals(ShadowToast.getTextOfLatestToast()));
        send(chat, "anyone?");
        idle(500);
        // The text stays in the field, nothing is listed, and no Message row reaches the server.
        assertEquals("anyone?", text(chat, R.id.txt_msg));
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.rvChat)).getAdapter().getItemCount());
        assertEquals(0, count("Message", "message", "anyone?"));
    }

    @Test
    public void myConversationsAreListedNewestFirstAndKeptCurrent() throws Exception {
        User her = signIn(newPhone(), "Hana");
        User him = signIn(newPhone(), "Ivo");
        // His online time is set three days back; the chat header below must then read "last seen:
        // 3 days ago".
        him.setStilOnline(new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        him.save();
        User me = signIn(newPhone(), "Jo");
        RapidLoveActivity activity = openMain().get();
        activity.findViewById(R.id.nav_messages).performClick();
        // With no conversations yet, the empty layout is shown.
        await("the empty list", () -> shown(activity, R.id.no_message_layout));

        MessagerListClass mine = saved(message(new MessagerListClass(), me, him, "to Ivo"));
        saved(message(new MessagerListClass(), her, him, "not mine"));
        // The conversations are saved directly on the server, so a pull to refresh is needed to
        // load them; only the one involving me is listed.
        ProfileTest.pullToRefresh(activity.findViewById(R.id.swiperefreshlayout));
        RecyclerView list = activity.findViewById(R.id.rvChat);
        // A row shows the other person's name: the first name plus the "Test" that signIn gives.
        await("my conversation", () -> rowText(list, 0).equals("Ivo Test"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(shown(activity, R.id.no_message_layout));
        assertEquals("to Ivo", text(row(list, 0), R.id.chat_list_text));
        assertEquals("just now", text(row(list, 0), R.id.chat_list_time));

        await("the live subscriptions", () -> subscriptions() == 2);
        // A row posted by Hana to me arrives live and goes to the top.
        postAs("MessageList", her, me, "from Hana");
        await("the new conversation", () -> rowText(list, 0).equals("Hana Test"));

        mine.setText("to Ivo again");
        mine.save();
        // Saving my row again moves Ivo's conversation back above Hana's, which gives newest-first
        // order.
        await("the reload", () -> rowText(list, 0).equals("Ivo Test") && rowText(list, 1).equals("Hana Test"));
        assertEquals("to Ivo again", text(row(list, 0), R.id.chat_list_text));
        row(list, 0).performClick();
        Intent next = started(activity, ChatActivity.class);
        // The row was sent from me to him, and a tap opens the chat with the other person, him.
        assertEquals(him.getObjectId(), next.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        await("the chat", () -> text(chat, R.id.textView5).equals("last seen: 3 days ago")
                && shown(chat, R.id.no_message_layout));
        // He has no device for pushes: the conversation's row is kept current all the same.
        send(chat, "hi Ivo");
        await("the updated row", () -> count("MessageList", "fromUserId", me, "toUserId", him, "message", "hi Ivo") == 1);

        // Once my screen of conversations is gone, its subscriptions are too.
        activity.findViewById(R.id.nav_home).performClick();
        // Switching to home removes the conversations view, and with it the subscriptions.
        await("home", () -> activity.findViewById(R.id.rvChat) == null);
        postAs("MessageList", him, me, "while away");
        idle(500);
        // The row posted while away must not make the LiveQuery client log any failure.
        assertTrue(ShadowLog.getLogsForTag("ParseLiveQueryClient").stream().noneMatch(log -> log.msg.contains("failed")));

        // A message the server refuses leaves the conversation again.
        JSONObject session = ProfileTest.rest("GET", "sessions?where=" + URLEncoder.encode("{\"sessionToken\":\""
                + me.getSessionToken() + "\"}", "UTF-8"), null).getJSONArray("results").getJSONObject(0);
        // Deleting my session on the server makes the next save from this device refused.
        ProfileTest.rest("DELETE", "sessions/" + session.getString("objectId"), null);
        send(chat, "lost");
        RecyclerView messages = chat.findViewById(R.id.rvChat);
        // The refused message is shown at once, next to "hi Ivo", and is removed again once the
        // server's refusal arrives.
        assertEquals(2, messages.getAdapter().getItemCount());
        await("the refusal", () -> "Message not sent!".equals(ShadowToast.getTextOfLatestToast())
                && messages.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aPushReachesTheListenerAndShowsANotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject[] got = {null};
        RapidPushReceiver.setOnPushReceiveListener(json -> got[0] = json);
        // The data of the server's sendPush, as the push service hands it to the device.
        JSONObject data = new JSONObject().put("alert", "hi there").put("title", "Kim Test").put("senderName", "Kim Test")
                .put("senderId", "k1").put("receiverId", "r1").put("type", 1);
        // setPackage addresses the broadcast to this app's receivers alone.
        app.sendBroadcast(new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE).setPackage(app.getPackageName())
                .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, data.toString()));
        await("the push", () -> got[0] != null);
        // The listener is static, so it is cleared here to keep it from reaching later tests.
        RapidPushReceiver.setOnPushReceiveListener(null);
        assertEquals(data.toString(), got[0].toString());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Bundle extras = shown.get(0).extras;
        assertEquals("Kim Test", extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hi there", extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The messages that a conversation shows. */
    @SuppressWarnings("unchecked")
    private static List<MessagerClass> shownMessages(ChatActivity chat) {
        // The screen's private mMessages list is read through reflection; a missing field fails
        // the test with an AssertionError.
        try {
            Field messages = ChatActivity.class.getDeclaredField("mMessages");
            messages.setAccessible(true);
            return (List<MessagerClass>) messages.get(chat);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper for a while, for events that should not come. */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Uses await's loop, so the looper keeps running the whole time; await gives up after 20
        // s, so a longer wait would fail.
        await("the time", () -> System.currentTimeMillis() > end);
    }

    private static void send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.txt_msg)).setText(text);
        chat.findViewById(R.id.imageView2).performClick();
    }

    /**
     * Works for both ChatMessage kinds, Message and MessageList rows.
     */
    private static <T extends ChatMessage> T message(T message, User from, User to, String text) {
        message.setFrom(from);
        message.setTo(to);
        message.setText(text);
        return message;
    }

    /** Saves a row as another user's phone would, through the REST API. */
    private static void postAs(String className, User from, User to, String text) throws Exception {
        // Posts raw JSON with _User pointers, as a phone outside this test's SDK state would, so
        // the app learns of the row only through the server.
        ProfileTest.rest("POST", "classes/" + className, new JSONObject().put("message", text)
                .put("fromUserId", pointer(from)).put("toUserId", pointer(to)));
    }

    private static JSONObject pointer(User user) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", user.getObjectId());
    }

    /** LiveQuery subscriptions that the server has confirmed. */
    private static long subscriptions() {
        // Counts every line in the log that starts with "Subscribed", so each confirmed
        // subscription adds one.
        return ShadowLog.getLogsForTag("ParseLiveQueryClient").stream().filter(log -> log.msg.startsWith("Subscribed")).count();
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A message's text or a conversation's name; "" until the row is laid out. */
    private static String rowText(RecyclerView list, int position) {
        // A message row has chat_text and a conversation row has chat_list_name, so joining both
        // gives whichever of the two the row holds.
        return text(row(list, position), R.id.chat_text) + text(row(list, position), R.id.chat_list_name);
    }
}
