package cn.gallemex.mcs.android;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.PermissionHelper;

import app.callback.PermissionListener;

/**
 * Base activity that lazily creates one PermissionHelper per instance. It forwards the system
 * permission result to the helper and receives the helper's three outcome callbacks back. Success,
 * failure and the third outcome all funnel into requestPermissionsResult, which does nothing here,
 * so a subclass overrides one method to react to any of them.
 */
public class PermissionActivity extends AppCompatActivity implements PermissionListener {

	protected PermissionHelper mPermissionHelper;

	protected PermissionHelper getmPermissionHelper() {
		if (mPermissionHelper==null){
			mPermissionHelper= new PermissionHelper(this,this);
		}
		return mPermissionHelper;
	}

	/**
	 * 其他activity调用可以传入一个接收
	 */

	public PermissionHelper getmPermissionHelper(PermissionListener permissionListener) {
		// The listener is used only when the helper is created; if one already exists, it is
		// returned and the argument is ignored.
		if (mPermissionHelper==null){
			mPermissionHelper= new PermissionHelper(this, permissionListener);
		}
		return mPermissionHelper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is destroyed and cleared, so a later getter call would create a fresh one.
		if (mPermissionHelper!=null){
			mPermissionHelper.destroy();
			mPermissionHelper=null;
		}
	}

	@Override
	public void requestPermissionsSuccess(int requestCode) {
		requestPermissionsResult(requestCode);
	}

	@Override
	public void requestPermissionsFail(int requestCode) {
		requestPermissionsResult(requestCode);
	}

	@Override
	public void requestPermissionsHand(int requestCode) {
		requestPermissionsResult(requestCode);
	}

	public void requestPermissionsResult(int requestCode) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtils.i("kds", "onRequestPermissionsResult");
		// System results reach the helper only if one was created through a getter.
		if (mPermissionHelper != null) {
			mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
