/*
 * The launcher activity is found through the package manager from the manifest's MAIN/LAUNCHER
 * entry instead of a hard-coded class. It is set up with that intent, and the code waits for the
 * landing text with the shared waitUntil poll and prints it. The window's decor view is then drawn
 * into a bitmap and saved as target/landing.png.
 */
package com.example.CamCalculator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in Robolectric, its host here (README: ./start). Not part of the test run: it launches the
 * manifest's launcher activity, waits for its background load, prints the landing text and writes a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        // The resolved name is loaded by reflection and narrowed to an Activity subclass so
        // Robolectric can build it.
        Activity landing = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        TextView text = landing.findViewById(R.id.responseTextView);
        CamCalculatorTest.waitUntil(() -> text.getText().length() > 0);
        System.out.println("Landing screen: " + text.getText());

        View decor = landing.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Native graphics mode is needed so that
        // drawing produces real pixels.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target/landing.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
