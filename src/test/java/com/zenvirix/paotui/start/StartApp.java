/*
 * Runs the launch with permissions allowed. It prints the server's address and the class and
 * visible texts of the screen reached, then draws that screen's decor view into a PNG under
 * target. Native graphics mode makes the drawing produce real pixels in the bitmap.
 */
package com.zenvirix.paotui.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -Pstart test): the app from its launcher, as a user who allows, run on to
 * the screen it reaches; prints that screen and its texts and writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Launcher {

    @Test
    public void start() throws Exception {
        System.out.println("[start] replacement server at " + server.baseUrl());
        Activity screen = launch(true);
        View decor = screen.getWindow().getDecorView();
        System.out.println("[start] screen reached: " + screen.getClass().getName());
        System.out.println("[start] visible texts: " + visibleTexts(decor));
        // The bitmap takes the decor view's laid-out size. A view with zero width or height would
        // make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
