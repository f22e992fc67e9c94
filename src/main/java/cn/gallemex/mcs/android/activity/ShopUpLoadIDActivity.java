/*
 * Lets the user supply both sides of an ID card, by camera or gallery, and uploads them for
 * recognition. A tap on a card slot sets imageTarget and opens the choice dialog. takePhoto or
 * CameraUtils returns a result to onActivityResult, and handleSelectedImage saves the rotated
 * bitmap under imageDir and records its path. uploadIdImages builds an encrypted request for the
 * endpoint chosen by flowType ("apply" or "LND") and starts UploadFilesTask. resultHandler then
 * opens the next screen or shows an error, and the saved files are deleted in either case.
 */
package cn.gallemex.mcs.android.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseTwoActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.CameraUtils;
import cn.gallemex.mcs.android.utils.FileUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.PictureCompression;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.utils.UploadFilesTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import storage.StoragePaths;

import app.dialog.DialogFactory;
import app.dialog.PermissionDialog;

/**
 * 上传身份证
 */

public class ShopUpLoadIDActivity extends BaseTwoActivity implements View.OnClickListener, PermissionDialog.PermissionDialogListener {
    /**
     * Shows the back side of the card; it is filled when imageTarget is 1.
     */
    @BindView(R.id.uploadImage_negative)
    ImageView Image_nega;
    /**
     * Shows the front side of the card; it is filled when imageTarget is 2.
     */
    @BindView(R.id.uploadImage_positive)
    ImageView Image_posi;
    @BindView(R.id.row_4)
    TextView tv_msg;
    private ApplicationController app;
    /**
     * 拍照/相册选择对话框
     */
    private PermissionDialog photoDialog;
    /**
     * 拍照工具类
     */
    private CameraUtils cameraUtils;
    /**
     * 图片压缩工具类
     */
    private PictureCompression pictureCompression;
    /**
     * loading dialog
     */
    private LoadingDialog loadingDialog;

    /**
     * Set by handleSelectedImage and cleared by resetImages; both must be non-empty before
     * uploadIdImages sends anything.
     */
    private String backImagePath, frontImagePath;
    /**
     * Selects which slot the next returned image fills: 1 is the back, 2 is the front. Any other
     * value, including the initial 0, saves nothing.
     */
    private int imageTarget;
    /**
     * Refreshed on every save and passed to FileUtil.saveShopIDBitmap with the bitmap.
     */
    private String imageTimeStamp;
    /**
     * Holds every saved card image; resetImages and onDestroy delete the whole directory.
     */
    private String imageDir;
    /**
     * 当前文件地址
     */
    private Uri photoUri;
    /**
     * Comes from the "strCode" extra. It picks the upload endpoint and the screen opened after
     * success; values other than "apply" and "LND" make uploadIdImages return without uploading.
     */
    private String flowType;
    private UploadFilesTask uploadTask;
    /**
     * Receives UploadFilesTask's result: what 0 carries a UserIDMsgBeen in obj, and what 1 carries
     * an optional error string.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //退出loading界面
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // Cleared so the next showLoadingDialog builds a fresh dialog instead of reusing a
                // dismissed one.
                loadingDialog = null;
            }
            //处理OCR回应
            switch (msg.what) {
                case 0: {
                    // After a success the images are cleared before navigating, so the saved files
                    // do not outlive the upload.
                    UserIDMsgBeen been = (UserIDMsgBeen) msg.obj;
                    //清空屏幕上的图片
                    resetImages();
                    //吐司提示成功
                    ToastUtils.makeToast(app, "身份证上传成功");

                    //判断是走申请流程还是走绿色贷款流程
                    if (flowType.equals("apply"))//申请流程
                        openIdentityAuthent(been);
                    else if (flowType.equals("LND"))//绿色贷款
                        openGreenLoan(been);
                    break;
                }
                case 1: {
                    //重置图片
                    resetImages();
                    //显示错误信息
                    String errorMsg = msg.obj != null ? (String) msg.obj : "识别错误,请重新上传...";
                    // When the task sends no text, the built-in "recognition error, please upload
                    // again" message is shown.
                    showErrorDialog(errorMsg);
                    break;
                }
            }
        }
    };

    /**
     * Restores both placeholder images and nulls both paths, so a later upload needs two new
     * photos.
     */
    private void resetImages() {
        backImagePath = frontImagePath = null;
        Image_posi.setImageResource(R.mipmap.uploadimage1);
        Image_nega.setImageResource(R.mipmap.uploadimage2);
        FileUtil.deleteFile(imageDir);
    }

