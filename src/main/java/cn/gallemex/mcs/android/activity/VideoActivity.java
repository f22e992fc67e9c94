/*
 * Records a short video clip over a camera preview and returns the clip's path to the calling
 * activity as a result. onCreate builds the view and a VideoRecorder, passing it the surface
 * holder and this activity. The record button toggles recording, and the FlowListener callbacks
 * keep a shared recording flag up to date. Once recording starts, a background thread posts one
 * tick per second to the handler. A six-second timeout task closes the screen if no stop arrives
 * first.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.gallemex.mcs.android.PermissionActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import camera3.VideoRecorder;

import app.callback.FlowListener;

@SuppressLint("InlinedApi")
public class VideoActivity extends PermissionActivity implements FlowListener {

	private SurfaceView surfaceView;
	private ImageButton recordButton;
	private TextView timerText;
	private boolean recording = false;
	private SurfaceHolder surfaceHolder;
	private VideoRecorder recorder;
	private int seconds = 0;

	/**
	 * Returns result code 2 and closes the screen. The videoPath extra is added only for a
	 * non-empty path, so the timeout route, which passes "", returns the code with no path.
	 */
	private void setResultAndFinish(int code, String path) {
		Intent intent = new Intent(this, IdentityAuthentActivity.class);
		if (!StringUtils.isEmpty(path)) {
			intent.putExtra("videoPath", path);

		}
		setResult(code, intent);
		finish();
	}

	/**
	 * Each loop sleeps one second, increments seconds and posts message 0. It stops after the
	 * sixth tick, or once recording is cleared, which is checked only once per second. The handler
	 * shows tick n as "00:0n", so the single digit holds only because the loop ends at 6.
	 */
	private void startTimer() {
		seconds = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (seconds < 6 && recording) {
					try {

						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					seconds++;
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	private void innitView() {
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		recordButton = (ImageButton) findViewById(R.id.recorder_button);
		timerText = (TextView) findViewById(R.id.timer_text);

		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recorder.toggleRecording();
			}
		});
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		initRecorder();
	}

	/**
	 * Cameras are initialised last, after the surface and the config are set. The config receives
	 * the orientation from getCameraOrientation, then 1, then the Constant width and height.
	 */
	public void initRecorder() {
		recorder = new VideoRecorder();
		recorder.setSurface(surfaceHolder, this);
		recorder.setConfig(getCameraOrientation(this), 1, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);
		recorder.initCameras();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (recording) {
						// Ticks that arrive after recording was cleared are ignored, so the label
						// keeps its last value.
						timerText.setText("00:0" + seconds);
					}
					break;
				// Sent by timeoutTask. recording is cleared first, so a later onRecordingStopped call does
				// not finish the activity a second time.
				case 1:
					recording = false;
					setResultAndFinish(2, "");
					break;
				case 2:
					findViewById(R.id.review_layout).setVisibility(View.GONE);
					break;
			}
		}

	};

	@Override
	public void finish() {
		super.finish();
		//设置activity的动画效果
		overridePendingTransition(0, R.anim.push_top_out);
	}

	// 录制异常
	@Override
	public void onRecordingFailed() {
		// Cancels the pending timeout and clears the flag, which also ends the timer loop at its
		// next check. The screen itself stays open.
		handler.removeCallbacks(timeoutTask);
		recording = false;
		Toast.makeText(getApplicationContext(), "录制异常！！！！", Toast.LENGTH_LONG).show();

	}

	// 延迟隐藏提示布局
	@Override
	public void onPreviewStarted() {
		handler.sendEmptyMessageDelayed(2, 800);
	}

	// 录制停止，带回视频路径
	@Override
	public void onRecordingStopped(String videoPath) {
		// The timeout is removed first so it cannot fire after a normal stop. The recording check
		// makes this a no-op once a timeout or failure has already cleared the flag.
		handler.removeCallbacks(timeoutTask);
		if (recording) {
			recording = false;
			setResultAndFinish(2, videoPath);
			Toast.makeText(getApplicationContext(), "停止录制", Toast.LENGTH_LONG).show();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置activity的动画效果
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		setContentView(R.layout.activity_video);
		innitView();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag lets a timer thread that is still running exit after its current
		// sleep.
		recording = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Leaving the screen releases the recorder and finishes the activity. Nulling recorder
		// stops a second onStop from destroying it again.
		if (recorder != null) {
			recorder.destroy();
			recorder = null;
		}
		recording = false;
		super.onStop();
		finish();
	}

	public Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			// Shows the notice, then sends message 1 so the flag change and finish run inside the
			// handler.
			ToastUtils.showLongText(getApplicationContext(), "视频录制超时，请重新录制");

			handler.sendEmptyMessage(1);
		}
	};

	// 开始录制
	@Override
	public void onRecordingStarted() {
		// The six-second timeout matches the timer's six ticks. Both onRecordingFailed and onRecordingStopped remove
		// it before it can fire.
		recording = true;
		startTimer();
		handler.postDelayed(timeoutTask, 6000);// 超时监测
		Toast.makeText(getApplicationContext(), "开始录制视频", Toast.LENGTH_LONG).show();
	}

	/**
	 * Maps the display rotation to degrees for setConfig: ROTATION_0 gives 90, ROTATION_90 gives
	 * 0, ROTATION_180 gives 270 and ROTATION_270 gives 180. Any other value falls through to 0.
	 */
	public int getCameraOrientation(Activity activity) {
		Display rotation = activity.getWindowManager().getDefaultDisplay();
		switch (rotation.getRotation()) {
			case Surface.ROTATION_0:
				return 90;

			case Surface.ROTATION_90:
				return 0;

			case Surface.ROTATION_180:
				return 270;

			case Surface.ROTATION_270:
				return 180;
			default:
				break;
		}
		return 0;
	}
}
