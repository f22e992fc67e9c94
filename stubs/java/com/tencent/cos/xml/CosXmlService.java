// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml), which no registry serves.
// The storage service. The stand-in stores objects in a local folder, <files dir>/cos/<bucket>/<key>.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;

public class CosXmlService {
    private final Context context;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    /**
     * The credential provider is only kept, never asked for credentials; the real service signs
     * its requests with it.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    /** Where the object with this key in this bucket is stored. */
    public File getObjectFile(String bucket, String cosPath) {
        String key = cosPath == null ? "" : cosPath;
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        File bucketDir = new File(new File(context.getFilesDir(), "cos"), bucket);
        return new File(bucketDir, key);
    }
}
