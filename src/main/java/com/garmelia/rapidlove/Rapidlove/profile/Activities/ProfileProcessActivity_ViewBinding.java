/*
 * Binds an activity's picture view, filter list and tool area, and wires its close and save
 * buttons, then undoes all of it. The one-argument constructor searches the window's decor view.
 * The two-argument constructor does the lookups and keeps both button views, so that unbind can
 * detach their listeners later. unbind clears the target reference before anything else, so a
 * second call throws, then nulls the activity's view fields and removes both listeners. Binding
 * must come before unbind, and both run on the UI thread.
 */
package com.garmelia.rapidlove.Rapidlove.profile.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Binds the picture, the filter list and the tool area of ProfileProcessActivity, and its close
 * and save buttons.
 */
public class ProfileProcessActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which treats null as "already unbound".
     */
    private ProfileProcessActivity target;

    /**
     * Kept only so unbind can remove the listener, which holds a reference to the target activity.
     */
    private View closeBtnView;

    /**
     * Kept for the same reason as closeBtnView, for the save button.
     */
    private View saveBtnView;

    @UiThread
    public ProfileProcessActivity_ViewBinding(ProfileProcessActivity target) {
        // The decor view is the search root, so the activity's content view must already be set or
        // the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProfileProcessActivity_ViewBinding(final ProfileProcessActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has another type; the quoted
        // text names the field or method in that error.
        target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
        target.bottomToolBarList = Utils.findRequiredViewAsType(source, R.id.list_tools, "field 'bottomToolBarList'", RecyclerView.class);
        target.toolArea = Utils.findRequiredViewAsType(source, R.id.gallery_area, "field 'toolArea'", ViewGroup.class);
        View view;
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
        closeBtnView = view;
        // The debouncing listener ignores taps that arrive in quick succession, so a fast double
        // tap calls close once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.save_btn, "method 'savePicture'");
        saveBtnView = view;
        // Debounced like the close button, so one burst of taps starts savePicture once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.savePicture();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind () {
        ProfileProcessActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are cleared, so any later unbind call hits
        // the check above.
        this.target = null;

        target.mGPUImageView = null;
        target.bottomToolBarList = null;
        target.toolArea = null;

        // Removing the listeners drops the anonymous classes' hold on the activity.
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
        saveBtnView.setOnClickListener(null);
        saveBtnView = null;
    }
}
