package org.opencv.android;

import android.util.Log;

/**
 * Stand-in for OpenCV's Android-only OpenCVLoader, written from the app's calls: loads the
 * OpenCV natives that org.openpnp:opencv ships for the desktop JVM.
 */
public class OpenCVLoader {

    /**
     * True when the natives are loaded.
     */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            Log.e("OpenCVLoader", "OpenCV natives not loaded", e);
            return false;
        }
    }
}
