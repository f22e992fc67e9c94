// Stand-in for the WeCamera SDK's CameraConfig (com.webank.mbank.wecamera.config), which no
// registry serves. The app only names the type.
package com.webank.mbank.wecamera.config;

public class CameraConfig {
}
