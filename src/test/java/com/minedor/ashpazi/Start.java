/*
 * Runs the launcher activity through a full lifecycle, builds it again, and reads the second
 * instance's decor view after repeated settling. The view's visible text goes to standard output,
 * and its pixels, drawn under the native graphics mode, go to a PNG.
 */
package com.minedor.ashpazi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity against the server
 * stand-in, twice (a fresh install's first calls only fetch its token), prints what the screen
 * shows and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Resolving the launcher through the package manager needs the manifest to declare one;
        // otherwise this intent is null.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(main, launcher).setup().pause().stop().destroy();
        settle();
        View screen = Robolectric.buildActivity(main, launcher).setup().get().getWindow().getDecorView();
        for (int i = 0; i < 6; i++) {
            settle();
        }
        print(screen);
        // The bitmap takes the decor view's laid-out size, and createBitmap rejects a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void print(View view) {
        // The walk is depth-first. EditTexts and Buttons are TextViews too, so they print when
        // shown and non-empty, while a hidden or empty TextView is skipped and never descended
        // into.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
