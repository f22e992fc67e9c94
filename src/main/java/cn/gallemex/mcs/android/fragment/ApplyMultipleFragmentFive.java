/*
 * Collects the applicant's document photos: ID card front and back, household register index and
 * detail pages, and a power of attorney. Each button sets photoType and opens the CameraUtils2
 * picker; the host returns the pick through onPhotoResult, which compresses it into a BitmapBeen
 * tagged with that type and uploads it. The two ID faces are uploaded together for verification
 * once both exist, while other pages are uploaded one at a time with an encrypted reqdata
 * parameter. Results come back through uploadHandler, which fills the grid list. submit checks the
 * collected pictures, writes them into the shared JMStateBeen and navigates onward.
 */
package cn.gallemex.mcs.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.InvoiceShowActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.BitmapBeen;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.dialog.ConfirmDialog;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.dialog.ShowImageDialog;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.CameraUtils2;
import cn.gallemex.mcs.android.utils.FileUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.utils.UploadFileTask2;
import cn.gallemex.mcs.android.utils.UploadFilesTask;
import cn.gallemex.mcs.android.view.MyGridView;
import cn.gallemex.mcs.android.view.MyTextViewSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.adapter.ImagePickerAdapter;

import storage.StoragePaths;

import app.callback.IndexListener;

/**
 * 上传身份信息和户口本信息
 */
public class ApplyMultipleFragmentFive extends BaseFragment implements View.OnClickListener, ImagePickerAdapter.OnPhotoDeleteListener, AdapterView.OnItemClickListener {
    private JMStateBeen state;
    private ApplicationController controller;
    private UserIDMsgBeen userInfo;
    private IndexListener navigator;
    private LinearLayout personalLayout, householdLayout, attorneyLayout;
    private TextView stepOneView, titleView, stepThreeView;
    private MyGridView gridView;
    private ImagePickerAdapter imageAdapter;
    /**
     * Every picture shown in the grid, including the ID faces. The same list instance is handed to
     * imageAdapter.
     */
    private ArrayList<BitmapBeen> bitmaps;
    private ConfirmDialog confirmDialog;
    private CameraUtils2 cameraUtils;
    /**
     * Code of the picture being taken: 0 ID front, 1 ID back, 2 household index, 3 power of
     * attorney, 4 household detail. It is set on click and read in onPhotoResult, so it must not
     * change between opening the picker and receiving the result.
     */
    private int photoType;
    private LoadingDialog loadingDialog;
    private ShowImageDialog imageDialog;
    /**
     * Holds at most two entries, keyed "front_fn" and "back_fn"; each value is also present in
     * bitmaps.
     */
    private Map<String, BitmapBeen> uploadedBitmaps;// 身份证正反面照片
    /**
     * Directory for compressed pictures; it is handed to CameraUtils2 and deleted in onDestroy.
     */
    private String saveDir;

