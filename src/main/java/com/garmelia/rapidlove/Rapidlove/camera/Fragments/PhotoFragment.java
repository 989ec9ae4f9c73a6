package com.garmelia.rapidlove.Rapidlove.camera.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.files.FilesManager;
import com.garmelia.rapidlove.Utils.helpers.UtilsTime;

import java.util.Date;

/**
 * The photo page: a button that takes a picture with the device's camera app. The camera hands
 * back its picture as a bitmap (no file of ours is shared with it), which is saved with
 * FilesManager and picked.
 */
public class PhotoFragment extends PickPageFragment {

    private static final int REQUEST_CAMERA_PERMISSION = 124;
    private static final int REQUEST_TAKE_PICTURE = 125;

    /**
     * @param processActivity the screen that gets the picture as "fileName"
     */
    public static PhotoFragment newInstance(Class<? extends Activity> processActivity) {
        return withProcessActivity(new PhotoFragment(), processActivity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        view.findViewById(R.id.take_picture_btn).setOnClickListener(v -> takePicture());
        return view;
    }

    /**
     * Opens the camera app. The app declares the camera permission, so the camera app may be
     * started only once it is granted.
     */
    private void takePicture() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.camera_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PICTURE || resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap picture = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        String name = "camera-" + UtilsTime.dtFormat(new Date(), "yyyy-MM-dd-HH:mm:ss");
        if (picture != null) {
            FilesManager.downloadMediaFile(getContext(), picture, name, "SENT_IMAGE");
        }
        if (FilesManager.isFileImagesSentExists(getContext(), FilesManager.getImage(name))) {
            openProcess(FilesManager.getFileImageSent(getContext(), name).getPath());
        } else {
            Toast.makeText(getContext(), R.string.camera_save_error, Toast.LENGTH_SHORT).show();
        }
    }
}
