/*
 * Declares three callbacks for a permission request, each given the request code.
 */
package app.callback;

public interface PermissionListener {
    void requestPermissionsHand(int permissionsRequestCode);
    void requestPermissionsSuccess(int permissionsRequestCode);
    void requestPermissionsFail(int permissionsRequestCode);
}
