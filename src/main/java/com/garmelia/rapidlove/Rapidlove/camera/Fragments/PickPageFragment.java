package com.garmelia.rapidlove.Rapidlove.camera.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page of the picture picker. It hands the picked picture to the process screen it was made for
 * (PhotoProcessActivity or ProfileProcessActivity) and closes the picker.
 */
public abstract class PickPageFragment extends Fragment {

    private static final String ARG_PROCESS_ACTIVITY = "processActivity";

    /**
     * Sets the screen that gets the picked picture.
     *
     * @return the fragment
     */
    static <F extends PickPageFragment> F withProcessActivity(F fragment, Class<? extends Activity> processActivity) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROCESS_ACTIVITY, processActivity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the process screen with the picture's path under "fileName" and closes the picker.
     *
     * @param path the picture's path
     */
    void openProcess(String path) {
        Intent intent = new Intent(getActivity(), (Class<?>) getArguments().getSerializable(ARG_PROCESS_ACTIVITY));
        intent.putExtra("fileName", path);
        startActivity(intent);
        getActivity().finish();
    }
}
