/*
 * Tests the home feed under Robolectric against a running Parse server: which posts it lists and
 * how their rows look, likes with their notification and push, the more menu's edit, hide, delete
 * and report, pull to refresh, the users strip, and the ads timer. Each test seeds data as
 * different signed-in users, since saved posts, likes and follows take the current user, then
 * opens the main activity and polls the asynchronously filled rows. The static helpers at the
 * bottom are shared with CommentsTest: post, jpeg and follow write server records for the current
 * user; home, row, text, drawable and current read the UI; menu, toast, notification and
 * pushStatus check dialogs, toasts and server records.
 */
package com.garmelia.rapidlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.clockbyte.admobadapter.AdmobRecyclerAdapterWrapper;
import com.garmelia.rapidlove.Adapters.PostAdapter;
import com.garmelia.rapidlove.Adapters.SearchUsersAdapter;
import com.garmelia.rapidlove.Class.FollowClass;
import com.garmelia.rapidlove.Class.LikesClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.RepportClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Issue 5: the home feed (DiscoverFragment, PostsAdsAdapter and its listeners, PostAdapter), and
 * issue 3's push. A tall screen lays out several rows; native graphics make real JPEGs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class FeedTest extends AppTest {

    @Test
    public void homeShowsPicturePostsOfFollowedUsersAndMineNewestFirst() throws Exception {
        // The phone is kept so the same account can sign in again later, and the name embeds it so
        // the strip check can tell this user apart.
        String mePhone = newPhone();
        User me = signIn(mePhone, "Me" + mePhone);
        User ann = signIn(newPhone(), "Ann");
        // The followed user gets a real photo, so her row's avatar must turn into a loaded picture
        // rather than the default.
        ann.put(User.COL_PHOTO, jpeg());
        ann.save();
        // The varargs are column and value pairs: here a place and the edited flag.
        PostsClass annPost = post("by Ann", true, PostsClass.COL_PLACE, "Lisbon", PostsClass.COL_EDITED, "true");
        // A post without a picture must not appear on home.
        post("no picture", false);
        // Setting the hider column to my id must hide this post from me only.
        post("hidden by me", true, PostsClass.COL_HIDER, me.getObjectId());
        // A post by someone not followed must not appear.
        signIn(newPhone(), "Stranger");
        post("not followed", true);
        // Signs back in on the first phone, so the like, follow and posts below belong to the
        // viewing user.
        signIn(mePhone, null);
        follow(ann);
        // My like on the followed post, so its heart must show red and its counter one like.
        LikesClass like = new LikesClass();
        like.getRelation(LikesClass.COL_POST).add(annPost);
        like.setAuthor(me);
        saved(like);
        // My own post marked hidden must not appear either, leaving exactly "mine" and the
        // followed user's post.
        post("mine, hidden", true, PostsClass.COL_HIDDEN, "YES");
        post("mine", true);

        RapidLoveActivity activity = openMain().get();
        RecyclerView feed = activity.findViewById(R.id.recentsRecycleView);
        // The feed adapter is wrapped by the AdMob wrapper.
        assertTrue(feed.getAdapter() instanceof AdmobRecyclerAdapterWrapper);
        // A count of exactly 2 proves all four excluded posts were dropped.
        await("two posts", () -> feed.getAdapter().getItemCount() == 2 && row(feed, 1) != null);
        View first = row(feed, 0), second = row(feed, 1);
        assertEquals("mine", text(first, R.id.message_tv));
        assertEquals("Me" + mePhone + " Test", text(first, R.id.display_name_tv));
        assertEquals("just now", text(first, R.id.timestamp_tv));
        // No place hides its text entirely; no edited flag keeps the label's space but leaves it
        // invisible.
        assertEquals(View.GONE, first.findViewById(R.id.place_text).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.edited_text).getVisibility());
        assertEquals(R.drawable.profile_default_photo, drawable(first, R.id.user_iv));
        assertEquals("by Ann", text(second, R.id.message_tv));
        assertEquals("Ann Test", text(second, R.id.display_name_tv));
        assertEquals("Lisbon", text(second, R.id.place_text));
        assertEquals("Edited", text(second, R.id.edited_text));
        // Like and comment counts arrive after binding, so they are polled.
        await("the counts", () -> "1 like".equals(text(second, R.id.tsLikesCounter))
                && "0 comments".equals(text(second, R.id.tsCommentsCounter)));
        assertEquals(R.drawable.ic_heart_red, drawable(second, R.id.btnLike));
        assertEquals(R.drawable.ic_heart_outline_grey, drawable(first, R.id.btnLike));
        // Picasso hands its results over after a delay: let the clock run.
        await("the pictures", () -> tick() && second.findViewById(R.id.progress_bar_load).getVisibility() == View.GONE
                && drawable(second, R.id.user_iv) != R.drawable.profile_default_photo);
        // The centre picture is a decoded bitmap once loading ends.
        assertTrue(((ImageView) second.findViewById(R.id.ivFeedCenter)).getDrawable() instanceof BitmapDrawable);
        // Scrolled away, the liked row shows my post: its heart is no longer red.
        RecyclerView.ViewHolder recycled = feed.getChildViewHolder(second);
        feed.getAdapter().onBindViewHolder(recycled, 0);
        await("the recycled row", () -> "0 likes".equals(text(second, R.id.tsLikesCounter)));
        assertEquals("mine", text(second, R.id.message_tv));
        assertEquals(R.drawable.ic_heart_outline_grey, drawable(second, R.id.btnLike));
        // Binding it back to position 1 restores the row for the rest of the test.
        feed.getAdapter().onBindViewHolder(recycled, 1);

        // The horizontal users strip must list no nameless entries and never the viewer.
        RecyclerView users = activity.findViewById(R.id.horizontal_recycler_view);
        await("the users", () -> row(users, 0) != null);
        for (int i = 0; i < users.getChildCount(); i++) {
            String name = text(users.getChildAt(i), R.id.first_name_tv);
            assertFalse(name, name.isEmpty() || name.equals("Me" + mePhone));
        }
        Fragment home = current(activity);
        // The ads timer is captured before leaving home, to check it is replaced and stopped
        // afterwards.
        Timer ads = adsTimer(home);
        // Tapping a user opens their profile with that user's objectId as argument.
        row(users, 0).performClick();
        await("the profile", () -> current(activity) instanceof UserProfileFragment);
        assertEquals(((SearchUsersAdapter) users.getAdapter()).getItem(0).getObjectId(),
                current(activity).getArguments().getString("objectID"));
        TextView profile = activity.findViewById(R.id.ivLogo);
        // The profile header mentions posts once its user has loaded.
        await("the profile's user", () -> profile.getText().toString().contains("posts"));

        // Back home, the recreated view's ads timer is the only one.
        activity.onBackPressed();
        await("home again", () -> current(activity) == home && activity.findViewById(R.id.recentsRecycleView) != null);
        // Home's recreated view built a new timer.
        assertNotSame(ads, adsTimer(home));
        // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so
        // reaching fail means the old timer was never cancelled.
        try {
            ads.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            fail("the old ads timer still runs");
        } catch (IllegalStateException cancelled) {
            // as it should be
        }
    }

    @Test
    public void anEmptyHomeShowsTheEmptyLayoutUntilAPullFindsPosts() throws Exception {
        // This user follows no one and has no posts, so home's query returns nothing.
        signIn(newPhone(), "Alone");
        RapidLoveActivity activity = openMain().get();
        // Leaving home before its empty feed answers costs nothing.
        for (int id : new int[]{R.id.nav_messages, R.id.nav_home, R.id.nav_messages, R.id.nav_home}) {
            // Executing pending transactions after each tap makes every switch complete before the
            // next one starts.
            activity.findViewById(id).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        View empty = activity.findViewById(R.id.empty_layout);
        // After the empty answer the empty layout shows and the progress layout is gone.
        await("the empty layout", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.prograss_layout).getVisibility());

        // The post is saved after the first load, so only a refresh can bring it in.
        post("first", true);
        // A pull shows the spinner, whose animation (not run here) then tells the app's listener.
        SwipeRefreshLayout pull = activity.findViewById(R.id.swiperefreshlayout);
        // SwipeRefreshLayout keeps its listener in a private field; reading it by reflection and
        // calling onRefresh does what the finished spinner animation would.
        pull.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        RecyclerView feed = activity.findViewById(R.id.recentsRecycleView);
        // The refresh must end, turning the spinner off, once the post arrives.
        await("the new post", () -> row(feed, 0) != null && !pull.isRefreshing());
        assertEquals("first", text(row(feed, 0), R.id.message_tv));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aLikeIsSavedNotifiedAndPushedAndASecondTapTakesItBack() throws Exception {
        User ann = signIn(newPhone(), "Ann");
        // The author's installation gets a device token and is linked to her user, so a push to
        // her has a device to reach.
        ParseInstallation device = ParseInstallation.getCurrentInstallation();
        device.setDeviceToken("token" + ann.getObjectId());
        device.save();
        ann.setInstallation(device);
        ann.save();
        PostsClass post = post("like me", true);
        User me = signIn(newPhone(), "Liker");
        follow(ann);
        RecyclerView feed = home(1);
        View row = row(feed, 0);
        // The counter starts at zero before the tap.
        await("no likes", () -> "0 likes".equals(text(row, R.id.tsLikesCounter)));

        // One tap must raise the count, turn the heart red and save a like authored by the liker.
        row.findViewById(R.id.btnLike).performClick();
        await("the like", () -> "1 like".equals(text(row, R.id.tsLikesCounter)));
        assertEquals(R.drawable.ic_heart_red, drawable(row, R.id.btnLike));
        LikesClass like = LikesClass.getQuery().whereEqualTo(LikesClass.COL_POST, post).getFirst();
        assertEquals(me.getObjectId(), like.getParseUser(LikesClass.COL_AUTHOR).getObjectId());
        // The notification is written after the like, so it is polled.
        await("the like's notification", () -> notification(post, "like") != null);
        NotificationsClass note = notification(post, "like");
        assertEquals(me.getObjectId(), note.getParseUser(NotificationsClass.COL_AUTHOR).getObjectId());
        assertEquals(ann.getObjectId(), note.getParseUser(NotificationsClass.COL_TO_AUTHOR).getObjectId());
        // The notification carries the post's picture file.
        assertNotNull(note.getParseFile(NotificationsClass.COL_POST_IMAGE));
        // Issue 3: sendPush reached the author's device, as _PushStatus records.
        JSONObject[] push = new JSONObject[1];
        // The array holds the last polled status so the lambda can store it; polling ends once a
        // status naming the liker shows at least one sent push.
        await("the push", () -> (push[0] = pushStatus(me.getObjectId())) != null && push[0].optInt("numSent") >= 1);
        assertEquals("succeeded", push[0].getString("status"));
        JSONObject data = new JSONObject(push[0].getString("payload"));
        // The payload's type is 2 and its receiverId is the liked post's id.
        assertEquals(2, data.getInt("type"));
        assertEquals(post.getObjectId(), data.getString("receiverId"));

        // A second tap on the same row removes the like, its record and its notification.
        row.findViewById(R.id.btnLike).performClick();
        await("the unlike", () -> drawable(row(feed, 0), R.id.btnLike) == R.drawable.ic_heart_outline_grey
                && "0 likes".equals(text(row(feed, 0), R.id.tsLikesCounter)));
        // The like record is deleted on the server, not just hidden in the row.
        assertEquals(0, LikesClass.getQuery().whereEqualTo(LikesClass.COL_POST, post).count());
        await("the notification gone", () -> notification(post, "like") == null);
    }

    @Test
    public void theMoreMenuEditsHidesAndDeletesMyPostAndReportsAnothers() throws Exception {
        User ann = signIn(newPhone(), "Ann");
        PostsClass annPost = post("by Ann", true);
        User me = signIn(newPhone(), "Owner");
        follow(ann);
        // Saved in this order, home lists "to hide" at row 0, "mine" at row 1 and the followed
        // post at row 2.
        PostsClass mine = post("mine", true);
        PostsClass hidden = post("to hide", true);
        // Three rows: my two posts plus the followed one.
        RecyclerView feed = home(3);

        // My own post's menu has three items; item 2 hides, confirmed with the positive button.
        menu(row(feed, 0), 3, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast(R.string.hidden_update);
        // Hiding writes "YES" to the hidden column.
        assertEquals("YES", hidden.fetch().getString(PostsClass.COL_HIDDEN));
        // The list drops to two rows with "mine" on top.
        await("the hidden post gone", () -> feed.getAdapter().getItemCount() == 2 && "mine".equals(text(row(feed, 0), R.id.message_tv)));

        View row = row(feed, 0);
        // Item 0 edits: its confirmation opens a second dialog with a text input.
        menu(row, 3, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edit dialog is a framework AlertDialog, so it is read through ShadowAlertDialog,
        // unlike the support-library menu.
        await("the edit dialog", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_input) != null);
        android.app.AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.et_input)).setText("edited text");
        // Saving updates the text and sets the edited flag to "true".
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast(R.string.updated);
        mine.fetch();
        assertEquals("edited text", mine.getText());
        assertEquals("true", mine.getEdited());

        // Item 1 deletes; the same row view still shows "mine".
        menu(row, 3, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast(R.string.deleted_update);
        // The post is deleted on the server.
        assertEquals(0, PostsClass.getQuery().whereEqualTo("objectId", mine.getObjectId()).count());
        await("the deleted post gone", () -> feed.getAdapter().getItemCount() == 1 && "by Ann".equals(text(row(feed, 0), R.id.message_tv)));

        // Another user's post has a two-item menu, and item 0 reports at once with no
        // confirmation.
        menu(row(feed, 0), 2, 0);
        toast(R.string.reported);
        // The report names the post, type "post", me as author, the post's author as target, and
        // carries its picture.
        ParseObject report = ParseQuery.getQuery("Report").whereEqualTo(RepportClass.COL_POST, annPost).getFirst();
        assertEquals("post", report.getString(RepportClass.COL_TYPE));
        assertEquals(me.getObjectId(), report.getParseUser(RepportClass.COL_AUTHOR).getObjectId());
        assertEquals(ann.getObjectId(), report.getParseUser(RepportClass.COL_TO_AUTHOR).getObjectId());
        assertNotNull(report.getParseFile(RepportClass.COL_POST_IMAGE));
    }

    @Test
    public void postAdapterLikesAndReportsThroughItsOwnListeners() throws Exception {
        User ann = signIn(newPhone(), "Ann");
        PostsClass post = post("by Ann", true);
        post("words only", false);
        // The reader follows no one; the adapter below supplies the rows instead.
        signIn(newPhone(), "Reader");
        RapidLoveActivity activity = openMain().get();
        RecyclerView feed = activity.findViewById(R.id.recentsRecycleView);
        // The query lists only the first user's posts, oldest first, so the picture post is row 0
        // and "words only" row 1.
        PostAdapter adapter = new PostAdapter(() -> PostsClass.getQuery().whereEqualTo(PostsClass.COL_AUTHOR, ann)
                .include(PostsClass.COL_AUTHOR).orderByAscending(PostsClass.COL_CREATED_AT), true);
        // Replacing the feed's adapter makes the PostAdapter's own like and report listeners serve
        // the rows.
        feed.setAdapter(adapter);
        // loadObjects starts the query that fills the adapter.
        adapter.loadObjects();
        await("the post", () -> row(feed, 0) != null);
        View row = row(feed, 0);
        assertEquals("by Ann", text(row, R.id.message_tv));

        row.findViewById(R.id.btnLike).performClick();
        await("the like", () -> "1 like".equals(text(row, R.id.tsLikesCounter)));
        await("the like's notification", () -> notification(post, "like") != null);
        // The report path of this adapter also uses a two-item menu.
        menu(row, 2, 0);
        toast(R.string.reported);
        assertNotNull(ParseQuery.getQuery("Report").whereEqualTo(RepportClass.COL_POST, post).getFirst());

        // Scrolled away, the liked row with a picture shows the post without one.
        await("the picture", () -> tick() && ((ImageView) row.findViewById(R.id.ivFeedCenter)).getDrawable() instanceof BitmapDrawable);
        // Rebinding to position 1 shows the post without a picture: the old image must be cleared,
        // the spinner hidden and the like not carried over.
        feed.getAdapter().onBindViewHolder(feed.getChildViewHolder(row), 1);
        await("the recycled row", () -> "0 likes".equals(text(row, R.id.tsLikesCounter)));
        assertEquals("words only", text(row, R.id.message_tv));
        assertEquals(R.drawable.ic_heart_outline_grey, drawable(row, R.id.btnLike));
        assertNull(((ImageView) row.findViewById(R.id.ivFeedCenter)).getDrawable());
        assertEquals(View.GONE, row.findViewById(R.id.progress_bar_load).getVisibility());
    }

    /** Opens home and waits for its first rows. */
    static RecyclerView home(int rows) {
        // Opens the main activity, which starts on home.
        RapidLoveActivity activity = openMain().get();
        RecyclerView feed = activity.findViewById(R.id.recentsRecycleView);
        // Waits for exactly rows items and the last one laid out; any other count keeps it
        // waiting.
        await("the posts", () -> feed.getAdapter().getItemCount() == rows && row(feed, rows - 1) != null);
        return feed;
    }

    /** Taps a row's more button, checks the menu's size and picks an item; returns the next dialog. */
    static AlertDialog menu(View row, int items, int item) {
        // The more button opens a support AlertDialog whose list holds the menu items.
        row.findViewById(R.id.btnMore).performClick();
        // The count check catches the wrong menu, as own and others' posts differ.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(items, menu.getListView().getAdapter().getCount());
        // Clicks position item with id item and no view.
        menu.getListView().performItemClick(null, item, item);
        // The dialog the item opened, such as a confirmation; if it opened none, this is the menu
        // again.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void toast(int text) {
        // Resolves the resource so the wait compares displayed text.
        String expected = RuntimeEnvironment.getApplication().getString(text);
        await(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts keeps a later call from matching this one.
        ShadowToast.reset();
    }

    static NotificationsClass notification(PostsClass post, String type) {
        try {
            // The first notification of this type for the post; getFirst throws ParseException
            // when none exists, which becomes null.
            return NotificationsClass.getQuery().whereEqualTo(NotificationsClass.COL_POST, post)
                    .whereEqualTo(NotificationsClass.COL_NOTI_TYPE, type).getFirst();
        } catch (ParseException e) {
            return null;
        }
    }

    /** The latest push status whose payload names the sender, read with the master key. */
    static JSONObject pushStatus(String senderId) {
        // Reads the 50 newest push statuses over the server's REST API, with the application id
        // and master key headers needed for that class.
        Request request = new Request.Builder()
                .url(RuntimeEnvironment.getApplication().getString(R.string.parse_server_url)
                        + "classes/_PushStatus?order=-createdAt&limit=50")
                .header("X-Parse-Application-Id", "app").header("X-Parse-Master-Key", "masterKey").build();
        // The response is closed by try-with-resources.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONArray results = new JSONObject(response.body().string()).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                // Results are newest first, so the first payload containing the sender's id is
                // that sender's latest push.
                if (results.getJSONObject(i).optString("payload").contains(senderId)) {
                    return results.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            // Any network or JSON failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** Lets the clock run on, for Picasso's delays; always true. */
    static boolean tick() {
        // Sets the clock 100 ms past current uptime on each call; returning true lets it sit at
        // the front of an await condition.
        return SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 100);
    }

    /** Saves a post of the signed-in user, with a small JPEG as its picture when asked and the given fields. */
    static PostsClass post(String text, boolean picture, String... fields) throws Exception {
        // The author is whoever is signed in at the call.
        PostsClass post = new PostsClass();
        post.setAuthor(User.getUser());
        post.setText(text);
        if (picture) {
            post.setPostPhotoFile(jpeg());
        }
        // Fields come as column and value pairs; an odd count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            post.put(fields[i], fields[i + 1]);
        }
        // Stored through saved, and the saved post is returned for later queries.
        return saved(post);
    }

    /** A small JPEG, saved. */
    static ParseFile jpeg() throws Exception {
        // An 8 by 8 bitmap compressed to JPEG at quality 80, enough to decode as a real picture.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        ParseFile file = new ParseFile("p.jpg", jpeg.toByteArray());
        // The file is saved before use so records that reference it point to a stored file.
        file.save();
        return file;
    }

    static void follow(User user) throws Exception {
        // A Follow record from the signed-in user to the given user, saved synchronously.
        FollowClass follow = new FollowClass();
        follow.put(FollowClass.COL_FROM_USER, User.getUser());
        follow.put(FollowClass.COL_TO_USER, user);
        follow.save();
    }

    static View row(RecyclerView list, int i) {
        // Null when position i is not laid out, which await conditions rely on.
        return list.getLayoutManager().findViewByPosition(i);
    }

    static String text(View row, int id) {
        View view = row.findViewById(id);
        // A TextSwitcher's text is read from its current child.
        if (view instanceof TextSwitcher) {
            view = ((TextSwitcher) view).getCurrentView();
        }
        // Any other view type here throws ClassCastException.
        return ((TextView) view).getText().toString();
    }

    static int drawable(View row, int id) {
        // The resource id the shown drawable was created from, through its Robolectric shadow.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The timer that refreshes home's ads. */
    static Timer adsTimer(Fragment home) throws Exception {
        // Reads the private timer field by reflection; getDeclaredField looks only in the
        // fragment's own class.
        Field timer = home.getClass().getDeclaredField("updateAdsTimer");
        timer.setAccessible(true);
        // Returns the field's current value, which changes when home recreates its view.
        return (Timer) timer.get(home);
    }

    static Fragment current(RapidLoveActivity activity) {
        // The fragment shown in the main container, whatever its type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
