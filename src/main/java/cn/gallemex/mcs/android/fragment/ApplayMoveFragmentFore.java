/*
 * Gathers the change-request description and, when the applicant is not the account holder, ID
 * card front and back photos plus operator proof photos. Each photo taken through CameraUtils2
 * enters uploadPhoto and then passes through a chain in the Handler: a temporary secret request, a
 * COS upload, an FTP upload, and finally addPhoto. addPhoto stores the photo in photos and, for
 * codes 0 and 1, also in photosByCode. refreshView reads the shared JMStateBeen, so
 * setStepAndState must run before the view is created. submit writes the picture paths, the
 * description and the photo list into that state and moves the flow to index 4.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.BitmapBeen;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.dialog.ConfirmDialog;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.dialog.ShowImageDialog;
import cn.gallemex.mcs.android.utils.CameraUtils2;
import cn.gallemex.mcs.android.utils.FileUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.adapter.ImagePickerAdapter;
import app.callback.IndexListener;
import storage.StoragePaths;
import app.account.ImageUploader;

/**
 * 用气变更流程：上传身份证明照片并填写需求描述
 */

public class ApplayMoveFragmentFore extends BaseFragment implements View.OnClickListener, ImagePickerAdapter.OnPhotoDeleteListener, AdapterView.OnItemClickListener {
    /**
     * Created lazily by getUploader and bound to handler, so every upload step reports back
     * through handleMessage.
     */
    private ImageUploader uploader;
    private ApplicationController appController;
    /**
     * Flow state shared with the other steps; read for the same-person flag, holder name and
     * company, and written on submit.
     */
    private JMStateBeen state;
    /**
     * Built only once both ID photos (codes 0 and 1) are present, holding their server paths;
     * reset to null by clearPhotos.
     */
    private UserIDMsgBeen userIdMsg;
    private IndexListener stepController;

    private LinearLayout frontLayout;
    private LinearLayout backLayout;
    private LinearLayout operatorLayout;
    private TextView stepOneLabel;
    private TextView stepTwoLabel;
    private TextView stepThreeLabel;
    private EditText needEdit;
    private MyGridView photoGrid;
    private ImagePickerAdapter photoAdapter;
    /**
     * Everything shown in the grid, ID photos and operator photos alike; the adapter is given this
     * same list instance.
     */
    private ArrayList<BitmapBeen> photos;
    /**
     * Code of the slot being filled: 0 for btn_front, 1 for btn_back, 3 for operator, set by the
     * button that opened the photo dialog.
     */
    private int photoType;
    /**
     * Holder name captured when both ID photos became present; refreshView compares it with the
     * current state to detect a change of account.
     */
    private String gasName;

    private LoadingDialog loadingDialog;

    private CameraUtils2 cameraUtils;

    private ConfirmDialog confirmDialog;

    private ShowImageDialog imageDialog;

    /**
     * Holds at most one photo per ID code, 0 and 1, so a retake replaces the old photo; created in
     * refreshView on the not-same-person path.
     */
    private Map<Integer, BitmapBeen> photosByCode;
    /**
     * Local directory for compressed photos, set in initViews and deleted in onDestroy.
     */
    private String uploadDir;

    /**
     * arg1 values of the three upload steps; each step passes the next value, so handleMessage
     * knows which call comes next.
     */
    private final int stepUploadImage = 11;
    private final int stepUploadInfo = 12;
    private final int stepUploadDone = 13;

    /**
     * Linear scan of photos for a code; submit uses it with 3 to require an operator proof photo.
     */
    private boolean hasPhotoWithCode(int code) {
        if (null != photos && photos.size() > 0) {
            for (BitmapBeen bitmap : photos) {
                if (bitmap.getCodeKey() == code) {
                    return true;
                }
            }
        }
        return false;
    }

    private void dumpState() {
        if (null != photosByCode) {
            LogUtils.i("map.size()=" + photosByCode.size());
            for (Map.Entry<Integer, BitmapBeen> entry : photosByCode.entrySet()) {
                LogUtils.i("" + entry.getKey() + entry.getValue());
            }
        }
        if (null != photos) {
            LogUtils.i("list.size()=" + photos.size());
        }
    }

    /**
     * Stores a finished upload. For codes 0 and 1, the earlier photo with the same code is dropped
     * from both the list and the map, so taking the front twice leaves one front. Once both codes
     * are present, the holder name is captured and userIdMsg is built from the two server paths.
     * Any other code is only appended to the list.
     */
    private void addPhoto(BitmapBeen bitmap) {
        if (null != bitmap) {
            if (bitmap.getCodeKey() == 0 || bitmap.getCodeKey() == 1) {
                if (null != photosByCode) {
                    if (photosByCode.containsKey(bitmap.getCodeKey())) {
                        // The old instance is removed from the list first, while it is still
                        // reachable through the map.
                        photos.remove(photosByCode.get(bitmap.getCodeKey()));
                        photosByCode.remove(bitmap.getCodeKey());
                    }
                    photosByCode.put(bitmap.getCodeKey(), bitmap);
                    if (photosByCode.containsKey(0) && photosByCode.containsKey(1)) {
                        gasName = state.getmGasName();
                        userIdMsg = new UserIDMsgBeen();
                        userIdMsg.setFrontFn(photosByCode.get(0).getServaseBitmapPath());
                        userIdMsg.setBackFn(photosByCode.get(1).getServaseBitmapPath());
                    }
                }
            }
            // Guards against adding the same instance twice; the adapter is refreshed only when
            // the list actually grows.
            if (!photos.contains(bitmap)) {
                photos.add(bitmap);
                photoAdapter.setBitmaps(photos);
            }
        }
        dumpState();
    }

