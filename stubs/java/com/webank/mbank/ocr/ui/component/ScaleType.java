// Stand-in for the Webank cloud OCR SDK's ScaleType (com.webank.mbank.ocr.ui.component), which no
// registry serves. How WeCameraView places the preview: FIT_* fits inside the view, CROP_* covers
// it; START/CENTER/END is the vertical anchor.
package com.webank.mbank.ocr.ui.component;

public enum ScaleType {
    FIT_START,
    FIT_CENTER,
    FIT_END,
    CROP_START,
    CROP_CENTER,
    CROP_END
}
