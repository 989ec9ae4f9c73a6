/*
 * Fills CommentsFragment's view fields by looking each one up by id in the given source view, and
 * empties them again in unbind. The constructor needs the fragment's layout already inflated and
 * runs on the UI thread; unbind may run only once per binding, since a second call throws.
 */
package com.garmelia.rapidlove.Rapidlove.Comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.views.SendCommentButton;

/**
 * Binds the list, the add-comment bar and the empty-state layout of CommentsFragment. The toolbar
 * is looked up by the fragment itself.
 */
public class CommentsFragment_ViewBinding implements Unbinder {
    private CommentsFragment target;

    @UiThread
    public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent or the view has another type; the quoted field
        // name is what that error message shows.
        target.contentRoot = Utils.findRequiredViewAsType(source, R.id.contentRoot, "field 'contentRoot'", LinearLayout.class);
        target.rvComments = Utils.findRequiredViewAsType(source, R.id.rvComments, "field 'rvComments'", RecyclerView.class);
        target.llAddComment = Utils.findRequiredViewAsType(source, R.id.llAddComment, "field 'llAddComment'", LinearLayout.class);
        target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
        target.btnSendComment = Utils.findRequiredViewAsType(source, R.id.btnSendComment, "field 'btnSendComment'", SendCommentButton.class);
        // rootView is bound as a plain View, so any view type with this id fits.
        target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.mUserNotFoundLayout = Utils.findRequiredViewAsType(source, R.id.layout_userNotFound_wrapper, "field 'mUserNotFoundLayout'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CommentsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind fail at the check above.
        this.target = null;

        // Nulling the fields leaves the fragment holding no references to these views.
        target.contentRoot = null;
        target.rvComments = null;
        target.llAddComment = null;
        target.etComment = null;
        target.btnSendComment = null;
        target.rootView = null;
        target.mUserNotFoundLayout = null;
    }
}
