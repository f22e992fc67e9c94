/*
 * Runs Android runtime permission requests for one activity, which it holds only weakly.
 * requestPermissions looks up the permissions for a group code through PermissionUtil and asks
 * only for those still denied, or reports success right away. The host passes the system result to
 * requestPermissionsResult, which calls the listener's success, fail or hand callback. The host
 * can then call requestPermissionsFail or requestPermissionsHand to show a dialog: confirming
 * retries the stored group or opens manual settings, and cancelling may finish the activity.
 */
package cn.gallemex.mcs.android.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import app.callback.PermissionListener;
import cn.gallemex.mcs.android.R;
import app.dialog.DialogFactory;

/**
 * 权限获取的帮助类
 */
public class PermissionHelper{
	/**
	 * Held weakly so the helper does not keep the activity alive; the public entry points return
	 * early once it is gone.
	 */
	private WeakReference<Activity> mWeakAct;
	private PermissionListener mPermissionInterface;
	private int mRequestCode=0;
	
	/**
	 * -1 means no group has been requested yet, so requestPermissionsFromResult does nothing until
	 * requestPermissions has stored a code.
	 */
	private int mPermissionModle=-1;
	/**
	 * Holds the permissions of the last result that had a denial; every new request clears it, and
	 * it only feeds the dialog text.
	 */
	private String[] permissionsNeedHand;
	/**
	 * While true, which is the default, cancelling the dialog finishes the activity.
	 */
	private boolean cancleFinish=true;
	
	public PermissionHelper(@NonNull Activity act, @NonNull PermissionListener PermissionInterface) {
		this.mWeakAct=new WeakReference<>(act);
		this.mPermissionInterface = PermissionInterface;
		
	}

	/**
	 * 取消则finish掉
	 * @param cancleFinish
	 */
	public void cancleFinish(boolean cancleFinish){
		this.cancleFinish=cancleFinish;
	}
	/**
	 * 销毁以及其他操作
	 */
	public void destroy(){
		if(permissionsNeedHand!=null)
			permissionsNeedHand=null;
	}

	private void createPermissionDialog(String Permissionstr,String btnStr,final int model){
		LogUtils.i("kds","createPermissionDialog");
		DialogFactory.createAlertDialog(mWeakAct.get(), 0, "",
				Permissionstr, mWeakAct.get().getString(R.string.cancel),
				new String[] { btnStr },
				new DialogFactory.DialogCallback() {
					@Override
					public void confirm(String buttonText) {
						// Model 0 asks again for the last stored group; any other model sends the
						// user to manual settings.
						if(model==0)
							requestPermissions(mPermissionModle);
						else
							requestPermissionsManually();
					}
	
					@Override
					public void cancel() {
						if(cancleFinish){
							mWeakAct.get().finish();
						}
					}
				});
	}
	
	/**
	 * 获取手动申请的权限的的总称
	 * @return
	 */
	private String getHandPermission(){
		String handPermissions=" ";
		if(permissionsNeedHand!=null&&permissionsNeedHand.length>0){
			handPermissions=PermissionUtil.getHandPermissionName(permissionsNeedHand);
		}
		return  handPermissions;
	}
	
	/**
	 * 直接申请权限
	 * @param modle 权限组合编码
	 */
	public void requestPermissions(int modle) {
		permissionsNeedHand=null;
		LogUtils.i("kds","requestPermissions");
		if(mWeakAct.get()==null)
			return;
		mPermissionModle=modle;
		// Only the missing permissions are asked for, so if two of a group's three are granted,
		// the request carries just the third.
		final String[] permissionsLack=PermissionUtil.getDeniedPermissions(mWeakAct.get(), PermissionUtil.getPermissions(modle));
		if (permissionsLack != null && permissionsLack.length > 0) {
			PermissionUtil.requestPermissions(mWeakAct.get(), permissionsLack, mRequestCode);
		}else{
			mPermissionInterface.requestPermissionsSuccess(mRequestCode);
			return;
		}
	}
	
	/**
	 * 定制化权限申请被拒绝的提示框
	 * @param hint 定制化自己的操作提示image
	 */
	public void requestPermissionsFail(String hint){
		// An empty hint is replaced by a default that names the permissions of the last denied
		// result when there are any.
		if(StringUtils.isEmpty(hint)){
			String handPermissionsName=getHandPermission();
			if(!StringUtils.isEmpty(handPermissionsName)){
				hint=handPermissionsName+"需开启,否则该功能将无法正常使用，去开启？";
			}else{
				hint="应用未开启必需的权限将会导致该功能无法正常使用，去开启？";
			}
		}
		createPermissionDialog(hint, "去开启", 0);
	}
	
	/**
	 * 重新检查并申请缺少的权限
	 */
	public void requestPermissionsFromResult(){
		permissionsNeedHand=null;
		if(mWeakAct.get()==null||mPermissionModle==-1)
			return;
		final String[] permissionsLack=PermissionUtil.getDeniedPermissions(mWeakAct.get(), PermissionUtil.getPermissions(mPermissionModle));
		if (permissionsLack != null && permissionsLack.length > 0) {
			 PermissionUtil.requestPermissions(mWeakAct.get(), permissionsLack, mRequestCode);
		}else{
			mPermissionInterface.requestPermissionsSuccess(mRequestCode);
			return;
		}
	}
	
	/**
	 * 手动申请权限
	 */
	private void requestPermissionsManually(){
		PermissionUtil.requestPermissionsManually(mWeakAct.get());
	}

	/**
	 * 不能手动申请权限，权限全部被禁止申请
	 */
	public void requestPermissionsHand(){
		LogUtils.i("kds","requestPermissionsHand");
		String handPermissionsName=getHandPermission();
		if(StringUtils.isEmpty(handPermissionsName)){
			handPermissionsName="部分必需的权限已被禁止需要手动开启，是否开启？";
		}else{
			handPermissionsName+="已被禁止需要手动开启，是否开启？";
		}
		createPermissionDialog(handPermissionsName, "去开启", 1);
	}

	/**
	 * 申请权限回调
	 */
	public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (mWeakAct.get() == null) {
			return false;
		}
		if (requestCode == mRequestCode) {
			// The first denied entry decides the outcome; grantResults and permissions share
			// indexes.
			for(int index=0;index<grantResults.length;index++){
				if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
					// Stores the whole request array, not only the denied entries, so the dialog
					// names every permission of the request.
					permissionsNeedHand=permissions;
					// Whether PermissionUtil says the prompt can still be shown for this
					// permission picks the fail callback; otherwise the hand callback follows, for
					// a permission the user must enable by hand.
					if(PermissionUtil.requestPermissionsCanShow(mWeakAct.get(),permissions[index])){
						mPermissionInterface.requestPermissionsFail(requestCode);
					}else{
						mPermissionInterface.requestPermissionsHand(requestCode);
					}
					return true;
				}
			}
			// An empty grantResults array also reaches here and is reported as success.
			mPermissionInterface.requestPermissionsSuccess(mRequestCode);
			return true;
		}
		// Other request codes return false so the caller can handle them elsewhere.
		return false;
	}


	/**
	 * 设置requestcode
	 * @param mRequestCode 码
	 */
	public void setRequestCode(int mRequestCode) {
		this.mRequestCode = mRequestCode;
	}
	
	
	/**
	 * 设置权限申请接口
	 * @param mPermissionInterface
	 */
	public void setmPermissionInterface(PermissionListener mPermissionInterface) {
		this.mPermissionInterface = mPermissionInterface;
	}

}
