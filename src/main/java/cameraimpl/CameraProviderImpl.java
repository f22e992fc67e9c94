/*
 * Supplies the CameraProvider implementation; its get() always returns null, so callers never
 * receive a Camera2 from it.
 */
package cameraimpl;

import camera4.Camera2;
import camera4.CameraProvider;

/**
 * CameraFactory.createProvider()创建的相机提供者。
 * 第一版代码中没有Camera2的实现，所以get()不提供相机，返回null。
 */
public class CameraProviderImpl implements CameraProvider {

    @Override
    public Camera2 get() {
        return null;
    }
}
