/*
 * Serves as the process-wide Application object. onCreate publishes the instance for the static
 * getInstance, restores the saved login name and user through SPUtils, and records version info in
 * AppInfo. It then builds the AESECB.ECBKEY string and initializes AppHelper. Afterwards, screens
 * use the shared instance to queue tagged Volley requests, load avatars, check login, session and
 * network state, and test whether the bill lists cached in Constant are loaded. clearUserSession
 * reverses the restore, using the same preference keys user, loginState and loginName.
 */
package cn.gallemex.mcs.android.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.ImageLoader;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.view.CircleImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.FileOutputStream;

import helper.AppInfo;
import helper.AppHelper;
import app.http.RequestDispatcher;
import app.http.ServerAddress;

public class ApplicationController extends Application {

	private RequestQueue requestQueue;

	/**
	 * Assigned only in onCreate, so getInstance returns null until the application object has been
	 * created.
	 */
	public static ApplicationController instance;

	public String loginName;
	public UserIDMsgBeen userIdMsg=null;
	public User user=null;
	/**
	 * Holds only the value read by the last isLoggedIn call, so read it through that method.
	 */
	public boolean loginState=false;
	
	private boolean sessionActive;
	private int counter = 0;
	public String serverKey=null;
	FileOutputStream logStream=null;

	/**
	 *
	 * @return 由包名计算出的密钥片段
	 */
	private String getPackageKeyPart()
	{
		// The package name needs at least seven characters or substring throws. k1 always has
		// length 2, so the result is 2, then the last character, then the character at index 6:
		// abc.defgh gives 2hf.
		String pk=getPackageName();
		String k1,k2,k3;

		k1=pk.substring(0,2);
		k2=pk.substring(pk.length()-1,pk.length());
		k3=pk.substring(6,7);

		return k1.length()+k2+k3;
	}

	public static synchronized ApplicationController getInstance() {
		return instance;
	}

