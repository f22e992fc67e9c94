/*
 * Maps a numeric mode to Android runtime permissions, filters out those already granted and drives
 * the request flow: getPermissions, then getDeniedPermissions, then requestPermissions, with the
 * result returning to the Activity. When requestPermissionsCanShow is false, the only remaining
 * route this class offers is requestPermissionsManually. getHandPermissionName turns the same
 * arrays into a readable label for prompts. Storage entries depend on the running SDK level, so
 * the mode 1 array can be empty on newer devices.
 */
package cn.gallemex.mcs.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类：权限组合编码与权限的对应、检查、申请
 * <p>
 * 编码 1 存储（选图片、下载保存），2 相机（拍照、扫码），3 录像（相机+录音），其他编码按存储处理。
 * 存储权限只在需要它的系统版本上申请（写：Android 10 以下；读：Android 13 以下）。
 */
public class PermissionUtil {

    /**
     * 权限组合编码对应的权限
     */
    public static String[] getPermissions(int mode) {
        List<String> permissions = new ArrayList<>();
        switch (mode) {
            case 2:
                permissions.add(Manifest.permission.CAMERA);
                break;
            case 3:
                permissions.add(Manifest.permission.CAMERA);
                permissions.add(Manifest.permission.RECORD_AUDIO);
                break;
            case 1:
            default:
                // From Android 13 (TIRAMISU) no read permission is added, and from Android 10 (Q)
                // no write permission. On an Android 13 device mode 1 therefore yields an empty
                // array, and getDeniedPermissions has nothing to return.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * 尚未授予的权限
     */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        // A null input gives an empty array rather than an exception.
        if (permissions != null) {
            for (String permission : permissions) {
                // Each permission is checked on its own, so the result keeps the input order and
                // any duplicates.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    /**
     * 弹出系统的权限申请，结果回到 Activity.onRequestPermissionsResult
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The framework echoes requestCode back in onRequestPermissionsResult, which lets the
        // Activity tell which request finished.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 被拒绝后是否还能再弹出系统申请（false 表示用户选了不再询问，只能到设置里开启）
     */
    public static boolean requestPermissionsCanShow(Activity activity, String permission) {
        // The framework also returns false before any request has been made, so this answer only
        // separates "ask again" from "don't ask again" after a denial.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 打开本应用的系统设置页，手动开启权限
     */
    public static void requestPermissionsManually(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's own details page rather than the general settings
        // list.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 权限的中文总称，如 "存储、相机"
     */
    public static String getHandPermissionName(String[] permissions) {
        List<String> names = new ArrayList<>();
        // Unlike getDeniedPermissions, this method does not accept a null array.
        for (String permission : permissions) {
            String name;
            if (Manifest.permission.CAMERA.equals(permission)) {
                name = "相机";
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                name = "录音";
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                // Read and write share one label, so it appears once when both are present;
                // unrecognised permissions are skipped.
                name = "存储";
            } else {
                continue;
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            // Names are joined in first-seen order with the Chinese enumeration comma; for
            // example, {CAMERA, RECORD_AUDIO, CAMERA} gives 相机、录音. Input with no recognised
            // permission yields an empty string.
            if (i > 0) {
                sb.append("、");
            }
            sb.append(names.get(i));
        }
        return sb.toString();
    }
}
