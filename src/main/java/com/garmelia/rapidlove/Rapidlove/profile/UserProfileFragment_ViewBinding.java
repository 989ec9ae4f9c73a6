/*
 * Fills the header view fields of another user's profile fragment from a given root view, and
 * clears them in unbind. The constructor makes thirteen required lookups in order; one that throws
 * leaves the earlier fields set. The ids match those of ProfileFragment_ViewBinding, plus
 * R.id.layout_user, so both fragments can inflate the same header. R.id.send_private and
 * R.id.new_post become ButtonChat and ButtonReport here. No listeners are attached, so unbind only
 * checks that it runs once, drops the target and nulls every field.
 */
package com.garmelia.rapidlove.Rapidlove.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the header buttons, labels, photo, root layout and refresh layout of UserProfileFragment.
 * The posts grid is looked up by the fragment itself.
 */
public class UserProfileFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null marks an Unbinder that is already used.
     */
    private UserProfileFragment target;

    /**
     * source must be the root of the fragment's inflated layout; every lookup searches below it.
     */
    @UiThread
    public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has a different type.
        target.ivUserProfilePhoto = Utils.findRequiredViewAsType(source, R.id.ivUserProfilePhoto, "field 'ivUserProfilePhoto'", CircleImageView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
        target.fullname = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'fullname'", TextView.class);
        target.posts_count = Utils.findRequiredViewAsType(source, R.id.posts_count, "field 'posts_count'", TextView.class);
        // Looked up as a TextView despite its name, so the layout's view must be one.
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", TextView.class);
        target.followers_count = Utils.findRequiredViewAsType(source, R.id.followers_count, "field 'followers_count'", TextView.class);
        target.following_count = Utils.findRequiredViewAsType(source, R.id.following_count, "field 'following_count'", TextView.class);
        target.edit_profile = Utils.findRequiredViewAsType(source, R.id.edit_profile, "field 'edit_profile'", TextView.class);
        // These two ids are the ones ProfileFragment_ViewBinding binds to ButtonSettings and
        // ButtonAdd.
        target.ButtonChat = Utils.findRequiredViewAsType(source, R.id.send_private, "field 'ButtonChat'", ImageView.class);
        target.ButtonReport = Utils.findRequiredViewAsType(source, R.id.new_post, "field 'ButtonReport'", ImageView.class);
        // mLayoutUser is the only binding beyond ProfileFragment's set; the layout must hold
        // R.id.layout_user as a RelativeLayout.
        target.mLayoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'mLayoutUser'", RelativeLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        UserProfileFragment target = this.target;
        // Unbinding is allowed once; a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeated call fails at the check above, not halfway
        // through.
        this.target = null;

        // Nulling each field stops the fragment from holding views of a layout that is gone.
        target.ivUserProfilePhoto = null;
        target.description = null;
        target.username = null;
        target.fullname = null;
        target.posts_count = null;
        target.ivLogo = null;
        target.followers_count = null;
        target.following_count = null;
        target.edit_profile = null;
        target.ButtonChat = null;
        target.ButtonReport = null;
        target.mLayoutUser = null;
        target.swipeRefreshLayout = null;
    }
}
