// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml), which no registry serves.
// A failure reported by the storage server.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
