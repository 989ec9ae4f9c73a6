package com.garmelia.rapidlove.Utils.ui.media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    /** The longest side of a small image, in pixels. */
    private static final int SMALL_SIZE = 200;

    /**
     * Receives a loaded image on the main thread.
     */
    public interface ImageCallback {
        /**
         * @param result the image, or null when it could not be read
         */
        void onLoaded(Bitmap result);
    }

    /**
     * Decodes a copy of the picture at most {@value #SMALL_SIZE} pixels on its longest side, off the
     * main thread, and hands it to the callback on the main thread.
     *
     * @param context  the context
     * @param uri      the picture (file: or content:)
     * @param callback gets the small image, or null when the picture could not be read
     */
    public static void asyncLoadSmallImage(Context context, Uri uri, ImageCallback callback) {
        Context appContext = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap small = loadSmallImage(appContext, uri);
            mainHandler.post(() -> callback.onLoaded(small));
        }, "small-image").start();
    }

    private static Bitmap loadSmallImage(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= SMALL_SIZE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            float scale = (float) SMALL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale >= 1) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        } catch (IOException e) {
            Log.w(TAG, "could not read " + uri, e);
            return null;
        }
    }
}
