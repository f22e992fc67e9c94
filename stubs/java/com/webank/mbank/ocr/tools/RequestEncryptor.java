// Stand-in for the Webank cloud OCR SDK's request encryptor (com.webank.mbank.ocr.tools), which no
// registry serves. encrypt(text, key): AES (ECB, PKCS5 padding) with the key's UTF-8 bytes
// (16, 24 or 32 of them), Base64 on one line. The JDK's javax.crypto does the work.
package com.webank.mbank.ocr.tools;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RequestEncryptor {

    private static final RequestEncryptor INSTANCE = new RequestEncryptor();

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static RequestEncryptor getInstance() {
        return INSTANCE;
    }

    public String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
    }
}
