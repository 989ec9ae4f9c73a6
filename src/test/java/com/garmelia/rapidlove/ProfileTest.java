/*
 * Covers the profile screens against the app's Parse server. One test takes one's own profile
 * through its counts and post grid, pull-to-refresh, and the rebuild after editing. The other
 * visits another user's profile: visit records, follow and unfollow with their notification and
 * push, reporting, and opening the chat. Rows are written straight through the Parse SDK, and
 * screens are reached by taps, as a user would. Results are checked on screen and on the server.
 * View text is read from the whole window, and a missing view reads as "", so awaited conditions
 * just stay false. Server rows are counted by query or read over REST with the master key.
 */
package com.garmelia.rapidlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Class.VisitorsClass;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.chat.ChatActivity;
import com.garmelia.rapidlove.Rapidlove.profile.EditProfileActivity;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

/** Issue 7: my profile (job 1), another user's profile (2) and the visits it records (3). */
public class ProfileTest extends AppTest {

    @Test
    public void myProfileShowsMeMyCountsAndPostsAndIsRebuiltAfterEditing() throws Exception {
        User fan = signIn(newPhone(), "Fay");
        User idol = signIn(newPhone(), "Ida");
        // The user signed in last is the one whose profile opens below.
        User me = signIn(newPhone(), "Ann");
        me.setColBio("my bio");
        me.setAge(25);
        me.save();
        // Two follows out and one in give a following count of 2 and a followers count of 1. The
        // two posts give "2 posts" and the two grid cells awaited below.
        saved(follow(me, fan));
        saved(follow(me, idol));
        saved(follow(fan, me));
        post(me, "with a picture", true);
        post(me, "only words", false);

        ActivityController<RapidLoveActivity> main = openMain();
        RapidLoveActivity activity = main.get();
        activity.findViewById(R.id.nav_profile).performClick();
        // All parts are awaited together because the header text, the counts and the grid may fill
        // in at different times.
        await("my profile", () -> text(activity, R.id.ivLogo).equals("25 year, 2 posts")
                && text(activity, R.id.following_count).equals("2") && cells(activity) == 2);
        assertEquals("Ann Test", text(activity, R.id.fullname));
        assertEquals("@" + me.getUsername(), text(activity, R.id.username));
        assertEquals("my bio", text(activity, R.id.description));
        assertEquals("1", text(activity, R.id.followers_count));
        // Newest first; a post without a picture shows its text.
        RecyclerView grid = activity.findViewById(R.id.rvUserProfile);
        // Position 0 holds the post saved last, the text-only one, and position 1 the picture
        // post, whose text view is hidden.
        assertEquals("only words", cellText(grid, 0).getText().toString());
        assertEquals(View.VISIBLE, cellText(grid, 0).getVisibility());
        assertEquals(View.GONE, cellText(grid, 1).getVisibility());
        // Viewing one's own profile records no visit.
        assertTrue(visitors(me).isEmpty());

        // The third post is saved directly; the grid only grows to three cells once the refresh
        // listener is run by hand.
        post(me, "a third one", false);
        pullToRefresh(activity.findViewById(R.id.swiperefreshlayout));
        await("the refreshed grid", () -> cells(activity) == 3);

        // On one's own profile new_post opens EditProfileActivity; started takes that intent off
        // the record so the next start can be read.
        activity.findViewById(R.id.new_post).performClick();
        started(activity, EditProfileActivity.class);
        activity.findViewById(R.id.edit_profile).performClick();
        Activity edit = Robolectric.buildActivity(EditProfileActivity.class, started(activity, EditProfileActivity.class)).setup().get();
        ((TextView) edit.findViewById(R.id.edit_bio)).setText("new bio");
        edit.findViewById(R.id.edit_save).performClick();
        // The edit activity finishes only after its save completes.
        await("the edit", edit::isFinishing);
        // Pause then resume rebuild the profile, so the new bio shows without another tab click.
        main.pause().resume();
        await("the rebuilt profile", () -> text(activity, R.id.description).equals("new bio"));
    }

