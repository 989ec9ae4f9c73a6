/*
 * Connects ProfileGalleryMediaActivity's annotated fields to views in its window and routes clicks
 * on the close button to closeActivity. unbind undoes this once, clearing the fields and the
 * listener. Spinnergallery is not set here; onCreate looks it up itself.
 */
package com.garmelia.rapidlove.Rapidlove.profile.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

public class ProfileGalleryMediaActivity_ViewBinding implements Unbinder {
    private ProfileGalleryMediaActivity target;

    private View closeBtnView;

    @UiThread
    public ProfileGalleryMediaActivity_ViewBinding(ProfileGalleryMediaActivity target) {
        // Uses the window's decor view as the root for every view lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProfileGalleryMediaActivity_ViewBinding(final ProfileGalleryMediaActivity target, View source) {
        this.target = target;

        // The lookup fails with an error naming the field if the id is missing or the view has
        // another type.
        target.mTablayout = Utils.findRequiredViewAsType(source, R.id.galleryTabs, "field 'mTablayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.galleryViewPager, "field 'mViewPager'", ViewPager.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'mToolbar'", TextView.class);
        View view;
        // The close button is kept only so that unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeActivity'");
        closeBtnView = view;
        // The debouncing listener ignores a click that arrives while another click is still being
        // handled, so closeActivity does not run twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeActivity();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind () {
        ProfileGalleryMediaActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTablayout = null;
        target.mViewPager = null;
        target.mToolbar = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
    }
}
