/*
 * Butter Knife binding for PhotoProcessActivity: the constructor stores three views in the
 * activity's fields and sets click listeners that call close and savePicture, and unbind clears
 * the fields and detaches both listeners. The two button views are kept in this binding's own
 * fields only so that unbind can reach them again.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Activities;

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
 * Binds the picture, the tool area and the filter list of PhotoProcessActivity, and its close and
 * continue buttons.
 */
public class PhotoProcessActivity_ViewBinding implements Unbinder {
  private PhotoProcessActivity target;

  private View closeBtnView;

  private View continueBtnView;

  @UiThread
  public PhotoProcessActivity_ViewBinding(PhotoProcessActivity target) {
    // An activity binds against its window's decor view, which contains the whole content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoProcessActivity_ViewBinding(final PhotoProcessActivity target, View source) {
    this.target = target;

    View view;
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
    target.toolArea = Utils.findRequiredViewAsType(source, R.id.gallery_area, "field 'toolArea'", ViewGroup.class);
    target.bottomToolBarList = Utils.findRequiredViewAsType(source, R.id.list_tools, "field 'bottomToolBarList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeBtnView = view;
    // The debouncing listener ignores a click that arrives right after another, so a double tap
    // does not call close twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_btn, "method 'savePicture'");
    continueBtnView = view;
    // Same debouncing, so a double tap does not start savePicture twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savePicture();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoProcessActivity target = this.target;
    // A second unbind throws instead of running against a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGPUImageView = null;
    target.toolArea = null;
    target.bottomToolBarList = null;

    // The listeners capture the activity as their final target, so they are removed, letting the
    // views stop referring to it.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
  }
}
