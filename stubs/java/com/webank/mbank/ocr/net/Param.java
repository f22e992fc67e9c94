// Stand-in for the Webank cloud OCR SDK's Param (com.webank.mbank.ocr.net), which no registry
// serves. The session values the OCR requests carry. The SDK's start-up, which would fill in the
// order number, OCR id and licence side, is not here, so those stay null; the device info is read
// from android.os.Build.
package com.webank.mbank.ocr.net;

import android.os.Build;

import com.webank.normal.net.BaseParam;

public abstract class Param extends BaseParam {

    private static String orderNo;
    private static String ocrId;
    private static String vehicleLicenseSide;

    public static String getOrderNo() {
        return orderNo;
    }

    public static String getOcrId() {
        return ocrId;
    }

    public static String getVehicleLicenseSide() {
        return vehicleLicenseSide;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE;
    }
}
