/*
 * Launches the photo-taking and photo-picking activities on behalf of the activity passed to the
 * constructor. Each launch carries one of three request codes, so that activity's result callback
 * can tell which flow returned.
 */
package cn.gallemex.mcs.android.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.CameraActivity;

public class CameraUtils {
    public Activity mActivity;

    /**
     * Request codes passed to startActivityForResult. Both system-camera methods use 1, the
     * gallery picker uses 2 and the in-app camera uses 3.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    public static final int SELECT_PIC_BY_MYCAMERA_PHOTO = 3;

    public CameraUtils(Activity activity) {
        mActivity = activity;
    }

    public void onChoosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * Returns the Uri the camera app is asked to write the photo to (the given one when storage
     * is not mounted).
     */
    public Uri startCamera(Uri photoUri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // Creates an empty image entry in shared media storage as the camera's
                // destination. If this throws, the caller's Uri is returned unchanged; if it
                // yields null, null is returned.
                photoUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                if (photoUri != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    mActivity.startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                } else {
                    ToastUtils.showShortText(mActivity, mActivity.getResources().getString(R.string.cannot_save_take_photo));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortText(mActivity, R.string.cannot_save_take_photo);
            }
        } else {
            ToastUtils.showShortText(mActivity, mActivity.getResources().getString(R.string.no_disk_information_center));
        }
        return photoUri;
    }

    /**
     * No EXTRA_OUTPUT is set here, so no destination Uri is created or returned.
     */
    public void startCamera2() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mActivity.startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
    }

    public void startMyCamera(String id, String guid) {
        Intent intent = new Intent(mActivity, CameraActivity.class);
        // The extras map id to the key filePath and guid to the key fileName, and the receiving
        // activity must read them by those keys.
        intent.putExtra("filePath", id);
        intent.putExtra("fileName", guid);
        mActivity.startActivityForResult(intent, SELECT_PIC_BY_MYCAMERA_PHOTO);
    }
}
