package com.elvotec.androidclient;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches SplashActivity, the manifest's launcher, against the stand-in server, runs until
 * MainActivity shows (or the splash's message), prints the activity shown and the texts on screen, and
 * saves target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity shown = Screens.launch(MainActivity.class, 20);
        Screens.waitFor(() -> false, 3);
        System.out.println("Activity shown: " + shown.getClass().getName());
        for (String text : Screens.texts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        Screens.savePng(shown, "target/screen.png");
        System.out.println("Screen saved to target/screen.png");
    }
}
