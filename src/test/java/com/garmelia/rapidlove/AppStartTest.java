/*
 * Checks the first screen a signed-out person sees. It resolves the launcher intent from the
 * package manager, starts that activity under Robolectric and waits for the phone field. It then
 * draws the window into a PNG and walks the view tree for its visible texts. The test passes when
 * those texts include the sign-in label and the phone hint. The printed list and the picture are
 * for a person to look at. Native graphics and the fixed 360x640dp xhdpi qualifiers give the
 * drawing real pixels at a set size.
 */
package com.garmelia.rapidlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmelia.rapidlove.App.DispatchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the launcher that the manifest names, signed out, shows the sign-in screen. `bash
 * run.sh start` runs this alone: it prints the screen's texts and draws it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsTheSignInScreen() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher must be DispatchActivity. The activity is then built from that
        // same launch intent, so the screen checked below is the one a launcher tap would open.
        assertEquals(DispatchActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(DispatchActivity.class, launch).setup().get();
        // The wait idles the main looper until this activity's window contains a login_phone view,
        // so the sign-in layout is in place before it is drawn.
        await("the first screen", () -> activity.findViewById(R.id.login_phone) != null);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height, so the view must have been laid out by this point.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("First screen (" + png.getAbsolutePath() + "): " + texts);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.login_sign_in)));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.login_phone_hint)));
    }

    /**
     * Walks the tree depth-first, parents before children, and skips a hidden or gone view
     * together with all of its children. An empty TextView adds its hint instead, which is how the
     * empty phone field's hint is found; with no hint either, String.valueOf adds "null".
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            texts.add(text.length() > 0 ? text.getText().toString() : String.valueOf(text.getHint()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
