// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml), which no registry serves.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
