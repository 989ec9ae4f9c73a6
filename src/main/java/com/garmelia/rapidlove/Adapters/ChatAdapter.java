package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.MessagerClass;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.TimeAgo;

import java.util.List;

/**
 * The messages of one conversation, in the order of the list it is given. The current user's
 * messages use the item_chat_me row and the other user's item_chat_other; each shows the text and
 * its time.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    private static final int TYPE_ME = 0;
    private static final int TYPE_OTHER = 1;

    private final Context context;
    private final String userId;
    private final List<MessagerClass> messages;

    /**
     * Instantiates a new Chat adapter.
     *
     * @param context  the context
     * @param userId   the current user's objectId
     * @param messages the messages, shown as the list changes
     */
    public ChatAdapter(Context context, String userId, List<MessagerClass> messages) {
        this.context = context;
        this.userId = userId;
        this.messages = messages;
    }

    @Override
    public int getItemViewType(int position) {
        return userId.equals(messages.get(position).getUserFrom().getObjectId()) ? TYPE_ME : TYPE_OTHER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ME ? R.layout.item_chat_me : R.layout.item_chat_other;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessagerClass message = messages.get(position);
        holder.text.setText(message.getText());
        holder.time.setText(new TimeAgo().getTimeAgo(message.getCreatedAt()));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * One message row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.chat_text);
            time = itemView.findViewById(R.id.chat_time);
        }
    }
}
