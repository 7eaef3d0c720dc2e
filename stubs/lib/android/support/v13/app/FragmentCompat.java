package android.support.v13.app;

import android.app.Fragment;

/**
 * Stand-in for support-v13 FragmentCompat, written from the app's calls: hands the permission
 * request on to the platform Fragment.
 */
public class FragmentCompat {

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Always forwards to the platform Fragment, unlike support-v13, which below API 23 answers
        // the request itself.
        fragment.requestPermissions(permissions, requestCode);
    }
}
