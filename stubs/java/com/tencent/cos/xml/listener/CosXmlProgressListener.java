// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml), which no registry serves.
// Upload progress in bytes.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
