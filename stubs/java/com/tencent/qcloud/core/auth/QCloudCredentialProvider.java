// Stand-in for the Tencent Cloud core SDK (com.tencent.qcloud.core.auth), which no registry serves:
// the type of what hands CosXmlService its (temporary) credentials. The stand-in storage needs
// none, so it has no members.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
}
