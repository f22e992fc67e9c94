/*
 * Hashes a string's UTF-8 bytes with the platform MessageDigest and returns the 16-byte digest as
 * 32 uppercase hex characters. Both checked exceptions are rethrown as IllegalStateException, so
 * callers need no try block.
 */
package cn.gallemex.mcs.android.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * UTF-8 字节的 MD5，32位大写十六进制（调用方再转小写）
     */
    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0–255, so %02X always gives two
                // digits; for example, byte -1 becomes FF.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
