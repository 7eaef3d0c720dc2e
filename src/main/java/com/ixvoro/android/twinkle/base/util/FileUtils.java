/*
 * Small file helpers: write bytes to a path, encode a Bitmap as JPEG bytes for writing, and delete
 * one file or many.
 */
package com.ixvoro.android.twinkle.base.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Writes data to path, creating its folder; false when there is nothing to write or it fails.
     */
    public static boolean writeFile(String path, byte[] data) {
        if (data == null) {
            return false;
        }
        File file = new File(path);
        // getParentFile() is used unchecked, so path must name a parent folder; the mkdirs result
        // is ignored, because a missing folder surfaces as the IOException below.
        file.getParentFile().mkdirs();
        // Overwrites any existing file, and the stream is closed on both paths.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The bitmap as JPEG bytes, null for no bitmap.
     */
    public static byte[] getImageData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 of 100; JPEG keeps no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static void deleteFiles(List<File> files) {
        for (File file : files) {
            // Each delete result is ignored.
            file.delete();
        }
    }
}
