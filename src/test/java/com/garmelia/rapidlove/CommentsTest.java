/*
 * Drives a post's comments screen end to end under Robolectric against a running Parse server,
 * from the feed row through listing, sending and failing to send comments. Each test signs in
 * fresh users on new phones and seeds posts and comments through the static helpers at the bottom
 * and in FeedTest, opens home, then taps into the comments list. Seeded data takes its author from
 * the user signed in at that moment, so the order of signIn calls decides who wrote what. The
 * comments helper returns null until the list and the wanted row are laid out, so await conditions
 * can poll it.
 */
package com.garmelia.rapidlove;

import static com.garmelia.rapidlove.FeedTest.current;
import static com.garmelia.rapidlove.FeedTest.follow;
import static com.garmelia.rapidlove.FeedTest.home;
import static com.garmelia.rapidlove.FeedTest.notification;
import static com.garmelia.rapidlove.FeedTest.post;
import static com.garmelia.rapidlove.FeedTest.row;
import static com.garmelia.rapidlove.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garmelia.rapidlove.Class.CommentClass;
import com.garmelia.rapidlove.Class.NotificationsClass;
import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Rapidlove.Comment.CommentsFragment;
import com.garmelia.rapidlove.Rapidlove.Explore.Discover.DiscoverFragment;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;

