/*
 * Offers a photo choice with take-photo, choose-photo and cancel buttons, shown in a separate
 * Dialog field that the constructor builds and shows at once. Choosing a photo source registers
 * this object with the hosting PermissionActivity's permission helper. It then requests permission
 * under code 1 (choose) or 2 (take). requestPermissionsSuccess maps the same codes back to
 * onChoosePhoto or onTakePhoto on the PermissionDialogListener. Every button click dismisses the
 * inner dialog, and cancel reports onCancel instead.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import app.callback.PermissionListener;
import cn.gallemex.mcs.android.PermissionActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;

import java.lang.ref.WeakReference;

/**
 * 权限申请对话框
 */
public class PermissionDialog extends Dialog implements View.OnClickListener, PermissionListener {

    /**
     * Weak, so the dialog does not keep the activity alive. It is set only when the context is a
     * PermissionActivity; otherwise permission requests are skipped.
     */
    public WeakReference<PermissionActivity> activityRef;
    public Dialog dialog;
    public PermissionDialogListener listener;
    public Button takePhotoButton;
    public Button choosePhotoButton;
    public Button cancelButton;

    public PermissionDialog(Context context, PermissionDialogListener listener) {
        super(context);
        this.listener = listener;

        if (context instanceof PermissionActivity) {
            this.activityRef = new WeakReference<>((PermissionActivity) context);
        }

        View mContentView = getLayoutInflater().inflate(R.layout.dialog_photo_picker, null);
        // This inner dialog, not the enclosing Dialog, holds the inflated content and is the one
        // shown and dismissed here.
        dialog = new Dialog(context, R.style.MyTheme_Dialog_Photo);
        dialog.setContentView(mContentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        takePhotoButton = (Button) mContentView.findViewById(R.id.take_photo_button);
        choosePhotoButton = (Button) mContentView.findViewById(R.id.choose_photo_button);
        cancelButton = (Button) mContentView.findViewById(R.id.photo_cancel_button);

        takePhotoButton.setOnClickListener(this);
        choosePhotoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.dialog_anima);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = Constant.dialogOffsetY;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int requestCode = -1;
        switch (v.getId()) {
            case R.id.choose_photo_button:
                requestCode = 1;
                // get() is checked each time because the activity may already have been collected.
                if (activityRef != null && activityRef.get() != null) {
                    // Passing this registers the dialog for the result callbacks, and the code is
                    // set before requestPermissions is called with it.
                    activityRef.get().getmPermissionHelper(this).setRequestCode(requestCode);
                    activityRef.get().getmPermissionHelper(null).requestPermissions(requestCode);
                }
                break;
            case R.id.take_photo_button:
                requestCode = 2;
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().getmPermissionHelper(this).setRequestCode(requestCode);
                    activityRef.get().getmPermissionHelper(null).requestPermissions(requestCode);
                }
                break;
            case R.id.photo_cancel_button:
                listener.onCancel();
                break;

        }
        // Runs after every case, so the chooser closes while the permission request continues.
        dialog.dismiss();
    }

    /**
     * 权限申请回调函数
     *
     * @param requestCode 申请码
     */
    @Override
    public void requestPermissionsFail(int requestCode) {
    }

    @Override
    public void requestPermissionsHand(int requestCode) {
        if (activityRef != null && activityRef.get() != null) {
            // Forwards the manual-handling request to the activity's helper, again with this as
            // listener.
            activityRef.get().getmPermissionHelper(this).requestPermissionsHand();
        }
    }

    @Override
    public void requestPermissionsSuccess(int requestCode) {
        // These codes match those set in onClick: 1 is choose and 2 is take; other codes are
        // ignored.
        switch (requestCode) {
            case 1:
                listener.onChoosePhoto();
                break;
            case 2:
                listener.onTakePhoto();
                break;
        }
    }

    /**
     * 权限申请的回调
     */
    public interface PermissionDialogListener {
        void onChoosePhoto();

        void onTakePhoto();

        void onCancel();
    }
}
