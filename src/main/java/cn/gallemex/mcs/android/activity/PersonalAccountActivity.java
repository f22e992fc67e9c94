/*
 * Shows the signed-in user's mobile number, nickname and avatar. From here the user can change the
 * avatar, open password change or account closing, log out, or clear the local cache. An avatar
 * change runs as a chain of activity results: the dialog picks camera or gallery, either result
 * goes to the system cropper, and the cropped image is saved and uploaded. The upload result
 * arrives in onMessage. The pickSource field is shared across that chain so that onResume does not
 * reload the avatar while a change is in progress.
 */
package cn.gallemex.mcs.android.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.LoginRegisterActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.UpdatePwdActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.FileUtil;
import cn.gallemex.mcs.android.utils.GlideCacheUtil;
import cn.gallemex.mcs.android.utils.ImageLoader;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.utils.UploadFileTask;
import cn.gallemex.mcs.android.view.CircleImageView;
import cn.gallemex.mcs.android.view.TitleBarView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import navigation.ActivityNavigator;
import storage.StoragePaths;

import app.account.AccountRequests;
import app.callback.MessageListener;
import app.dialog.DialogFactory;
import app.dialog.PermissionDialog;

public class PersonalAccountActivity extends BaseWhiteActivity implements View.OnClickListener, PermissionDialog.PermissionDialogListener, MessageListener {
	@BindView(R.id.title_bar_usr) TitleBarView mTopBar;
	@BindView(R.id.iv_headimg)
	CircleImageView mHeadImage;
	@BindView(R.id.tv_usr_mobile) TextView mUsrMobile;
	@BindView(R.id.tv_usdel_username)
	TextView mUsername;
	@BindView(R.id.rl_more_option)
	RelativeLayout mNickName;
	@BindView(R.id.rl_usr_change_pwd)
	RelativeLayout mUpdatePwd;
	@BindView(R.id.cancle)
	TextView cancle;
	@BindView(R.id.rl_exit)
	RelativeLayout mExit;
	/**
	 * Application object holding the current user and the avatar loading and cache helpers.
	 */
	private ApplicationController app;
	private ImageLoader imageLoader;
	/**
	 * Copied from app.user in onCreate and re-read on every refresh; the click handlers act only
	 * when it is not null.
	 */
	private User user = null;
	/**
	 * 更换头像弹窗
	 */
	PermissionDialog photoPopup;
	/**
	 * Target file for the cropped avatar, set in cropImage. If the cropper wrote nothing there, it
	 * is replaced by the path of the saved bitmap.
	 */
	String headImagePath;
	private Bitmap headBitmap;
	// 当前选择照片获取途径：-1为未选择；1为拍照；2为从相册选择；3为裁剪
	private int pickSource = -1;
	private Uri cameraUri;  // 跳转系统相机照片时的临时图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When isProcessKilled() reports true, onCreate stops before any layout or binding, so no
		// view field is set.
		if (isProcessKilled()) return;

		setContentView(R.layout.activity_personal_account_manager);
		app = (ApplicationController) getApplication();
		imageLoader = new ImageLoader(this);
		this.user = app.user;
		ButterKnife.bind(this);
		initTitleBar();
		showUserInfo();
		bindClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	/**
	 *  更改头像过程中无需重新加载
	 */
	private void refreshUserInfo(){
		// Re-reads the user each time, so a session change elsewhere is picked up; with no user
		// nothing is loaded.
		if((this.user = app.user) == null) return ;
		// Any value other than -1 means an avatar change is under way, so the old avatar is not
		// reloaded over it.
		if(pickSource != -1) return;
		LogUtils.i("kds", "初始化Ui的数据onResume()");
		app.loadAvatar(this, imageLoader, mHeadImage, headBitmap, user);
	}

	@Override
	public void onChoosePhoto() {
		Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 从相册选择
		// Request code 2 routes the picked image to the gallery branch of onActivityResult.
		startActivityForResult(choosePhotoIntent, 2);
	}

	// 拍照
	private void takePhoto() {
		// 判断SDCard是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			ToastUtils.showShortText(this, getResources().getString(R.string.str_usr_invalid_external_storage));
			return;
		}
		try {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// create a file to save the image
			cameraUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

			if (cameraUri != null) {
				// 指定照片输出位置
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				// 调用这句代码启动系统相机
				startActivityForResult(cameraIntent, 1);
			} else {
				ToastUtils.showShortText(this, getResources().getString(R.string.str_take_photo));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShortText(this, R.string.str_take_photo);
		}
	}

	/*
	 * 从头像地址中提取文件名，与裁剪后保存的照片名保持一致
	 */
	private String getAvatarName() {
		// Strips every non-word character and every "png", then keeps only what follows the first
		// 15 characters when the result is longer than 15. For example, "/a/b.png" becomes "ab",
		// and a 20-character result keeps its last 5.
		String tem = user.getUsrUrl().replaceAll("[^\\w]", "").replaceAll("png",
				"");
		if (tem.length() > 15) {
			tem = tem.substring(15);
		}
		return tem;
	}

