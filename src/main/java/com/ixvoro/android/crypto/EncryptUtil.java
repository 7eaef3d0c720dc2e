/*
 * encrypt and decrypt reverse each other when given the same key string: both derive the AES key
 * through secretKey, and the IV is packed in front of the cipher text so decrypt can split it off
 * again. Example: a 5-byte plain text pads to one 16-byte block, giving 32 bytes including the IV
 * and 44 Base64 characters.
 */
package com.ixvoro.android.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of short strings. The AES key is the SHA-256 of the caller's key; the output
 * is Base64 of a random 16-byte IV followed by the cipher text.
 */
public final class EncryptUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private EncryptUtil() {
    }

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[16];
        // A fresh IV is drawn on every call, so encrypting the same text twice gives different
        // output.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(UTF8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        // NO_WRAP keeps the result on a single line, with no newline characters.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 bytes are the IV. Input shorter than that makes IvParameterSpec throw, and
        // a wrong key normally fails the padding check in doFinal.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), UTF8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // A SHA-256 digest is always 32 bytes, so any key string, however short, yields an AES-256
        // key.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8)), "AES");
    }
}
