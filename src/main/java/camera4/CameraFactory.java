/*
 * Builds a fresh CameraProviderImpl on every call, returned as a CameraProvider.
 */
package camera4;

import cameraimpl.CameraProviderImpl;

public class CameraFactory {

    public static CameraProvider createProvider() {
        return new CameraProviderImpl();
    }

}
