/*
 * Tests sign-in as two hops. DispatchActivity takes the phone number and starts
 * PhoneLoginActivity. That activity routes a new user to EditProfileActivity and a returning one
 * to RapidLoveActivity, and sends anyone not signed in back to the launcher. Each helper builds
 * one activity under Robolectric, waits until it records its next start, and hands that intent on,
 * so a test can chain the hops. Between hops the test checks the Parse user, its installation and
 * the toasts.
 */
package com.garmelia.rapidlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garmelia.rapidlove.App.DispatchActivity;
import com.garmelia.rapidlove.Auth.PhoneLoginActivity;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.EditProfileActivity;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 4, jobs 1 and 2: sign-in from the launcher and the routing of PhoneLoginActivity.
 */
public class SignInTest extends AppTest {

    @Test
    public void anEmptyNumberIsRefusedAndNothingIsSent() {
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        // With the number field left empty, the click must stop at a toast, with no activity
        // started and no Parse user.
        activity.findViewById(R.id.login_sign_in).performClick();
        assertEquals(activity.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void aNewUserIsCreatedAndSentToEditProfileThenWelcomedBack() {
        String phone = newPhone();
        Intent routing = signInThroughLauncher(phone);
        assertEquals(PhoneLoginActivity.class.getName(), routing.getComponent().getClassName());
        // The launcher has already signed in to Parse before routing, and the user is new because
        // this number was never used.
        assertTrue(User.getUser().isNew());

        Intent next = route(routing);
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wecome), ShadowToast.getTextOfLatestToast());
        User user = User.getUser();
        // The username is "user" plus the digits of the number, the same digits AccountKit turns
        // into the account id.
        assertEquals("user" + phone.replaceAll("\\D", ""), user.getUsername());
        assertEquals("#instapics", user.getColBio());
        // The new user points at this device's installation.
        assertEquals(ParseInstallation.getCurrentInstallation().getObjectId(), user.getInstallation().getObjectId());

        // The same phone signs in again: a returning user goes to the main screen.
        ParseUser.logOut();
        // Signing in again with the same digits finds the same user, which is no longer new.
        Intent again = signInThroughLauncher(phone);
        assertFalse(User.getUser().isNew());
        assertEquals(RapidLoveActivity.class.getName(), route(again).getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.weback), ShadowToast.getTextOfLatestToast());

        // Signed in, the launcher goes straight to the main screen.
        DispatchActivity launcher = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        // With a current user, the launcher starts the main screen at once, without a click.
        assertEquals(RapidLoveActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNobodySignedInRoutingReturnsToTheLauncher() {
        // An intent with no extras, and no current user.
        Intent next = route(new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class));
        assertEquals(DispatchActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Types the number on the launcher and taps sign in; returns the intent it starts. */
    static Intent signInThroughLauncher(String phone) {
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
        activity.findViewById(R.id.login_sign_in).performClick();
        // Sign-in finishes asynchronously; peeking leaves the intent in place so it is taken once
        // below.
        await("the sign-in", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs PhoneLoginActivity with the given intent; returns the intent it starts. */
    static Intent route(Intent intent) {
        Activity activity = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
        // Routing also waits on the server; the returned intent is taken off the record, so a
        // second read would find nothing.
        await("the routing", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
