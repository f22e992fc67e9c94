// Stand-in for the WeCamera SDK's CameraFacing (com.webank.mbank.wecamera.config.feature), which
// no registry serves. Front or back camera.
package com.webank.mbank.wecamera.config.feature;

public enum CameraFacing {
    FRONT,
    BACK;

    public boolean isFront() {
        return this == FRONT;
    }
}
