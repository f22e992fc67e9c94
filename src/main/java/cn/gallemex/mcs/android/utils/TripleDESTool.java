/*
 * Encrypts bytes with DESede in ECB mode with PKCS5 padding, using a 24-byte key built from a
 * string. encryptMode is the only entry point and returns null on any crypto or encoding failure;
 * a null key is not handled.
 */
package cn.gallemex.mcs.android.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede）加密
 */
public class TripleDESTool {

    private static final String ALGORITHM = "DESede";

    /**
     * 用 key 加密 src（DESede/ECB/PKCS5Padding）。key 的 UTF-8 字节取前24位，不足24位补0。失败返回 null
     */
    public static byte[] encryptMode(String key, byte[] src) {
        try {
            SecretKey deskey = new SecretKeySpec(build3DesKey(key), ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, deskey);
            // The output length is a multiple of 8, because PKCS5 always adds 1 to 8 bytes; for
            // example, 10 input bytes give 16.
            return cipher.doFinal(src);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] build3DesKey(String key) throws UnsupportedEncodingException {
        byte[] keyBytes = new byte[24];
        byte[] temp = key.getBytes("UTF-8");
        // Key bytes beyond 24 are dropped, and a shorter key leaves the rest of the array at its
        // default value; for example, a 16-byte key fills only the first 16 positions.
        System.arraycopy(temp, 0, keyBytes, 0, Math.min(temp.length, keyBytes.length));
        return keyBytes;
    }
}
