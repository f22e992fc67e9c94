// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml), which no registry serves.
// Starts uploads on a CosXmlService.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;
    private final TransferConfig config;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /**
     * Uploads the local file srcPath as object cosPath of bucket. The copy starts once the calling
     * main-thread work is done (so listeners set right after this call hear everything) and runs
     * on a background thread; the listeners are called on that thread.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        // uploadId is ignored; the real SDK resumes the multipart upload it names.
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, cosPath, srcPath);
        task.start();
        return task;
    }
}