    @Test
    public void theirProfileRecordsMyVisitUnfollowsFollowsReportsAndOpensTheChat() throws Exception {
        User her = signIn(newPhone(), "Bea");
        her.setColBio("her bio");
        // Her installation is stored on her user so the follow push below has a device to target.
        her.setInstallation(device());
        her.save();
        User me = signIn(newPhone(), "Al");
        // A follow notification like the one a follow makes, so the unfollow below has one to
        // delete; openProfile adds the matching follow row.
        NotificationsClass followed = new NotificationsClass();
        followed.setAuthor(me);
        followed.setToAuthor(her);
        followed.setColNotiType("follow");
        saved(followed);

        RapidLoveActivity activity = openProfile(her);
        // Another user's header shows "Profile," and her post count instead of an age. The button
        // reads Following because openProfile made the current user follow her.
        await("her profile", () -> text(activity, R.id.ivLogo).equals("Profile,  1 posts")
                && text(activity, R.id.edit_profile).equals("Following") && cells(activity) == 1);
        assertEquals("@" + her.getUsername(), text(activity, R.id.username));
        assertEquals("her bio", text(activity, R.id.description));
        assertEquals("1", text(activity, R.id.followers_count));
        // Opening her profile writes a visit row for her with the current user as viewer.
        await("my visit", () -> visitors(her).size() == 1);
        assertEquals(me.getObjectId(), visitors(her).get(0).getWhoSeeUserId());

        // A second visit, with her already known: the chat waits for her, and the visit counts once.
        activity.onBackPressed();
        await("the feed", () -> activity.findViewById(R.id.recentsRecycleView) != null
                && ((RecyclerView) activity.findViewById(R.id.recentsRecycleView)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) activity.findViewById(R.id.recentsRecycleView)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.header_rl).performClick();
        // Running the pending commit now makes the profile's views exist for the click below.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.send_private).performClick();
        // The click lands straight after the commit, so only the toast appears and the intent
        // record stays empty.
        assertEquals("Wait to finish loading", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // At least two, not exactly: the one-second idle after it gives any duplicate write time
        // to appear before the exact check.
        await("her profile again", () -> text(activity, R.id.edit_profile).equals("Following") && visitors(her).size() >= 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, visitors(her).size());

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the follow button shows the no-internet snackbar. The saved info
        // is put back afterwards so later clicks reach the server.
        shadowOf(network).setActiveNetworkInfo(null);
        activity.findViewById(R.id.edit_profile).performClick();
        // The snackbar's text view has an id from the design library, not from the app.
        await("the snackbar", () -> text(activity, android.support.design.R.id.snackbar_text)
                .equals(activity.getString(R.string.login_no_int)));
        shadowOf(network).setActiveNetworkInfo(online);

        activity.findViewById(R.id.edit_profile).performClick();
        // Unfollowing asks first; confirm waits for a dialog with exactly this message and taps
        // its positive button.
        confirm("Unfollow Bea ?");
        // The unfollow lowers the shown count and deletes her follow notification; the follow row
        // is checked gone just after.
        await("the unfollow", () -> text(activity, R.id.followers_count).equals("0")
                && count("Notifications", "author", me, "toAuthor", her, "type", "follow") == 0);
        assertEquals("Follow", text(activity, R.id.edit_profile));
        assertEquals(0, count("follow", "fromUser", me, "toUser", her));

        // Following again needs no confirmation and writes a follow row, a follow notification and
        // a push.
        activity.findViewById(R.id.edit_profile).performClick();
        await("the follow", () -> text(activity, R.id.edit_profile).equals("Following")
                && text(activity, R.id.followers_count).equals("1"));
        assertEquals(1, count("follow", "fromUser", me, "toUser", her));
        await("the notification", () -> count("Notifications", "author", me, "toAuthor", her, "type", "follow") == 1);
        // The push is found among the server's push status rows by her installation id.
        await("the push", () -> pushesTo(her.getInstallation().getObjectId()).contains("started following you"));

        activity.findViewById(R.id.new_post).performClick();
        // The report question uses her full name, and the report is stored as a profile-type row
        // from the current user to her.
        confirm("Report Bea Test ?");
        await("the report", () -> "User reported".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count("Report", "author", me, "toAuthor", her, "type", "profile"));

        activity.findViewById(R.id.send_private).performClick();
        // The chat gets her object id as the user to talk to.
        Intent next = started(activity, ChatActivity.class);
        assertEquals(her.getObjectId(), next.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));
        // Never active, and nothing said yet.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        // textView5 is read as the chat's status line; the no-messages layout must be present and
        // visible.
        await("the chat", () -> text(chat, R.id.textView5).equals("offline") && shown(chat, R.id.no_message_layout));

        // Leaving while the follow is looked up still asks before unfollowing.
        activity.findViewById(R.id.edit_profile).performClick();
        // Back is pressed before the follow lookup answers; the follow count reaching zero shows
        // that confirming still acted after the activity moved on.
        activity.onBackPressed();
        confirm("Unfollow Bea ?");
        await("the unfollow", () -> count("follow", "fromUser", me, "toUser", her) == 0);
    }

