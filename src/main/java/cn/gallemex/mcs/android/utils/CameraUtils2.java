/*
 * A camera helper that holds the Activity weakly, remembers the Uri of the last camera shot and
 * turns picked or captured images into BitmapBeen records. showPhotoDialog chooses between a
 * choice dialog, the camera and the gallery, and each launch uses request codes 1 to 3. The
 * Activity then passes the returned Uri to getBitmapBeen for the original path, or to
 * getCompressBitmapBeen. That method decodes the image, rotates it by the degree read from the
 * file and saves a copy under mSavePathDir. onDestroy drops the Activity reference and the dialog.
 */
package cn.gallemex.mcs.android.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.CameraActivity;
import cn.gallemex.mcs.android.bean.BitmapBeen;
import storage.StoragePaths;
import app.dialog.PermissionDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class CameraUtils2 {

    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    public static final int SELECT_PIC_BY_MYCAMERA_PHOTO = 3;
    /**
     * The Activity reads this back through getTakePhotoUri after the camera returns, because the
     * shot is written to this Uri.
     */
    private Uri photoUri; // 拍照后，返回的Uri
    /**
     * Held weakly so the helper does not keep a finished Activity alive. Uses that can outlive the
     * Activity check it first through getActivity.
     */
    private WeakReference<Activity> activityRef;
    private PermissionDialog permissionDialog;
    private PictureCompression mBitmapUtils;
    private String mSavePathDir;//保存的压缩照片PATH

    public CameraUtils2(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // Default directory for compressed copies; setSaveCompressPathDir replaces it.
        mSavePathDir = StoragePaths.rootDir + "/uploadimage";
    }

    private boolean getActivity() {
        // Returns whether the Activity is still reachable, not the Activity itself.
        return activityRef != null && activityRef.get() != null;
    }

    public Uri getTakePhotoUri() {
        return photoUri;
    }

    private void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Dereferences the Activity without a check, so callers must confirm it is alive first, as
        // the dialog callbacks do.
        activityRef.get().startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                photoUri = activityRef.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                if (photoUri != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    activityRef.get().startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                } else
                    ToastUtils.showShortText(activityRef.get(), activityRef.get().getResources().getString(R.string.cannot_save_take_photo));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortText(activityRef.get(), R.string.cannot_save_take_photo);
            }
        } else
            ToastUtils.showShortText(activityRef.get(), activityRef.get().getResources().getString(R.string.no_disk_information_center));
    }

    /**
     * 获取图片路径信息
     */
    public BitmapBeen getBitmapBeen(Uri fileUri, int codeKey) {
        // Created lazily and shared with getCompressBitmapBeen.
        if (mBitmapUtils == null) {
            mBitmapUtils = new PictureCompression();
        }
        if (fileUri != null && getActivity()) {
            // The result holds only the original file path. No compressed copy or upload path is
            // produced here.
            File tempFile = mBitmapUtils.getFileFromMediaUri(activityRef.get(), fileUri);
            String urlPath = tempFile.getAbsolutePath();
            BitmapBeen bb = new BitmapBeen();
            bb.setUrlBitmapPath(urlPath);
            bb.setCodeKey(codeKey);
            return bb;
        }
        return null;

    }

    /**
     * 获取压缩图片，并保存在UploadBitmapPath中
     */
    public BitmapBeen getCompressBitmapBeen(Uri fileUri, int codeKey) {
        if (mBitmapUtils == null) {
            mBitmapUtils = new PictureCompression();
        }
        if (fileUri != null && getActivity()) {
            File tempFile = mBitmapUtils.getFileFromMediaUri(activityRef.get(), fileUri);
            try {
                // 得到压缩后的图片
                String urlPath = tempFile.getAbsolutePath();
                Bitmap bitmap = mBitmapUtils.getBitmapFormFile(activityRef.get(), urlPath);
                // If decoding from the file path yields nothing, decoding is retried through the
                // content Uri.
                if (bitmap == null) {
                    // 从文件读取失败时改从Uri读取
                    bitmap = mBitmapUtils.getBitmapFormUri(activityRef.get(), fileUri);
                }
                // 旋转照片角度
                int degree = mBitmapUtils.getBitmapDegree(tempFile.getAbsolutePath());
                // The degree is read from the original file, so the saved copy keeps the intended
                // orientation.
                bitmap = mBitmapUtils.rotateBitmapByDegree(bitmap, degree);

                return saveLocalImage(bitmap, urlPath, mSavePathDir, codeKey);
            } catch (Exception e) {
                // Any failure in decoding, rotating or saving returns null, just like a null Uri
                // or a missing Activity.
                return null;
            }
        }
        return null;
    }

    /**
     * 保存图片
     *
     * @param bitmap  文件图
     * @param urlPath 文件路径
     * @param saveDir 保存图片目录
     */
    public BitmapBeen saveLocalImage(Bitmap bitmap, String urlPath, String saveDir, int codeKey) {
        // A null bitmap or an empty save directory returns null without writing anything.
        if (bitmap != null) {
            if (StringUtils.isEmpty(saveDir))
                return null;
            String stampStr = StringUtils.getTimeStamp();
            try {
                // A timestamp string is passed with the bitmap to FileUtil.saveShopIDBitmap. The
                // path it returns becomes the upload path, and the original path is kept alongside
                // it.
                String fileUrl = FileUtil.saveShopIDBitmap(stampStr, bitmap, saveDir);
                LogUtils.i("urlPath=" + urlPath);
                LogUtils.i("UploadBitmapPath=" + fileUrl);
                BitmapBeen bb = new BitmapBeen();
                bb.setUrlBitmapPath(urlPath);
                bb.setUploadBitmapPath(fileUrl);
                bb.setCodeKey(codeKey);
                return bb;
            } catch (IOException e) {
                return null;
            }

        }
        return null;
    }

    public void setSaveCompressPathDir(String mSavePathDir) {
        this.mSavePathDir = mSavePathDir;
    }

    public void onDestroy() {
        photoUri = null;
        // Clears and drops the reference only while the Activity is still reachable. The dialog is
        // dismissed if showing and then released.
        if (activityRef.get() != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();
        permissionDialog = null;
    }

    /**
     * 弹出拍照，选择照片dialog
     */
    public void showPhotoDialog(boolean isTakePhoto,boolean isPickPhoto) {
        // Both flags show the choice dialog, a single flag launches that action directly, and
        // neither flag does nothing.
        if(isTakePhoto && isPickPhoto){
            showPhotoDialog();
        }
        else if(isTakePhoto || isPickPhoto){
            if(isTakePhoto){
                takePhoto();
            }
            else
                selectPhoto();
        }
    }

    public void showPhotoDialog() {
        // The first call only constructs the dialog. Later calls reuse it and call show on its
        // dialog field.
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(activityRef.get(), new PermissionDialog.PermissionDialogListener() {

                @Override
                public void onTakePhoto() {
                    if (getActivity()) {
                        takePhoto();
                    }
                }

                @Override
                public void onChoosePhoto() {
                    if (getActivity()) selectPhoto();
                }

                @Override
                public void onCancel() {
                }
            });
        } else
            permissionDialog.dialog.show();
    }

    public void startMyCamera(String id, String guid) {
        // Does nothing once the Activity is gone. Otherwise it works like
        // CameraUtils.startMyCamera, with the same extras and request code 3.
        if (getActivity()) {
            Intent intent = new Intent(activityRef.get(), CameraActivity.class);
            intent.putExtra("filePath", id);
            intent.putExtra("fileName", guid);
            activityRef.get().startActivityForResult(intent, SELECT_PIC_BY_MYCAMERA_PHOTO);
        }
    }

}
