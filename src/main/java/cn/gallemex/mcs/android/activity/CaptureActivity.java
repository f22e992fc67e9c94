/*
 * Runs a camera barcode scanner and sends the decoded text to a server or helper, chosen by the
 * integer "flag" extra. After permission request 2 succeeds, the preview surface and viewfinder
 * are built, and once a surface exists initCamera opens the camera and creates
 * CaptureActivityHandler to drive decoding. Decoded results come back through handleDecode, which
 * beeps, vibrates and then branches: mode 2 posts an employee code, mode 3 encrypts the text and
 * posts it for bills, mode 4 posts the part after "=", and mode 5 hands it to InvoiceClient.
 * hasSurface and captureHandler decide when the camera may be opened, and onPause clears both the
 * handler and the camera driver so onResume or surfaceCreated can rebuild them.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import camera3.CameraManager;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.Zxing.decoding.CaptureActivityHandler;
import cn.gallemex.mcs.android.Zxing.view.ViewfinderView;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.utils.TripleDESTool;
import cn.gallemex.mcs.android.view.TitleBarView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.BarcodeFormat;

import timer.InactivityTimer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import navigation.ActivityNavigator;
import app.error.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.InvoiceClient;
import app.http.ApiClient;
import app.http.ResultCallback;
import app.parser.AccountDetailParser;
import app.parser.EmployeeVerifyParser;

/**
 * 二维码扫码界面
 */
public class CaptureActivity extends BaseWhiteActivity implements SurfaceHolder.Callback{

	@BindView(R.id.topbar)
	TitleBarView mTopBar;

	/**
	 * Stays null until permission succeeds, and also marks that the views were built, so a
	 * repeated success callback does not add a second surface.
	 */
	private ViewfinderView viewfinderView;
	private SurfaceView surfaceView;
	/**
	 * Created only by initCamera after the camera driver opens, and cleared in onPause; network
	 * callbacks check it for null so they skip their work once the screen is paused.
	 */
	private CaptureActivityHandler captureHandler;
	/**
	 * True between surfaceCreated and surfaceDestroyed; decides whether the camera can be opened
	 * at once or must wait for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Both are reset to null in requestPermissionsSuccess and passed unchanged into
	 * CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * Built together with the views; handleDecode calls onActivity on it, and onDestroy shuts it
	 * down when it exists.
	 */
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * True only while the ringer mode is normal, as set in requestPermissionsSuccess.
	 */
	private boolean playBeep;
	private boolean vibrateEnabled;

