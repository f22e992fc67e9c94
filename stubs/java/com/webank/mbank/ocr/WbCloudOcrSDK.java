// Stand-in for the Webank cloud OCR SDK entry (com.webank.mbank.ocr), which no registry serves.
// Only the preview size that WeCameraView reads; there is no camera, so it is a fixed 1280x720.
package com.webank.mbank.ocr;

public class WbCloudOcrSDK {

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private int previewWidth = 1280;
    private int previewHeight = 720;

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    public int getPreviwWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