    /** Opens a user's profile the app's way: I follow them and tap their post's header in my feed. */
    static RapidLoveActivity openProfile(User user) throws Exception {
        // Following the user puts their post in the current user's feed; the post carries a
        // picture.
        saved(follow(User.getUser(), user));
        post(user, "a picture", true);
        RapidLoveActivity activity = openMain().get();
        RecyclerView feed = activity.findViewById(R.id.recentsRecycleView);
        // The feed loads asynchronously; a holder at position 0 exists once the post is bound.
        await("the post in my feed", () -> feed.findViewHolderForAdapterPosition(0) != null);
        View header = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header_rl);
        // Every signed-in user here has the last name "Test", so this also confirms the first feed
        // item is this user's post.
        assertEquals(user.getColFirstName() + " Test", text(header, R.id.display_name_tv));
        header.performClick();
        // Waiting for the full name means the profile has loaded the user, not just replaced the
        // feed.
        await("the profile", () -> text(activity, R.id.fullname).equals(user.getColFirstName() + " Test"));
        return activity;
    }

    /** This device's installation, with the token a push service registration would give it. */
    static ParseInstallation device() throws Exception {
        // The server keeps one installation a token.
        ParseInstallation device = ParseInstallation.getCurrentInstallation();
        // A token built from the installation id differs for each installation, so saving it does
        // not clash with another one.
        device.setDeviceToken("token" + device.getInstallationId());
        return saved(device);
    }

    /** The payloads of the pushes that the server reports sent to an installation. */
    static String pushesTo(String installationId) {
        try {
            // The where clause matches push status rows with one push sent whose query text
            // contains the installation id. The whole JSON answer comes back as a string for
            // callers to search for payload text.
            return rest("GET", "classes/_PushStatus?where=" + URLEncoder.encode("{\"numSent\":1,\"query\":{\"$regex\":\""
                    + installationId + "\"}}", "UTF-8"), null).toString();
        } catch (Exception e) {
            // Wrapped unchecked so callers need not declare the encoding and network exceptions.
            throw new RuntimeException(e);
        }
    }

    /** A REST call to the app's server with the master key. */
    static JSONObject rest(String method, String path, JSONObject body) throws Exception {
        // The base URL is the app's parse_server_url string, so REST calls reach the same server
        // as the SDK. OkHttp wants a null body for GET and a body for POST or PUT.
        Request request = new Request.Builder().url(RuntimeEnvironment.getApplication().getString(R.string.parse_server_url) + path)
                .header("X-Parse-Application-Id", "app").header("X-Parse-Master-Key", "masterKey")
                .method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // The try block closes the response; a body that is not JSON makes the JSONObject
        // constructor throw.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** The activity that was started last, checked to be of the given class. */
    static Intent started(Activity activity, Class<?> type) {
        // getNextStartedActivity takes the intent off the record, so each call consumes one start;
        // if nothing was started, reading its component throws and fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        // The decor view holds the fragment views and the snackbar, so one lookup finds both.
        return text(activity.getWindow().getDecorView(), id);
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view counts as not shown, so the check can be awaited while the layout is
        // still built.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The text of a view under root, "" while there is no such view. */
    static String text(View root, int id) {
        // A null root or a view that is not a TextView also gives "", so awaited conditions stay
        // false instead of throwing.
        View view = root == null ? null : root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** Runs the pull-to-refresh listener, as a pull down does. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener has no public getter, so the private mListener field is read by reflection;
        // this name must match the support library's field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void confirm(String question) {
        // The latest dialog may be an older one or not yet showing; the exact message check keeps
        // a different question from being confirmed.
        await(question, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && question.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int cells(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.rvUserProfile);
        // -1 while the grid or its adapter is missing tells that state apart from an empty grid,
        // so a wait on a count cannot pass early.
        return grid == null || grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
    }

    private static TextView cellText(RecyclerView grid, int position) {
        // Only laid-out positions have a holder; an off-screen position gives null here.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.grid_post_text);
    }

    private static FollowClass follow(User from, User to) {
        FollowClass follow = new FollowClass();
        // The row is left unsaved for the caller to pass to saved.
        follow.put(FollowClass.COL_FROM_USER, from);
        follow.put(FollowClass.COL_TO_USER, to);
        return follow;
    }

    /** How many rows of a class hold the given values, given as column, value, column, value... */
    static int count(String className, Object... values) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
        for (int i = 0; i < values.length; i += 2) {
            // Values come in column, value pairs; an odd-length list throws
            // ArrayIndexOutOfBoundsException on its last column.
            query.whereEqualTo((String) values[i], values[i + 1]);
        }
        try {
            // Each pair adds an equality constraint, so only rows matching every pair are counted.
            return query.count();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    private static void post(User author, String text, boolean picture) throws Exception {
        PostsClass post = new PostsClass();
        post.setAuthor(author);
        post.setText(text);
        if (picture) {
            // One byte is enough to give the post a photo file; without the flag it is text only.
            post.setPostPhotoFile(new ParseFile("post.png", new byte[]{1}, "image/png"));
        }
        saved(post);
    }

    @SuppressWarnings("unchecked")
    private static List<VisitorsClass> visitors(User user) {
        // A one-element array lets the lambda store the result, since a local it captures must be
        // effectively final.
        Object[] got = {null};
        // The list arrives through a callback; waiting until it fires turns it into a plain return
        // value.
        VisitorsClass.getWhoSeeList(user, list -> got[0] = list);
        await("the visitors", () -> got[0] != null);
        return (List<VisitorsClass>) got[0];
    }
}
