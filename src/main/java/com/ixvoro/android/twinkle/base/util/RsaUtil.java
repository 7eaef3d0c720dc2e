/*
 * Encrypts text with an RSA public key supplied as a Base64 modulus and exponent, and returns
 * uppercase hex ciphertext. encrypt decodes both parts and builds the key. It then uses splitBytes
 * to cut the source bytes into pieces small enough for PKCS#1 padding. Each piece is encrypted
 * separately, and the hex of each block from toHex is joined in order.
 */
package com.ixvoro.android.twinkle.base.util;

import android.util.Base64;

import com.ixvoro.android.twinkle.base.diagnostics.Logger;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * description: RSA 工具类
 *
 */
public class RsaUtil {

    /**
     * 使用公钥加密
     *
     * @param modulus  公钥系数
     * @param exponent 公钥指数
     * @param source   要加密的原文
     * @return java.lang.String 加密密文
     */
    public static String encrypt(String modulus, String exponent, String source) throws Exception {
        // Decoding and key building sit outside the try, so their exceptions reach the caller;
        // failures in cipher setup or encryption are printed and yield null.
        byte[] mod = decodeBase64(modulus);
        byte[] exp = decodeBase64(exponent);
        PublicKey publicKey = buildPublicKey(mod, exp);
        String encryptedHex = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int keySize = ((RSAPublicKey) publicKey)
                    .getModulus().bitLength() / 8;
            // PKCS#1 v1.5 padding uses 11 bytes of each block. With a 1024-bit key, blocks are 128
            // bytes and hold at most 117 source bytes. A 250-byte source splits into 117, 117 and
            // 16, giving three 128-byte blocks and 768 hex characters.
            int maxEncryptBlock = keySize - 11;

            // Uses the platform default charset, which on Android is UTF-8.
            byte[] sourceBytes = source.getBytes();

            byte[][] sourceChunks = splitBytes(sourceBytes,
                    maxEncryptBlock);

            byte[] encryptedBlock = null;
            StringBuffer encryptedHexBuffer = new StringBuffer();

            for (byte[] chunk : sourceChunks) {
                encryptedBlock = cipher.doFinal(chunk);
                encryptedHexBuffer.append(RsaUtil.toHex(encryptedBlock));
            }
            encryptedHex = encryptedHexBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return encryptedHex;
    }

    /**
     * 指定模数字符串和指数字符串，生成PublicKey
     *
     * @param modulus  模数
     * @param exponent 指数
     * @return {@link PublicKey}
     */
    private static PublicKey buildPublicKey(byte[] modulus, byte[] exponent)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        BigInteger bigIntModulus = new BigInteger(modulus);
        BigInteger bigIntPublicExponent = new BigInteger(exponent);
        Logger.info("RSAUtil", String.valueOf(bigIntModulus));
        Logger.info("RSAUtil", String.valueOf(bigIntPublicExponent));
        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(bigIntModulus,
                bigIntPublicExponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(publicKeySpec);
    }

    /**
     * 对字符串进行Base64转码
     *
     * @param key 字符串
     * @return java.lang.String 字符串转码后的字符串
     */
    public static String encodeBase64(String key) {
        // Null or empty input gives null; NO_WRAP keeps the output free of line breaks.
        if (key == null || key.length() == 0) {
            return null;
        }
        return Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 对字符串进行Base64解码
     *
     * @param key 字符串
     * @return byte[] 解码后的数组
     */
    public static byte[] decodeBase64(String key) {
        // Null or empty input gives null, and encrypt then fails while building the key.
        if (key == null || key.length() == 0) {
            return null;
        }
        return Base64.decode(key, Base64.NO_WRAP);
    }

    /**
     * 二进制转十六进制
     *
     * @param bytes 二进制
     * @return java.lang.String 十六进制字符串
     */
    public static String toHex(byte[] bytes) {
        StringBuffer buff = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0-255, and single-digit values get a
            // leading zero, so -1 becomes "FF" and 10 becomes "0A".
            String hex = Integer.toHexString(bytes[i] & 0XFF);
            if (hex.length() < 2) {
                buff.append(0);
            }

            buff.append(hex.toUpperCase());
        }
        return buff.toString();
    }

    /**
     * 按指定长度切分二进制数组
     *
     * @param data 待切分的数组
     * @param len  每段的最大长度
     * @return 切分后的数组
     */
    public static byte[][] splitBytes(byte[] data, int len) {
        // Produces x full pieces plus one shorter piece for the remainder y. Example: 250 bytes
        // with len 117 gives x = 2 and y = 16, so three pieces. Empty data gives an empty outer
        // array, so encrypt returns an empty string. len must be positive.
        int x = data.length / len;
        int y = data.length % len;
        int z = 0;
        if (y != 0) {
            z = 1;
        }
        byte[][] ret = new byte[x + z][];
        byte[] record = null;
        for (int i = 0; i < x + z; i++) {
            if (i == x + z - 1 && y != 0) {
                record = new byte[y];
                System.arraycopy(data, i * len, record, 0, y);
            } else {
                record = new byte[len];
                System.arraycopy(data, i * len, record, 0, len);
            }
            ret[i] = record;
        }
        return ret;
    }

}
