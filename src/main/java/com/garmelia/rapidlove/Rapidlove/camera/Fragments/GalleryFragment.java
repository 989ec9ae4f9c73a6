/*
 * Reads the device's images from MediaStore once read permission is granted, keeps each as a path
 * and album pair, and shows in a three-column grid only those of the album chosen in the host's
 * spinner. onCreateView must run before loadPictures, since showAlbum notifies mAdapter. mPictures
 * holds all that was read; mShown holds the filtered paths that the adapter and the tap handler
 * both index, so they change together with a full refresh.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.garmelia.rapidlove.App.Application;
import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.camera.Activities.GalleryMediaActivity;
import com.garmelia.rapidlove.Rapidlove.profile.Activities.ProfileGalleryMediaActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The gallery page: the device's pictures in a grid, newest first, of the album chosen in the
 * picker's Spinnergallery ("All" or a folder). A tap picks the picture.
 */
public class GalleryFragment extends PickPageFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Matched in onRequestPermissionsResult; results for other codes are ignored.
     */
    private static final int REQUEST_READ_IMAGES = 123;
    private static final int COLUMNS = 3;

    /** Every picture as {path, album}. */
    private final List<String[]> mPictures = new ArrayList<>();
    /** The paths of the chosen album. */
    private final List<String> mShown = new ArrayList<>();
    /**
     * Created in onCreateView; loadPictures and showAlbum depend on it.
     */
    private RecyclerView.Adapter<PictureHolder> mAdapter;

    /**
     * @param processActivity the screen that gets the picked picture as "fileName"
     */
    public static GalleryFragment newInstance(Class<? extends Activity> processActivity) {
        return withProcessActivity(new GalleryFragment(), processActivity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        RecyclerView grid = view.findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        // Square cells: a 1080-pixel-wide screen gives 1080 / 3 = 360 pixels, used for both the
        // row height and Picasso's resize, so each image is decoded at cell size.
        int size = Application.getInstance().getScreenWidth() / COLUMNS;
        mAdapter = new RecyclerView.Adapter<PictureHolder>() {
            @Override
            public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_picture, parent, false);
                // Only the height is set here; the grid's span gives the width.
                cell.getLayoutParams().height = size;
                return new PictureHolder(cell);
            }

            @Override
            public void onBindViewHolder(PictureHolder holder, int position) {
                // centerCrop after resize fills the square without stretching, cutting off the
                // longer side.
                Picasso.with(getContext()).load(new File(mShown.get(position))).resize(size, size).centerCrop().into(holder.picture);
            }

            @Override
            public int getItemCount() {
                return mShown.size();
            }
        };
        grid.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From Android 13 on, pictures are read with READ_MEDIA_IMAGES.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // If already granted, loading starts at once; otherwise it waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        } else {
            requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial or an empty result (cancelled request) leaves the grid empty and the spinner
        // unfilled.
        if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        }
    }

    /**
     * Reads the device's pictures and fills the album spinner with "All" and the album names.
     */
    private void loadPictures() {
        // Cleared first so that a later reload does not list every picture twice.
        mPictures.clear();
        // TreeSet drops duplicate album names and keeps them in String order, so each album
        // appears once in the spinner.
        TreeSet<String> albums = new TreeSet<>();
        // The projection's order fixes column 0 as the path and column 1 as the album; rows come
        // newest first by DATE_ADDED.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves no pictures and a spinner with only "All".
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String album = cursor.getString(1);
                // Rows without a path cannot be shown or opened, so they are skipped; a picture
                // without an album is still listed under "All".
                if (path == null) {
                    continue;
                }
                mPictures.add(new String[]{path, album});
                if (album != null) {
                    albums.add(album);
                }
            }
            cursor.close();
        }
        List<String> names = new ArrayList<>();
        // "All" takes spinner position 0, which showAlbum treats as no filter; album names follow
        // from position 1.
        names.add(getString(R.string.gallery_all));
        names.addAll(albums);
        ArrayAdapter<String> albumAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
        albumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner is a static field of the host activity, taken from the profile picker when
        // that is the host and from GalleryMediaActivity otherwise.
        Spinner spinner = getActivity() instanceof ProfileGalleryMediaActivity ? ProfileGalleryMediaActivity.Spinnergallery : GalleryMediaActivity.Spinnergallery;
        spinner.setAdapter(albumAdapter);
        spinner.setOnItemSelectedListener(this);
        showAlbum(0, null);
    }

    /**
     * Shows the pictures of an album.
     *
     * @param position the album's place in the spinner, 0 for all
     * @param album    the album's name
     */
    private void showAlbum(int position, String album) {
        mShown.clear();
        for (String[] picture : mPictures) {
            // Only non-null names were added past position 0, so album is set whenever it is read;
            // choosing "Camera" keeps exactly the paths whose album equals "Camera".
            if (position == 0 || album.equals(picture[1])) {
                mShown.add(picture[0]);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's item is the album name itself, so it serves directly as the filter key.
        showAlbum(position, (String) parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * A picture cell; a tap picks the picture.
     */
    class PictureHolder extends RecyclerView.ViewHolder {
        final ImageView picture;

        PictureHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.gallery_picture);
            itemView.setOnClickListener(v -> {
                // NO_POSITION comes back while the cell is removed or the list awaits a relayout,
                // and the tap is then ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Indexes mShown, the list the adapter binds from, so the path belongs to the
                    // tapped cell.
                    openProcess(mShown.get(position));
                }
            });
        }
    }
}
