/*
 * A single test launches the app's launcher activity and keeps taking each activity the app
 * starts, until 10 s pass with no new one. It then reports on the last screen reached, including
 * its provider choices when it has a spinner with that id, and saves a PNG of it.
 */
package com.ixvoro.android.twinkle;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from the manifest's launcher against the server stand-in and follows the screens
 * it opens by itself; prints the screen reached and writes target/screenshot.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // getLaunchIntentForPackage returns an explicit intent built from the manifest, which
        // Screens.launch needs to resolve the class.
        Activity screen = Screens.launch(launch);
        // Each call to next consumes one started intent, and the loop ends only after a 10 s
        // window with no new start, so every run spends at least that long here.
        for (Activity next = Screens.next(10000); next != null; next = Screens.next(10000)) {
            screen = next;
        }
        // A condition that never holds turns waitFor into a 500 ms settling period of looper
        // idling, so late results reach the screen before it is read.
        Screens.waitFor(() -> false, 500);
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Visible texts: " + Screens.visibleTexts(screen));
        // findViewById returns null when the screen has no such spinner, and then no provider line
        // is printed.
        Spinner spinner = screen.findViewById(R.id.spProvider);
        if (spinner != null) {
            StringBuilder choices = new StringBuilder();
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                choices.append(i == 0 ? "" : ", ").append(spinner.getAdapter().getItem(i));
            }
            System.out.println("Providers: " + choices);
        }
        Screens.screenshot(screen, "target/screenshot.png");
        System.out.println("Screenshot: target/screenshot.png");
    }
}
