package com.garmelia.rapidlove.Rapidlove.profile.adapters;

import android.support.v4.app.FragmentManager;

import com.garmelia.rapidlove.Rapidlove.camera.Adapters.GalleryViewPagerAdapter;
import com.garmelia.rapidlove.Rapidlove.profile.Activities.ProfileProcessActivity;

/**
 * The gallery and camera pages of the profile photo picker: a picked picture goes to
 * ProfileProcessActivity.
 */
public class ProfileGalleryViewPagerAdapter extends GalleryViewPagerAdapter {

    public ProfileGalleryViewPagerAdapter(FragmentManager fm) {
        super(fm, ProfileProcessActivity.class);
    }
}
