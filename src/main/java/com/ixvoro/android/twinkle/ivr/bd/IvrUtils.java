/*
 * Helpers that put packaged assets on disk as files, by streaming the asset through a fixed buffer
 * into the destination path.
 */
package com.ixvoro.android.twinkle.ivr.bd;

import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the voice engines.
 */
public class IvrUtils {

    /**
     * Copies an asset to destPath, replacing what is there.
     */
    public static void copyAsset(AssetManager assetManager, String asset, String destPath) throws IOException {
        // try-with-resources closes both streams even if a read or write throws. The IOException
        // still reaches the caller and can leave a partial file at destPath.
        try (InputStream in = assetManager.open(asset); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at the end of the asset, and it may fill less than the buffer,
            // so only the first n bytes are written.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