    /**
     * 申请流程跳转
     */
    private void openIdentityAuthent(UserIDMsgBeen been) {
        // Forwards the recognised name and ID number, plus flowType under "strCode". It then
        // finishes, so Back does not return to this screen.
        Intent toIntent = new Intent(this, IdentityAuthentActivity.class);
        toIntent.putExtra("name", been.getName());
        toIntent.putExtra("idnum", been.getIdNum());
        toIntent.putExtra("strCode", flowType);
        startActivity(toIntent);
        this.finish();
    }

    /**
     * 跳转到绿色贷款
     */
    private void openGreenLoan(UserIDMsgBeen been) {
        // Requires the "orderCode" extra from the launching intent. Without it only a toast
        // appears and this screen stays open.
        String orderCode = getIntent().getStringExtra("orderCode");
        if (been == null || StringUtils.isEmpty(orderCode)) {
            ToastUtils.showShortText(app, "信息不全");
            return;
        }

        //串成实体
        been.setOrderCode(orderCode);

        Intent intent = new Intent(this, GreenLoanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // The bean travels as a Serializable inside a nested Bundle under "bundle"; the "money"
        // extra is forwarded unchanged.
        Bundle bundle = new Bundle();
        bundle.putSerializable("been", been);
        intent.putExtra("bundle", bundle);
        String money = getIntent().getStringExtra("money");
        intent.putExtra("money", money);
        startActivity(intent);

        this.finish();
    }

    /**
     * 显示错误信息
     *
     * @param errorMsg 错误信息
     */
    private void showErrorDialog(String errorMsg) {
        // The icon is a fifth of the screen width, e.g. 1080 / 5 = 216. Both callbacks are empty,
        // so the dialog only informs.
        int width = Constant.screenWidth / 5;//图片的宽度
        DialogFactory.createSizedIconDialog(this, R.mipmap.bg_opr_fail, width, null, errorMsg,
                getString(R.string.sure), null, new DialogFactory.DialogCallback() {
                    @Override
                    public void confirm(String msg) {
                    }

                    @Override
                    public void cancel() {
                    }
                }
        );
    }

    /**
     * 显示拍照/上传界面
     */
    private void showPhotoChoice() {
        // Built lazily on first use; later calls show the existing dialog again.
        if (photoDialog == null)
            photoDialog = new PermissionDialog(this, this);
        else
            photoDialog.dialog.show();
    }

    @Override
    public void onTakePhoto() {
        // Source 1 leads to takePhoto; the empty image type is not read by chooseImageSource.
        chooseImageSource("", 1);
    }

    @Override
    public void onChoosePhoto() {
        // Source 2 hands picking to CameraUtils.onChoosePhoto.
        chooseImageSource("", 2);
    }

    @Override
    public void onCancel() {

    }

    /**
     * 打开上传图片方式选择
     */
    private void chooseImageSource(String imgType, int imageSource) {

        // Created lazily, so only the gallery path needs it.
        if (cameraUtils == null) {
            cameraUtils = new CameraUtils(this);
        }
        // 打开摄像头或从图库选取
        if (imageSource == 1) {
            takePhoto();
        } else {
            cameraUtils.onChoosePhoto();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the process was killed and restored, the layout is never bound and the views stay
        // null.
        super.onCreate(savedInstanceState);
        //判断进程是否被系统回收
        if (this.isProcessKilled())
            return;
        setContentView(R.layout.ac_shop_uploadid);
        ButterKnife.bind(this);
        innitView();
        //添加statusbar高度
        applyStatusBarMargin();
    }

    /**
     * Pushes the top bar down by the status bar height. The cast needs the bar's parent to be a
     * LinearLayout.
     */
    private void applyStatusBarMargin() {
        RelativeLayout ll_topbar = (RelativeLayout) findViewById(R.id.ll_topbar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_topbar.getLayoutParams();
        params.setMargins(0, getStatusBarHeight(), 0, 0);
        ll_topbar.setLayoutParams(params);
    }

    /**
     * 初始化组件
     */
    private void innitView() {
        //获取流程标识,判断是走申请流程还是绿色贷款流程
        flowType = getIntent().getStringExtra("strCode");
        LogUtils.i("kds", flowType);
        //绑定application
        app = (ApplicationController) getApplication();
        //初始化图片地址
        imageDir = StoragePaths.rootDir + "/uploadshopimage";
        //设置tv_msg颜色
        String msgStr = getString(R.string.uploadIDString);
        int colorwhite = getResources().getColor(R.color.white);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msgStr);
        // Whitens characters 6–7 (the end index is exclusive) and the range from 26 to five
        // characters before the end. The resource text must therefore be at least 31 characters
        // long, or the range is inverted.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(colorwhite), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(colorwhite), 26, msgStr.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_msg.setText(spannableStringBuilder);
        //返回按钮
        findViewById(R.id.iv_titlebar_back).setOnClickListener(this);
    }

    /**
     * 显示读取和图片压缩的loading
     */
    private void showLoadingDialog() {
        // Dismissed and nulled by resultHandler once the upload reports back.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    // 开始图片处理、视图赋值
    public void handleSelectedImage(String path) {
        //从图片文件中读取bitmap
        Bitmap bmp = pictureCompression.getBitmapFormFile(this, path);

        // An unreadable file leaves the previous image, path and photoUri as they were.
        if (bmp == null) {
            return;
        }

        //获取照片的方向
        int degree = pictureCompression.getBitmapDegree(path);
        //根据照片方向旋转图片
        bmp = pictureCompression.rotateBitmapByDegree(bmp, degree);

        // 保存图片到本地
        try {
            // A new timestamp per save, so replacing one side writes a new file rather than
            // reusing the old one.
            imageTimeStamp = StringUtils.getTimeStamp();
            switch (imageTarget) {
                case 1:
                    backImagePath = FileUtil.saveShopIDBitmap(imageTimeStamp, bmp, imageDir);
                    Image_nega.setImageBitmap(bmp);
                    break;
                case 2:
                    frontImagePath = FileUtil.saveShopIDBitmap(imageTimeStamp, bmp, imageDir);
                    Image_posi.setImageBitmap(bmp);
                    break;
            }
        } catch (IOException e) {
            // On a failed save the slot keeps its old path and photoUri is not cleared.
            return;
        }
        // Cleared only after a successful save.
        photoUri = null;
    }

    public void takePhoto() {
        // Needs mounted external storage, because the capture target is a new row in external
        // MediaStore.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showShortText(app, getString(R.string.haveNoExtraSdcard));
            return;
        }
        try {
            /*
             * 插入一条记录,返回当前uri
             */
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new ContentValues());
            // The camera writes into the inserted empty row through EXTRA_OUTPUT. The Uri is kept
            // in photoUri because onActivityResult reads it back from there.
            if (null != photoUri) {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, CameraUtils.SELECT_PIC_BY_TACK_PHOTO);
            } else {
                ToastUtils.showShortText(app, getString(R.string.no_sdcard_cant_takephoto));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortText(app, R.string.no_sdcard_cant_takephoto);
        }
    }

    /**
     * 上传身份证照片
     */
    public void uploadIdImages() {
        // Both sides are required; with one missing only a toast is shown.
        if (StringUtils.isEmpty(backImagePath) || StringUtils.isEmpty(frontImagePath)) {
            ToastUtils.makeToast(ShopUpLoadIDActivity.this, "请上传身份证照片");
            return;
        }

        //请求参数
        Map<String, String> pathMap = new HashMap<>();
        //上传的图片
        Map<String, String> fileMap = new HashMap<>();
        StringBuilder param = new StringBuilder();
        String URL = null;
        //申请流程
        int length = 0;
        // The apply flow encrypts "uin=<user code>&timestamp=<now>" with AESECB into "reqdata" and
        // sends both files under front_fn and back_fn.
        if (flowType.equals("apply")) {
            param.append("uin=").append(app.user.getUsrCode())
                    .append("&timestamp=").append(StringUtils.getTimeStamp());
            String ECBparam = AESECB.encrypt2Str(AESECB.ECBKEY, param.toString());

            pathMap.put("reqdata", ECBparam);
            fileMap.put("front_fn", frontImagePath);
            fileMap.put("back_fn", backImagePath);
            URL = "https://ocr.example/WebSuite/mobile/ocr.action";

            length = 0;

        }
        //绿色贷款
        else if (flowType.equals("LND")) {
            // The LND flow adds orderCode and origin=LND to the same plain-text parameters before
            // encryption.
            String orderCode = getIntent().getStringExtra("orderCode");

            param.append("uin=").append(app.user.getUsrCode())
                    .append("&orderCode=").append(orderCode)
                    .append("&timestamp=").append(StringUtils.getTimeStamp())
                    .append("&origin=LND");
            String ECBparam = AESECB.encrypt2Str(AESECB.ECBKEY, param.toString());

            pathMap.put("reqdata", ECBparam);
            fileMap.put("front_fn", frontImagePath);
            fileMap.put("back_fn", backImagePath);
            URL = "https://ocr.example/WebSuite/lnd/lndocr.action";
            // Passed straight to UploadFilesTask: 0 for apply and 3 for LND.
            length = 3;
        } else
            return;
        // The loading dialog opens before the task starts, and resultHandler closes it.
        showLoadingDialog();
        uploadTask = new UploadFilesTask(resultHandler, URL, pathMap, length);
        uploadTask.execute(fileMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving photoUri and the images untouched.
        if (resultCode == RESULT_OK) {
            // 1、视拍照或选取图片的值创建图片
            if (pictureCompression == null)
                pictureCompression = new PictureCompression();
            String imgFilePath = null;
            switch (requestCode) {
                // 拍照
                case CameraUtils.SELECT_PIC_BY_TACK_PHOTO:
                    // With EXTRA_OUTPUT the camera result carries no data, so the path is resolved
                    // from the photoUri that takePhoto stored.
                    if (photoUri == null)
                        return;
                    imgFilePath = pictureCompression.getFileFromMediaUri(this,
                            photoUri).getAbsolutePath();
                    break;
                // 相册选取
                case CameraUtils.SELECT_PIC_BY_PICK_PHOTO:
                    // The gallery result's Uri replaces photoUri and is resolved to a file the
                    // same way.
                    photoUri = data.getData();
                    if (photoUri == null)
                        return;
                    imgFilePath = pictureCompression.getFileFromMediaUri(this,
                            photoUri).getAbsolutePath();
                    break;
                // This camera route returns a file path directly in the "path" extra.
                case CameraUtils.SELECT_PIC_BY_MYCAMERA_PHOTO:
                    imgFilePath = data.getStringExtra("path");
                    break;
                default:
                    return;
            }
            // 2、将选取的图片进行处理
            handleSelectedImage(imgFilePath);
        }
    }

    @Override
    protected void onDestroy() {
        // The upload goes on while the app is in the background; only leaving the screen stops it.
        if (uploadTask != null)
            uploadTask.cancel(true);
        // Clears the upload reference and pending capture Uri, then removes any saved card images
        // before the activity goes away.
        uploadTask = null;
        photoUri = null;
        if(imageDir!=null)
        FileUtil.deleteFile(imageDir);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: Back finishes, tv_test uploads, and each card slot picks a target
        // before opening the photo choice.
        switch (v.getId()) {
            case R.id.iv_titlebar_back:
                finish();
                break;
            case R.id.tv_test:
                uploadIdImages();
                break;
            case R.id.uploadImage_negative:
                // The target must be set before the dialog opens, because handleSelectedImage
                // reads it when the image returns.
                imageTarget = 1;
                showPhotoChoice();
                break;
            case R.id.uploadImage_positive:
                imageTarget = 2;
                showPhotoChoice();
                break;

        }
    }
}
