/*
 * Wires GalleryMediaActivity's annotated fields and its close button to views found under a root
 * view, and undoes that wiring in unbind. Each lookup is required, so a missing or wrongly typed
 * view fails at bind time rather than later. The static spinner is left for the activity to find
 * itself.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Activities;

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

public class GalleryMediaActivity_ViewBinding implements Unbinder {
  private GalleryMediaActivity target;

  private View closeBtnView;

  @UiThread
  public GalleryMediaActivity_ViewBinding(GalleryMediaActivity target) {
    // Uses the window's decor view as the root, so views anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryMediaActivity_ViewBinding(final GalleryMediaActivity target, View source) {
    this.target = target;

    View view;
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.galleryTabs, "field 'mTablayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.galleryViewPager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'mToolbar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeActivity'");
    closeBtnView = view;
    // Debounced, so taps that come in quick succession collapse into a single closeActivity call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryMediaActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mViewPager = null;
    target.mToolbar = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
