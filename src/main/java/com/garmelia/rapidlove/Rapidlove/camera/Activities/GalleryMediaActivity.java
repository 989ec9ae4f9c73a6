/*
 * Hosts a tabbed gallery screen: a ViewPager fed by GalleryViewPagerAdapter is linked to a
 * TabLayout. The header above them shows a spinner on tab 0 and a plain title on every other tab.
 * onCreate binds the views, shows the spinner, then builds the pager, which opens on page 1. From
 * then on onTabSelected keeps the pager page and the header in step with the chosen tab. The
 * spinner sits in a public static field that other code can reach, which is why onDestroy clears
 * it.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Activities;

import android.annotation.TargetApi;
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
import com.garmelia.rapidlove.Rapidlove.camera.Adapters.GalleryViewPagerAdapter;

public class GalleryMediaActivity extends AppCompatActivity implements
        ViewPager.OnPageChangeListener,TabLayout.OnTabSelectedListener {

    @BindView(R.id.galleryTabs)
    TabLayout mTablayout;

    @BindView(R.id.galleryViewPager)
    ViewPager mViewPager;

    @BindView(R.id.title_toolbar)
    TextView mToolbar;
    /**
     * Set in onCreate by findViewById rather than by ButterKnife, and static, so it outlives this
     * activity until onDestroy drops it.
     */
    public static Spinner Spinnergallery;
    private static final int REQUEST_EXTERNAL_STORAGE = 123;
    private static final int REQUEST_CAMERA = 124;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        ButterKnife.bind(this);

        Spinnergallery = findViewById(R.id.spinner_nav);
        // Starts with the tab 0 header; if the pager has a second page, the switch to page 1 in
        // initialViewPager swaps this header.
        mToolbar.setVisibility(View.GONE);
        Spinnergallery.setVisibility(View.VISIBLE);
        initialViewPager();

    }

    private void initialViewPager() {
        GalleryViewPagerAdapter mAdapter = new GalleryViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(1);
        // Creates the tabs from the adapter, so the title loop below must run after this call.
        mTablayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        mTablayout.addOnTabSelectedListener(this);
        // Replaces the adapter's tab labels: position 1 gets the photo title, and every other
        // position gets the gallery title.
        for (int x = 0 ; x < mTablayout.getTabCount() ; x++){
            setTitle(x, mTablayout.getTabAt(x));
        }
        // Runs after both listeners are registered, so the resulting tab selection reaches
        // onTabSelected and the header shows the title instead of the spinner.
        mViewPager.setCurrentItem(1);

    }

    @OnClick(R.id.close_btn)
    public void closeActivity(){
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab currentTab) {

        invalidateOptionsMenu();
        // Keeps the pager on the tapped tab; when a swipe caused the selection, the pager is
        // already on that page.
        mViewPager.setCurrentItem(currentTab.getPosition());
        if (currentTab.getPosition() == 0) {
            mToolbar.setVisibility(View.GONE);
            Spinnergallery.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            Spinnergallery.setVisibility(View.GONE);
            // Positions other than 0 and 1 fall back to a generated label; for example, position 2
            // shows "tab 2".
            mToolbar.setText(getToolBarTitle(currentTab.getPosition()));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Unlike getToolBarTitle, this reuses the gallery title for unknown positions.
     */
    private void setTitle(int position, TabLayout.Tab mTab){
        String tabTitle;
        switch (position){
            case 0:
                tabTitle = getString(R.string.title_gallery);
                break;
            case 1:
                tabTitle = getString(R.string.title_photo);
                break;
            default:
                tabTitle = getString(R.string.title_gallery);
                break;
        }
        mTab.setText(tabTitle);
    }

    private CharSequence  getToolBarTitle(int position){
        CharSequence  tabTitle;
        switch (position){
            case 0:
                tabTitle = getString(R.string.title_gallery);
                break;
            case 1:
                tabTitle = getString(R.string.title_photo);
                break;
            default:
                tabTitle = "tab " + position;
                break;
        }
        return tabTitle;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the closing transition slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static spinner lets go of this screen's views, unless a newer screen holds it.
        if (Spinnergallery == findViewById(R.id.spinner_nav)) Spinnergallery = null;
    }
}
