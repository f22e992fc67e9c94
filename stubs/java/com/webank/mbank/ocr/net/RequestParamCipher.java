// Stand-in for the Webank cloud OCR SDK's RequestParamCipher (com.webank.mbank.ocr.net), which no
// registry serves. The plain ID card request body; WeJson (gson) writes its fields as JSON.
package com.webank.mbank.ocr.net;

public class RequestParamCipher {
    public String orderNo;
    public String deviceInfo;
    public String idType;
    public String ocrId;
    public String unixTimeStamp;
    public boolean retCrop;
    public String base64String;

    /**
     * For logging: leaves out base64String, so the image data never reaches the log.
     */
    @Override
    public String toString() {
        return new StringBuffer("RequestParamCipher{")
                .append("orderNo='").append(orderNo).append('\'')
                .append(", deviceInfo='").append(deviceInfo).append('\'')
                .append(", idType='").append(idType).append('\'')
                .append(", ocrId='").append(ocrId).append('\'')
                .append(", unixTimeStamp='").append(unixTimeStamp).append('\'')
                .append(", retCrop=").append(retCrop)
                .append('}').toString();
    }
}
