package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Stand-in for the SuperNova emoji library's EmojIconActions, which no registry here serves. The
 * emoji button opens a small panel of emoji above the input row; a pick goes into the field at the
 * cursor. The button shows the smiley icon while the panel is closed and the keyboard icon while
 * it is open; a second tap closes it.
 */
public class EmojIconActions {

    private static final int[] EMOJI = {0x1F600, 0x1F602, 0x1F60D, 0x1F618, 0x1F609, 0x1F60E, 0x1F622,
            0x1F621, 0x1F44D, 0x1F44F, 0x1F64F, 0x1F525, 0x2764, 0x1F495, 0x1F389, 0x1F339};

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private int keyboardIcon, smileyIcon;
    private PopupWindow panel;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    /**
     * Wires the emoji button: a tap opens the panel, or closes it when open.
     */
    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(v -> {
            if (panel != null && panel.isShowing()) {
                panel.dismiss();
            } else {
                openPanel();
            }
        });
    }

    /**
     * Sets the button's icons.
     *
     * @param keyboardIcon shown while the panel is open
     * @param smileyIcon   shown while the panel is closed
     */
    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        emojiButton.setImageResource(panel != null && panel.isShowing() ? keyboardIcon : smileyIcon);
    }

    private void openPanel() {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(8);
        grid.setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        for (int codePoint : EMOJI) {
            TextView item = new TextView(context);
            item.setText(new String(Character.toChars(codePoint)));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> insert(((TextView) v).getText()));
            grid.addView(item);
        }
        panel = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panel.setOnDismissListener(() -> emojiButton.setImageResource(smileyIcon));
        // The panel's bottom edge sits on the top of the row holding the button.
        int[] root = new int[2];
        int[] button = new int[2];
        rootView.getLocationInWindow(root);
        emojiButton.getLocationInWindow(button);
        int aboveBottom = root[1] + rootView.getHeight() - button[1];
        panel.showAtLocation(rootView, Gravity.BOTTOM | Gravity.START, 0, aboveBottom);
        emojiButton.setImageResource(keyboardIcon);
    }

    private void insert(CharSequence emoji) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            start = end = text.length();
        }
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}
