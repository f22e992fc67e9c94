// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml), which no registry serves.
// Transfer settings; the stand-in has none to set.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
