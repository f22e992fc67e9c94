/*
 * Collects the document photos for one application step: the ID card front and back (codes 0 and
 * 1) and at least one further document (code 3). A button sets photoType and opens the camera or
 * picker dialog. onPhotoSelected compresses the result on a worker thread, and processBitmap
 * returns to the UI thread. The handler then chains uploader calls (temp secret, uploadToCos,
 * uploadToFtp) before addBitmap adds the photo to the grid. bitmapByCode keeps at most one photo
 * per ID side and, once both exist, yields idInfo; submit checks these, writes the image paths to
 * the shared JMStateBeen and moves the flow to index 4.
 */
package cn.gallemex.mcs.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.ImageUploader;
import app.adapter.ImagePickerAdapter;
import app.callback.IndexListener;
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
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyGridView;
import app.dialog.ListDialog;
import storage.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplyDeleteFragmentFore extends BaseFragment implements
        View.OnClickListener, ImagePickerAdapter.OnPhotoDeleteListener, AdapterView.OnItemClickListener {
    private ImageUploader uploadRequest;
    private ApplicationController controller;
    private JMStateBeen state;
    private UserIDMsgBeen idInfo;
    private IndexListener stepController;

    private LinearLayout sectionOneLayout;
    private LinearLayout sectionTwoLayout;
    private LinearLayout addPhotoLayout;
    private TextView tipOneView;
    private TextView titleView;
    private TextView houseTypeView;
    private TextView tipTwoView;
    private MyGridView photoGrid;

    private ImagePickerAdapter photoAdapter;

    /**
     * Photos shown in the grid; the same list instance is given to the adapter and later to
     * state.setList1.
     */
    private ArrayList<BitmapBeen> bitmaps;
    private ConfirmDialog confirmDialog;
    private CameraUtils2 cameraUtils;
    private int photoType;
    private String gasName;
    private LoadingDialog loadingDialog;
    private ListDialog downloadTask;
    private ShowImageDialog imageDialog;

    /**
     * Holds the current ID front (key 0) and back (key 1), at most one each. It is created in
     * checkGasChanged only when null, so unlike bitmaps it survives when the view is recreated.
     */
    private Map<Integer, BitmapBeen> bitmapByCode;
    /**
     * Local directory for compressed copies of picked photos; onDestroy deletes it.
     */
    private String uploadDir;

    /**
     * arg1 codes for the three chained upload stages that the handler dispatches on.
     */
    private final int stepPrepare = 11;
    private final int stepEncode = 12;
    private final int stepFinish = 13;

    private void initViews(View view) {
        uploadDir = StoragePaths.rootDir + "/uploadimage";
        sectionOneLayout = (LinearLayout) view.findViewById(R.id.tmp_ckeck1);
        sectionTwoLayout = (LinearLayout) view.findViewById(R.id.ckeck_chuckuan2);
        addPhotoLayout = (LinearLayout) view.findViewById(R.id.check_upload_add_photo);
        tipOneView = (TextView) view.findViewById(R.id.check_upload_tip);
        titleView = (TextView) view.findViewById(R.id.ckeck_chuckuan_text);
        houseTypeView = (TextView) view.findViewById(R.id.ckeck_chuckuan_list);
        tipTwoView = (TextView) view.findViewById(R.id.check_upload_tip_1123);
        photoGrid = (MyGridView) view.findViewById(R.id.apply_upload_check_grid1);

        view.findViewById(R.id.check_upload_ewm).setOnClickListener(this);
        view.findViewById(R.id.check_upload_wlhz).setOnClickListener(this);
        view.findViewById(R.id.check_upload_rz).setOnClickListener(this);
        view.findViewById(R.id.check_upload_dxc).setOnClickListener(this);
        view.findViewById(R.id.check_upload_qt).setOnClickListener(this);
        view.findViewById(R.id.check_upload_add_photo).setOnClickListener(this);
        view.findViewById(R.id.layout_inupt_card_money_layout_next).setOnClickListener(this);

        tipOneView.setText("1." + getString(R.string.tip_upload_doc_one));
        tipTwoView.setText("2." + getString(R.string.tip_upload_doc_three));
        // The house section is hidden, yet houseTypeView's text is still copied into state on
        // submit.
        view.findViewById(R.id.layout_house).setVisibility(View.GONE);

        bitmaps = new ArrayList<BitmapBeen>();
        photoAdapter = new ImagePickerAdapter(getActivity(), bitmaps);
        photoAdapter.setOnDeleteListener(this);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(this);
        // Runs after the adapter exists, because clearBitmaps may refresh it.
        checkGasChanged();
    }

    /**
     * Linear scan of the grid list; submit uses it to require at least one code-3 photo.
     */
    private boolean hasBitmapCode(int mCode) {
        if (bitmaps != null && bitmaps.size() > 0) {
            for (BitmapBeen b : bitmaps) {
                if (b.getCodeKey() == mCode) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addBitmap(BitmapBeen bitmapBeen) {
        if (bitmapBeen != null) {
            // Codes 0 and 1 are the front and back of the ID card
            if (bitmapBeen.getCodeKey() == 0
                    || bitmapBeen.getCodeKey() == 1) {
                if (bitmapByCode != null) {
                    if (bitmapByCode.containsKey(bitmapBeen.getCodeKey())) {
                        // Uploading a side again replaces the old photo in both the grid list and
                        // the map; a second front, for example, removes the first front before
                        // being stored under key 0.
                        bitmaps.remove(bitmapByCode.get(bitmapBeen.getCodeKey()));
                        bitmapByCode.remove(bitmapBeen.getCodeKey());
                    }
                    bitmapByCode.put(bitmapBeen.getCodeKey(), bitmapBeen);
                    // Once both sides exist, idInfo is rebuilt from their server paths and the
                    // current gas name is recorded, so checkGasChanged can detect a later change.
                    if (bitmapByCode.containsKey(0) && bitmapByCode.containsKey(1)) {
                        gasName = state.getmGasName();
                        idInfo = new UserIDMsgBeen();
                        idInfo.setFrontFn(bitmapByCode.get(0).getServaseBitmapPath());
                        idInfo.setBackFn(bitmapByCode.get(1).getServaseBitmapPath());
                    }
                }
            }
            // contains stops the same bean from being added twice; photos with other codes are
            // simply appended.
            if (!bitmaps.contains(bitmapBeen)) {
                bitmaps.add(bitmapBeen);
                photoAdapter.setBitmaps(bitmaps);
            }
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            loadingDialog = new LoadingDialog(this.getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    private void showTipDialog() {
        if (confirmDialog == null) {
            View tipView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tip_state2, null);
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
            builder.setCustomView(tipView);
            builder.setPositiveButtonResId(R.string.confirm,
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

    private void submit() {
        // Both ID sides and idInfo are required first; with only a front photo the map size is 1
        // and the tip_upload_doc_one toast is shown.
        if (bitmapByCode == null || bitmapByCode.size() < 2 || idInfo == null) {
            ToastUtils.showLongText(controller, getString(R.string.tip_upload_doc_one));
            return;
        }
        // Next, at least one photo added through check_upload_add_photo (photoType 3) must be
        // present.
        if (!hasBitmapCode(3)) {
            ToastUtils.showLongText(controller, getString(R.string.tip_upload_doc_two));
            return;
        }
        // The two ID server paths are joined with a comma, front first.
        state.setApplyCreidPic(idInfo.getFrontFn() + "," + idInfo.getBackFn());
        state.setList1(bitmaps);
        state.setmHouseCreidType(houseTypeView.getText().toString());
        stepController.onIndexSelected(4);
    }

    /**
     * Removes only the two ID photos, keeping the other documents, and resets idInfo and gasName
     * so the pair must be uploaded again.
     */
    private void clearBitmaps() {
        idInfo = null;
        gasName = null;
        if (bitmapByCode != null && bitmapByCode.size() > 0) {
            if (bitmapByCode.get(0) != null) {
                bitmaps.remove(bitmapByCode
                        .get(0));
            }
            if (bitmapByCode.get(1) != null) {
                bitmaps.remove(bitmapByCode
                        .get(1));
            }
            bitmapByCode.clear();
            photoAdapter.setBitmaps(bitmaps);
        }
    }

    @Override
    public String getLogTag() {
        return null;
    }

    /**
     * A single uploader is created on first use and reused by every stage of the chain.
     */
    private ImageUploader getUploader() {
        if (uploadRequest == null)
            uploadRequest = new ImageUploader(handler, uploadTaskTag);
        return uploadRequest;
    }

    private CameraUtils2 getCameraUtils() {
        if (cameraUtils == null) {
            cameraUtils = new CameraUtils2(getActivity());
            // Compressed files go to uploadDir, which onDestroy deletes.
            cameraUtils.setSaveCompressPathDir(uploadDir);
        }
        return cameraUtils;
    }

    /**
     * Works on a new thread so that compression stays off the UI thread. It relies on cameraUtils
     * already existing, which holds once getCameraUtils has opened the photo dialog. photoType is
     * read when the thread runs, giving the type chosen when the dialog was opened.
     */
    public void onPhotoSelected(final int type, final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri pickUri = uri;
                // Type 1 means the photo was just taken with the camera
                if (type == 1)
                    pickUri = cameraUtils.getTakePhotoUri();

                BitmapBeen bitmapBeen = null;
                if (pickUri != null) {
                    // photoType is handed to the compressor with the picked image; addBitmap later
                    // branches on the bean's code key.
                    bitmapBeen = cameraUtils.getCompressBitmapBeen(pickUri, photoType);
                    if (bitmapBeen != null) {
                        processBitmap(bitmapBeen);
                    }
                }
            }
        }).start();
    }

    public void setStepData(IndexListener controller, JMStateBeen state) {
        this.stepController = controller;
        this.state = state;
    }

    /**
     * Clears the ID photos if they were recorded under a gas name different from the one state now
     * holds; when no name is recorded it does nothing.
     */
    public void checkGasChanged() {
        if (bitmapByCode == null) {
            bitmapByCode = new HashMap<Integer, BitmapBeen>();
        }
        if (StringUtils.isEmpty(gasName)) {
            return;
        } else {
            if (!gasName.equals(state.getmGasName())) {
                clearBitmaps();
            }
        }
    }

    /**
     * Called from the worker thread. If the fragment is detached it returns, and the photo is
     * dropped without uploading.
     */
    public synchronized void processBitmap(final BitmapBeen info) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(true);
                // The server path is set before uploading so that addBitmap can later read it to
                // build idInfo.
                info.setServaseBitmapPath(getUploader().buildResidentImagePath(3, info.getCodeKey()));
                // First stage; its reply arrives with arg1 = stepPrepare.
                getUploader().requestTempSecret(stepPrepare, 0, info);
            }
        });
    }

    // Each upload step reports back here and starts the next one
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Stage one result: the Bundle from the secret request is passed straight on
                    // to uploadToCos.
                    if (msg.arg1 == stepPrepare) {
                        Bundle data = msg.getData();
                        ImageUploader uploader = getUploader();
                        uploader.uploadToCos(data, stepEncode, 0);
                    } else if (msg.arg1 == stepEncode) {
                        BitmapBeen obj = (BitmapBeen) msg.obj;
                        ImageUploader uploader = getUploader();
                        // Stage two: the bean is sent on with a code derived from the state's gas
                        // company.
                        String companyCode = StringUtils.getCodeFromCompany(state.getmGasCompany());
                        uploader.uploadToFtp(obj, companyCode, stepFinish, 0);
                    } else if (msg.arg1 == stepFinish) {
                        showLoading(false);
                        ToastUtils.showLongText(controller, "已上传");
                        BitmapBeen obj = (BitmapBeen) msg.obj;
                        addBitmap(obj);
                    }
                    break;
                case 1:
                    // A failure at any stage ends the chain: the loading dialog is hidden and the
                    // photo is not added.
                    showLoading(false);
                    if (msg.obj != null) {
                        ToastUtils.showLongText(controller, (String) msg.obj);
                    } else {
                        ToastUtils.showLongText(controller, "上传失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDelete(int position) {
        // Ignores positions past the end. Deleting either ID side clears both, since idInfo needs
        // the pair; other photos are removed by position.
        if (bitmaps.size() > position) {
            if (bitmapByCode != null
                    && bitmapByCode.containsKey(bitmaps.get(position)
                    .getCodeKey())) {
                clearBitmaps();
                return;
            }
            bitmaps.remove(position);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_upload_ewm:
                // Sets the type handed to getCompressBitmapBeen with the next picked image, then
                // opens the photo dialog.
                photoType = 0;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.check_upload_wlhz:
                photoType = 1;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.check_upload_qt:
                // Only shows the tip dialog; no photo is picked.
                showTipDialog();
                break;
            case R.id.check_upload_add_photo:
                photoType = 3;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.layout_inupt_card_money_layout_next:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // controller is set here, before onViewCreated runs initViews and any toast needs it.
        controller = ApplicationController.getInstance();
        View view = inflater.inflate(R.layout.fragment_gasaccount_building,
                container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        if (downloadTask != null) {
            downloadTask.dismiss();
            downloadTask = null;
        }
        if (imageDialog != null) {
            imageDialog.dismiss();
            imageDialog = null;
        }
        // Deletes the local compressed copies; the server paths already written to state are
        // unaffected.
        FileUtil.deleteFile(uploadDir);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Items without a URL path are not previewed; the preview dialog is created once and
        // reused.
        if (StringUtils.isEmpty(bitmaps.get(position).getUrlBitmapPath())) {
            return;
        }
        if (imageDialog == null) {
            imageDialog = new ShowImageDialog(getActivity());
        }
        imageDialog.showImage(bitmaps.get(position).getUrlBitmapPath());
    }

    /**
     * Initialised with the instance, so it is set before getUploader first reads it even though it
     * is declared last.
     */
    private String uploadTaskTag = "uploadfile";

}
