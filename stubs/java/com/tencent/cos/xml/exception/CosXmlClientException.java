// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml), which no registry serves.
// A failure on the client side (e.g. the file to upload is missing).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }

    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
