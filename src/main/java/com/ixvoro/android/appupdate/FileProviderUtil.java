/*
 * Wraps FileProvider.getUriForFile with the authority fixed to the package name plus
 * ".fileprovider". A provider with that authority must be declared, and the file must lie under
 * one of its configured paths, or the call fails.
 */
package com.ixvoro.android.appupdate;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// Uri of a file through the app's FileProvider ("<package>.fileprovider")
 */
public class FileProviderUtil {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
