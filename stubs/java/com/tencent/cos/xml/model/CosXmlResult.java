// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml), which no registry serves.
// The result of a finished upload: accessUrl is where the object was stored (a file: URL in the
// stand-in's local storage).
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String accessUrl;
}
