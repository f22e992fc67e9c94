/*
 * Gathers the photos for a transfer application: ID card front and back (code keys 0 and 1), a
 * house document (2) and an entrust document (3). Each photo is compressed by CameraUtils2 and
 * then passed through a chain of asynchronous ImageUploader steps that report back through
 * handler: temporary secret, COS upload, FTP upload, then addition to the grid. When both ID sides
 * are present, an OCR check runs, and its success stores userInfo. bitmaps, the grid adapter's
 * list, and bitmapsByCode, which holds only the ID sides, must stay in sync. submit checks the
 * required photos according to state.isSamePersion, fills the state and requests index 6.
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
import cn.gallemex.mcs.android.utils.CameraUtils2;
import cn.gallemex.mcs.android.utils.FileUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyGridView;
import app.dialog.ListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import storage.StoragePaths;
import app.account.ImageUploader;

public class ApplayTransFragmentFore extends BaseFragment implements View.OnClickListener,
        ImagePickerAdapter.OnPhotoDeleteListener, AdapterView.OnItemClickListener {

	private ApplicationController controller;
	private IndexListener stepListener;
	private JMStateBeen state;
	private LinearLayout frontLayout, backLayout, otherLayout;
	private TextView tipOne, stepText, houseTypeView, tipThree;
	private MyGridView photoGrid;
	private ImagePickerAdapter photoAdapter;
	/**
	 * Backing list for photoAdapter; every change is followed by setBitmaps or
	 * notifyDataSetChanged so the grid reflects it.
	 */
	private ArrayList<BitmapBeen> bitmaps;
	private ConfirmDialog confirmDialog;
	private CameraUtils2 cameraUtils;
	/**
	 * Holds the code key of the photo being taken (set in onClick) and is passed to
	 * getCompressBitmapBeen in handlePhotoResult.
	 */
	private int compressSize;

	/**
	 * The state's ID number at the moment verification succeeded; refreshView compares it to
	 * detect a changed ID number.
	 */
	private String userId;
	private UserIDMsgBeen userInfo;
	/**
	 * Maps code key 0 or 1 to the ID-side photo, which is also in bitmaps. It is null until
	 * refreshView sees a different person, and ID photos are only tracked here while it is
	 * non-null.
	 */
	private Map<Integer, BitmapBeen> bitmapsByCode;
	private String saveDir;

	private String[] options;
	private ListDialog pickerDialog;
	private LoadingDialog loadingDialog;
	private ShowImageDialog imageDialog;

	private ImageUploader uploader;
	/**
	 * Request codes carried in msg.arg1 so the handler knows which step finished; each step is
	 * started with the code of the next case.
	 */
	private final int CODE_PREPARE = 11;
	private final int CODE_UPLOAD = 12;
	private final int CODE_UPLOADED = 13;
	private final int CODE_VERIFY = 14;

	@Override
	public String getLogTag() {
		return null;
	}

	// what: 0 = success, 1 = failure; arg1 identifies the request step
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				switch (msg.arg1) {
				case CODE_PREPARE: {
					Bundle data = msg.getData();
					// A prepared temporary secret starts the COS upload, tagged CODE_UPLOAD.
					getUploader().uploadToCos(data, CODE_UPLOAD, 0);
				}
					break;

				case CODE_UPLOAD: {
					BitmapBeen bitmap = (BitmapBeen) msg.obj;
					// The FTP upload needs a type code derived from the state's gas company.
					String proType = StringUtils.getCodeFromCompany(state.getmGasCompany());
					getUploader().uploadToFtp(bitmap, proType, CODE_UPLOADED, 0);
				}
					break;

				case CODE_UPLOADED: {
					// The loading dialog opened in uploadBitmap stays up across all three steps
					// and is closed only here or on failure.
					showLoading(false);
					ToastUtils.showLongText(controller, "已上传");
					BitmapBeen bitmap = (BitmapBeen) msg.obj;
					addBitmap(bitmap);
				}
					break;

				case CODE_VERIFY: {
					showLoading(false);
					userInfo = (UserIDMsgBeen) msg.obj;
					// Records which ID number was verified, so a later change of getmID in
					// refreshView discards the verified ID photos.
					userId = state.getmID();
					ToastUtils.showLongText(controller, "验证通过");
				}
					break;

				default:
					break;
				}
			}
				break;

			// Any failure closes the loading dialog. A failed verification also drops both ID
			// sides and userInfo, so both must be photographed again. The server's message is
			// shown if present, otherwise a default chosen by step.
			case 1: {
				showLoading(false);
				if (msg.arg1 == CODE_VERIFY) {
					clearBitmaps();
				}

				if (msg.obj != null) {
					ToastUtils.showLongText(controller, (String) msg.obj);
				} else {
					ToastUtils.showLongText(controller, msg.arg1 == CODE_VERIFY ? "验证失败" : "上传失败");
				}
				logState();
			}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		controller = ApplicationController.getInstance();
		View view = inflater.inflate(R.layout.fragment_applay_trans_fore, container, false);

		return view;
	}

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

		// Removes the directory of compressed photos that getCamera writes to.
		FileUtil.deleteFile(saveDir);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initViews runs refreshView, which reads state, so setData must have been called before
		// the view is created.
		initViews(view);
		super.onViewCreated(view, savedInstanceState);
	}

	public void setData(IndexListener listener, JMStateBeen been) {
		stepListener = listener;
		state = been;
	}

	private void initViews(View view) {
		saveDir = StoragePaths.rootDir +"/uploadimage";
		frontLayout = (LinearLayout) view.findViewById(R.id.layout_id);
		backLayout = (LinearLayout) view.findViewById(R.id.layout_wtbook_title);
		otherLayout = (LinearLayout) view.findViewById(R.id.btn_wtbook_image);
		tipOne = (TextView) view.findViewById(R.id.tv_id_title);
		stepText = (TextView) view.findViewById(R.id.tv_house_title);
		houseTypeView = (TextView) view.findViewById(R.id.tv_house);
		tipThree = (TextView) view.findViewById(R.id.tv_wtbook_title);
		photoGrid = (MyGridView) view.findViewById(R.id.gride_imageshow);

		view.findViewById(R.id.btn_id_z).setOnClickListener(this);
		view.findViewById(R.id.btn_id_f).setOnClickListener(this);
		view.findViewById(R.id.btn_type_select).setOnClickListener(this);
		view.findViewById(R.id.btn_house_image).setOnClickListener(this);
		view.findViewById(R.id.btn_wtbool_yz).setOnClickListener(this);
		otherLayout.setOnClickListener(this);
		view.findViewById(R.id.btn_next).setOnClickListener(this);

		// The ID card and entrust steps are fixed at 1 and 3; refreshView numbers the house step 1
		// or 2 depending on which sections are shown.
		tipOne.setText("1." + getString(R.string.upload_id_card_step));
		tipThree.setText("3." + getString(R.string.upload_entrust_step));

		bitmaps = new ArrayList<BitmapBeen>();
		photoAdapter = new ImagePickerAdapter(getActivity(), bitmaps);
		photoAdapter.setOnDeleteListener(this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(this);

		refreshView();
	}

	/**
	 * Linear scan of the grid list; an empty or null list yields false.
	 */
	private boolean hasBitmapOfCode(int code) {
		if (bitmaps != null && bitmaps.size() > 0) {
			for (BitmapBeen bitmap : bitmaps) {
				if (bitmap.getCodeKey() == code) {
					return true;
				}
			}
		}
		return false;
	}

	private void logState() {
		if (bitmapsByCode != null) {
			LogUtils.i("map.size()=" + bitmapsByCode.size());
			for (Map.Entry<Integer, BitmapBeen> entry : bitmapsByCode.entrySet()) {
				LogUtils.i(entry.getKey() + "" + entry.getValue());
			}
		}

		if (bitmaps != null) {
			LogUtils.i("list.size()=" + bitmaps.size());
		}
	}

	private void addBitmap(BitmapBeen bitmap) {
		if (bitmap != null) {
			// A new ID side replaces any earlier photo of that side in both the map and the list.
			// For example, retaking the front removes the old front from bitmaps before the new
			// one is stored.
			if (bitmap.getCodeKey() == 0 || bitmap.getCodeKey() == 1) {
				if (bitmapsByCode != null) {
					if (bitmapsByCode.containsKey(bitmap.getCodeKey())) {
						bitmaps.remove(bitmapsByCode.get(bitmap.getCodeKey()));
						bitmapsByCode.remove(bitmap.getCodeKey());
					}

					bitmapsByCode.put(bitmap.getCodeKey(), bitmap);

					// both sides of the ID card are uploaded: verify them
					if (bitmapsByCode.containsKey(0) && bitmapsByCode.containsKey(1)) {
						// The previous step just closed the loading dialog, so a new one is opened
						// for the verification.
						showLoading(true);

						String name = state.getmGasUseName();
						String pid = state.getmID();
						String frontFn = bitmapsByCode.get(0).getServaseBitmapPath();
						String backFn = bitmapsByCode.get(1).getServaseBitmapPath();

						getUploader().checkOcr(name, pid, frontFn, backFn, CODE_VERIFY, 0);
					}
				}
			}

			// The contains check keeps a photo from being listed twice; a replaced ID side was
			// already removed above, so its successor is added.
			if (!bitmaps.contains(bitmap)) {
				bitmaps.add(bitmap);
				photoAdapter.setBitmaps(bitmaps);
			}
		}

		logState();
	}

	/**
	 * true always builds a fresh dialog; false dismisses any dialog that is showing and drops the
	 * reference.
	 */
	private void showLoading(boolean show) {
		if (show) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			loadingDialog = null;
		}
	}

	private void showConfirmDialog() {
		// Built once and reused; the button only cancels it.
		if (confirmDialog == null) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_apply_confirm, null);
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
			builder.setCustomView(view);
			builder.setPositiveButtonResId(R.string.confirm_dialog_got_it, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmDialog.cancel();
				}
			});
			confirmDialog = builder.create();
		}
		confirmDialog.show();
	}

	private void submit() {
		// The house document (code 2) is required in every case.
		if (!hasBitmapOfCode(2)) {
			ToastUtils.showLongText(controller, "请上传房屋有效证件");
			return;
		}

		if (!state.isSamePersion()) {
			// A missing side leaves the map with fewer than 2 entries, and a null userInfo means
			// verification has not succeeded yet.
			if (bitmapsByCode == null || bitmapsByCode.size() < 2 || userInfo == null) {
				ToastUtils.showLongText(controller, getString(R.string.upload_id_card_step));
				return;
			}

			if (!hasBitmapOfCode(3)) {
				ToastUtils.showLongText(controller, getString(R.string.upload_entrust_missing));
				return;
			}

			// The ID picture field is the verified front and back file names joined by a comma;
			// when the applicant is the same person, the operator's is reused.
			state.setApplyCreidPic(userInfo.getFrontFn() + "," + userInfo.getBackFn());
		} else {
			state.setApplyCreidPic(state.getOperatorCreidPic());
		}
		state.setmMap(null);
		// Hands the grid's own list to the state rather than a copy made here.
		state.setList1(bitmaps);
		state.setmHouseCreidType(houseTypeView.getText().toString());

		stepListener.onIndexSelected(6);
	}

	@Override
	public void onClick(View view) {
		// which: code key of the photo to take
		int which;
		switch (view.getId()) {
		case R.id.btn_id_z:
			which = 0;
			break;

		case R.id.btn_id_f:
			which = 1;
			break;

		case R.id.btn_house_image:
			// A house photo is only allowed after a document type has been chosen, because submit
			// stores that type with it.
			if (StringUtils.isEmpty(houseTypeView.getText().toString())) {
				ToastUtils.showShortText(controller, getString(R.string.house_type_choose_first_2));
				return;
			}
			which = 2;
			break;

		case R.id.btn_type_select:
			showPickerDialog();
			return;

		case R.id.btn_wtbool_yz:
			showConfirmDialog();
			return;

		case R.id.btn_wtbook_image:
			which = 3;
			break;

		case R.id.btn_next:
			submit();
			return;
		default:
			return;

		}

		// Remembered so handlePhotoResult compresses and tags the returned image with this code
		// key.
		compressSize = which;

		getCamera().showPhotoDialog();
	}

	/**
	 * Always resets the verification result, but only touches the lists when the map holds ID
	 * photos; the other photos stay in the grid.
	 */
	private void clearBitmaps() {
		userInfo = null;
		userId = null;
		if (bitmapsByCode != null && bitmapsByCode.size() > 0) {
			if (bitmapsByCode.get(0) != null) {
				bitmaps.remove(bitmapsByCode.get(0));
			}

			if (bitmapsByCode.get(1) != null) {
				bitmaps.remove(bitmapsByCode.get(1));
			}

			bitmapsByCode.clear();
			photoAdapter.setBitmaps(bitmaps);
		}
	}

	/**
	 * Same person: the ID and entrust sections are hidden, the house step is numbered 1 and any ID
	 * photos are dropped. Otherwise the sections are shown, the step is numbered 2, the map is
	 * created if absent, and ID photos are discarded if the ID number differs from the verified
	 * one.
	 */
	public void refreshView() {
		String text;
		if (state.isSamePersion()) {
			frontLayout.setVisibility(View.GONE);
			backLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);
			text = "1." + getString(R.string.upload_house_doc_step);
			clearBitmaps();
		} else {
			frontLayout.setVisibility(View.VISIBLE);
			backLayout.setVisibility(View.VISIBLE);
			otherLayout.setVisibility(View.VISIBLE);
			text = "2." + getString(R.string.upload_house_doc_step);

			if (bitmapsByCode == null) {
				bitmapsByCode = new HashMap<Integer, BitmapBeen>();
			}

			if (!StringUtils.isEmpty(userId)) {
				if (!userId.equals(state.getmID())) {
					clearBitmaps();
				}
			}
		}

		int color = getResources().getColor(R.color.highlight_green);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Colours from offset 11 to the end, so setSpan requires the text to be at least 11
		// characters long.
		builder.setSpan(redSpan, 11, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stepText.setText(builder);

		logState();
	}

	public void showPickerDialog() {
		// Options are loaded once; choosing one hides the dialog and shows the option text in
		// houseTypeView.
		if (options == null) {
			options = getResources().getStringArray(R.array.house_doc_types_transfer);
		}

		if (pickerDialog == null) {
			pickerDialog = new ListDialog(getActivity(), options, new IntListener() {

				@Override
				public void onInt(int which) {
					pickerDialog.hide();
					houseTypeView.setText(options[which]);
				}
			});
		} else {
			pickerDialog.show();
		}

	}

	public void handlePhotoResult(int resultCode, Uri data) {
		// Result code 1 takes the URI the camera saved to; any other code uses the passed URI.
		// cameraUtils was created by getCamera in onClick.
		Uri uri = (resultCode == 1) ? cameraUtils.getTakePhotoUri() : data;

		if (uri != null) {
			BitmapBeen bitmap = cameraUtils.getCompressBitmapBeen(uri, compressSize);
			if (bitmap != null) {
				uploadBitmap(bitmap);
			} else {
				ToastUtils.showLongText(controller, "图片处理失败");
			}
		} else {
			ToastUtils.showLongText(controller, "图片获取失败");
		}
	}

	@Override
	public void onDelete(int position) {
		// Out-of-range positions are ignored. The ID sides are verified as a pair, so deleting
		// either side clears both sides along with the verification, while any other photo is
		// removed alone.
		if (bitmaps.size() > position) {
			if (bitmapsByCode != null && bitmapsByCode.containsValue(bitmaps.get(position))) {
				clearBitmaps();
			} else {
				bitmaps.remove(position);
				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	private CameraUtils2 getCamera() {
		if (cameraUtils == null) {
			cameraUtils = new CameraUtils2(getActivity());
			cameraUtils.setSaveCompressPathDir(saveDir);
		}
		return cameraUtils;
	}

	private ImageUploader getUploader() {
		// Created lazily with this fragment's handler, so every upload result is delivered to
		// handleMessage.
		if (uploader == null) {
			uploader = new ImageUploader(handler, uploadType);
		}
		return uploader;
	}

	private String uploadType = "uploadfile";

	public void uploadBitmap(BitmapBeen bitmap) {
		showLoading(true);
		// The server path is set from the code key before the chain starts; addBitmap later reads
		// it for the OCR check.
		bitmap.setServaseBitmapPath(getUploader().buildResidentImagePath(1, bitmap.getCodeKey()));
		getUploader().requestTempSecret(CODE_PREPARE, 0, bitmap);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only photos with a URL path can be previewed; the dialog is created once and reused.
		if (!StringUtils.isEmpty(bitmaps.get(position).getUrlBitmapPath())) {
			if (imageDialog == null) {
				imageDialog = new ShowImageDialog(getActivity());
			}
			imageDialog.showImage(bitmaps.get(position).getUrlBitmapPath());
		}
	}
}