    @Override
    public String getLogTag() {
        return null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_multi_gridadd:// 户口簿首页
                photoType = 2;
                getCameraUtils().showPhotoDialog(true, false);
                break;
            case R.id.tv_takephoto:// 身份证正面
                photoType = 0;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.tv_selectphoto:// 身份证反面
                photoType = 1;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.ll_homepage_attorney:// 授权书
                photoType = 3;
                getCameraUtils().showPhotoDialog();
                break;
            case R.id.tv_homepage_viewbtn:// 查看示例
                showConfirmDialog();
                break;
            // The tip text and the camera layout both add household detail pages, so several
            // code-4 pictures can accumulate.
            case R.id.tv_multi_five_tip:// 户口簿明细页
            case R.id.ll_multipager_camera:
                photoType = 4;
                getCameraUtils().showPhotoDialog(true, false);
                break;
            case R.id.btn_apply_add_3_next:// 下一步
                submit();
                break;
        }
    }

    /**
     * 提交户口本和身份信息
     */
    private void submit() {
        // When the operator is not the applicant, both ID faces, a verified userInfo and at least
        // one power of attorney are required.
        if (!state.isSamePersion()) {// 不是同一个人，即经办人和申请人不是同一个人
            // Fewer than two entries means a face is missing. userInfo stays null until the server
            // verifies the pair, and clearIdCard resets it.
            if (uploadedBitmaps == null ||
                    uploadedBitmaps.size() < 2 ||
                    userInfo == null) {
                ToastUtils.showLongText(controller, getString(R.string.mcs_multipleresident_five_add_pic_oper));
                return;
            }
            if (!hasCodeKey(3)) {
                ToastUtils.showLongText(controller, getString(R.string.mcs_multipleresident_five_add_pic_entrusthref));
                return;
            }
            // Applicant pictures become the verified front and back file names joined by a comma,
            // the same format the operator pictures use.
            state.setApplyCreidPic(userInfo.getFrontFn() + "," + userInfo.getBackFn());
            state.setmMap(uploadedBitmaps);
        } else {// 经办人和申请人是同一个人，图片直接设置过去
            state.setApplyCreidPic(state.getOperatorCreidPic());
            state.setmMap(null);
        }
        // A household index page is required in both branches.
        if (hasCodeKey(2)) {
            // The number of detail pages must equal the household size exactly. For example, 3
            // people with 2 detail pages shows the toast, while 3 pages passes.
            if (countCodeKey(4) == state.getmPeopleNum()) {
                state.setList1(bitmaps);
                // 7 or more people go to index 5. Fewer store the counting-mode string and go to
                // index 6; for example, 6 people go to index 6.
                if (state.getmPeopleNum() >= 7) {
                    navigator.onIndexSelected(5);
                } else {
                    state.setmJTFS(getString(R.string.count_mode));// 七人以下，计数方式
                    navigator.onIndexSelected(6);
                }
            } else {
                ToastUtils.showLongText(controller, "成员明细页与人口数一致");
            }
        } else {
            ToastUtils.showLongText(controller, getString(R.string.mcs_multipleresident_five_add_pic_member_detail));
        }
    }

    private void showConfirmDialog() {
        // The example dialog is built once and reused on later clicks.
        if (confirmDialog == null) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_pic, null);
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
            builder.setCustomView(dialogView);
            builder.setPositiveButtonResId(R.string.mcs_i_know, new Dialog.OnClickListener() {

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
     * The spans use fixed character offsets into the layout's tip text, so that text must be at
     * least 50 characters long or setSpan throws.
     */
    private void initTipSpan(View view) {
        MyTextViewSpan tipView = (MyTextViewSpan) view.findViewById(R.id.tv_multi_five_tip);
        tipView.setOnClickListener(this);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(tipView.getText());
        // Tapping the span opens InvoiceShowActivity on a bundled asset image, with saving turned
        // off.
        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), InvoiceShowActivity.class);
                intent.putExtra("imageUrl", "file:///android_asset/multiple.png");
                intent.putExtra("isSave", false);
                startActivity(intent);
            }
        }, 44, 49, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without this movement method the ClickableSpan does not receive touches.
        tipView.setMovementMethod(MyTextViewSpan.LinkTouchMovementMethod.getInstance());
        // Offsets 13 to 50 get the primary color; the clickable range 44 to 49 is additionally
        // bold italic on a white background.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                13,
                50,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.mcs_white)),
                44,
                49,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
                44,
                49,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                44,
                49,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipView.setText(ssb);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews ends with refreshView, which reads state, so setFlowData must be called before
        // the view is created.
        initViews(view);
        initTipSpan(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controller is fetched here, before any toast or upload can use it.
        controller = ApplicationController.getInstance();
        return inflater.inflate(R.layout.activity_fragment_multipleresident_five, container, false);
    }

    @Override
    public void onDestroy() {
        if (imageDialog != null) {
            imageDialog.dismiss();
            imageDialog = null;
        }
        // Removes the compressed pictures once the fragment is destroyed.
        FileUtil.deleteFile(saveDir);
        super.onDestroy();
    }

    private void initViews(View view) {
        // Must be set before getCameraUtils first runs, since that passes saveDir into
        // CameraUtils2 only once.
        saveDir = StoragePaths.rootDir + "/uploadimage";
        personalLayout = (LinearLayout) view.findViewById(R.id.ll_homepage_personal_1);
        householdLayout = (LinearLayout) view.findViewById(R.id.ll_homepage_household);
        attorneyLayout = (LinearLayout) view.findViewById(R.id.ll_homepage_attorney);
        stepOneView = (TextView) view.findViewById(R.id.tv_multipager_step1);
        titleView = (TextView) view.findViewById(R.id.tv_multi_five_info);
        stepThreeView = (TextView) view.findViewById(R.id.tv_multipager_step3);
        gridView = (MyGridView) view.findViewById(R.id.gv_multi_grid5);
        view.findViewById(R.id.iv_multi_gridadd).setOnClickListener(this);
        view.findViewById(R.id.tv_takephoto).setOnClickListener(this);
        view.findViewById(R.id.tv_selectphoto).setOnClickListener(this);
        view.findViewById(R.id.ll_homepage_attorney).setOnClickListener(this);
        view.findViewById(R.id.ll_multipager_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_homepage_viewbtn).setOnClickListener(this);
        view.findViewById(R.id.btn_apply_add_3_next).setOnClickListener(this);
        stepOneView.setText("1." + getString(R.string.mcs_multipleresident_five_add_pic_oper));
        stepThreeView.setText("3." + getString(R.string.mcs_multipleresident_five_household_title));
        // A fresh empty list on each view creation; collected pictures do not survive view
        // recreation.
        bitmaps = new ArrayList<BitmapBeen>();
        imageAdapter = new ImagePickerAdapter(getActivity(), bitmaps);
        imageAdapter.setOnDeleteListener(this);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);
        refreshView();
    }

    public void onPhotoResult(int requestCode, Uri uri) {
        // For camera shots, the incoming uri is replaced by the one CameraUtils2 recorded when it
        // launched the camera. cameraUtils is non-null here because every picker is opened through
        // getCameraUtils.
        if (requestCode == CameraUtils2.SELECT_PIC_BY_TACK_PHOTO) {
            uri = cameraUtils.getTakePhotoUri();
        }
        if (uri != null) {
            // The current photoType becomes the bean's code key, which later selects the upload
            // endpoint.
            BitmapBeen bitmapBeen = cameraUtils.getCompressBitmapBeen(uri, photoType);
            if (bitmapBeen != null) {
                uploadBitmap(bitmapBeen);
            } else {
                ToastUtils.showLongText(controller, "图片处理失败");
            }
        } else {
            ToastUtils.showLongText(controller, "图片获取失败");
        }
    }

    public void setFlowData(IndexListener navigator, JMStateBeen state) {
        this.navigator = navigator;
        this.state = state;
    }

    /**
     * 刷新界面
     */
    public void refreshView() {
        // Shows or hides the ID, household and attorney sections by the same-person flag, and
        // discards ID pictures that no longer apply.
        String title = "";
        if (state.isSamePersion()) {// 经办人和申请人是同一个人
            personalLayout.setVisibility(View.GONE);
            householdLayout.setVisibility(View.GONE);
            attorneyLayout.setVisibility(View.GONE);
            title = "1." + getString(R.string.mcs_multipageact_title);
            // Same person: the sections are hidden and any ID pictures and verified info are
            // dropped.
            clearIdCard();
        } else {// 不是同一个人
            personalLayout.setVisibility(View.VISIBLE);
            householdLayout.setVisibility(View.VISIBLE);
            attorneyLayout.setVisibility(View.VISIBLE);
            title = "2." + getString(R.string.mcs_multipageact_title);
            // The ID-card paths use this map without null checks; their buttons are only visible
            // in this branch, which creates it.
            if (uploadedBitmaps == null) {
                uploadedBitmaps = new HashMap<>();
            }
            // After verification the handler copies the state's ID number and name into userInfo,
            // so this mismatch only fires when the applicant in state has changed since then.
            if (userInfo != null &&
                    (!userInfo.getIdNum().equals(state.getmID()) ||
                            !userInfo.getName().equals(state.getmGasUseName()))) {// 身份信息发生改变，重置身份信息
                clearIdCard();
            }
        }
        titleView.setText(title);
    }

    /**
     * Linear scan over bitmaps for any picture with the given code.
     */
    private boolean hasCodeKey(int key) {
        if (bitmaps != null && bitmaps.size() > 0) {
            for (BitmapBeen bitmapBeen : bitmaps) {
                if (bitmapBeen.getCodeKey() == key) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts pictures with the given code; submit uses it to match detail pages against household
     * size.
     */
    private int countCodeKey(int key) {
        int count = 0;
        if (bitmaps != null && bitmaps.size() > 0) {
            for (BitmapBeen bitmapBeen : bitmaps) {
                if (bitmapBeen.getCodeKey() == key) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * 上传单张图片
     */
    public void uploadBitmap(BitmapBeen bitmapBeen) {
        showLoading(true);
        String url;
        // ID faces are not uploaded individually; uploadIdCard stores each one and sends both
        // together once the pair is complete.
        if (bitmapBeen.getCodeKey() == 1 || bitmapBeen.getCodeKey() == 0) {// 身份证
            bitmapBeen.setReservedFileName(bitmapBeen.getCodeKey() == 0 ? "front_fn" : "back_fn");
            url = "https://backend.example/WebSuite/mobile/uploadIDCard.action";
            uploadIdCard(url, bitmapBeen);
            return;
        }

        if (bitmapBeen.getCodeKey() == 2) {// 户口簿首页
            bitmapBeen.setReservedFileName("householdRegisterIndex");
            url = "https://backend.example/WebSuite/mobile/householdRegisterIndex.action";
        } else if (bitmapBeen.getCodeKey() == 3) {// 授权书
            bitmapBeen.setReservedFileName("powerAttorney");
            url = "https://backend.example/WebSuite/mobile/uploadPowerAttorney.action";
        } else if (bitmapBeen.getCodeKey() == 4) {// 户口簿明细页
            bitmapBeen.setReservedFileName("householdRegisterDetail");
            url = "https://backend.example/WebSuite/mobile/householdRegisterDetail.action";
        } else {
            // Unknown codes return with the loading dialog still showing, because no upload posts
            // to uploadHandler.
            return;
        }

        // Builds "gasCompany=…&timestamp=…", with "&pageSize=<people>" inserted only for detail
        // pages. The whole string is encrypted into a single reqdata parameter.
        StringBuilder builder = new StringBuilder();
        builder.append("gasCompany=").append(state.getmGasCompany());
        if (bitmapBeen.getCodeKey() == 4) {// 户口簿明细页
            builder.append("&pageSize=").append(String.valueOf(state.getmPeopleNum()));
        }
        builder.append("&timestamp=").append(StringUtils.getTimeStamp());

        String reqdata = AESECB.encrypt2Str(
                AESECB.ECBKEY,
                builder.toString());
        Map<String, String> map = new HashMap<String, String>();
        map.put("reqdata", reqdata);
        UploadFileTask2 task = new UploadFileTask2(
                1,
                url,
                bitmapBeen.getReservedFileName(),
                map,
                uploadHandler,
                bitmapBeen);
        task.execute(bitmapBeen.getUploadBitmapPath());
    }

    // 上传结果
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every result closes the loading dialog first, success or failure.
            showLoading(false);
            switch (msg.what) {
                case 0:// 上传成功
                    if (msg.arg1 == 1) {// 已上传身份证，现在获取身份证信息
                        userInfo = (UserIDMsgBeen) msg.obj;
                        if (userInfo == null) {
                            return;
                        }
                        // Overwrites the returned ID number and name with the state values, so
                        // refreshView's mismatch check compares like with like.
                        userInfo.setIdNum(state.getmID());
                        userInfo.setName(state.getmGasUseName());
                        ToastUtils.showLongText(controller, "已验证");
                    } else {
                        BitmapBeen uploadedBitmap = (BitmapBeen) msg.obj;
                        // Only non-ID pictures enter the grid here; ID faces were already added by
                        // uploadIdCard before sending.
                        addBitmap(uploadedBitmap);
                        ToastUtils.showLongText(controller, "已上传");
                    }
                    break;
                case 1:// 上传任务出错
                    if (msg.arg1 == 1) {// 上传的是身份证
                        // A failed verification drops both faces and the verified info, so the
                        // user must take the pair again.
                        clearIdCard();
                    }
                    if (msg.obj != null) {
                        // A server message in obj takes precedence over the generic text.
                        ToastUtils.showLongText(controller, (String) msg.obj);
                    } else {
                        ToastUtils.showLongText(controller, msg.arg1 == 1 ?
                                "验证失败" :
                                "上传失败");
                    }
                    break;

                default:
                    break;
            }
        }

    };

    private void showImage(String imageUrl) {
        if (imageDialog == null) {
            imageDialog = new ShowImageDialog(getActivity());
        }
        imageDialog.showImage(imageUrl);
    }

    private void showLoading(boolean isShow) {
        if (isShow) {
            // Each show creates a new dialog; hiding dismisses the current one and clears the
            // reference.
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    private void addBitmap(BitmapBeen bitmapBeen) {
        if (bitmapBeen != null) {
            int key = bitmapBeen.getCodeKey();
            // Replacing a face removes the old bean from both bitmaps and the map first, so the
            // map never holds two pictures for one face.
            if (key == 0 || key == 1) {// 身份证的，替换同一面的旧照片
                if (uploadedBitmaps.containsKey(bitmapBeen.getReservedFileName())) {
                    bitmaps.remove(uploadedBitmaps.get(bitmapBeen.getReservedFileName()));
                    uploadedBitmaps.remove(bitmapBeen.getReservedFileName());
                }
                uploadedBitmaps.put(bitmapBeen.getReservedFileName(), bitmapBeen);
            }
            // Prevents the same bean from being listed twice when it is added again after a
            // replacement.
            if (!bitmaps.contains(bitmapBeen)) {
                bitmaps.add(bitmapBeen);
                imageAdapter.setBitmaps(bitmaps);
            }
        }
    }

    @Override
    public void onDelete(int position) {// 删除图片
        // Positions past the list end are ignored. Deleting either ID face clears both faces and
        // userInfo, since verification covers the pair; other pictures are removed singly.
        if (bitmaps.size() > position) {
            if (uploadedBitmaps != null && uploadedBitmaps.containsKey(bitmaps.get(position).getReservedFileName())) {// 身份证照片，重置身份信息
                clearIdCard();
            } else {
                bitmaps.remove(position);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    private void uploadIdCard(String url, final BitmapBeen bitmapBeen) {
        // Sends the pair when one face is held and the new bean is the other face, or when both
        // are held and one is being replaced. For example, with only the front held, a new front
        // replaces it without any request, while a back triggers the upload.
        if (uploadedBitmaps.size() == 1 && !uploadedBitmaps.containsKey(bitmapBeen.getReservedFileName()) ||
                uploadedBitmaps.size() == 2) {
            // Adding first puts the new face into the map, so both paths read below are current.
            addBitmap(bitmapBeen);
            LogUtils.i("" + state.getmGasUseName());
            // The verification request carries the gas company, applicant ID number, applicant
            // name, user code and a timestamp, encrypted as one reqdata value.
            String reqdata = AESECB.encrypt2Str(
                    AESECB.ECBKEY,
                    "gasCompany=" + state.getmGasCompany() +
                            "&creidNo=" + state.getmID() +
                            "&userName=" + state.getmGasUseName() +
                            "&userCode=" + controller.user.getUsrCode() +
                            "&timestamp=" + StringUtils.getTimeStamp());
            Map<String, String> map = new HashMap<String, String>();
            map.put("reqdata", reqdata);
            UploadFilesTask task = new UploadFilesTask(
                    uploadHandler,
                    url,
                    map,
                    1);
            Map<String, String> bitmapMap = new HashMap<String, String>();
            bitmapMap.put("front_fn", uploadedBitmaps.get("front_fn").getUploadBitmapPath());
            bitmapMap.put("back_fn", uploadedBitmaps.get("back_fn").getUploadBitmapPath());
            task.execute(bitmapMap);
        } else {
            // Nothing is sent for a lone face, so the loading dialog opened by uploadBitmap is
            // closed here.
            showLoading(false);
            addBitmap(bitmapBeen);
        }
    }

    /**
     * 清空身份信息
     */
    private void clearIdCard() {
        // Also used after a failed verification and on deletion; it removes both faces from the
        // grid as well as the verified info.
        userInfo = null;
        if (uploadedBitmaps != null && uploadedBitmaps.size() > 0) {
            if (uploadedBitmaps.get("front_fn") != null) {
                bitmaps.remove(uploadedBitmaps.get("front_fn"));
            }
            if (uploadedBitmaps.get("back_fn") != null) {
                bitmaps.remove(uploadedBitmaps.get("back_fn"));
            }
            uploadedBitmaps.clear();
            imageAdapter.setBitmaps(bitmaps);
        }
    }

    private CameraUtils2 getCameraUtils() {
        // Created once and reused, so the take-photo URI it records survives until onPhotoResult
        // reads it.
        if (cameraUtils == null) {
            cameraUtils = new CameraUtils2(getActivity());
            cameraUtils.setSaveCompressPathDir(saveDir);
        }
        return cameraUtils;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only pictures that have a URL path can be previewed; the others ignore taps.
        if (!StringUtils.isEmpty(bitmaps.get(position).getUrlBitmapPath())) {
            showImage(bitmaps.get(position).getUrlBitmapPath());
        }
    }


}
