package com.garmelia.rapidlove.Rapidlove;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.Comment.CommentsFragment;
import com.garmelia.rapidlove.Rapidlove.Explore.Discover.DiscoverFragment;
import com.garmelia.rapidlove.Rapidlove.camera.Activities.GalleryMediaActivity;
import com.garmelia.rapidlove.Rapidlove.chat.ChatListFragment;
import com.garmelia.rapidlove.Rapidlove.profile.ProfileFragment;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;

import java.util.Date;

/**
 * The main screen: hosts the home, messages and profile screens in R.id.main_container, with a
 * bottom bar to each of them and to a new post. Home is shown first.
 */
public class RapidLoveActivity extends AppCompatActivity implements
        DiscoverFragment.OnFragmentInteractionListener, ChatListFragment.OnFragmentInteractionListener,
        ProfileFragment.OnFragmentInteractionListener, UserProfileFragment.OnFragmentInteractionListener,
        CommentsFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rapid_love);

        findViewById(R.id.nav_home).setOnClickListener(view -> show(new DiscoverFragment()));
        findViewById(R.id.nav_messages).setOnClickListener(view -> show(new ChatListFragment()));
        findViewById(R.id.nav_profile).setOnClickListener(view -> show(new ProfileFragment()));
        findViewById(R.id.nav_new_post).setOnClickListener(view ->
                startActivity(new Intent(this, GalleryMediaActivity.class)));

        if (savedInstanceState == null) {
            show(new DiscoverFragment());
        }
    }

    // A main screen replaces whatever is shown, dropping the screens opened from the last one.
    private void show(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    /**
     * Marks the user active whenever the app comes to the front; the chat's status line reads it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        User user = User.getUser();
        if (user != null) {
            user.setStilOnline(new Date());
            user.saveInBackground();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
