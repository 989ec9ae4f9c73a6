/*
 * Routes a user who has just finished phone login, after a fixed five-second delay, to one of
 * three screens depending on the Parse session. onCreate reads the optional username extra and
 * schedules a TimerTask. The task hops back to the main thread through a Handler and then
 * branches. With no current user, it logs out of AccountKit and Parse and returns to
 * DispatchActivity. A new user gets the extra as username, a default bio and the current
 * installation, and goes to EditProfileActivity. A returning user is linked to the installation
 * and goes to RapidLoveActivity. onDestroy cancels the timer.
 */
package com.garmelia.rapidlove.Auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.garmelia.rapidlove.App.DispatchActivity;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.EditProfileActivity;
import com.facebook.accountkit.AccountKit;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The type Phone login activity.
 */
public class PhoneLoginActivity extends Activity {

    /**
     * The constant EXTRA_USERNAME_ID.
     */
    public static final String EXTRA_USERNAME_ID = "username2";
    /**
     * The M current user.
     */
    User mCurrentUser;
    /**
     * The Parse user.
     */
    ParseUser parseUser;
    /**
     * The timer of the delayed routing, cancelled when the screen goes.
     */
    Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);

        // Both fields are read here, but the timer task reads ParseUser.getCurrentUser() again
        // before using parseUser, so these early values never drive the routing.
        mCurrentUser = (User) User.getCurrentUser();
        parseUser = ParseUser.getCurrentUser();


        final Handler handler = new Handler();
        // Stays "" only when there is no intent; getStringExtra returns null if the extra is
        // absent, so the username used later can be null.
        String usernam = "";



        if (getIntent() != null) {
            usernam = getIntent().getStringExtra(PhoneLoginActivity.EXTRA_USERNAME_ID);

        }


        // Anonymous classes can only capture effectively final locals, and usernam is reassigned
        // above, so this final copy is what the task reads.
        final String finalUsername = usernam;
        // After a short delay, route the user depending on login state on the main thread
        TimerTask timertask = new TimerTask() {

            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, while the Handler was created
                // in onCreate on the main thread; posting through it keeps startActivity, finish
                // and Toast on the UI thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (User.getUser() == null) {
                            // Both sessions are cleared so DispatchActivity starts from a fully
                            // logged-out state.
                            AccountKit.logOut();
                            ParseUser.logOut();

                            Intent intent = new Intent(PhoneLoginActivity.this, DispatchActivity.class);
                            // CLEAR_TOP plus NEW_TASK, followed by finish(), keeps this screen out
                            // of the back stack; the same flags are used for every destination
                            // below.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();

                        } else if (User.getUser().isNew()) {
                            parseUser = ParseUser.getCurrentUser();
                            // Points the device installation at the user so the installation
                            // record is tied to this account.
                            ParseInstallation.getCurrentInstallation().put("user", PhoneLoginActivity.this.parseUser);
                            ParseInstallation.getCurrentInstallation().saveInBackground();

                            parseUser.setUsername(finalUsername);
                            parseUser.put("bio", "#instapics");
                            // The two saves are chained: the installation pointer is put on the
                            // user only after the first save reports back, then saved again.
                            // Neither callback checks e, so routing continues even if a save
                            // fails.
                            parseUser.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    ParseInstallation.getCurrentInstallation().put("user", PhoneLoginActivity.this.parseUser);
                                    ParseInstallation.getCurrentInstallation().saveInBackground();
                                    ((User) PhoneLoginActivity.this.parseUser).setInstallation(ParseInstallation.getCurrentInstallation());

                                    parseUser.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {

                                            Intent intent = new Intent(PhoneLoginActivity.this, EditProfileActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            finish();

                                            // The toast uses the activity context just after
                                            // finish(); it still shows because Toast does not
                                            // depend on the activity staying visible.
                                            Toast.makeText(PhoneLoginActivity.this, getString(R.string.wecome), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            });


                        } else {
                            parseUser = ParseUser.getCurrentUser();
                            ParseInstallation.getCurrentInstallation().put("user", PhoneLoginActivity.this.parseUser);
                            ParseInstallation.getCurrentInstallation().saveInBackground();
                            ((User) PhoneLoginActivity.this.parseUser).setInstallation(ParseInstallation.getCurrentInstallation());
                            parseUser.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    // Both branches open RapidLoveActivity with the same toast, so
                                    // a failed save does not change where the user lands.
                                    if (e == null) {
                                        Intent intent = new Intent(PhoneLoginActivity.this, RapidLoveActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();

                                        Toast.makeText(PhoneLoginActivity.this, R.string.weback, Toast.LENGTH_LONG).show();
                                    }
                                    else {
                                        Intent intent = new Intent(PhoneLoginActivity.this, RapidLoveActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();

                                        Toast.makeText(PhoneLoginActivity.this, R.string.weback, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                    }
                });
            }
        };
        timer = new Timer();
        // Fires once, 5000 ms after onCreate; the timer is kept in a field so onDestroy can reach
        // it.
        timer.schedule(timertask, 5000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending task when the activity is destroyed before five seconds, so no
        // navigation is started from a dead activity.
        timer.cancel();
    }

}
