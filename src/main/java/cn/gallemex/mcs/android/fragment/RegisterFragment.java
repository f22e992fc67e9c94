/*
 * Runs a two-step phone registration screen. In the first step the user enters a phone number, an
 * image captcha and an SMS code, and accepts the agreement; verifyPhoneAndCode then asks the
 * server to check the code. In the second step submitPassword validates the password pair and
 * sends the registration. Every AccountRequests reply comes back through the handler field, which
 * branches on msg.what and msg.arg1. Those branches line up with the last argument given to each
 * request: 1 for the captcha, 2 for the SMS send, 3 for the code check and 0 for registration. The
 * inPasswordStep flag and the two step layouts are shared by the handler and onBack.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.AccountRequests;
import app.callback.IndexListener;
import app.callback.NoPasteCallback;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.WebViewNoticeActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.Message;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.MD5;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.EditTextWithDel;

import com.google.gson.Gson;

public class RegisterFragment extends BaseFragment implements
		View.OnClickListener {

	private EditTextWithDel phoneInput;
	private EditTextWithDel codeInput;
	private EditTextWithDel passwordInput;
	private EditTextWithDel confirmPasswordInput;
	private EditTextWithDel captchaInput;
	private ImageView captchaImage;
	private AccountRequests registerApi;
	private LinearLayout phoneStepLayout;
	private LinearLayout passwordStepLayout;
	private CheckBox agreementCheckBox;
	/**
	 * Created lazily by requestSmsCode, but started only when the handler sees a successful SMS
	 * send. onDestroy cancels it and sets it back to null.
	 */
	private SmsCountDownTimer countDownTimer;
	private ApplicationController application;
	private LoadingDialog loadingDialog;
	private Resources resources;
	private Gson gson;
	private Message message;
	private Button nextButton;
	private Button sendCodeButton;
	private IndexListener listener;
	/**
	 * True only while the password layout is shown. The handler sets it and onBack reads it to
	 * decide between going back a step and closing the activity.
	 */
	private boolean inPasswordStep = false;
	private final int retryLimit = 3;
	private String phone;
	private String password;
	private String confirmPassword;
	private String code;
	/**
	 * Filled from the "imgid" value of a captcha reply. While it is empty, onStart fetches a
	 * captcha and requestSmsCode refuses to send.
	 */
	private String captchaId;
	private String emptyText = "";

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public void onClick(View view) {
		// Rapid repeated taps are dropped here, so one tap cannot fire the same request twice.
		if (AppUtil.isFastDoubleClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.btn_register_check:
			verifyPhoneAndCode();
			break;
		case R.id.btn_register_submit:
			submitPassword();
			break;
		case R.id.iv_captcha:
			// Tapping the captcha image loads a new one; the reply arrives with arg1 1 and
			// replaces both the picture and captchaId.
			registerApi.queryImageCode(1);
			break;

		case R.id.btn_register_code:
			requestSmsCode();
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register, container, false);
	}

	/**
	 * The timer is cancelled first so no later onTick or onFinish touches the buttons after the
	 * fragment is gone; any open loading dialog is then dismissed.
	 */
	@Override
	public void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		showLoading(false);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A captcha is fetched only when none has been received, so coming back to the fragment
		// keeps the one already shown.
		if (StringUtils.isEmpty(captchaId)) {
			registerApi.queryImageCode(1);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		application = ApplicationController.getInstance();
		// handler is a field initialised when the fragment is built, so it is already non-null
		// here and receives every reply from this AccountRequests.
		registerApi = new AccountRequests(application, handler, "TAG");
		resources = application.getResources();
		gson = new Gson();
		message = new Message();
		phoneStepLayout = (LinearLayout) view
				.findViewById(R.id.phone_step_layout);
		captchaInput = (EditTextWithDel) view.findViewById(R.id.et_captcha);
		captchaImage = (ImageView) view.findViewById(R.id.iv_captcha);
		passwordStepLayout = (LinearLayout) view
				.findViewById(R.id.password_step_layout);
		// The screen always opens on the phone step, whatever the layout file declares.
		passwordStepLayout.setVisibility(View.GONE);
		phoneInput = (EditTextWithDel) view
				.findViewById(R.id.et_register_phone);
		codeInput = (EditTextWithDel) view.findViewById(R.id.et_register_code);
		passwordInput = (EditTextWithDel) view
				.findViewById(R.id.et_register_pwd);
		confirmPasswordInput = (EditTextWithDel) view
				.findViewById(R.id.et_confirm_pwd);
		agreementCheckBox = (CheckBox) view.findViewById(R.id.cb_agreement);
		nextButton = (Button) view.findViewById(R.id.btn_register_check);
		sendCodeButton = (Button) view.findViewById(R.id.btn_register_code);
		// 手机号码框不允许粘贴
		phoneInput.setLongClickable(false);
		phoneInput.setCustomSelectionActionModeCallback(new NoPasteCallback());
		// The password fields get the same no-long-press, no-paste treatment as the phone field.
		passwordInput.setLongClickable(false);
		passwordInput
				.setCustomSelectionActionModeCallback(new NoPasteCallback());
		confirmPasswordInput.setLongClickable(false);
		confirmPasswordInput
				.setCustomSelectionActionModeCallback(new NoPasteCallback());
		TextView agreement_tv = (TextView) view
				.findViewById(R.id.tv_agreement_notice);

		view.findViewById(R.id.btn_register_check).setOnClickListener(this);
		view.findViewById(R.id.btn_register_submit).setOnClickListener(this);
		view.findViewById(R.id.btn_register_code).setOnClickListener(this);
		captchaImage.setOnClickListener(this);

		// 默认未打勾时，不能点击”下一步“
		agreementCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean check) {
						// The next button follows the checkbox: enabled with one background when
						// ticked, disabled with the other when cleared.
						if (check == true) {
							nextButton.setEnabled(true);
							nextButton
									.setBackgroundResource(R.drawable.selector_button_bg_green);
						} else {
							nextButton.setEnabled(false);
							nextButton
									.setBackgroundResource(R.drawable.selector_button_bg_grey);
						}
					}
				});

		String agreement = getString(R.string.agreement_notice);
		SpannableStringBuilder spannableStr = new SpannableStringBuilder(
				agreement);
		// The first and last bracket pairs mark the two links. The +1 makes each span include its
		// closing bracket. For example, an opening bracket at index 2 and a closing one at 6 give
		// a span from 2 up to 7, so both brackets are covered. If the text has only one pair, both
		// spans cover the same range.
		int protocolStart1 = agreement.indexOf("《");
		int protocolEnd1 = agreement.indexOf("》") + 1;
		int protocolStart2 = agreement.lastIndexOf("《");
		int protocolEnd2 = agreement.lastIndexOf("》") + 1;
		// Tapping the first bracketed range opens the protocol page in the in-app web notice
		// screen.
		spannableStr.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				openWebNotice(R.string.protocol_notice,
						"https://portal.example/gas-web/index.html#/regcontent?type=A");
			}

		}, protocolStart1, protocolEnd1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableStr.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				openWebNotice(R.string.statement_notice,
						"https://portal.example/gas-web/index.html#/regcontent?type=B");
			}

		}, protocolStart2, protocolEnd2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		int color = getResources().getColor(R.color.c_ffffff);
		// These spans only set a fixed text colour and turn underlining off on the same ranges as
		// the clickable spans.
		UnderlineSpan span1 = new UnderlineSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {

				ds.setColor(Color.parseColor("#009845"));
				ds.setUnderlineText(false);

			}
		};

		UnderlineSpan span2 = new UnderlineSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {

				ds.setColor(Color.parseColor("#009845"));
				ds.setUnderlineText(false);

			}
		};

		spannableStr.setSpan(span1, protocolStart1, protocolEnd1,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableStr.setSpan(span2, protocolStart2, protocolEnd2,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// LinkMovementMethod is what delivers taps to the ClickableSpans; without it the bracketed
		// text would not react.
		agreement_tv.setMovementMethod(LinkMovementMethod.getInstance());
		agreement_tv.setText(spannableStr);

	}

	/**
	 * Builds the extras that WebViewNoticeActivity reads. The double-click guard keeps a fast
	 * double tap on a link from opening two pages.
	 */
	private void openWebNotice(int titleId, String url) {
		if (!AppUtil.isFastDoubleClick()) {
			Intent intent = new Intent(context, WebViewNoticeActivity.class);
			intent.putExtra("title", context.getString(titleId));
			intent.putExtra("btnText", emptyText);
			intent.putExtra("activity", 0);
			intent.putExtra("url", url);
			intent.putExtra("showDialog", true);
			startActivity(intent);
		}
	}

	/**
	 * Decodes the base64 captcha into a bitmap and shows it. An empty string, or a view that is
	 * not yet bound, leaves the current image as it is.
	 */
	private void showCaptchaImage(String base64Img) {
		if (!StringUtils.isEmpty(base64Img) && captchaImage != null) {
			byte[] decode = Base64.decode(base64Img, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0,
					decode.length);
			captchaImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * Each show builds a new dialog and overwrites the reference, so a hide only dismisses the
	 * newest one. The handler hides it on every reply, whatever the outcome.
	 */
	private void showLoading(boolean show) {
		if (show) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

	}

	/**
	 * In the password step this returns to the phone step and keeps everything already typed;
	 * otherwise it closes the host activity.
	 */
	public void onBack() {
		if (inPasswordStep) {
			inPasswordStep = false;
			phoneStepLayout.setVisibility(View.VISIBLE);
			passwordStepLayout.setVisibility(View.GONE);
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Checks run in this order: password length of at least 8, password length of at most 30, the
	 * character rule, then the same checks on the confirmation, then equality. Lengths are
	 * measured by StringUtils.strLength. For example, a 7-character password stops at the minimum
	 * toast and a 31-character one at the maximum toast. Registration reuses the phone and code
	 * stored earlier by verifyPhoneAndCode.
	 */
	public void submitPassword() {
		password = passwordInput.getText().toString().trim();
		confirmPassword = confirmPasswordInput.getText().toString()
				.trim();
		if (!TextUtils.isEmpty(password)
				&& StringUtils.strLength(password) >= 8) {

			if (StringUtils.strLength(password) > 30) {
				ToastUtils.showShortText(application,
						R.string.toast_password_length_max);
				passwordInput.setFocusable(true);
				passwordInput.requestFocus();
				return;
			}
			if (!StringUtils.isContainNumTexCode(password)) {
				ToastUtils.showShortText(application,
						getString(R.string.toast_password_rule));
				passwordInput.setFocusable(true);
				passwordInput.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(confirmPassword)) {
				ToastUtils.showShortText(application,
						R.string.toast_confirm_password_hint);
				confirmPasswordInput.setFocusable(true);
				confirmPasswordInput.requestFocus();
				return;
			}
			if (StringUtils.strLength(confirmPassword) < 8) {
				ToastUtils.showShortText(application,
						R.string.toast_password_length_min);
				confirmPasswordInput.setFocusable(true);
				confirmPasswordInput.requestFocus();
				return;
			}
			if (StringUtils.strLength(confirmPassword) > 30) {
				ToastUtils.showShortText(application,
						R.string.toast_password_length_max);
				confirmPasswordInput.setFocusable(true);
				confirmPasswordInput.requestFocus();
				return;
			}

			// At this point both strings are equal, so hashing confirmPassword gives the same
			// value as hashing password. The hash is sent in lower case, and a loading dialog
			// covers the wait.
			if (confirmPassword.equals(password)) {
				showLoading(true);
				registerApi.register(phone, 
						MD5.getMD5(confirmPassword).toLowerCase(), code, 0);
			} else {
				ToastUtils.showShortText(application,
						R.string.toast_complete_password_inconsistent);
				confirmPasswordInput.setFocusable(true);
				confirmPasswordInput.requestFocus();
			}
		} else {
			ToastUtils.showShortText(application,
					R.string.toast_password_length_min);
			passwordInput.setFocusable(true);
			passwordInput.requestFocus();
		}
	}

	/**
	 * Stores phone and code for the later register call. The captcha text must be non-empty to
	 * pass, but it is not part of the request. The phone check here only needs 11 or more
	 * characters. A successful check (arg1 3) moves the screen to the password step.
	 */
	public void verifyPhoneAndCode() {
		phone = phoneInput.getText().toString().trim();
		code = codeInput.getText().toString().trim();
		String img = captchaInput.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showShortText(application, R.string.toast_phone_hint);
			phoneInput.setFocusable(true);
			phoneInput.requestFocus();
		} else if (!(StringUtils.strLength(phone) >= 11)) {
			ToastUtils.showShortText(application,
					R.string.toast_phone_invailid);
			phoneInput.setFocusable(true);
			phoneInput.requestFocus();
		} else if (StringUtils.isEmpty(img)) {
			ToastUtils.showLongText(application,
					R.string.toast_captcha_hint);
			captchaInput.setFocusable(true);
			captchaInput.requestFocus();
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.showShortText(application,
					R.string.toast_sms_code_hint);
			codeInput.setFocusable(true);
			codeInput.requestFocus();
		} else if (!agreementCheckBox.isChecked()) {
			// agreement not accepted: do nothing
		} else {
			// The 3 tags the reply so that the handler switches layouts on success.
			registerApi.checkSmsAuthCode(phone, code, 3);
		}
	}

	/**
	 * Checks the phone number, the network, the captcha id and the captcha text, stopping at the
	 * first failure. The timer is only prepared here; it starts when the server confirms the send,
	 * so a failed send never locks the button.
	 */
	public void requestSmsCode() {
		phone = phoneInput.getText().toString().trim();
		String captcha = captchaInput.getText().toString().trim();
		// Exactly 11 characters are required here; for example, 10 or 12 digits shake the field
		// and set an error on it.
		if (phone.length() != 11 || StringUtils.isEmpty(phone)) {
			phoneInput.shake();
			phoneInput.setError(resources
					.getString(R.string.toast_phone_format_error));
			return;
		}

		if (!application.isNetworkAvailable()) {
			ToastUtils.showShortText(application,
					resources.getString(R.string.toast_network_disconnected));
			return;
		}
		if (StringUtils.isEmpty(captchaId)) {
			ToastUtils.showShortText(application, "请刷新图片验证码");
			return;
		}
		if (StringUtils.isEmpty(captcha)) {
			ToastUtils.showShortText(application,
					getString(R.string.toast_captcha_hint));
			return;
		}
		if (countDownTimer == null) {
			// Sixty seconds in one-second ticks; the same instance is reused for later sends.
			countDownTimer = new SmsCountDownTimer(60000, 1000);
		}
		registerApi.sendSmsAuthCode(phone, captchaId, captcha, 2);
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	/**
	 * A no-argument Handler is bound to the looper of the thread that builds the fragment.
	 * msg.what 0 means success, and its arg1 picks the request. msg.what 1 and -2 carry a String
	 * error in msg.obj.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Any reply ends the wait, so the loading dialog is closed before branching.
			showLoading(false);
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 1) {
					Bundle bundle = msg.getData();
					showCaptchaImage(bundle.getString("base64Image", ""));
					// The default of "" keeps captchaId non-null; an empty id still blocks
					// requestSmsCode.
					captchaId = bundle.getString("imgid", "");
				} else if (msg.arg1 == 2) {
					// 开始短信计时
					if (countDownTimer != null) {
						countDownTimer.start();
					}
					ToastUtils.ShowCenterTotast(
							resources.getString(R.string.toast_sms_get_success),
							application);

				} else if (msg.arg1 == 3) {
					// A successful code check shows the password step; the phone-step inputs are
					// kept for onBack.
					phoneStepLayout.setVisibility(View.GONE);
					passwordStepLayout.setVisibility(View.VISIBLE);
					inPasswordStep = true;
				} else {
					// The remaining success, from the register call, is handled only when a
					// listener is set. It clears the form, returns to the phone step, asks the
					// listener for index 0 and shows a long toast.
					if (listener != null) {
						agreementCheckBox.setChecked(false);
						phoneInput.setText("");
						codeInput.setText("");
						passwordInput.setText("");
						confirmPasswordInput.setText("");

						phoneStepLayout.setVisibility(View.VISIBLE);
						passwordStepLayout.setVisibility(View.GONE);
						inPasswordStep = false;
						listener.onIndexSelected(0);
						ToastUtils.showLongText(application, "注册成功");
					}
				}
				break;
			case 1:

				// After a failed SMS send the captcha is cleared and a new one is requested, so
				// the user must enter a fresh captcha before retrying.
				if (msg.arg1 == 2) {
					captchaInput.setText("");
					registerApi.queryImageCode(1);
				}
				// falls through to show the error text

			case -2:
				ToastUtils.showShortText(application, (String) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Locks the send-code button with a grey look and a seconds label while counting, then
	 * restores its normal text, colours and background when done.
	 */
	class SmsCountDownTimer extends CountDownTimer {
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeButton.setClickable(true);
			sendCodeButton.setText(resources
					.getString(R.string.register_sms_code));
			sendCodeButton
					.setTextColor(getResources().getColor(R.color.c_ffffff));
			sendCodeButton.setBackgroundResource(R.drawable.select_btn_green);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeButton.setClickable(false);
			sendCodeButton.setBackgroundColor(resources
					.getColor(R.color.c_a1a1a1));
			// Integer division drops the remainder; for example, 42500 ms left shows "42秒".
			sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
			sendCodeButton.setTextColor(getResources().getColor(
					R.color.c_cccccc));
		}
	}
}
