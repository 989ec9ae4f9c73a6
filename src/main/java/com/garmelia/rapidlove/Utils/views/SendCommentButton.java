package com.garmelia.rapidlove.Utils.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.garmelia.rapidlove.R;

/**
 * The send button of the comments screen. It shows a "Send" label, or after a save a "Done" label
 * that turns back into "Send" after a short delay. A click is handed to the OnSendClickListener.
 */
public class SendCommentButton extends ViewAnimator implements View.OnClickListener {

    public static final int STATE_SEND = 0;
    public static final int STATE_DONE = 1;

    private static final long RESET_STATE_DELAY_MILLIS = 2000;

    private OnSendClickListener onSendClickListener;
    private final Runnable revertStateRunnable = () -> setCurrentState(STATE_SEND);

    public SendCommentButton(Context context) {
        this(context, null);
    }

    public SendCommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(label(R.string.comment_send));
        addView(label(R.string.comment_done));
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        setOnClickListener(this);
    }

    private TextView label(int text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        return label;
    }

    /**
     * Sets the current state: STATE_SEND (0) or STATE_DONE (1), which reverts to send after a
     * short delay.
     *
     * @param state the state
     */
    public void setCurrentState(int state) {
        removeCallbacks(revertStateRunnable);
        setDisplayedChild(state == STATE_DONE ? STATE_DONE : STATE_SEND);
        if (state == STATE_DONE) {
            postDelayed(revertStateRunnable, RESET_STATE_DELAY_MILLIS);
        }
    }

    @Override
    public void onClick(View v) {
        if (onSendClickListener != null) {
            onSendClickListener.onSendClickListener(v);
        }
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    /**
     * Told when the button is clicked.
     */
    public interface OnSendClickListener {
        void onSendClickListener(View v);
    }
}