	private String readMetaDataString()
	{
		String mTag =null;
		ApplicationInfo appInfo = null;
		try {
			// The meta-data key name comes from the R.string.mTag resource. If the package lookup
			// fails, the stack trace is printed and null is returned.
			appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			mTag = appInfo.metaData.getString(getString(R.string.mTag));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtils.i("kds","mTag="+mTag);
		return  mTag;
	}
	private String computeCode(int a,int b)
	{
		// initEcbKey passes a=1, b=7, giving c=7*1+1=8 and d=7/1+1+1=9 by integer division. Then
		// f=72, so the result is the string 72. a must not be 0.
		int c=b * a + a;
		int d = b / a + a + 1;
		int f = c * d;

		return f+"";
	}

	private void initEcbKey()
	{
		// Writes the shared static AESECB.ECBKEY, so code reading that key depends on onCreate
		// having reached this call.
		AESECB.ECBKEY="bc" + computeCode(1,7)+getString(R.string.mName) + readMetaDataString()+getPackageKeyPart();
	}

	public void loadAvatar(final Context context, ImageLoader imageLoader, final CircleImageView imageView, Bitmap bitmap, User user) {

		bitmap = imageLoader.downloadImage(user.getUsrUrl(), user.getUsrMobile(),
				new ImageLoader.onImageLoaderListener() {
					@Override
					public void onImageLoader(Bitmap bitmap, String url) {
						if (imageView != null && bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
		// Only a bitmap returned at once is set here. Otherwise the app_avatar drawable stays
		// until the listener supplies a downloaded image.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.app_avatar));
		}
	}

	public <T> void addToRequestQueue(Request<T> req) {

		req.setTag("ApplicationController");
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueueWithTag(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? "ApplicationController" : tag);
		getRequestQueue().add(req);
	}

	public void releaseObject(Object tag) {
		// The tag must be a String or the cast throws. Cancelling goes through RequestDispatcher,
		// not the queue held here.
		RequestDispatcher.cancel((String) tag);
	}

	public void clearImageCache(ImageLoader imageLoader, String tag) {
		imageLoader.clearLruCache(tag);
	}

	public void clearUserSession(User user) {
		if (user != null) {
			// Stored keys and caches are cleared only when a user is passed and the user key
			// exists, but the user fields at the end are always nulled.
			if (SPUtils.contains(this, "user")) {
				// Index 0 removes user, 1 removes loginState and 3 removes loginName. Index 2
				// reaches default and removes nothing.
				for (int i = 0; i < 4; i++) {
					switch (i){
						case 0:
							SPUtils.remove(this, "user");
							break;
						case 1:
							SPUtils.remove(this, "loginState");
							break;
						case 3:
							SPUtils.remove(this, "loginName");
							break;
						default:
							break;
					}

				}
				getInstance().setSessionActive(false);

				// With these nulled, hasAccountList returns false, as does hasAccountBills for
				// flags 1 to 3, until the lists are loaded again.
				Constant.naturalGasBills = null;
				Constant.lpgBills = null;
				Constant.accountBills = null;
				Constant.sessionCache = null;

				Constant.secondSessionValue = 0;
				Constant.thirdSessionValue = 0;
				Constant.firstSessionValue = 0;
				Constant.fourthSessionValue = 0;
			}
		}
		this.user = null;
		this.userIdMsg =null;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(ServerAddress.VOLLEY));
		}
		return this.requestQueue;
	}

	public void loadVersionInfo(){
		try {
			AppInfo.versionCode=this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionCode;
			AppInfo.versionName=this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionName;
			LogUtils.i("versionCode","当前版本号为："+AppInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void loadLoginInfo() {
		// A missing stored user leaves this.user unchanged rather than clearing it.
		loginName = (String) SPUtils.get(this, "loginName", "");
		User user = (User) SPUtils.readObject(this, "user");

		if (user != null) {
			LogUtils.i("tester","name is ======="+ user.getUsrNickname());
			this.user=user;
		}
	}

	/**
	 * 账户列表是否已加载
	 */
	public boolean hasAccountList() {
		return Constant.accountBills != null && Constant.accountBills.size() > 0;
	}

	public boolean hasAccountBills(int flag) {
		// Flags 1, 2 and 3 test naturalGasBills, lpgBills and accountBills for being non-null and
		// non-empty. Any other flag returns true.
		switch (flag) {
			case 1:
				return !(Constant.naturalGasBills == null || Constant.naturalGasBills.size() <= 0);
			case 2:
				return !(Constant.lpgBills == null || Constant.lpgBills.size() <= 0);
			case 3:
				return !(Constant.accountBills == null || Constant.accountBills.size() <= 0);

			default:
				break;
		}
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ApplicationController.instance = this;
		LogUtils.LOG_OPEN_DEBUG=false;
		AppInfo.debugMode=false;
		// maxMemory is in bytes, so 268435456 is logged as 262144KB.
		LogUtils.i(ApplicationController.class.getSimpleName(),
				"Max memory is "
						+ (int) (Runtime.getRuntime().maxMemory() / 1024) + "KB");

		loadLoginInfo();
		loadVersionInfo();
		initEcbKey();
		AppHelper.getInstance().init(getApplicationContext());
		LogUtils.i("kds","ApplicationController=="+android.os.Process.myPid());
	}



	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		Log.i(ApplicationController.class.getName(),
				"ApplicationController  onError  onTerminate");
		super.onTerminate();
	}

	public boolean isLoggedIn() {
		// Re-reads the preference on each call, false when absent, and caches it in loginState.
		this.loginState = (Boolean) SPUtils.get(this, "loginState", false);
		return loginState;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
	}

	public boolean isSessionActive() {
		return this.sessionActive;
	}

	public void setSessionActive(boolean sessionActive) {
		this.sessionActive = sessionActive;
	}
}
