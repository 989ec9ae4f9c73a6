/*
 * Shows a two-page pager with a gallery tab and a photo tab, with a spinner in the toolbar on the
 * gallery tab and a text title on the other. onCreate binds the views, stores the spinner in the
 * static field, then builds the pager, links it to the tabs and opens on the photo page. A tab
 * selection moves the pager and swaps the spinner for the title, and the close button returns to
 * EditProfileActivity.
 */
package com.garmelia.rapidlove.Rapidlove.profile.Activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.profile.EditProfileActivity;
import com.garmelia.rapidlove.Rapidlove.profile.adapters.ProfileGalleryViewPagerAdapter;

public class ProfileGalleryMediaActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    // UI BIND REFERENCES
    @BindView(R.id.galleryTabs) TabLayout mTablayout;
    @BindView(R.id.galleryViewPager) ViewPager mViewPager;
    @BindView(R.id.title_toolbar) TextView mToolbar;
    /**
     * Static and reassigned in every onCreate, so it always points at the spinner of the most
     * recently created instance; cleared when that instance is destroyed.
     */
    public static Spinner Spinnergallery;

    /**
     * The spinner starts visible and the title hidden, which matches tab 0; selecting page 1 at
     * the end of initialViewPager can change this through onTabSelected.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        Spinnergallery = findViewById(R.id.spinner_nav);
        mToolbar.setVisibility(View.GONE);
        Spinnergallery.setVisibility(View.VISIBLE);

        // VIEWPAGER ADAPTER
        initialViewPager();

    }

    // INITIAL WORK
    private void initialViewPager() {
        // ADAPTER
        ProfileGalleryViewPagerAdapter mAdapter = new ProfileGalleryViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With only two pages, a limit of one neighbour keeps both pages loaded whichever is
        // shown.
        mViewPager.setOffscreenPageLimit(1);
        // setupWithViewPager creates the tabs from the adapter, so getTabCount below depends on it
        // running first.
        mTablayout.setupWithViewPager(mViewPager);

        // LISTENER
        mViewPager.addOnPageChangeListener(this);
        mTablayout.addOnTabSelectedListener(this);

        // Overwrites the tab texts with local strings, so each tab is named by its position and
        // not by the adapter.
        for (int x = 0; x < mTablayout.getTabCount(); x++) {
            setTitle(x, mTablayout.getTabAt(x));
        }
        // Through the tab link, this selection can reach onTabSelected, which for position 1 hides
        // the spinner and shows the photo title.
        mViewPager.setCurrentItem(1);
    }

    @OnClick(R.id.close_btn)
    public void closeActivity(){
        // Opens the edit screen and finishes this one, so back from the edit screen does not
        // return to this one.
        Intent i = new Intent(this, EditProfileActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override
    public void onPageSelected(int position) {}
    @Override
    public void onPageScrollStateChanged(int state) {}

    // TAB LISTENER
    @Override
    public void onTabSelected(TabLayout.Tab currentTab) {
        // Rebuilds the options menu for the newly chosen tab.
        invalidateOptionsMenu();
        // Keeps the pager in step when a tab is tapped rather than swiped.
        mViewPager.setCurrentItem(currentTab.getPosition());
        // Only the first tab uses the spinner. Every other position shows the text title from
        // getToolBarTitle.
        if (currentTab.getPosition() == 0){
            mToolbar.setVisibility(View.GONE);
            Spinnergallery.setVisibility(View.VISIBLE);
        }else {
            mToolbar.setVisibility(View.VISIBLE);
            Spinnergallery.setVisibility(View.GONE);
            mToolbar.setText(getToolBarTitle (currentTab.getPosition()));
        }

    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}
    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    // TAB SET TITLE
    private void setTitle(int position, TabLayout.Tab mTab){
        // Positions other than 0 and 1 keep this default, so a third tab would also read as
        // gallery.
        String tabTitle = getString(R.string.title_gallery);

        switch (position) {
            case 0:
                tabTitle = getString(R.string.title_gallery);
                break;
            case 1:
                tabTitle = getString(R.string.title_photo);
                break;
        }

        mTab.setText(tabTitle);
    }
    // TOOLBAR TITLE
    private CharSequence getToolBarTitle(int position) {
        CharSequence toolBarTitle;

        switch (position) {
            case 0:
                toolBarTitle = getString(R.string.title_gallery);
                break;
            case 1:
                toolBarTitle = getString(R.string.title_photo);
                break;
            // Any position beyond 1 gets a generated label; for example, position 2 gives "tab 2".
            default:
                toolBarTitle = "tab " + position;
        }
        return toolBarTitle;
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
        // Runs after super has finished the activity, so the slide replaces the default exit
        // animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static spinner lets go of this screen's views, unless a newer screen holds it.
        if (Spinnergallery == findViewById(R.id.spinner_nav)) Spinnergallery = null;
    }
}
