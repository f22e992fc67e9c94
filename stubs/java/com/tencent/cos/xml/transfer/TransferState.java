// Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml), which no registry serves.
// The states an upload goes through.
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