import com.parse.ParseQuery;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Issue 6: a post's comments (CommentsFragment, CommentAdapter), opened from its row in the feed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class CommentsTest extends AppTest {

    @Test
    public void commentsShowNewestFirstWithTheirAuthorsOrTheNotFoundLayout() throws Exception {
        // The first user writes two posts: the one without comments is saved first, so in the
        // newest-first feed it sits at row 1.
        User ann = signIn(newPhone(), "Ann");
        post("quiet", true);
        PostsClass post = post("talked about", true);
        // Both comments go on the second post: one by the first user, then one after switching to
        // a second user, so the two rows show different authors and different ages.
        comment(post, "older");
        signIn(newPhone(), "Bob");
        comment(post, "newer");
        // The reader follows only the post author, so home holds exactly the two posts and home(2)
        // can wait for that count.
        signIn(newPhone(), "Reader");
        follow(ann);
        RecyclerView feed = home(2);
        RapidLoveActivity activity = (RapidLoveActivity) feed.getContext();
        // The counter is filled after the row binds, so it is polled; it counts both comments.
        await("the count", () -> "2 comments".equals(text(row(feed, 0), R.id.tsCommentsCounter)));

        // Opening comments must hand the post's objectId to the new fragment under the key
        // "objectID", as checked just below.
        row(feed, 0).findViewById(R.id.btnComments).performClick();
        // Waiting for row 1 ensures both comments are laid out before either is read.
        await("the comments", () -> comments(activity, 1) != null);
        assertEquals(post.getObjectId(), current(activity).getArguments().getString("objectID"));
        // Rows are newest first, so row 0 holds the second user's comment and row 1 the older one.
        View newer = comments(activity, 0), older = comments(activity, 1);
        assertEquals("newer", text(newer, R.id.comment_text));
        assertEquals("Bob Test", text(newer, R.id.comment_author_name));
        assertEquals("just now", text(newer, R.id.comment_time));
        // The second user has no photo, so the default profile drawable is shown.
        assertEquals(R.drawable.profile_default_photo, FeedTest.drawable(newer, R.id.comment_author_photo));
        assertEquals("older", text(older, R.id.comment_text));
        assertEquals("Ann Test", text(older, R.id.comment_author_name));
        // With comments present the not-found wrapper stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_userNotFound_wrapper).getVisibility());

        // The toolbar's navigation icon is an ImageButton child; clicking each such child performs
        // the up navigation back to home.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        await("the feed", () -> current(activity) instanceof DiscoverFragment);
        RecyclerView again = activity.findViewById(R.id.recentsRecycleView);
        // Row 1 is the post without comments; the feed is rebuilt, so it is looked up again.
        await("the quiet post", () -> row(again, 1) != null);
        // Tapping the counter, not the comments button, must also open the comments screen, and
        // with none found it shows the not-found layout.
        row(again, 1).findViewById(R.id.tsCommentsCounter).performClick();
        await("the not-found layout", () -> current(activity) instanceof CommentsFragment
                && activity.findViewById(R.id.layout_userNotFound_wrapper).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptyCommentShakesAndCommentsInARowAreSavedShownCountedAndNotified() throws Exception {
        // The first user only posts; the second user does all the commenting, so every saved
        // comment and notification names the same author.
        User ann = signIn(newPhone(), "Ann");
        PostsClass post = post("say something", true);
        User me = signIn(newPhone(), "Talker");
        follow(ann);
        RecyclerView feed = home(1);
        RapidLoveActivity activity = (RapidLoveActivity) feed.getContext();
        // No comments exist yet, so the screen starts on its not-found layout.
        row(feed, 0).findViewById(R.id.btnComments).performClick();
        await("no comments", () -> activity.findViewById(R.id.layout_userNotFound_wrapper) != null
                && activity.findViewById(R.id.layout_userNotFound_wrapper).getVisibility() == View.VISIBLE);

        View send = activity.findViewById(R.id.btnSendComment);
        // An empty field saves nothing but starts an animation on the send button, which
        // getAnimation then exposes.
        send.performClick();
        assertNotNull(send.getAnimation());
        EditText field = activity.findViewById(R.id.etComment);
        String[] texts = {"Nice one", "Which day is it open?", "See you there"};
        // Each pass waits for its new row and for the field to be cleared before typing the next
        // text, so the three saves happen one after another.
        for (int i = 0; i < texts.length; i++) {
            field.setText(texts[i]);
            send.performClick();
            // A fresh local is needed because the lambda can only capture an effectively final
            // value.
            int rows = i + 1;
            await("comment " + rows, () -> comments(activity, rows - 1) != null && "".equals(field.getText().toString()));
        }
        // One second of main-looper time lets the rows' entry animations finish before their final
        // offset and alpha are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < texts.length; i++) {
            View row = comments(activity, i);
            // Newest first: for i = 0 the expected text is texts[2], "See you there", and for i =
            // 2 it is texts[0].
            assertEquals(texts[texts.length - 1 - i], text(row, R.id.comment_text));
            assertEquals(0f, row.getTranslationY(), 0f);
            assertEquals(1f, row.getAlpha(), 0f);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.layout_userNotFound_wrapper).getVisibility());
        // Comments are linked to the post through their post column, so this counts exactly the
        // three sent here.
        ParseQuery<CommentClass> saved = ParseQuery.getQuery(CommentClass.class).whereEqualTo(CommentClass.COL_POST, post);
        assertEquals(3, saved.count());
        for (CommentClass comment : saved.find()) {
            assertEquals(me.getObjectId(), comment.getAuthor().getObjectId());
        }
        // One "comment" notification per sent comment; a failed count returns -1, which just keeps
        // the poll going.
        await("the notifications", () -> notifications(post) == 3);
        // Any of them must run from the commenter to the post's author.
        NotificationsClass note = notification(post, "comment");
        assertEquals(me.getObjectId(), note.getParseUser(NotificationsClass.COL_AUTHOR).getObjectId());
        assertEquals(ann.getObjectId(), note.getParseUser(NotificationsClass.COL_TO_AUTHOR).getObjectId());

        // Back returns to home, whose rebuilt list must show the new total of three.
        activity.onBackPressed();
        RecyclerView again = activity.findViewById(R.id.recentsRecycleView);
        await("the count", () -> row(again, 0) != null
                && "3 comments".equals(text(row(again, 0), R.id.tsCommentsCounter)));
    }

    @Test
    public void anUnknownPostAndARefusedCommentLeaveTheScreenUsable() throws Exception {
        // One user writes a post and comments on it, so both the feed and the comments list have
        // one row.
        signIn(newPhone(), "Solo");
        PostsClass post = post("mine", true);
        comment(post, "first");
        RapidLoveActivity activity = (RapidLoveActivity) home(1).getContext();
        // A comments fragment built by hand with an objectID that matches no post.
        CommentsFragment unknown = new CommentsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("objectID", "nope");
        unknown.setArguments(arguments);
        // It is put on the back stack, so the back press below returns to home.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, unknown).addToBackStack(null).commit();
        await("the not-found layout", () -> activity.findViewById(R.id.layout_userNotFound_wrapper) != null
                && activity.findViewById(R.id.layout_userNotFound_wrapper).getVisibility() == View.VISIBLE);
        // After the lookup fails, the latest dialog must not be left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.onBackPressed();
        await("the feed", () -> activity.findViewById(R.id.recentsRecycleView) != null
                && row(activity.findViewById(R.id.recentsRecycleView), 0) != null);
        // The real post now opens its comments, so the refused send below happens on a working
        // screen.
        row(activity.findViewById(R.id.recentsRecycleView), 0).findViewById(R.id.btnComments).performClick();
        await("the comment", () -> comments(activity, 0) != null);
        // The server refuses new comments for a while.
        JSONObject open = new JSONObject().put("*", true);
        // Everyone keeps every other operation; setting create to an empty object makes new
        // comments fail.
        JSONObject rights = new JSONObject().put("find", open).put("count", open).put("get", open).put("update", open)
                .put("delete", open).put("addField", open).put("protectedFields", new JSONObject().put("*", new JSONArray()));
        // ProfileTest.rest writes the comments class's permissions on the server.
        ProfileTest.rest("PUT", "schemas/comments", new JSONObject().put("classLevelPermissions", rights.put("create", new JSONObject())));
        try {
            EditText field = activity.findViewById(R.id.etComment);
            field.setText("refused");
            activity.findViewById(R.id.btnSendComment).performClick();
            // The failed save shows the comment error toast.
            FeedTest.toast(R.string.error_comment);
            // The field stays enabled and keeps its text, so the user can send again.
            assertTrue(field.isEnabled());
            assertEquals("refused", field.getText().toString());
        } finally {
            // The same rights object gets create reopened, in finally so later tests can comment
            // even when an assertion above fails.
            ProfileTest.rest("PUT", "schemas/comments", new JSONObject().put("classLevelPermissions", rights.put("create", open)));
        }
    }

    /**
     * Builds a comment linked to the post through its post relation, authored by the signed-in
     * user, and stores it through saved.
     */
    static void comment(PostsClass post, String text) throws Exception {
        CommentClass comment = new CommentClass();
        comment.getRelation(CommentClass.COL_POST).add(post);
        comment.setCommentt(text);
        comment.setAuthor(User.getUser());
        saved(comment);
    }

    /**
     * Counts the post's notifications of type "comment"; any failure yields -1 instead of
     * throwing, so it can sit inside an await condition.
     */
    static int notifications(PostsClass post) {
        try {
            return NotificationsClass.getQuery().whereEqualTo(NotificationsClass.COL_POST, post)
                    .whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "comment").count();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Null while no comments list is in the activity; otherwise the row at position i, which is
     * also null until laid out.
     */
    static View comments(RapidLoveActivity activity, int i) {
        RecyclerView list = activity.findViewById(R.id.rvComments);
        return list == null ? null : row(list, i);
    }
}
