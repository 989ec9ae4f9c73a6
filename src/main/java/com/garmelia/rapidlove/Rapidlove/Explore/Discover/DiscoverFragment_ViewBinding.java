/*
 * Butter Knife binding for DiscoverFragment: the constructor looks up six views in the given root
 * and writes them into the fragment's fields, and unbind sets the same fields back to null. The
 * binding holds the fragment only until unbind, so unbind may run once after construction.
 */
package com.garmelia.rapidlove.Rapidlove.Explore.Discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

/**
 * Binds the lists, the refresh layout and the root, empty and progress layouts of DiscoverFragment.
 */
public class DiscoverFragment_ViewBinding implements Unbinder {
    private DiscoverFragment target;

    @UiThread
    public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
        this.target = target;

        // Each required lookup throws when the id is missing from the layout or the view has
        // another type, so the inflated layout must hold all six ids.
        target.rvPosts = Utils.findRequiredViewAsType(source, R.id.recentsRecycleView, "field 'rvPosts'", RecyclerView.class);
        target.rvUsers = Utils.findRequiredViewAsType(source, R.id.horizontal_recycler_view, "field 'rvUsers'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.holdout = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'holdout'", RelativeLayout.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", RelativeLayout.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.prograss_layout, "field 'mProgressLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiscoverFragment target = this.target;
        // this.target is the binding's only link to the fragment; once it is null, a repeated
        // unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment no longer holds these views and must not use them until it is
        // bound again.
        target.rvPosts = null;
        target.rvUsers = null;
        target.swipeRefreshLayout = null;
        target.holdout = null;
        target.mEmptyLayout = null;
        target.mProgressLayout = null;
    }
}
