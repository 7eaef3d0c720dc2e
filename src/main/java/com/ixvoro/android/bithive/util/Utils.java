/*
 * Shared static helpers used across BitHive: log output gated by the Debug.logEnabled flag, zip
 * packing of files, quiet file deletion, reading a stream into a string, and building URLs from
 * query parameters and path pieces. The class holds no state of its own. readStream relies on
 * closeQuietly so that every stream it touches is closed, whether reading ends normally or throws.
 */
package com.ixvoro.android.bithive.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * 多个地方经常会调用的方法
 */
public final class Utils {

    /**
     * All three log helpers write under the tag BitHive. They print nothing while Debug.logEnabled
     * is false, so in that case each call costs only a flag check.
     */
    public static void logDebug(String message) {
        if (Debug.logEnabled) {
            Log.d("BitHive", message);
        }
    }

    public static void logWarn(Throwable e) {
        if (Debug.logEnabled) {
            Log.w("BitHive", e);
        }
    }

    public static void logError(String message, Throwable e) {
        if (Debug.logEnabled) {
            Log.e("BitHive", message, e);
        }
    }

    /**
     * 将文件压缩
     *
     * @param srcFilesPath 源文件路径
     * @param dstFilePath  目标文件路径
     * @throws IOException IO异常，压缩失败时也抛出
     */
    public static void zipFiles(String[] srcFilesPath, String dstFilePath) throws IOException {
        try {
            ZipFile zipFile = new ZipFile(dstFilePath);
            ArrayList<File> files = new ArrayList<>();
            // Each source path is wrapped as a File. The whole list is added to the archive at
            // dstFilePath in the single addFiles call below.
            for (String srcFilePath : srcFilesPath) {
                files.add(new File(srcFilePath));
            }
            ZipParameters parameters = new ZipParameters();
            // These deflate and encryption settings apply to every file in the list, because they
            // all share one ZipParameters.
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            zipFile.addFiles(files, parameters);
        } catch (ZipException e) {
            logDebug("zip file failed: " + e);
            // The ZipException is wrapped so that callers handle one IOException type for both I/O
            // and zip failures; the original is kept as the cause.
            throw new IOException(e);
        }
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径(绝对路径)
     */
    public static void deleteFile(String filePath) {
        // Any failure is swallowed, including a false return from delete or a thrown exception, so
        // the caller is never told whether the file is actually gone.
        try {
            File targetFile = new File(filePath);
            if (targetFile.exists()) {
                targetFile.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 读取输入流的内容，读取返回值小于等于0时停止
     *
     * @param stream  输入流
     * @param charset 字符集
     * @return 输入流的内容
     * @throws IOException IO异常（未处理）
     */
    public static String readStream(InputStream stream, String charset) throws IOException {
        // A null stream reads as an empty string rather than an error.
        if (stream == null) {
            return "";
        }
        BufferedReader reader = null;
        Writer writer = null;
        try {
            char[] buf = new char[4096];
            reader = new BufferedReader(new InputStreamReader(stream, charset));
            writer = new StringWriter();
            while (true) {
                int len = reader.read(buf);
                // Treating a return of 0 as the end, as well as -1, means a reader that hands back
                // no characters ends the loop instead of spinning forever.
                if (len <= 0) {
                    break;
                }
                writer.write(buf, 0, len);
            }
            return writer.toString();
        } finally {
            // The source stream is closed here too, so callers must not reuse it. Errors while
            // closing are swallowed and never hide the returned text or a read error.
            closeQuietly(stream, reader, writer);
        }
    }

    /**
     * 关闭流
     *
     * @param cs 需要关闭的流
     */
    private static void closeQuietly(Closeable... cs) {
        // Each close is tried on its own, so one that fails doesn't stop the rest; null entries
        // are skipped.
        for (Closeable c : cs) {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 拼接url的，在url后面加上请求参数，并考虑中文转码问题
     *
     * @param url        url
     * @param parameters 请求参数
     * @return 完整的url
     */
    public static String appendQuery(String url, Map<String, Object> parameters) {
        // With an empty url or no parameters, the url is returned unchanged. Example: "/api" with
        // {a=1} gives "/api?a=1".
        if (!TextUtils.isEmpty(url) && parameters != null && parameters.size() != 0) {
            if (!url.endsWith("?")) {
                url = url + "?";
            }
            url = url + buildQuery(parameters);
        }
        return url;
    }

    /**
     * 构建请求参数
     *
     * @param parameters 请求参数
     * @return 参数拼接好的字符串
     */
    private static String buildQuery(Map<String, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        for (String key : parameters.keySet()) {
            if (key == null) {
                continue;
            }
            // Only values are URL-encoded; keys go in as they are. A null value gives "key=" and a
            // null key is skipped. Example: {q=a b, x=null} builds "q=a+b&x=&" before the trim
            // below.
            sb.append(key).append("=").append(parameters.get(key) != null ? URLEncoder.encode(parameters.get(key).toString()) : "").append("&");
        }
        // Drops the trailing & left by the loop.
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 拼接路径，会自动合并重复的斜杠，比如 <br> a//b// >> a/b/
     *
     * @param a 路径1
     * @param b 路径2
     * @return 拼接的路径
     */
    public static String joinPath(String a, String b) {
        // Runs of forward or back slashes collapse to a single forward slash. So "a/" and "/b"
        // give "a/b", and a path written with backslashes comes out with forward slashes.
        return (a + "/" + b).replaceAll("([\\\\/])+", "/");
    }
}
