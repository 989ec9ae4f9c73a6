/*
 * Drives the main screen under Robolectric against the app's Parse server. Each test signs a fresh
 * user in and opens RapidLoveActivity, then clicks views. It checks both the fragment in the main
 * container and what the server now holds for that user. Screens that are activities are not
 * launched by the clicks: the test takes the recorded intent and builds that activity itself. The
 * helper shown idles the main looper before reading the container, fetched re-reads a user with a
 * new query, and text reads any view as a TextView.
 */
package com.garmelia.rapidlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.AccountKit;
import com.garmelia.rapidlove.App.DispatchActivity;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Rapidlove.Explore.Discover.DiscoverFragment;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.Settings.SettingsFragment;
import com.garmelia.rapidlove.Rapidlove.camera.Activities.GalleryMediaActivity;
import com.garmelia.rapidlove.Rapidlove.chat.ChatListFragment;
import com.garmelia.rapidlove.Rapidlove.profile.EditProfileActivity;
import com.garmelia.rapidlove.Rapidlove.profile.ProfileFragment;
import com.parse.ParseException;
import com.parse.ParseUser;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 4, jobs 3 to 5: the main screen, editing the profile and signing out.
 */
public class MainScreensTest extends AppTest {

    @Test
    public void theMainScreenShowsHomeFirstReachesEveryScreenAndMarksTheUserActive() throws Exception {
        User me = signIn(newPhone(), "Mia");
        // A freshly signed-in user has an empty online time, so the later check for "Online" shows
        // that opening the main screen did the marking.
        assertEquals("", fetched(me).getOnlineTime());
        RapidLoveActivity main = openMain().get();
        // Home is already in the main container before any navigation click.
        assertTrue(shown(main) instanceof DiscoverFragment);
        // What the chat's status line reads of this user, from the server.
        await("the active mark", () -> fetched(me).getLastActive() != null);
        assertEquals("Online", fetched(me).getOnlineTime());

        // Each nav click swaps the fragment in the main container, and shown settles that swap
        // before the instanceof check; ending on home shows the profile fragment is replaced too.
        main.findViewById(R.id.nav_messages).performClick();
        assertTrue(shown(main) instanceof ChatListFragment);
        main.findViewById(R.id.nav_profile).performClick();
        assertTrue(shown(main) instanceof ProfileFragment);
        main.findViewById(R.id.nav_home).performClick();
        assertTrue(shown(main) instanceof DiscoverFragment);
        // The new-post tab is an activity, not a fragment, so Robolectric only records its start
        // and the check reads the next started intent.
        main.findViewById(R.id.nav_new_post).performClick();
        assertEquals(GalleryMediaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileSavesWhatTheProfileShowsThenReturns() throws Exception {
        User me = signIn(newPhone(), "Ann");
        ActivityController<RapidLoveActivity> controller = openMain();
        RapidLoveActivity main = controller.get();
        main.findViewById(R.id.nav_profile).performClick();
        Fragment profile = shown(main);
        // The edit button belongs to the profile fragment's own view, so it is found through
        // getView.
        profile.getView().findViewById(R.id.edit_profile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Building the activity from the recorded intent gives it whatever extras the profile put
        // there.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        // Both fields start filled from the saved user: the first name given at sign-in and the
        // last name it was created with.
        assertEquals("Ann", text(edit.findViewById(R.id.edit_first_name)));
        assertEquals("Test", text(edit.findViewById(R.id.edit_last_name)));

        ((EditText) edit.findViewById(R.id.edit_first_name)).setText("Bea");
        ((EditText) edit.findViewById(R.id.edit_last_name)).setText("Stone ");
        ((EditText) edit.findViewById(R.id.edit_bio)).setText("likes cats");
        edit.findViewById(R.id.edit_save).performClick();
        // Peeking leaves the intent in place, so the next line can still take and check it.
        await("the save", () -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(RapidLoveActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
        User saved = fetched(me);
        // The last name was typed as "Stone " with a trailing space, yet the joined string has one
        // space before the bio. So the saved last name is "Stone", trimmed; untrimmed it would
        // read "Stone  likes cats".
        assertEquals("Bea Stone likes cats", saved.getColFirstName() + " " + saved.getColLastName() + " " + saved.getColBio());

        // Back on the main screen, the profile is made again with the new values.
        controller.pause().resume();
        // The pause and resume above rebuild the profile; the full name shows the trimmed last
        // name.
        assertEquals("Bea Stone", text(shown(main).getView().findViewById(R.id.fullname)));
        assertEquals("likes cats", text(shown(main).getView().findViewById(R.id.description)));
    }

    @Test
    public void aFailedSaveSaysSoAndStays() throws Exception {
        User me = signIn(newPhone(), "Fay");
        // A picture that cannot be read.
        Intent missing = new Intent().putExtra("fileName", "/nowhere/avatar.jpg");
        // The file name extra points at no file, and the toast is checked without waiting, so this
        // failure is reported at once on the click.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, missing).setup().get();
        edit.findViewById(R.id.edit_save).performClick();
        assertEquals(edit.getString(R.string.edit_not_saved), ShadowToast.getTextOfLatestToast());
        // A failed save keeps the edit screen open.
        assertFalse(edit.isFinishing());

        // The server refuses the save: the user is gone.
        new OkHttpClient().newCall(new Request.Builder().delete()
                .url("http://127.0.0.1:1337/parse/classes/_User/" + me.getObjectId())
                .header("X-Parse-Application-Id", "app").header("X-Parse-Master-Key", "masterKey").build()).execute().close();
        // Clearing the earlier toast means the wait below can only end on a toast from the second
        // save.
        ShadowToast.reset();
        // No extras this time, so the save has no picture to fail on and reaches the server, where
        // the user row is already deleted.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        again.findViewById(R.id.edit_save).performClick();
        // The refusal comes back asynchronously, hence waiting for any toast to appear.
        await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(edit.getString(R.string.edit_not_saved), ShadowToast.getTextOfLatestToast());
        // Neither a next screen nor finishing: the user can try again.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    @Test
    public void settingsFromTheProfileSignOutOfParseAndAccountKit() throws Exception {
        String phone = newPhone();
        signIn(phone, "Eve");
        // AccountKit keeps the same token for a number until logOut, so this is the current
        // sign-in's token; after sign-out the same call must make a new one.
        String token = AccountKit.logInWithPhoneNumber(phone).get("access_token");
        RapidLoveActivity main = openMain().get();
        main.findViewById(R.id.nav_profile).performClick();
        // On one's own profile the send_private view opens settings rather than a chat.
        shown(main).getView().findViewById(R.id.send_private).performClick();
        assertTrue(shown(main) instanceof SettingsFragment);
        // Back leaves settings for the profile beneath it.
        main.onBackPressed();
        assertTrue(shown(main) instanceof ProfileFragment);

        shown(main).getView().findViewById(R.id.send_private).performClick();
        // One click signs out of both services, starts the launcher and finishes the main screen,
        // as the four checks below show.
        shown(main).getView().findViewById(R.id.settings_sign_out).performClick();
        assertNull(ParseUser.getCurrentUser());
        // A different token can only come from a new account, since an unchanged account returns
        // its kept token.
        assertNotEquals(token, AccountKit.logInWithPhoneNumber(phone).get("access_token"));
        assertEquals(DispatchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** The screen in the main container, once pending transactions have run. */
    static Fragment shown(RapidLoveActivity main) {
        // Clicks commit fragment transactions that run later on the main looper; idling it first
        // makes the lookup see the new fragment and not the old one.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The user as the server holds it now. */
    static User fetched(User user) {
        try {
            // Queried by object id, so the values are the server's and not those held in the
            // caller's local user object.
            return User.getUserQuery().get(user.getObjectId());
        } catch (ParseException e) {
            // A failed fetch fails the test with the Parse error as its cause.
            throw new AssertionError(e);
        }
    }

    static String text(Object view) {
        // The cast suits any view with text, EditText included; any other view throws
        // ClassCastException.
        return ((TextView) view).getText().toString();
    }
}
