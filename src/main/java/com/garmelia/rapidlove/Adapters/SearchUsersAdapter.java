/*
 * Fills the home screen's row of users from a Parse query, binding each row to a photo and a first
 * name. A tap replaces the host activity's main container with that user's profile fragment. The
 * click path casts the row's context to RapidLoveActivity to reach its fragment manager, so the
 * row must live inside that activity.
 */
package com.garmelia.rapidlove.Adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.profile.UserProfileFragment;
import com.garmelia.rapidlove.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The home screen's row of users: photo and first name. A tap opens that user's profile.
 */
public class SearchUsersAdapter extends ParseRecyclerQueryAdapter<User, SearchUsersAdapter.ViewHolder> {

    public SearchUsersAdapter(ParseQueryAdapter.QueryFactory<User> factory, boolean hasStableIds) {
        super(factory, hasStableIds);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final User user = getItem(position);
        holder.name.setText(user.getColFirstName());
        // An empty URL shows the default photo straight away with no request. Otherwise the
        // default photo serves as the placeholder while loading and as the fallback on error.
        if (user.getPhotoUrl().isEmpty()) {
            holder.photo.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(holder.itemView.getContext()).load(user.getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fit()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(holder.photo);
        }
        // A new listener is set on every bind and captures the final user. A recycled row
        // therefore opens the user it now shows, not the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            RapidLoveActivity activity = (RapidLoveActivity) v.getContext();
            UserProfileFragment fragment = new UserProfileFragment();
            Bundle extras = new Bundle();
            // The profile fragment receives only the user's objectId, under the argument key
            // "objectID".
            extras.putString("objectID", user.getObjectId());
            fragment.setArguments(extras);
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.main_container, fragment);
            // Adding the replace to the back stack lets Back pop the profile and return to the
            // screen that holds this row.
            ft.addToBackStack(null);
            ft.commit();
        });
    }

    /**
     * View holder for a user in the row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photo;
        TextView name;

        ViewHolder(View v) {
            super(v);
            photo = (CircleImageView) v.findViewById(R.id.user_photo_iv);
            name = (TextView) v.findViewById(R.id.first_name_tv);
        }
    }
}
