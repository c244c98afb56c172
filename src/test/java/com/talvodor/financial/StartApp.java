/*
 * Launches MainActivity against the local server, waits the full five seconds, prints every
 * visible text and renders the decor view to a PNG on a fixed 360x640 dp screen.
 */
package com.talvodor.financial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the server replacement, then App and MainActivity under Robolectric;
 * prints what the screen shows and saves it as target/screens/main.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The condition is never true, so waitFor always runs its whole 5 s timeout.
        waitFor(() -> false);   // lets the home tab's requests answer
        System.out.println("== MainActivity shows:");
        for (String text : shownTexts(root)) {
            System.out.println(text);
        }
        // Native graphics mode makes draw produce real pixels; the bitmap takes the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/main.png");
        // Creates target/screens when it is missing; the path is relative to the test run's
        // working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen saved: " + out.getPath());
    }
}
