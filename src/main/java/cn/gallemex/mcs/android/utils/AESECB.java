/*
 * Wraps AES in ECB mode with PKCS5 padding for text. Keys arrive as hex strings and are turned
 * into raw bytes by parseHexStr2Byte. encrypt takes UTF-8 text and encrypt2Str returns the
 * ciphertext as Base64. decrypt expects Base64 input and decrypt2Str turns the plaintext back into
 * a String. The *2Str variants catch any exception, print its stack trace and return an empty
 * string, so callers cannot tell a failure from an empty result.
 */
package cn.gallemex.mcs.android.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESECB {
    private static final String algorithm = "AES/ECB/PKCS5Padding";

    /**
     * Generated once when the class is first loaded and then shared by every caller; no method in
     * this class reads it.
     */
    public static String ECBKEY = StringUtils.getRandomStr();

    /**
     * AES 进行解密
     */
    public static byte[] decrypt(String key, String data)
            throws Exception {
        // The key bytes count half the hex length, and AES accepts only 16, 24 or 32 bytes, so the
        // key needs 32, 48 or 64 hex characters or init throws. An empty key gives null and
        // SecretKeySpec throws.
        Key k = new SecretKeySpec(parseHexStr2Byte(key), "AES");
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, k);
        return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
    }

    public static String decrypt2Str(String key, String data) {
        try {
            byte[] results = decrypt(key, data);
            // Decodes with the platform default charset, while encrypt encodes with UTF-8.
            return new String(results);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * AES数据进行加密
     */
    public static byte[] encrypt(String key, String data)
            throws Exception {
        Key k = new SecretKeySpec(parseHexStr2Byte(key), "AES");
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, k);
        return cipher.doFinal(data.getBytes("UTF-8"));
    }

    public static String encrypt2Str(String key, String data) {
        try {
            byte[] results = encrypt(key, data);
            return Base64.encodeToString(results, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 二进制转字符串
     */
    @SuppressLint("DefaultLocale")
    public static String parseByte2HexStr(byte b[]) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so -1 becomes "ff" rather than
            // "ffffffff". A value such as 10 gives "a", which is padded to "0A".
            String hexString = Integer.toHexString(b[i] & 0xFF);
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            buffer = buffer.append(hexString.toUpperCase());
        }
        return buffer.toString();
    }

    /**
     * 字符串转二进制
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        // Each pair of characters becomes one byte. "0F" gives high 0 and low 15, which is 15.
        // With an odd length the last character is ignored, and a non-hex character throws
        // NumberFormatException.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(
                    hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

}
