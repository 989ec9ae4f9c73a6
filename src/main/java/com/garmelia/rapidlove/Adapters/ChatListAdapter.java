package com.garmelia.rapidlove.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.MessagerListClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.chat.ChatActivity;
import com.garmelia.rapidlove.Utils.TimeAgo;
import com.squareup.picasso.Picasso;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The current user's conversations: each row shows the other user's name and photo, the last text
 * and when it was sent. A tap opens the conversation in ChatActivity.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    private final Context context;
    private final String userId;
    private final List<MessagerListClass> conversations;

    /**
     * Instantiates a new Chat list adapter.
     *
     * @param context       the context
     * @param userId        the current user's objectId
     * @param conversations the MessageList rows, shown as the list changes
     */
    public ChatListAdapter(Context context, String userId, List<MessagerListClass> conversations) {
        this.context = context;
        this.userId = userId;
        this.conversations = conversations;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessagerListClass conversation = conversations.get(position);
        // The row holds the pair either way round: the other user is whichever side is not me.
        final User other = userId.equals(conversation.getUserFrom().getObjectId())
                ? conversation.getUserTo() : conversation.getUserFrom();

        holder.name.setText(other.getColFirstName() + " " + other.getColLastName());
        if (other.getPhotoUrl().isEmpty()) {
            holder.photo.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(context)
                    .load(other.getPhotoUrl())
                    .fit()
                    .placeholder(R.drawable.profile_default_photo)
                    .error(R.drawable.profile_default_photo)
                    .into(holder.photo);
        }
        holder.text.setText(conversation.getText());
        holder.time.setText(new TimeAgo().getTimeAgo(conversation.getUpdatedAt()));

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra(ChatActivity.EXTRA_USER_TO_ID, other.getObjectId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    /**
     * One conversation row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView photo;
        final TextView name;
        final TextView text;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.chat_list_photo);
            name = itemView.findViewById(R.id.chat_list_name);
            text = itemView.findViewById(R.id.chat_list_text);
            time = itemView.findViewById(R.id.chat_list_time);
        }
    }
}
