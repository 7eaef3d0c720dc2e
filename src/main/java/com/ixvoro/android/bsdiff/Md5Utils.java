/*
 * Computes a file's MD5 digest, returned as raw bytes or as a lowercase hex string.
 */
package com.ixvoro.android.bsdiff;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    /**
     * 对指定的文件的内容提取Md5值
     */
    public static byte[] digestFile(String fName) throws Exception {
        // 通过文件输入流读取文件内容
        InputStream in = new FileInputStream(fName);
        // Reads 1024-byte chunks and hashes only the bytes each read returned, stopping when read
        // gives -1.
        byte[] buf = new byte[1024];

        // 获取一个MD5消息摘要对象
        MessageDigest digest = MessageDigest.getInstance("MD5");

        // 得到该文件的Md5值
        int n;
        try {
            do {
                n = in.read(buf);
                if (n > 0)
                    digest.update(buf, 0, n);
            } while (n != -1);
        } finally {
            in.close();
        }
        return digest.digest();
    }

    /**
     * 获取指定文件的Md5值，并返回一个Md5值的字符串表示
     */
    public static String md5Hex(String fName) throws Exception {
        byte[] rb = digestFile(fName);
        String rs = "";
        for (int i = 0; i < rb.length; i++) {
            // Adding 0x100 yields three hex digits and substring(1) keeps a zero-padded pair: byte
            // 0x0a gives 266, "10a", then "0a".
            rs = rs + Integer.toString((rb[i] & 0xff) + 0x100, 16).substring(1);
        }

        return rs;
    }
}