	private Vibrator vibrator;
	private ApplicationController appController;
	private Context context;
	/**
	 * Defaults to 0; handleDecode has branches for 2 to 5, so any other value only beeps and
	 * vibrates.
	 */
	private int scanMode;//扫码类型（intent 的 flag）
	/**
	 * getParams reads this when Volley builds the request body, so it holds the Base64 text of the
	 * most recent mode-3 encryption.
	 */
	private String barCode;//加密后的扫码内容
	private String employeeCode;//工号
    private LoadingDialog loadingDialog;
	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			// Rewinding keeps the prepared player ready, so playBeepAndVibrate can call start
			// again without preparing it a second time.
			player.seekTo(0);
		}
	};

	private void playBeepSound() {
		// The player is built once; later calls do nothing while it exists or while beeping is
		// off.
		if (playBeep && mediaPlayer == null) {
			// Makes the volume keys adjust the music stream, the same stream the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure the player is dropped, so playBeepAndVibrate skips the sound while
				// still vibrating.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Opens the camera driver on the given holder and hides the placeholder image; any IO or
	 * runtime failure returns quietly with captureHandler left null, so no decoding starts.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			LogUtils.i("kds", "openDriver");
			CameraManager.get().openDriver(surfaceHolder);
			findViewById(R.id.iv_capture_bg).setVisibility(View.GONE);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Both surfaceCreated and onResume can reach here; the null check keeps a single handler
		// per resume.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When isProcessKilled reports true the method stops before the layout is set, so no view
		// or field below is set up.
		if(isProcessKilled()){return;}
		
		setContentView(R.layout.activity_capture);
		ButterKnife.bind(this);
		initTitleBar();
		
		appController = ApplicationController.getInstance();
		context = this;
		scanMode = getIntent().getIntExtra("flag", 0);
		// The surface is added later, after permission, so no surface can exist yet.
		hasSurface = false;
	}

	@Override
	protected void onDestroy() {
		// Null when permission never succeeded.
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped before the camera driver closes; clearing it lets onResume
		// or surfaceCreated create a fresh one.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		if(CameraManager.get() != null) {
			CameraManager.get().closeDriver();
		}
		if (vibrator != null) {
			vibrator.cancel();
			// Cleared so playBeepAndVibrate fetches the service again on the next decode.
			vibrator = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only reopens the camera when the surface survived the pause; otherwise surfaceCreated
		// does it. surfaceView is null until permission succeeds.
		if (hasSurface && captureHandler == null && surfaceView != null) {
			initCamera(surfaceView.getHolder());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Asks again on every start with code 2; the outcome arrives through the three callbacks
		// below.
		getmPermissionHelper().requestPermissions(2);
	}

	@Override
	public void requestPermissionsHand(int requestCode){
		getmPermissionHelper().requestPermissionsHand();
	}

	@Override
	public void requestPermissionsResult(int requestCode) {
		// Any outcome routed here closes the scanner.
		finish();
	}

	@Override
	public void requestPermissionsSuccess(int requestCode) {
		// Views are built only on the first success; the viewfinder is added after the surface so
		// it sits above the preview in the layout.
		if (viewfinderView == null) {
			CameraManager.init(appController);
			ViewGroup group = (RelativeLayout) findViewById(R.id.rl_capture);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			surfaceView = new SurfaceView(this);
			surfaceView.setLayoutParams(params);
			group.addView(surfaceView);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			viewfinderView = new ViewfinderView(this, null);
			viewfinderView.setLayoutParams(params1);
			group.addView(viewfinderView);
			inactivityTimer = new InactivityTimer(this);
		}

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			LogUtils.i("kds", "initCamera");
			initCamera(surfaceHolder);
		} else {
			LogUtils.i("kds", "addCallback");
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Null formats and character set are passed through to CaptureActivityHandler unchanged.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer modes turn off only the beep; vibrateEnabled is still set to
		// true.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		playBeepSound();
		vibrateEnabled = true;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtils.i("kds", "surfaceChanged()");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtils.i("kds", "surfaceCreated()");
		// Guards against a second camera open if the callback fires while a surface is already
		// recorded.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this onResume will not reopen the camera until surfaceCreated runs again.
		hasSurface = false;
	}

	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}

	/**
	 * Null while paused or when the camera failed to open.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public void handleDecode(com.google.zxing.Result result, Bitmap barcode) {
		// The dialog is shown before branching, and each branch or its callback dismisses it.
		loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
		inactivityTimer.onActivity();

        playBeepAndVibrate();
		String text = result.getText();
		LogUtils.i("CaptureActivity", text.toString());

		switch (scanMode) {
			case 2:
				// An empty result in mode 2 goes straight to the failure screen and closes the
				// scanner.
				if (text.equals("")) {
					loadingDialog.dismiss();
					ActivityNavigator.start(CaptureActivity.this, EmployeeFaildActivity.class);
					finish();
				}else{
					// Only text containing "employeeVerifitate" is accepted; the employee code is
					// everything from index 97 on, and shorter text makes substring throw
					// StringIndexOutOfBoundsException.
					if (text.contains("employeeVerifitate")) {
						employeeCode = text.substring(97);
						Map<String, String> params = new HashMap<>();
						params.put("employeeCode", employeeCode);
						params.put("origin", "Android");
						params.put("timestamp", StringUtils.getTimeStamp());

						ApiClient apiClient = new ApiClient();
						// Both callbacks wrap their work in runOnUiThread before touching the
						// dialog or starting activities.
						ResultCallback callback = new ResultCallback() {
							@Override
							public void onFailure(final OkHttpException e) {
								runOnUiThread(new Runnable() { public void run() {
								loadingDialog.dismiss();
								String errMsg = e.getErrorMsg();
								ToastUtils.showShortText(CaptureActivity.this, errMsg);
								// Unlike the other failure paths, this one opens the failure
								// screen without finishing the scanner.
								ActivityNavigator.start(context,EmployeeFaildActivity.class);
								}});
							}

							@Override
							public void onSuccess(final Object response) {
								runOnUiThread(new Runnable() { public void run() {
								LogUtils.i((String)response);
								loadingDialog.dismiss();
								EmployeeVerifyParser parser = new EmployeeVerifyParser(context,response, null);
								parser.handleVerification();
								}});
							}
						};
						apiClient.postFormParams(params, "https://portal.example/v1/external/common/identifyEmployeeByCode", callback, "CaptureActivity");
					} else {
						ActivityNavigator.start(CaptureActivity.this, EmployeeFaildActivity.class);
						finish();
					}
				}
				break;
			case 3:
				LogUtils.i("tttttttttttttttt", "识别的字符串" + text);
				if (text.equals("")) {
                    loadingDialog.dismiss();
					ToastUtils.ShowCenterTotast("扫描失败！",CaptureActivity.this);
				} else {
					try {
						// Encrypts the UTF-8 bytes with TripleDESTool, using the user's mobile
						// number as the key argument, then Base64-encodes with DEFAULT flags; this
						// needs appController.user to be set.
						barCode = Base64.encodeToString(TripleDESTool.encryptMode(appController.user.getUsrMobile(),
                                text.getBytes("UTF-8")), Base64.DEFAULT);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					//联网从barcode得到该户账单信息
                    StringRequest stringRequest = new StringRequest(
                            Request.Method.POST,
                            "https://service-test.example/MicroCust.WebSuite/mobile/barCodeBills.action",
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {

                                    loadingDialog.dismiss();
                                    // If the screen paused while waiting, the response is dropped
                                    // after the dialog closes.
                                    if (captureHandler == null) {
                                        return;
                                    }
									// The parser gets captureHandler so its results come back as
									// messages to the decode handler.
									AccountDetailParser parser = new AccountDetailParser(context,response,captureHandler);
									parser.parseAccountDetail();
                                }
                            },
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingDialog.dismiss();
                                    VolleyLog.e("Error: ", error.getMessage());
                                    String errMsg = ErrorMessages.getErrorMessage(error, getApplicationContext());
                                    ToastUtils.showShortText(CaptureActivity.this, errMsg);
                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("barCode", barCode);
							params.put("mobile", appController.user.getUsrMobile());
                            return params;
                        }
                    };
                    // First attempt waits 15000 ms, with Volley's default retry count and backoff
                    // multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            15000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    ApplicationController.getInstance().addToRequestQueue(stringRequest);// 添加到请求队列中
				}
				break;
			case 4:
                queryLpgCustomer(text);
                break;
            case 5:
            	// Mode 5 does nothing without a logged-in user; otherwise InvoiceClient receives
            	// the user code, the decoded text, captureHandler, the tag and 5.
            	if (appController.user != null) {
					InvoiceClient invoice = new InvoiceClient(captureHandler,appController,"CaptureActivity",5);
					invoice.scanInvoiceInfo(appController.user.getUsrCode(), text);
				}
		}
		// Stops any vibration still running once the result has been dispatched.
		if(vibrator != null) {
			vibrator.cancel();
		}
	}

	private void initTitleBar(){
		mTopBar.setActivity(this);
		String title = getIntent().getStringExtra("title");
		// Without a "title" extra the bar falls back to the employee-code string resource.
		if (StringUtils.isEmpty(title)) {
			mTopBar.setTitle(getString(R.string.employeeCode));
		}else{
			mTopBar.setTitle(title);
		}
	}

	private void playBeepAndVibrate() {
		// The beep plays only when the player was prepared; the vibrator service is fetched lazily
		// and vibrates for 100 ms.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrateEnabled) {
			if (vibrator == null) {
				vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			}
			vibrator.vibrate(100L);
		}
	}

    public void queryLpgCustomer (final String rst){
        // An empty result dismisses the dialog and shows the failure toast without any request.
        if(StringUtils.isEmpty(rst)){
            loadingDialog.dismiss();
			ToastUtils.ShowCenterTotast("扫描失败！",CaptureActivity.this);
            return;
        }

        // Keeps what follows the first "=": "x=123" gives "123"; with no "=", indexOf returns -1
        // and the whole string is sent.
        int strIndex = rst.indexOf("=");
        final String lpgCode = rst.substring(strIndex+1);
        // 联网查询该户燃气户号相关用户信息
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://service-test.example/MicroCust.WebSuite/mobile/findLpgCust.action",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        loadingDialog.dismiss();
                        if (captureHandler == null) {
                            return;
                        }
                        try {

                            // Parsing json
                            JSONObject obj = new JSONObject(response);
                            // retCode 0 sends message what 0 with the array [name, lpgCode]; any
                            // other code or a JSON error sends an empty message 1.
                            int retCode = obj.getInt("retCode");
                            if (retCode == 0) {

                                JSONObject objt = obj.getJSONObject("account");

				                String[] objects = {objt.getString("name"),objt.getString("lpgCode")};
                                Message m = captureHandler.obtainMessage(
                                        retCode, objects);
                                m.sendToTarget();

                            } else {
                                captureHandler.sendEmptyMessage(1);
                            }

                        } catch (JSONException e) {
                            captureHandler.sendEmptyMessage(1);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loadingDialog.dismiss();
                        VolleyLog.e("Error: ", error.getMessage());
                        String errMsg = ErrorMessages.getErrorMessage(error, getApplicationContext());
                        ToastUtils.showShortText(CaptureActivity.this,  errMsg);
                        // A network failure closes the scanner after the toast.
                        finish();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lpgCode", lpgCode);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(stringRequest);// 添加到请求队列中
    }
}
