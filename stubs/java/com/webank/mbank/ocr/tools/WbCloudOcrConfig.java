// Stand-in for the Webank cloud OCR SDK's config (com.webank.mbank.ocr.tools), which no registry
// serves. Nothing sets retCrop, so the cropped image is not asked for.
package com.webank.mbank.ocr.tools;

public class WbCloudOcrConfig {

    private static final WbCloudOcrConfig INSTANCE = new WbCloudOcrConfig();

    private boolean retCrop = false;

    public static WbCloudOcrConfig getInstance() {
        return INSTANCE;
    }

    public boolean isRetCrop() {
        return retCrop;
    }
}
