/*
 * Collects the document photos for this step of a new-install application: ID card front and back
 * (codes 0 and 1), house document (2), entrust letter (3), other files (4) and the same-person
 * house document (5). Each picked photo is compressed by CameraUtils2 and then sent through a
 * chain of uploads that messageHandler drives: temporary secret, then COS, then FTP, then
 * addBitmap. Once both ID sides are stored, an OCR check runs. The shared JMStateBeen must be set
 * through setState before the view is created, because initViews calls refreshView, which reads
 * it. submit validates the photos, writes the results into that state and asks the navigator for
 * index 6.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.ImagePickerAdapter;
import app.callback.IndexListener;
import app.callback.IntListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.BitmapBeen;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.dialog.ConfirmDialog;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.dialog.ShowImageDialog;
import cn.gallemex.mcs.android.utils.ApplyFlowLog;
import cn.gallemex.mcs.android.utils.CameraUtils2;
import cn.gallemex.mcs.android.utils.FileUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyGridView;
import storage.StoragePaths;
import app.dialog.ListDialog;
import app.account.ImageUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplyNewFragmentFore extends BaseFragment implements View.OnClickListener,
        ImagePickerAdapter.OnPhotoDeleteListener, AdapterView.OnItemClickListener
{

    /**
     * Only refreshView changes these: the first three are shown when the applicant is not the same
     * person, and samePersonLayout is shown when they are.
     */
    private LinearLayout firstLayout, secondLayout, thirdLayout, samePersonLayout;
    private TextView stepOneText, stepTwoText, houseTypeText, stepThreeText, stepFourText, hintText;// 步骤、提示

    /*多图上传*/
    private MyGridView photoGrid;// 用于显示图片选择-添加-删除
    private ImagePickerAdapter photoAdapter;// 图片选择适配器
    /**
     * The adapter shows this same list, so every add or remove is followed by setBitmaps or
     * notifyDataSetChanged to redraw the grid.
     */
    private ArrayList<BitmapBeen> bitmapList;// 已上传的图片集合
    /*非本人办理时，保存身份证正面(0)和背面(1)*/
    private Map<Integer,BitmapBeen> bitmapsByCode;
    private ConfirmDialog confirmDialog;
    private CameraUtils2 cameraUtils;// 图片处理
    /**
     * Set by onClick just before the picker dialog opens, then passed to getCompressBitmapBeen in
     * handlePhotoResult as the code key of the new photo (0 to 5).
     */
    private int photoSource;// 当前选择的图片类型
    /**
     * Set to the state's ID when OCR passes; refreshView compares it with the current ID to tell
     * whether the applicant has changed.
     */
    private String userId;

    /**
     * Assigned in initViews; it is the compression output folder for CameraUtils2 and is deleted
     * in onDestroy.
     */
    private String imageDirectory;

    private IndexListener navigator;
    private JMStateBeen state;
    private LoadingDialog loadingDialog;

    private ApplicationController controller;
    private ImageUploader uploader;
    private String[] pickerOptions;
    private ListDialog pickerDialog;
    private ShowImageDialog imageDialog;


    /**
     * These keys travel as msg.arg1 so that messageHandler can tell which upload stage replied;
     * each stage is handed the key of the next stage.
     */
    private final int keyImageUpload = 11;
    private final int keyCosUpload = 12;
    private final int keyFtpUpload = 13;
    private final int keyOcrCheck = 14;
    private String uploadTag = "uploadfile";
    /**
     * Non-null only after a successful OCR check; submit needs it in the not-same-person case and
     * joins its front and back file names.
     */
    private UserIDMsgBeen userIdMsg;


    /**
     * msg.what 0 is success and 1 is failure, and arg1 holds the stage key. Success moves the
     * upload one stage forward until the FTP step finishes it.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 成功
                    switch (msg.arg1) {
                        case keyImageUpload:
                            ApplyFlowLog.fileUploadSuccess("新装","KEY_IMAGEUPLOAD","获取COS密钥成功");
                            Bundle b = msg.getData();
                            // The bundle from the secret request carries what the COS upload
                            // needs; keyCosUpload makes its reply come back to the next case.
                            getUploader().uploadToCos(b, keyCosUpload, 0);
                            break;
                        case keyCosUpload:
                            BitmapBeen bi = (BitmapBeen) msg.obj;
                            ApplyFlowLog.fileUploadSuccess("新装","COS上传","fileName="+bi.getServaseBitmapPath());
                            // The FTP target depends on the company code taken from the gas
                            // company stored in the state.
                            String company = StringUtils.getCodeFromCompany(state.getmGasCompany());
                            getUploader().uploadToFtp(bi, company,
                                    keyFtpUpload,0);
                            break;
                        case keyFtpUpload:
                            // The loading dialog stays up through the secret and COS stages and is
                            // dismissed only here, at the end of the chain, or on any failure.
                            showLoading(false);
                            ToastUtils.showLongText(controller, "已上传");
                            BitmapBeen bitInfo = (BitmapBeen) msg.obj;
                            ApplyFlowLog.fileUploadSuccess("新装","UPLOAD_FILL_FTP","fileName="+bitInfo.getServaseBitmapPath());
                            // A photo reaches the grid and the ID map only after the FTP stage
                            // succeeds.
                            addBitmap(bitInfo);
                            break;
                        case keyOcrCheck:
                            showLoading(false);
                            userIdMsg = (UserIDMsgBeen) msg.obj;
                            // Records which ID passed, so a later refreshView with a different ID
                            // discards these photos.
                            userId = state.getmID();
                            ApplyFlowLog.fileUploadSuccess("新装","OCR_CHEACK","name="+state.getmGasUseName());
                            ToastUtils.showLongText(controller, "验证通过");

                            break;
                    }
                    break;
                case 1:// 失败

                    // Any failure at any stage ends the loading state.
                    showLoading(false);
                    switch (msg.arg1) {
                        case keyImageUpload:
                            ApplyFlowLog.fileUploadFail("新装","KEY_IMAGEUPLOAD",msg.obj!=null?(String)msg.obj:"获取COS密钥失败");
                            break;
                        case keyCosUpload:
                            ApplyFlowLog.fileUploadFail("新装","COS上传",msg.obj!=null?(String)msg.obj:"COS上传失败");
                            break;
                        case keyFtpUpload:
                            ApplyFlowLog.fileUploadFail("新装","UPLOAD_FILL_FTP",msg.obj!=null?(String)msg.obj:"FTP上传失败");
                            break;
                        case keyOcrCheck:
                            ApplyFlowLog.fileUploadFail("新装","OCR_CHEACK",msg.obj!=null?(String)msg.obj:"OCR验证失败");
                            // A failed OCR check drops both ID sides and the OCR result, so the
                            // user has to upload them again.
                            clearPhotos();
                            break;
                    }
                    // The text from the failure message is preferred; without one, OCR failures
                    // show a verify message and all other failures show an upload message.
                    if (msg.obj != null) {
                        ToastUtils.showLongText(controller, (String) msg.obj);
                    } else {
                        ToastUtils.showLongText(controller,
                                msg.arg1 == keyOcrCheck ? "验证失败" : "上传失败");
                    }
                    logBitmaps();
                    break;
            }
        }
    };

    /**
     * Created on first use and bound to messageHandler, so every stage reply for this fragment
     * comes back to the same handler.
     */
    private ImageUploader getUploader() {
        if (uploader == null)
            uploader = new ImageUploader(messageHandler, uploadTag, "新装");
        return uploader;
    }

    /**
     * Created on first use with imageDirectory as its output folder, so the first call has to come
     * after initViews has set that path.
     */
    private CameraUtils2 getCameraUtils() {
        if (cameraUtils == null) {
            cameraUtils = new CameraUtils2(getActivity());
            cameraUtils.setSaveCompressPathDir(imageDirectory);
        }

        return cameraUtils;
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The application instance is the context used for every toast on this page.
        controller = ApplicationController.getInstance();
        return inflater.inflate(R.layout.fragment_apply_new_fore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views are wired before super runs; refreshView inside initViews needs state to be
        // set already.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View root) {
        imageDirectory = StoragePaths.rootDir+"/uploadimage";

        firstLayout = (LinearLayout) root.findViewById(R.id.layout_id);
        secondLayout = (LinearLayout) root.findViewById(R.id.layout_wtbook_title);
        thirdLayout = (LinearLayout) root.findViewById(R.id.btn_wtbook_image);
        samePersonLayout = (LinearLayout) root.findViewById(R.id.layout_company_house);

        stepOneText = (TextView) root.findViewById(R.id.tv_id_title);
        stepTwoText = (TextView) root.findViewById(R.id.tv_house_title);
        houseTypeText = (TextView) root.findViewById(R.id.tv_house);
        stepThreeText = (TextView) root.findViewById(R.id.tv_wtbook_title);
        stepFourText = (TextView) root.findViewById(R.id.tv_other_title);
        hintText = (TextView) root.findViewById(R.id.comany_house_title);

        photoGrid = (MyGridView) root.findViewById(R.id.gride_imageshow);

        root.findViewById(R.id.btn_id_z).setOnClickListener(this);
        root.findViewById(R.id.btn_id_f).setOnClickListener(this);
        root.findViewById(R.id.btn_type_select).setOnClickListener(this);
        root.findViewById(R.id.btn_house_image).setOnClickListener(this);
        root.findViewById(R.id.btn_wtbool_yz).setOnClickListener(this);
        root.findViewById(R.id.btn_wtbook_image).setOnClickListener(this);
        root.findViewById(R.id.btn_other_image).setOnClickListener(this);
        root.findViewById(R.id.btn_next).setOnClickListener(this);
        root.findViewById(R.id.btn_company_house).setOnClickListener(this);

        // Steps one and three have fixed labels; the labels of steps two and four depend on the
        // same-person flag and are set in refreshView.
        stepOneText.setText("1." + getString(R.string.upload_id_card_step));
        stepThreeText.setText("3." + getString(R.string.upload_entrust_step));

        bitmapList = new ArrayList<>();
        photoAdapter = new ImagePickerAdapter(getActivity(), bitmapList);
        photoAdapter.setOnDeleteListener(this);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(this);

        refreshView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_id_z:
                // Each photo button stores its code in photoSource and opens the picker; the
                // chosen image comes back through handlePhotoResult.
                photoSource = 0;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.btn_id_f:
                photoSource = 1;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.btn_wtbook_image:
                photoSource = 3;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.btn_other_image:
                photoSource = 4;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.btn_house_image:
                // The house document photo is allowed only after a document type has been picked
                // through showPicker.
                if(!StringUtils.isEmpty(houseTypeText.getText().toString())) {
                    photoSource = 2;
                    getCameraUtils().showPhotoDialog();
                }else{
                    ToastUtils.showShortText(controller,getString(R.string.house_type_choose_first));
                }
                break;
            case R.id.btn_type_select:
                showPicker();
                break;
            case R.id.btn_wtbool_yz:
                showConfirmDialog();
                break;
            case R.id.btn_next:
                submit();
                break;
            case R.id.btn_company_house:
                photoSource = 5;
                getCameraUtils().showPhotoDialog();
                break;
        }
    }

    /**
     * Linear scan by code key; returns false for a null or empty list.
     */
    private boolean hasBitmapWithCode(int code) {
        if (bitmapList != null && bitmapList.size() > 0) {
            for (int i = 0; i < bitmapList.size(); i++) {
                BitmapBeen bean = bitmapList.get(i);
                if (bean.getCodeKey() == code) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The house document (code 2) is always required. If the applicant is not the same person,
     * both ID sides, a passed OCR check and the entrust letter (code 3) are also required, and the
     * ID picture value is the two server file names joined by a comma. Otherwise the operator's ID
     * picture from the state is used.
     */
    private void submit() {
        if (!hasBitmapWithCode(2)) {
            ToastUtils.showLongText(controller, "请上传房屋有效证件");
        } else {
            String pic = "";

            if (!state.isSamePersion()) {
                // Fewer than two map entries means one ID side is missing; a null userIdMsg means
                // OCR has not passed yet.
                if (bitmapsByCode == null || bitmapsByCode.size() < 2 || userIdMsg == null) {
                    ToastUtils.showLongText(controller, getString(R.string.upload_id_card_step));
                    return;
                }
                if (!hasBitmapWithCode(3)) {
                    ToastUtils.showLongText(controller,
                            getString(R.string.upload_entrust_missing));
                    return;
                }

                pic = userIdMsg.getFrontFn() + "," + userIdMsg.getBackFn();
            } else {
                pic = state.getOperatorCreidPic();
            }

            state.setApplyCreidPic(pic);
            state.setmMap(null);
            state.setList1(bitmapList);
            state.setmHouseCreidType(houseTypeText.getText().toString());
            // Index 6 is the next page the navigator shows once the photo data has been stored in
            // the shared state.
            navigator.onIndexSelected(6);
        }
    }

    /**
     * Resets the OCR result and the verified ID, then removes both ID photos from the grid list
     * and empties the map; the adapter is refreshed only when the map had entries.
     */
    private void clearPhotos() {
        userIdMsg = null;
        userId = null;
        if (bitmapsByCode != null && bitmapsByCode.size() > 0) {
            if (bitmapsByCode.get(0) != null) {
                bitmapList.remove(bitmapsByCode.get(0));
            }
            if (bitmapsByCode.get(1) != null) {
                bitmapList.remove(bitmapsByCode.get(1));
            }
            bitmapsByCode.clear();
            photoAdapter.setBitmaps(bitmapList);
        }
    }

    // 拍照(1)时从CameraUtils2取图片地址
    public void handlePhotoResult(int type, Uri uri) {
        if (type == 1) {
            uri = cameraUtils.getTakePhotoUri();
        }
        if (uri != null) {
            BitmapBeen bitmapBeen = cameraUtils.getCompressBitmapBeen(uri, photoSource);
            if (bitmapBeen != null) {
                uploadBitmap(bitmapBeen);
            } else {
                ToastUtils.showLongText(controller, "图片处理失败");
            }
        } else {
            ToastUtils.showLongText(controller, "图片获取失败");
        }
    }

    public void setState(JMStateBeen state) {
        this.state = state;
    }

    public void setNavigator(IndexListener navigator) {
        this.navigator = navigator;
    }

    /**
     * Switches the layout between the same-person and not-same-person cases, sets the numbered
     * labels for steps two and four, and highlights the end of each label in green.
     */
    public void refreshView() {
        String stepOne, stepTwo, hint;
        if (state.isSamePersion()) {
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            samePersonLayout.setVisibility(View.VISIBLE);
            stepOne = "1." + getString(R.string.upload_house_doc_step);
            hint = getString(R.string.apply_same_person_id_hint);
            stepTwo = "3." + getString(R.string.upload_other_step);
            // Same-person applications use no ID photos, so any that were uploaded earlier are
            // dropped.
            clearPhotos();
        } else {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
            samePersonLayout.setVisibility(View.GONE);
            stepOne = "2." + getString(R.string.upload_house_doc_step);
            stepTwo = "4." + getString(R.string.upload_other_step);

            if (bitmapsByCode == null) {
                bitmapsByCode = new HashMap<>();
            }
            // An earlier successful OCR for a different ID number no longer applies, so those ID
            // photos are removed.
            if (!StringUtils.isEmpty(userId) && !userId.equals(state.getmID())) {
                // 用户信息和之前上传的不是同一个人
                clearPhotos();
            }
            hint = "";
        }

        int color = getResources().getColor(R.color.highlight_green);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stepOne);
        // The colour starts at a fixed offset: with a 15-character stepOne, characters 11 to 14
        // turn green; stepTwo starts at offset 8.
        spannableStringBuilder.setSpan(foregroundColorSpan, 11, stepOne.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stepTwoText.setText(spannableStringBuilder);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(stepTwo);
        spannableStringBuilder2.setSpan(foregroundColorSpan, 8, stepTwo.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stepFourText.setText(spannableStringBuilder2);

        // The hint is empty in the not-same-person case, so hintText is only updated for
        // same-person applicants, where its last four characters are highlighted (for a
        // 20-character hint, characters 16 to 19).
        if(!StringUtils.isEmpty(hint)) {
            SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(hint);
            spannableStringBuilder3.setSpan(foregroundColorSpan, hint.length() - 4, hint.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintText.setText(spannableStringBuilder3);
        }
        logBitmaps();
    }

    // 展示房屋证件类型选择
    public void showPicker() {
        if (pickerOptions == null) {
            pickerOptions = getResources().getStringArray(R.array.house_doc_types_new);
        }
        if (pickerDialog == null) {
            pickerDialog = new ListDialog(getActivity(), pickerOptions, new IntListener() {

                @Override
                public void onInt(int pos) {
                    pickerDialog.hide();
                    houseTypeText.setText(pickerOptions[pos]);
                }
            });
        } else {
            pickerDialog.show();
        }
    }

    // 上传图片到服务器
    public void uploadBitmap(BitmapBeen bitmapBeen) {
        showLoading(true);
        String name = getUploader().buildResidentImagePath(0, bitmapBeen.getCodeKey());
        bitmapBeen.setServaseBitmapPath(name);
        ApplyFlowLog.step("新装","开始上传资料","codeKey="+bitmapBeen.getCodeKey()+", fileName="+bitmapBeen.getServaseBitmapPath());
        getUploader().requestTempSecret(keyImageUpload, 0, bitmapBeen);
    }

    /**
     * Example: a front photo (0) arrives, so the map holds {0}; the back (1) arrives, the map
     * holds {0,1} and OCR starts. If the front is uploaded again, the old front is removed from
     * the list and the map, the new one is stored, and OCR runs again with the new pair.
     */
    private void addBitmap(BitmapBeen bitmapBeen) {
        // 上传成功
        if (bitmapBeen != null) {
            if ((bitmapBeen.getCodeKey() == 0 ||
                    bitmapBeen.getCodeKey() == 1) && bitmapsByCode != null) {
                // 身份证的验证只在正反面齐全的情况下提交
                if (bitmapsByCode.containsKey(bitmapBeen.getCodeKey())) {
                    bitmapList.remove(bitmapsByCode.get(bitmapBeen.getCodeKey()));
                    bitmapsByCode.remove(bitmapBeen.getCodeKey());
                }
                bitmapsByCode.put(bitmapBeen.getCodeKey(), bitmapBeen);
                if (bitmapsByCode.containsKey(0) && bitmapsByCode.containsKey(1)) {
                    showLoading(true);
                    String name = state.getmGasUseName();
                    String num = state.getmID();
                    String front = bitmapsByCode.get(0).getServaseBitmapPath();
                    String back = bitmapsByCode.get(1).getServaseBitmapPath();
                    ApplyFlowLog.step("新装","发起OCR_CHEACK","name="+name+", front="+front+", back="+back);
                    getUploader().checkOcr(name, num, front, back, keyOcrCheck, 0);
                }
            }

            // The contains check keeps a bean that is already in the list from being added twice.
            if (!bitmapList.contains(bitmapBeen)) {
                bitmapList.add(bitmapBeen);
                photoAdapter.setBitmaps(bitmapList);
            }
        }
        logBitmaps();
    }

    /**
     * Writes the map entries and the list size to the log, for tracing photo state after each
     * change.
     */
    private void logBitmaps() {
        if (bitmapsByCode != null) {
            LogUtils.i("map.size()=" + bitmapsByCode.size());
            for (Map.Entry<Integer, BitmapBeen> entry : bitmapsByCode.entrySet()) {
                LogUtils.i("" + entry.getKey() + entry.getValue());
            }
        }
        if (bitmapList != null) {
            LogUtils.i("list.size()=" + bitmapList.size());
        }
    }

    /**
     * Showing always builds a new LoadingDialog; hiding dismisses the current one if it is showing
     * and drops the reference.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * The confirm dialog is built on first use and reused afterwards; its only button cancels it.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View msgView = layoutInflater
                    .inflate(R.layout.dialog_apply_confirm, null);

            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
            builder.setCustomView(msgView);
            builder.setPositiveButtonResId(R.string.confirm_dialog_got_it,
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

    @Override
    public void onDelete(int pos) {
        if (bitmapList.size() > pos) {
            if (bitmapsByCode != null && bitmapsByCode.containsValue(bitmapList.get(pos))) {
                clearPhotos();
            } else {
                bitmapList.remove(pos);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Dismisses the kept dialogs and deletes the folder of compressed images that CameraUtils2
     * wrote.
     */
    @Override
    public void onDestroy() {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }

        if (imageDialog != null) {
            imageDialog.dismiss();
            imageDialog = null;
        }

        //删除压缩目录文件
        FileUtil.deleteFile(imageDirectory);

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String path = bitmapList.get(i).getUploadBitmapPath();
        if (!StringUtils.isEmpty(path)) {
            if (imageDialog == null) {
                imageDialog = new ShowImageDialog(getActivity());
            }

            imageDialog.showImage(bitmapList.get(i).getUploadBitmapPath());
        }
    }
}
