package com.garmelia.rapidlove;

import static com.garmelia.rapidlove.FeedTest.current;
import static com.garmelia.rapidlove.FeedTest.follow;
import static com.garmelia.rapidlove.FeedTest.home;
import static com.garmelia.rapidlove.FeedTest.notification;
import static com.garmelia.rapidlove.FeedTest.post;
import static com.garmelia.rapidlove.FeedTest.row;
import static com.garmelia.rapidlove.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Issue 6: a post's comments (CommentsFragment, CommentAdapter), opened from its row in the feed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class CommentsTest extends AppTest {

    @Test
    public void commentsShowNewestFirstWithTheirAuthorsOrTheNotFoundLayout() throws Exception {
        User ann = signIn(newPhone(), "Ann");
        post("quiet", true);
        PostsClass post = post("talked about", true);
        comment(post, "older");
        signIn(newPhone(), "Bob");
        comment(post, "newer");
        signIn(newPhone(), "Reader");
        follow(ann);
        RecyclerView feed = home(2);
        RapidLoveActivity activity = (RapidLoveActivity) feed.getContext();
        await("the count", () -> "2 comments".equals(text(row(feed, 0), R.id.tsCommentsCounter)));

        row(feed, 0).findViewById(R.id.btnComments).performClick();
        await("the comments", () -> comments(activity, 1) != null);
        assertEquals(post.getObjectId(), current(activity).getArguments().getString("objectID"));
        View newer = comments(activity, 0), older = comments(activity, 1);
        assertEquals("newer", text(newer, R.id.comment_text));
        assertEquals("Bob Test", text(newer, R.id.comment_author_name));
        assertEquals("just now", text(newer, R.id.comment_time));
        assertEquals(R.drawable.profile_default_photo, FeedTest.drawable(newer, R.id.comment_author_photo));
        assertEquals("older", text(older, R.id.comment_text));
        assertEquals("Ann Test", text(older, R.id.comment_author_name));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_userNotFound_wrapper).getVisibility());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        await("the feed", () -> current(activity) instanceof DiscoverFragment);
        RecyclerView again = activity.findViewById(R.id.recentsRecycleView);
        await("the quiet post", () -> row(again, 1) != null);
        row(again, 1).findViewById(R.id.tsCommentsCounter).performClick();
        await("the not-found layout", () -> current(activity) instanceof CommentsFragment
                && activity.findViewById(R.id.layout_userNotFound_wrapper).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptyCommentShakesAndATextIsSavedShownCountedAndNotified() throws Exception {
        User ann = signIn(newPhone(), "Ann");
        PostsClass post = post("say something", true);
        User me = signIn(newPhone(), "Talker");
        follow(ann);
        RecyclerView feed = home(1);
        RapidLoveActivity activity = (RapidLoveActivity) feed.getContext();
        row(feed, 0).findViewById(R.id.btnComments).performClick();
        await("no comments", () -> activity.findViewById(R.id.layout_userNotFound_wrapper) != null
                && activity.findViewById(R.id.layout_userNotFound_wrapper).getVisibility() == View.VISIBLE);

        View send = activity.findViewById(R.id.btnSendComment);
        send.performClick();
        assertNotNull(send.getAnimation());
        EditText field = activity.findViewById(R.id.etComment);
        field.setText("Nice one");
        send.performClick();
        await("the comment", () -> comments(activity, 0) != null);
        assertEquals("Nice one", text(comments(activity, 0), R.id.comment_text));
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_userNotFound_wrapper).getVisibility());
        ParseQuery<CommentClass> saved = ParseQuery.getQuery(CommentClass.class).whereEqualTo(CommentClass.COL_POST, post);
        assertEquals(1, saved.count());
        assertEquals(me.getObjectId(), saved.getFirst().getAuthor().getObjectId());
        await("the notification", () -> notification(post, "comment") != null);
        NotificationsClass note = notification(post, "comment");
        assertEquals(me.getObjectId(), note.getParseUser(NotificationsClass.COL_AUTHOR).getObjectId());
        assertEquals(ann.getObjectId(), note.getParseUser(NotificationsClass.COL_TO_AUTHOR).getObjectId());

        activity.onBackPressed();
        RecyclerView again = activity.findViewById(R.id.recentsRecycleView);
        await("the count", () -> row(again, 0) != null
                && "1 comment".equals(text(row(again, 0), R.id.tsCommentsCounter)));
    }

    static void comment(PostsClass post, String text) throws Exception {
        CommentClass comment = new CommentClass();
        comment.getRelation(CommentClass.COL_POST).add(post);
        comment.setCommentt(text);
        comment.setAuthor(User.getUser());
        saved(comment);
    }

    static View comments(RapidLoveActivity activity, int i) {
        RecyclerView list = activity.findViewById(R.id.rvComments);
        return list == null ? null : row(list, i);
    }
}
