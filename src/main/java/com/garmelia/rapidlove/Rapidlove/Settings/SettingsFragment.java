/*
 * Inflates the settings layout and wires its sign-out button, which logs out of Parse and then
 * AccountKit before starting DispatchActivity.
 */
package com.garmelia.rapidlove.Rapidlove.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.accountkit.AccountKit;
import com.garmelia.rapidlove.App.DispatchActivity;
import com.garmelia.rapidlove.R;
import com.parse.ParseUser;

/**
 * The settings screen, opened from the own profile: signs out of Parse and AccountKit and goes
 * back to the sign-in screen.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        v.findViewById(R.id.settings_sign_out).setOnClickListener(view -> {
            ParseUser.logOut();
            AccountKit.logOut();
            Intent intent = new Intent(getActivity(), DispatchActivity.class);
            // CLEAR_TASK takes effect only together with NEW_TASK; the pair empties the current
            // task, so Back cannot return to the signed-in screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The host activity is finished as well.
            getActivity().finish();
        });
        return v;
    }
}