	/**
	 * 处理裁剪后的头像并上传
	 */
	private void handleCropResult(final Intent data) {
		File headFile = new File(headImagePath);
		// If the cropper did not write to the requested file, this falls back to the bitmap
		// returned through return-data and saves it under the avatar name.
		if (!headFile.exists()) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// 获取到裁剪后的图像
				headBitmap = extras.getParcelable("data");
				/* 将照片保存到本地 */
				try {
					headImagePath = FileUtil.saveBitmap( getAvatarName(),
							headBitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (headImagePath != null && headImagePath.length() > 0) {
			// Remembers the local avatar path in preferences before the upload starts.
			SPUtils.put(getApplicationContext(), "headPath", headImagePath);
			String origin = "Android";
			String timestamp = StringUtils.getTimeStamp();
			// 定义POST数据字段对
			Map<String, String> params = new HashMap<String, String>();
			params.put("origin", origin);
			params.put("timestamp", timestamp);
			String url = "https://api.utility.example/v1/user/updateFace";
			UploadFileTask uploadTask = new UploadFileTask(this,null,
					null, url, params,1);

			// The upload result comes back to onMessage, which ends the change and reloads the
			// avatar.
			uploadTask.setUpLoadResultListener(this);
			uploadTask.execute(headImagePath);
		}else{
			ToastUtils.makeToast(this, "获取文件路径失败！");
		}
	}

	public void cropImage(Uri uri) {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //7.0以上要添加这个
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Square 1:1 crop scaled to 300 by 300 pixels.
		intent.putExtra("outputX", 300); // 该处是调整分辨率:300 * 300
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true); // 返回裁剪后的图片bitmap
		// Builds the crop output path from the avatar name and the directory returned by
		// FileUtil.clearedFiles for the storage root.
		headImagePath = FileUtil.clearedFiles(StoragePaths.rootDir)
				+ "/" + getAvatarName() + ".png";
		// Drops the cached image for the current avatar URL before the new one is made.
		app.clearImageCache(imageLoader, user.getUsrUrl());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headImagePath)));
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled camera, gallery or crop is ignored and leaves
		// pickSource as it was.
		switch (resultCode)
		{
		case RESULT_OK:
			switch (requestCode)
			{
			case 1: // 拍照
				// Setting pickSource here stops refreshUserInfo from reloading when this activity
				// resumes after the crop.
				pickSource = 1;
				cropImage(cameraUri);
				break;
			case 2: // 选择相册图片
				pickSource = 2;
				Uri selectedImage=data.getData();
				cropImage(selectedImage);
				break;
			case 3: // 剪切图片
				pickSource = 3;
				handleCropResult(data);
				break;
			case 4: // 修改昵称
				// Request code 4 returns the new nickname in the "updateName" extra.
				String result = data.getExtras().getString("updateName");
				mUsername.setText(result);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示个人用户信息
	 */
	public void showUserInfo(){
		mUsrMobile.setText(user.getUsrMobile());
		mUsername.setText(user.getUsrNickname());
	}

	/**
	 * 绑定按钮单击事件监听器
	 */
	public void bindClickListeners() {
		mHeadImage.setOnClickListener(this);
		mNickName.setOnClickListener(this);
		mUpdatePwd.setOnClickListener(this);
		cancle.setOnClickListener(this);
		mExit.setOnClickListener(this);
	}

	/**
	 * 初始化顶部标题栏控件
	 */
	public void initTitleBar(){

		mTopBar.setActivity(this);

	}
	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped before any case runs.
		if(AppUtil.isFastDoubleClick()) return;
		switch(v.getId()){
			case R.id.iv_headimg :
			/* 更改用户头像 */
			if(user != null){
				// The dialog calls back onTakePhoto or onChoosePhoto on this activity.
				photoPopup = new PermissionDialog(this,this);
			}
				break;
			case R.id.rl_usr_change_pwd :
				if(user != null) ActivityNavigator.start(PersonalAccountActivity.this, UpdatePwdActivity.class);

				break;
			case R.id.cancle:
				if(user != null){
					ActivityNavigator.start(PersonalAccountActivity.this, CloseAccountActivity.class);
					// This screen is closed once the account-closing screen is started.
					finish();//跳转完成后销毁
				}
				break;
			case R.id.rl_exit:
				logout();
				break;
			case R.id.layout_clear_space: // 清除缓存
				clearCache();
				break;
			default:break;
		}
	}
	public  void logout() {
		// Asks for confirmation; only the "确定" option logs out.
		DialogFactory.createAlertDialog(this,0,"温馨提示","确认退出当前账号吗？", "取消",new String[]{"确定"}, new DialogFactory.DialogCallback() {
			@Override
            public void cancel() {

			}

			@Override
			public void confirm(String selected) {
				if(selected.equals("确定")){//发送请求
					// Sends the logout request, clears the stored session for this user, then
					// opens the login screen and closes this one.
					new AccountRequests(app,new Handler(),"tag").logout();
					app.clearUserSession(user);
					ActivityNavigator.start(PersonalAccountActivity.this, LoginRegisterActivity.class);
					finish();
				}
			}
		});

	}

	@Override
	public void onMessage(Message msg) {
		// Resets the change state so that refreshUserInfo loads the avatar again.
		pickSource = -1;
		refreshUserInfo();
	}

	@Override
	public void onTakePhoto() {
		takePhoto();	// 打开相机
	}

	@Override
	public void onCancel() {

	}


	/**
	 * 清除缓存
	 */
	private void clearCache(){
		// Final local copy so the anonymous callback can use it.
		final ApplicationController app = this.app;
		DialogFactory.createAlertDialog(this,0,"温馨提示","要清空缓存的数据吗？", "取消",new String[]{"确定"}, new DialogFactory.DialogCallback() {
			@Override
			public void cancel() {
			}

			@Override
			public void confirm(String selected) {
				if(selected.equals("确定")){
					// Deletes the files under the storage root, then clears Glide's image caches.
					FileUtil.deleteFile(StoragePaths.rootDir);
					ToastUtils.showShortText(app,"缓存已清理成功！");
					GlideCacheUtil.getInstance().clearImageAllCache(app);
				} else {
					ToastUtils.showShortText(app,"缓存已清理成功！");
				}
			}
		});
	}

}
