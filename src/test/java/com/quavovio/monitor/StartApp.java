/*
 * Builds the launcher activity under Robolectric with native graphics and prints every visible,
 * non-empty text in its view tree. It then lays the window out at a fixed 1080×1920 pixels and
 * writes a PNG of it. The base class supplies `server`, whose URL is printed first.
 */
package com.quavovio.monitor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovio.monitor.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): MyApplication and the launcher screen in Robolectric, pointed at the server stand-in;
 * prints what the screen shows and saves target/start.png. Not a test that `mvn test` picks up by its name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends JobTestBase {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start, post-create and resume and makes it
        // visible, so the tree printed below is the shown one.
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Server stand-in: " + server.url());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // EXACTLY specs force the decor view to the full 1080×1920 size whatever its layout asks
        // for. Without this measure and layout it could stay at zero size and draw nothing into
        // the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first. A view that is not VISIBLE is skipped with its whole subtree, so
     * texts inside GONE or INVISIBLE containers never print.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
