package com.garmelia.rapidlove.Utils.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the pictures the user sends (new posts, profile photos) as JPEG files in the app's own
 * files dir, under "images sent/".
 */
public class FilesManager {

    private static final String TAG = "FilesManager";
    private static final String IMAGES_SENT = "images sent";

    /**
     * Saves the bitmap as the JPEG file {@link #getImage(String)} of name. A failed write is logged
     * and leaves no file, which callers check with {@link #isFileImagesSentExists(Context, String)}.
     *
     * @param context the context
     * @param bitmap  the picture
     * @param name    the name, without extension
     * @param type    the kind of media; every kind ("SENT_IMAGE") is kept in the images sent dir
     */
    public static void downloadMediaFile(Context context, Bitmap bitmap, String name, String type) {
        File file = getFileImageSent(context, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "could not save " + type + " " + file, e);
            file.delete();
        }
    }

    /**
     * Gets the file name of a picture.
     *
     * @param name the name, without extension
     * @return the file name
     */
    public static String getImage(String name) {
        return name + ".jpg";
    }

    /**
     * Tells whether a file of that name is in the images sent dir.
     *
     * @param context  the context
     * @param fileName the file name, as {@link #getImage(String)} gives it
     * @return true if it exists
     */
    public static boolean isFileImagesSentExists(Context context, String fileName) {
        return new File(getImagesSentDir(context), fileName).exists();
    }

    /**
     * Gets the file of a picture in the images sent dir.
     *
     * @param context the context
     * @param name    the name, without extension
     * @return the file
     */
    public static File getFileImageSent(Context context, String name) {
        return new File(getImagesSentDir(context), getImage(name));
    }

    /**
     * Reads a picture, for an upload.
     *
     * @param file the file
     * @return its bytes
     * @throws IOException when it can't be read
     */
    public static byte[] readBytes(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }

    private static File getImagesSentDir(Context context) {
        File dir = new File(context.getFilesDir(), IMAGES_SENT);
        dir.mkdirs();
        return dir;
    }
}