    /**
     * Showing always creates a new LoadingDialog; hiding dismisses it only if it is still on
     * screen, then drops the reference.
     */
    private void setLoading(boolean state) {
        if (state) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Built once on first use and reused; its only button cancels the dialog.
     */
    private void showConfirmDialog() {
        if (null == confirmDialog) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dialog_confirm_transact, null);
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(
                    getActivity());
            builder.setCustomView(view);
            builder.setPositiveButtonResId(R.string.know,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDialog.cancel();
                        }
                    });
            confirmDialog = builder.create();
        }
        confirmDialog.show();
    }

    /**
     * Not same person: both ID photos and userIdMsg must exist, plus at least one code 3 photo,
     * and the application picture becomes the front and back server paths joined by a comma. Same
     * person: the operator picture pair already stored in state is reused. The picture string is
     * written to state before the description is checked, while the description, photo list and
     * step change only happen when the description is non-empty.
     */
    private void submit() {
        String photoStr;
        if (!state.isSamePersion()) {
            if (null == photosByCode || photosByCode.size() < 2 || null == userIdMsg) {
                ToastUtils.showLongText(appController,
                        getString(R.string.identity_need));
                return;
            }
            if (!hasPhotoWithCode(3)) {
                ToastUtils.showLongText(appController,
                        getString(R.string.photo_proofof_op_need));
                return;
            }
            photoStr = userIdMsg.getFrontFn() + ","
                    + userIdMsg.getBackFn();
        } else {
            photoStr=state.getOperatorCreidPic();
        }
        state.setApplyCreidPic(photoStr);
        String need = needEdit.getText().toString();
        if (StringUtils.isEmpty(need)) {
            ToastUtils.showLongText(appController,
                    "请输入需求描述");
            return;
        }
        state.setmNeed_(need);
        state.setList1(photos);
        // Index 4 is passed to the controller supplied in setStepAndState.
        stepController.onIndexSelected(4);
    }

    /**
     * Removes only the ID photos (codes 0 and 1) and the data derived from them; operator proof
     * photos stay in the list.
     */
    private void clearPhotos() {
        userIdMsg = null;
        gasName = null;
        if (null != photosByCode && photosByCode.size() > 0) {
            if (null != photosByCode.get(0)) {
                photos.remove(photosByCode.get(0));
            }
            if (null != photosByCode.get(1)) {
                photos.remove(photosByCode.get(1));
            }
            photosByCode.clear();
            photoAdapter.setBitmaps(photos);
        }
    }

    /**
     * 图片上传各步骤的结果处理
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 reports success of the step named in arg1, and what 1 reports failure. On
            // success, stepUploadImage carries the secret data into uploadToCos, stepUploadInfo
            // carries the bitmap into uploadToFtp, and stepUploadDone hands the finished bitmap to
            // addPhoto.
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == stepUploadImage) {
                        Bundle data = msg.getData();
                        getUploader().uploadToCos(data, stepUploadInfo, 0);
                    } else if (msg.arg1 == stepUploadInfo) {
                        BitmapBeen ftpBean = (BitmapBeen) msg.obj;
                        // The FTP target depends on the gas company chosen in the first step.
                        String gasCode = StringUtils.getCodeFromCompany(state.getmGasCompany());
                        getUploader().uploadToFtp(ftpBean, gasCode, stepUploadDone, 0);
                    } else if (msg.arg1 == stepUploadDone) {
                        setLoading(false);
                        ToastUtils.showLongText(appController, "已上传");
                        BitmapBeen addBitmap = (BitmapBeen) msg.obj;
                        addPhoto(addBitmap);
                    }
                    break;
                // Any failure ends the chain; the loading dialog is hidden and the server message
                // is shown when one is present.
                case 1:
                    setLoading(false);
                    if (msg.obj != null) {
                        ToastUtils.showLongText(appController, (String) msg.obj);
                    } else {
                        ToastUtils.showLongText(appController, "上传失败");
                    }
                    dumpState();
                    break;
            }
        }
    };

    private String uploadAction = "uploadfile";

    private ImageUploader getUploader() {
        if (uploader == null) {
            uploader = new ImageUploader(handler,uploadAction);
        }
        return uploader;
    }

    private void initViews(View view) {
        uploadDir = StoragePaths.rootDir + "/uploadimage";
        frontLayout = (LinearLayout) view.findViewById(R.id.front);
        backLayout = (LinearLayout) view.findViewById(R.id.back);
        operatorLayout = (LinearLayout) view.findViewById(R.id.operator);
        stepOneLabel = (TextView) view.findViewById(R.id.step_1);
        stepTwoLabel = (TextView) view.findViewById(R.id.step_2);
        photoGrid = (MyGridView) view.findViewById(R.id.photo);
        stepThreeLabel = (TextView) view.findViewById(R.id.step_3);
        needEdit = (EditText) view.findViewById(R.id.bz);
        view.findViewById(R.id.btn_front).setOnClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.clear).setOnClickListener(this);
        view.findViewById(R.id.operator).setOnClickListener(this);
        view.findViewById(R.id.submit).setOnClickListener(this);
        stepOneLabel.setText("1." + getString(R.string.identity_need));
        stepTwoLabel.setText("2." + getString(R.string.applay_move_step_2));

        // The adapter shares this list instance, so later edits to photos appear after setBitmaps
        // or notifyDataSetChanged.
        photos = new ArrayList<BitmapBeen>();
        photoAdapter = new ImagePickerAdapter(getActivity(), photos);
        photoAdapter.setOnDeleteListener(this);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(this);

        // refreshView reads state here, which is why setStepAndState must come first.
        refreshView();
    }

    /**
     * 调用系统相机的回调
     */
    public void onPhotoSelected(int type, Uri uri) {
        // Type 1 means the camera, so the Uri comes from CameraUtils2 instead of the argument.
        // cameraUtils is created by the button handlers that open the photo dialog leading here.
        if (type == 1) {
            uri = cameraUtils.getTakePhotoUri();
        }
        if (uri == null) {
            ToastUtils.showLongText(appController, "图片获取失败");
            return;
        }
        // Compresses the image into uploadDir, passing the slot chosen by the last button.
        BitmapBeen bitmap = cameraUtils.getCompressBitmapBeen(uri, photoType);
        if (bitmap == null) {
            ToastUtils.showLongText(appController, "图片处理失败");
            return;
        }
        uploadPhoto(bitmap);
    }

    public void setStepAndState(IndexListener c, JMStateBeen s) {
        stepController = c;
        state = s;
    }

    /**
     * Same person: the ID sections are hidden and the ID photos are dropped, since submit then
     * uses the operator's pictures. Otherwise the ID photos are kept, unless the holder name
     * captured with them differs from the current one, as after choosing another account in the
     * first step.
     */
    public void refreshView() {
        if (state.isSamePersion()) {
            frontLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            operatorLayout.setVisibility(View.GONE);
            stepThreeLabel.setText(getString(R.string.other_clause));
            // 必须清空
            clearPhotos();
        } else {
            frontLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            operatorLayout.setVisibility(View.VISIBLE);
            stepThreeLabel.setText("3." + getString(R.string.other_clause));
            //不能清空
            if (null == photosByCode) {
                photosByCode = new HashMap<Integer, BitmapBeen>();
            }
            if (!StringUtils.isEmpty(gasName)
                    && !gasName.equals(state.getmGasName())) {
                clearPhotos();
            }
        }
        dumpState();
    }

    public void uploadPhoto(BitmapBeen bitmap) {
        setLoading(true);
        // The server path is set before uploading so that addPhoto can later copy it into
        // userIdMsg; the chain continues in handleMessage.
        bitmap.setServaseBitmapPath(getUploader().buildResidentImagePath(2, bitmap.getCodeKey()));
        getUploader().requestTempSecret(stepUploadImage, 0, bitmap);
    }

    @Override
    public void onDelete(int pos) {
        // Deleting either ID photo clears both of them and userIdMsg, so submit asks for the ID
        // again; any other photo is removed on its own.
        if (photos.size() > pos) {
            //清空对应的用户信息
            if (null != photosByCode && photosByCode.containsValue(photos.get(pos))) {
                clearPhotos();
            } else {
                photos.remove(pos);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear:// 清空
                showConfirmDialog();
                break;
            case R.id.operator:
                photoType = 3;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.btn_front:
                photoType = 0;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.btn_back:
                photoType = 1;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    private CameraUtils2 getCameraUtils() {
        if (cameraUtils == null) {
            cameraUtils = new CameraUtils2(getActivity());
            cameraUtils.setSaveCompressPathDir(uploadDir);
        }
        return cameraUtils;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        appController = ApplicationController.getInstance();
        return inflater.inflate(R.layout.fragment_applay_move_fore, container, false);
    }

    @Override
    public void onDestroy() {
        if (null != this.imageDialog) {
            imageDialog.dismiss();
            imageDialog = null;
        }
        // Removes the compressed copies kept locally for upload.
        FileUtil.deleteFile(uploadDir);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only photos with a remote path can be previewed; the dialog is created once and reused.
        if (!StringUtils.isEmpty(photos.get(position).getUrlBitmapPath())) {
            if (null == imageDialog) {
                imageDialog = new ShowImageDialog(getActivity());
            }
            imageDialog.showImage(photos.get(position).getUrlBitmapPath());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }
}
