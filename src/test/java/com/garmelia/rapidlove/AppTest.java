package com.garmelia.rapidlove;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.accountkit.AccountKit;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseTestReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import bolts.Task;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the app runs under Robolectric against the Parse Server that server/start.sh
 * starts on this machine. Parse answers on the main looper, so tests wait by idling it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetParse() {
        ParseTestReset.destroy();
    }

    /** Idles the main looper until the condition holds, failing after 20 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A phone number that no other test uses. */
    public static String newPhone() {
        return "+1555" + System.nanoTime() % 100000000L;
    }

    /**
     * Signs in with a phone number the way the launcher does (the AccountKit stand-in, then Parse);
     * a new number makes a new user, who gets the given first name.
     */
    public static User signIn(String phone, String firstName) throws ParseException {
        Task<ParseUser> task = ParseUser.logInWithInBackground("accountkit", AccountKit.logInWithPhoneNumber(phone));
        await("the sign-in", task::isCompleted);
        User user = User.getUser();
        if (user.isNew()) {
            user.setUsername("user" + phone.replaceAll("\\D", ""));
            user.setColFirstName(firstName);
            user.setColLastName("Test");
            user.save();
        }
        return user;
    }

    /**
     * Opens the main screen and waits, as a person would, until its home feed has answered: the
     * feed's answer reaches its fragment even after the person has moved on.
     */
    public static ActivityController<RapidLoveActivity> openMain() {
        ActivityController<RapidLoveActivity> main = Robolectric.buildActivity(RapidLoveActivity.class).setup();
        await("the home feed", () -> main.get().findViewById(R.id.prograss_layout).getVisibility() == View.GONE);
        return main;
    }

    /** Saves an object on the server, for the data a test starts from. */
    public static <T extends ParseObject> T saved(T object) throws ParseException {
        object.save();
        return object;
    }
}
