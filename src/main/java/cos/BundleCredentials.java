/*
 * Copies five credential values out of a Bundle once, in the constructor, into final fields, so
 * later changes to the Bundle are not seen. Bundle returns null for a missing string and 0 for a
 * missing long.
 */
package cos;

import android.os.Bundle;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

/**
 * 腾讯云上传的临时密钥，取自 ImageUploader.requestTempSecret 放入 Bundle 的各项
 * （tmpSecretId、tmpSecretKey、sessionToken、startTime、expiredTime），交给 CosXmlService 使用。
 */
public class BundleCredentials implements QCloudCredentialProvider {
    private final String tmpSecretId;
    private final String tmpSecretKey;
    private final String sessionToken;
    private final long startTime;
    private final long expiredTime;

    public BundleCredentials(Bundle bundle) {
        this.tmpSecretId = bundle.getString("tmpSecretId");
        this.tmpSecretKey = bundle.getString("tmpSecretKey");
        this.sessionToken = bundle.getString("sessionToken");
        this.startTime = bundle.getLong("startTime");
        this.expiredTime = bundle.getLong("expiredTime");
    }
}
