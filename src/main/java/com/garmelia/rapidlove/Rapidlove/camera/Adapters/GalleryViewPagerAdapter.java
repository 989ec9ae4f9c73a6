package com.garmelia.rapidlove.Rapidlove.camera.Adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garmelia.rapidlove.Rapidlove.camera.Activities.PhotoProcessActivity;
import com.garmelia.rapidlove.Rapidlove.camera.Fragments.GalleryFragment;
import com.garmelia.rapidlove.Rapidlove.camera.Fragments.PhotoFragment;

/**
 * The two pages of the picture picker: 0 the device's gallery, 1 the camera. A picked picture goes
 * to PhotoProcessActivity.
 */
public class GalleryViewPagerAdapter extends FragmentPagerAdapter {

    private final Class<? extends Activity> mProcessActivity;

    public GalleryViewPagerAdapter(FragmentManager fm) {
        this(fm, PhotoProcessActivity.class);
    }

    /**
     * @param processActivity the screen that gets the picked picture as "fileName"
     */
    protected GalleryViewPagerAdapter(FragmentManager fm, Class<? extends Activity> processActivity) {
        super(fm);
        mProcessActivity = processActivity;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? GalleryFragment.newInstance(mProcessActivity) : PhotoFragment.newInstance(mProcessActivity);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
