/*
 * Drives the app's picture flows under Robolectric against the server: picking a picture for a new
 * post from the device's albums, taking an avatar with the camera once permission is given,
 * applying a filter on both processing screens, publishing a post, and saving an avatar. Each step
 * follows the app the way it moves on: the intent a screen records with
 * shadowOf(...).getNextStartedActivity() is used to build the next screen, and pictures travel
 * between screens as a file path in the "fileName" extra. The helper jpeg writes that file, row
 * lays a list out so its rows exist, and Media answers every MediaStore query with three fixed
 * rows.
 */
package com.garmelia.rapidlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.garmelia.rapidlove.Class.PostsClass;
import com.garmelia.rapidlove.Class.User;
import com.garmelia.rapidlove.Rapidlove.NewPost.PublishActivity;
import com.garmelia.rapidlove.Rapidlove.RapidLoveActivity;
import com.garmelia.rapidlove.Rapidlove.camera.Activities.GalleryMediaActivity;
import com.garmelia.rapidlove.Rapidlove.camera.Activities.PhotoProcessActivity;
import com.garmelia.rapidlove.Rapidlove.profile.EditProfileActivity;
import com.garmelia.rapidlove.Rapidlove.profile.Activities.ProfileGalleryMediaActivity;
import com.garmelia.rapidlove.Rapidlove.profile.Activities.ProfileProcessActivity;
import com.garmelia.rapidlove.Utils.ui.media.effect.FilterEffect;
import com.garmelia.rapidlove.Utils.ui.media.managers.EffectService;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 9: picking a picture (gallery or camera), filtering it, publishing it, and the avatar.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest extends AppTest {

    @Test
    public void theNewPostPickerOpensOnPhotoAndPicksFromTheDevicesAlbums() throws Exception {
        signIn(newPhone(), "Gil");
        RapidLoveActivity main = openMain().get();
        main.findViewById(R.id.nav_new_post).performClick();
        // Media is registered under MediaStore's authority before the picker is built, so the
        // picker's first media query already gets the three fixed rows.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The nav_new_post click only records an intent; building an activity from that intent is
        // what actually runs the picker.
        GalleryMediaActivity picker = Robolectric.buildActivity(GalleryMediaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TabLayout tabs = picker.findViewById(R.id.galleryTabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Gallery Photo", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        // The pager opens on item 1, the Photo tab, not on the Gallery tab at item 0.
        assertEquals(1, ((ViewPager) picker.findViewById(R.id.galleryViewPager)).getCurrentItem());

        tabs.getTabAt(0).select();
        RecyclerView grid = picker.findViewById(R.id.gallery_grid);
        // With no album chosen yet, the grid holds all three rows that Media returns.
        assertEquals(3, grid.getAdapter().getItemCount());
        Spinner albums = GalleryMediaActivity.Spinnergallery;
        // Media's rows carry two album names, Camera and Screenshots; the spinner holds three
        // entries, with Screenshots at position 2.
        assertEquals(3, albums.getCount());
        assertEquals("Screenshots", albums.getItemAtPosition(2));
        albums.setSelection(2);
        // Idling the main looper lets the work started by the selection run before the grid is
        // counted again.
        shadowOf(Looper.getMainLooper()).idle();
        // Only s.jpg belongs to Screenshots, so the filtered grid holds one row.
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).performClick();
        Intent process = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), process.getComponent().getClassName());
        // The picked row's file path, as given in Media's cursor, is passed on unchanged as
        // "fileName".
        assertEquals("/sdcard/Pictures/Screenshots/s.jpg", process.getStringExtra("fileName"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theAvatarPickerTakesAPictureWithTheCameraOnceAllowed() throws Exception {
        signIn(newPhone(), "Cam");
        // Built without an intent extra; the edit_photo click then records the picker's intent,
        // and the edit screen finishes itself as it hands over.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.edit_photo).performClick();
        ProfileGalleryMediaActivity picker = Robolectric.buildActivity(ProfileGalleryMediaActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        assertTrue(edit.isFinishing());
        View take = picker.findViewById(R.id.take_picture_btn);
        take.performClick();
        // Without the CAMERA grant, the first click asks for that permission, and whatever the
        // picker starts next is not an image capture.
        assertEquals(Manifest.permission.CAMERA, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(picker).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        take.performClick();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        // Once the permission is granted, the same button starts the capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera comes back with nothing: the page says so.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        // A RESULT_OK with no data intent yields the camera_save_error toast, and no picture is
        // passed on.
        assertEquals(picker.getString(R.string.camera_save_error), ShadowToast.getTextOfLatestToast());

        take.performClick();
        camera = shadowOf(picker).getNextStartedActivity();
        Bitmap taken = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The taken picture comes back as a Bitmap in the "data" extra, which is the thumbnail
        // form of a capture result.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        Intent process = shadowOf(picker).getNextStartedActivity();
        assertEquals(ProfileProcessActivity.class.getName(), process.getComponent().getClassName());
        // The picker writes the bitmap to a file and passes its path on. Decoding that file gives
        // a width of 40, matching the 40x30 bitmap, which shows the taken picture itself was
        // saved.
        assertEquals(40, BitmapFactory.decodeStream(new FileInputStream(process.getStringExtra("fileName"))).getWidth());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aTappedFilterIsSetOnThePicture() throws Exception {
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0 support for the device.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        Intent intent = new Intent().putExtra("fileName", jpeg());
        List<FilterEffect> effects = EffectService.getInst().getLocalFilters();
        // Both processing screens get the same intent and must list the same filters and apply
        // them the same way.
        for (Class<? extends Activity> screen : Arrays.asList(PhotoProcessActivity.class, ProfileProcessActivity.class)) {
            Activity process = Robolectric.buildActivity(screen, intent).setup().get();
            // Advances the looper clock by 1.5 s so that delayed work posted during setup runs;
            // the await below then waits until the list has its adapter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            RecyclerView filters = process.findViewById(R.id.list_tools);
            await("the filters", () -> filters.getAdapter() != null);
            // There is one row for each local filter that EffectService gives.
            assertEquals(effects.size(), filters.getAdapter().getItemCount());
            View second = row(filters, 1);
            // The second row is used, so a match cannot come from whatever the first row shows.
            assertEquals(effects.get(1).getName(), MainScreensTest.text(second.findViewById(R.id.filter_name)));
            second.performClick();
            GPUImageView picture = process.findViewById(R.id.gpuimage);
            // newFilter builds a new object, so the test compares classes: the filter set on the
            // picture must be of the tapped effect's kind.
            assertEquals(effects.get(1).newFilter().getClass(), picture.getFilter().getClass());
            process.findViewById(R.id.close_btn).performClick();
            assertTrue(process.isFinishing());
        }
    }

    @Test
    public void aPublishedPostShowsOnTheHomeFeedAndMyProfile() throws Exception {
        User me = signIn(newPhone(), "Pia");
        Intent intent = new Intent().putExtra("fileName", jpeg());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.publish_text)).setText(" sunset ");
        publish.findViewById(R.id.publish_btn).performClick();
        // Publishing saves in the background, and the wait ends once the screen starts its next
        // activity, which must be the main screen.
        await("the post", () -> shadowOf(publish).peekNextStartedActivity() != null);
        assertEquals(RapidLoveActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        // Every test signs in with a new phone number, so the author query finds this test's post
        // alone.
        PostsClass post = PostsClass.getQuery().whereEqualTo(PostsClass.COL_AUTHOR, me).find().get(0);
        assertEquals("sunset", post.getText());
        // A non-empty image URL shows that the picture was uploaded along with the post.
        assertFalse(post.getPostImageUrl().isEmpty());

        RapidLoveActivity main = openMain().get();
        RecyclerView feed = main.findViewById(R.id.recentsRecycleView);
        await("the feed", () -> feed.getAdapter().getItemCount() == 1);
        assertEquals("sunset", MainScreensTest.text(row(feed, 0).findViewById(R.id.message_tv)));
        main.findViewById(R.id.nav_profile).performClick();
        RecyclerView grid = MainScreensTest.shown(main).getView().findViewById(R.id.rvUserProfile);
        await("the grid", () -> grid.getAdapter().getItemCount() == 1);
        // A post with a picture has its grid_post_text gone in the profile grid.
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.grid_post_text).getVisibility());
    }

    @Test
    public void aSavedAvatarBecomesMyProfilePhoto() throws Exception {
        User me = signIn(newPhone(), "Ava");
        Intent intent = new Intent().putExtra("fileName", jpeg());
        // The edit screen receives the new avatar's path through "fileName", just as it does when
        // the process screen passes one on.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        edit.findViewById(R.id.edit_save).performClick();
        // Saving ends with the screen starting another activity; only after that does the server
        // hold the new photo URL.
        await("the save", () -> shadowOf(edit).peekNextStartedActivity() != null);
        assertFalse(MainScreensTest.fetched(me).getPhotoUrl().isEmpty());

        RapidLoveActivity main = openMain().get();
        main.findViewById(R.id.nav_profile).performClick();
        ImageView photo = MainScreensTest.shown(main).getView().findViewById(R.id.ivUserProfilePhoto);
        // Picasso shows what it loaded in a drawable of its own, handing it over in batches 200 ms apart.
        await("the photo", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Each pass advances the clock by 250 ms, longer than Picasso's 200 ms batch. The
            // drawable is matched by its class's simple name, not by a class reference.
            return photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    /** A small JPEG in the app's files dir. */
    static String jpeg() throws IOException {
        // Each call writes to the same path and overwrites the picture from the call before.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** A row of a list, laid out. */
    static View row(RecyclerView list, int position) {
        // Measuring and laying out at an exact 1080x1920 makes the list bind its rows even without
        // a sized window. findViewHolderForAdapterPosition gives null for a position that is not
        // laid out, and then itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The device's pictures, newest first: the MediaStore provider with two albums. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // The cursor's columns come from the caller's projection, while every row gives two
            // values. A projection that is not exactly two columns, file path then album name,
            // makes addRow throw. The Uri, selection and sort order are ignored, so "newest first"
            // rests only on the row order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.jpg", "Camera"});
            cursor.addRow(new Object[]{"/sdcard/Pictures/Screenshots/s.jpg", "Screenshots"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg", "Camera"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert gives no Uri, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
