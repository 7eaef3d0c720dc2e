/*
 * Loads an OCR model from two asset files into one static SqueezeNcnn instance and exposes
 * recognition and blur scoring on byte frames. It is declared as a ContentProvider whose data
 * methods do nothing; its onCreate loads the models early, and each static entry point loads them
 * again if that has not succeeded yet.
 */
package com.ixvoro.android.number;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.squeezencnn.SqueezeNcnn;

import java.io.InputStream;

public class NcnnDecode extends ContentProvider {
    private static final SqueezeNcnn ncnn = new SqueezeNcnn();
    private static boolean modelLoaded = false;

    @Override
    public boolean onCreate() {
        loadModels(getContext());
        return true;
    }

    /**
     * The flag is set only after InitOcr returns, so a failed load is retried on the next
     * recognizeBytes or computeBlur call.
     */
    private static void loadModels(Context context) {
        if (!modelLoaded) {
            try {
                InputStream is = context.getAssets().open("phonenum.param.bin");
                // Buffers are sized by available() and filled by one read call each.
                byte[] paramBytes = new byte[is.available()];
                is.read(paramBytes);
                is.close();

                is = context.getAssets().open("phonenum.bin");
                byte[] modelBytes = new byte[is.available()];
                is.read(modelBytes);
                is.close();
                ncnn.InitOcr(paramBytes, modelBytes);
                modelLoaded = true;
            } catch (Throwable e) {
                AppHelper.logWithTrace(e);
            }
        }
    }

    /**
     * Returns null if detection throws.
     */
    public static String recognizeBytes(Context context, byte[] data, int height, int width) {
        loadModels(context);
        String phoneTxt = null;
        try {
            phoneTxt = ncnn.DetectByte(data, height, width, 4);
        } catch (Throwable e) {
            AppHelper.logWithTrace(e);
        }
        return phoneTxt;
    }

    /**
     * Returns -1 if scoring throws, which CameraView's quality threshold discards.
     */
    public static double computeBlur(Context context, byte[] data, int height, int width) {
        loadModels(context);
        double blur = -1d;
        try {
            blur = ncnn.getBlurByCanny(data, height, width);
        } catch (Throwable e) {
            AppHelper.logWithTrace(e);
        }
        return blur;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
