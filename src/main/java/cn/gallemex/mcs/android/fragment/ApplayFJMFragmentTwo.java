/*
 * Fragment that collects the second-step application documents as images in seven grids, uploads
 * each one, and can pull the business license PDF. Tapping a placeholder tile records a code key
 * and opens the photo dialog. onPhotoResult then compresses the chosen image under that key and
 * calls uploadBitmap. The handler moves each upload through its stages: temporary secret, then
 * uploadToCos, then uploadToFtp. When the last stage ends, the bitmap goes into the list matching
 * its code key and that grid's adapter is refreshed. The shared FJMStateBeen set by bindState
 * decides which grids, hints and the authorization dialog appear.
 */
package cn.gallemex.mcs.android.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.MediaGridAdapter;
import app.account.GasServiceApi;
import app.account.ImageUploader;
import app.callback.IntListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.BitmapBeen;
import cn.gallemex.mcs.android.bean.FJMStateBeen;
import cn.gallemex.mcs.android.bean.SpanBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.dialog.ShowImageDialog;
import cn.gallemex.mcs.android.utils.CameraUtils2;
import cn.gallemex.mcs.android.utils.FileUtil;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyGridView;
import storage.StoragePaths;
import app.dialog.DialogFactory;
import app.dialog.ListDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 申请第二步：上传证件材料
 */
public class ApplayFJMFragmentTwo extends BaseFragment implements View.OnClickListener,
		MediaGridAdapter.OnMediaDeleteListener, AdapterView.OnItemClickListener {

	private CameraUtils2 cameraUtils;
	private String uploadImageDir;
	private LoadingDialog loadingDialog;
	private ListDialog requestHelper;
	private ShowImageDialog imageDialog;

	/**
	 * Only read by logListSizes.
	 */
	private Map<Integer, BitmapBeen> bitmapMap;

	/**
	 * Created lazily by getCertUploader; handles naming, temporary secrets and both upload stages,
	 * all reporting back through handler.
	 */
	private ImageUploader certUploader;
	private String uploadFolder = "uploadfile";

	/**
	 * Handles the business license PDF fetch and its preview download; created in initViews with
	 * the handler.
	 */
	GasServiceApi uploadManager;

	private ApplicationController controller;
	private IntListener listener;

	// 当前选择的图片组件编号，作为图片的codeKey
	private int pendingCodeKey = -1;

	/**
	 * One list per grid, backing its adapter. Code keys map to lists as 0 estate, 1/2 id card
	 * slots, 3 license, 4 material, 5 authorization, 6/7 representative id slots, 8 other.
	 */
	private ArrayList<BitmapBeen> estateCertList;
	private ArrayList<BitmapBeen> idCardList;
	private ArrayList<BitmapBeen> businessLicenseList;
	private ArrayList<BitmapBeen> materialList;
	private ArrayList<BitmapBeen> authorizationList;
	private ArrayList<BitmapBeen> representativeIdList;
	private ArrayList<BitmapBeen> otherCertList;

	private TextView estateCertHint;
	private TextView ownerHint;
	private TextView idCardHint;
	private TextView otherCertHint;
	private TextView businessLicenseHint;
	private TextView previewButton;
	private MyGridView estateCertGrid;
	private MyGridView idCardGrid;
	private MyGridView businessLicenseGrid;
	private MyGridView materialGrid;
	private MyGridView authorizationGrid;
	private MyGridView representativeIdGrid;
	private MyGridView otherCertGrid;

	private MediaGridAdapter estateCertAdapter;
	private MediaGridAdapter idCardAdapter;
	private MediaGridAdapter businessLicenseAdapter;
	private MediaGridAdapter materialAdapter;
	private MediaGridAdapter authorizationAdapter;
	private MediaGridAdapter representativeIdAdapter;
	private MediaGridAdapter otherCertAdapter;

	private UserIDMsgBeen userIdMsg;


	private FJMStateBeen state;

	/**
	 * Values carried in Message.arg1 to tell which request a handler message answers; they are
	 * passed to the upload and service calls together with the handler.
	 */
	private final int msgShowImage = 10;
	private final int msgPdfReady = 9;
	private final int msgUploadCos = 11;
	private final int msgUploadTemp = 12;
	private final int msgUploaded = 13;
	private final int msgVerified = 14;

	/**
	 * Bound to the looper of the thread that builds the fragment. what 0 is handled as success and
	 * what 1 as failure, with arg1 selecting the step. The loading dialog shown by uploadBitmap
	 * stays up until msgUploaded or any failure dismisses it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// A fetched business license PDF is stored in the shared state and turns on
					// the preview button.
					if (msg.arg1 == msgPdfReady) {
						state.setCertificateTypePDF((String) msg.obj);
						updateLicenseView(true);
						showLoading(false);
					} else if (msg.arg1 == msgUploadCos) {
						Bundle mBundle = msg.getData();
						getCertUploader().uploadToCos(mBundle, msgUploadTemp, 0);
					} else if (msg.arg1 == msgUploadTemp) {
						BitmapBeen bitmapBeen = (BitmapBeen) msg.obj;
						getCertUploader().uploadToFtp(bitmapBeen, "SH",
								msgUploaded, 0);
					} else if (msg.arg1 == msgUploaded) {
						showLoading(false);
						ToastUtils.showLongText(controller, "已上传");
						BitmapBeen bitmapBeen = (BitmapBeen) msg.obj;
						addUploadedBitmap(bitmapBeen);
					} else if (msg.arg1 == msgVerified) {
						showLoading(false);
						userIdMsg = (UserIDMsgBeen) msg.obj;
						ToastUtils.showLongText(controller, "验证通过");
					} else if (msg.arg1 == msgShowImage) {
						// Created lazily and reused by the preview button and by grid taps.
						if (imageDialog == null) {
							imageDialog = new ShowImageDialog(getActivity());
						}
						imageDialog.showBase64Image((String) msg.obj);
					}
					break;
				case 1:
					showLoading(false);
					// A failed PDF fetch also switches the license hint to its failure text and
					// hides the preview button.
					if (msg.arg1 == msgPdfReady) {
						updateLicenseView(false);
					}
					// A message supplied in obj wins over the generic text; msgVerified failures
					// say 验证失败, every other step says 上传失败.
					if (msg.obj != null) {
						ToastUtils.showLongText(controller, (String) msg.obj);
					} else {
						ToastUtils.showLongText(controller,
								msg.arg1 == msgVerified ? "验证失败" : "上传失败");
					}
					logListSizes();
					break;
			}
		}
	};

	/**
	 * Created on first use, after initViews has set uploadImageDir as the folder for compressed
	 * photos.
	 */
	private CameraUtils2 getCameraUtils() {
		if (cameraUtils == null) {
			cameraUtils = new CameraUtils2(getActivity());
			cameraUtils.setSaveCompressPathDir(uploadImageDir);
		}
		return cameraUtils;
	}

	/**
	 * Debug logging only; each part is null-guarded so it can run before or after initViews.
	 */
	private void logListSizes() {
		if (bitmapMap != null) {
			LogUtils.i("map.size()=" + bitmapMap.size());
			for (Map.Entry entry : bitmapMap.entrySet()) {
				LogUtils.i(entry.getKey() + "" + entry.getValue());
			}
		}
		if (estateCertList != null) {
			LogUtils.i("list.size()=" + estateCertList.size());
		}
	}
	
	/**
	 * Each list starts with its placeholder tiles. The id card and representative id grids hold
	 * two fixed slots (front and back); the others keep one trailing add tile. The second argument
	 * to setOnDeleteListener is the mainId that onDelete receives, so it must match the branches
	 * there. refreshViews and the authorization dialog run last because they need these views and
	 * adapters and read state.
	 */
	private void initViews(View rootView) {

		this.uploadManager = new GasServiceApi(handler, controller, uploadFolder, msgShowImage);
		// Folder for compressed photos; onDestroy deletes it.
		this.uploadImageDir = StoragePaths.rootDir + "/uploadimage";

		estateCertHint = (TextView) rootView.findViewById(R.id.tv_hint_certificate);
		rootView.findViewById(R.id.bt_upload).setOnClickListener(this);
		highlightParenthetical(estateCertHint, "1.请上传不动产证(地址需与申请燃气地址一致)");
		ownerHint = (TextView) rootView.findViewById(R.id.tv_hint_owner_speed);
		idCardHint = (TextView) rootView.findViewById(R.id.tv_hint_id_card);
		otherCertHint = (TextView) rootView.findViewById(R.id.tv_hint_others);
		highlightParenthetical(otherCertHint, "7.其它有效证件(选填)");
		businessLicenseHint = (TextView) rootView
				.findViewById(R.id.tv_hint_business_license);
		previewButton = (TextView) rootView.findViewById(R.id.bt_preview);
		previewButton.setOnClickListener(this);
		estateCertGrid = (MyGridView) rootView.findViewById(R.id.gv_estate_cert);
		idCardGrid = (MyGridView) rootView.findViewById(R.id.gv_id_card);
		businessLicenseGrid = (MyGridView) rootView.findViewById(R.id.gv_business_licence);
		materialGrid = (MyGridView) rootView.findViewById(R.id.gv_material);
		authorizationGrid = (MyGridView) rootView.findViewById(R.id.gv_authorization);
		representativeIdGrid = (MyGridView) rootView.findViewById(R.id.gv_representative_id);
		otherCertGrid = (MyGridView) rootView.findViewById(R.id.gv_others);

		estateCertList = new ArrayList<BitmapBeen>();
		estateCertList.add(createDefaultBitmap("上传不动产证\n(业主盖章)", false));
		idCardList = new ArrayList<BitmapBeen>();
		this.idCardList.add(createDefaultBitmap("上传人像面", true));
		this.idCardList.add(createDefaultBitmap("上传国徽面", true));
		businessLicenseList = new ArrayList<BitmapBeen>();
		this.businessLicenseList.add(createDefaultBitmap("上传营业执照", false));
		materialList = new ArrayList<BitmapBeen>();
		this.materialList.add(createDefaultBitmap("上传资料", false));
		authorizationList = new ArrayList<BitmapBeen>();
		representativeIdList = new ArrayList<BitmapBeen>();
		otherCertList = new ArrayList<BitmapBeen>();
		otherCertList.add(createDefaultBitmap("上传其它\n有效证件", false));

		this.estateCertAdapter = new MediaGridAdapter(this.getActivity(),
				estateCertList);
		this.estateCertAdapter.setOnDeleteListener(this, 0);
		this.idCardAdapter = new MediaGridAdapter(this.getActivity(),
				idCardList);
		this.idCardAdapter.setOnDeleteListener(this, 2);
		this.businessLicenseAdapter = new MediaGridAdapter(this.getActivity(),
				businessLicenseList);
		this.businessLicenseAdapter.setOnDeleteListener(this, 3);
		this.materialAdapter = new MediaGridAdapter(this.getActivity(),
				materialList);
		this.materialAdapter.setOnDeleteListener(this, 4);
		this.authorizationAdapter = new MediaGridAdapter(this.getActivity(),
				authorizationList);
		this.authorizationAdapter.setOnDeleteListener(this, 5);
		this.representativeIdAdapter = new MediaGridAdapter(this.getActivity(),
				representativeIdList);
		this.representativeIdAdapter.setOnDeleteListener(this, 6);
		this.otherCertAdapter = new MediaGridAdapter(this.getActivity(),
				otherCertList);
		this.otherCertAdapter.setOnDeleteListener(this, 8);
		estateCertGrid.setAdapter(estateCertAdapter);
		estateCertGrid.setOnItemClickListener(this);
		idCardGrid.setAdapter(idCardAdapter);
		idCardGrid.setOnItemClickListener(this);
		businessLicenseGrid.setAdapter(businessLicenseAdapter);
		businessLicenseGrid.setOnItemClickListener(this);
		materialGrid.setAdapter(materialAdapter);
		materialGrid.setOnItemClickListener(this);
		authorizationGrid.setAdapter(authorizationAdapter);
		authorizationGrid.setOnItemClickListener(this);
		representativeIdGrid.setAdapter(representativeIdAdapter);
		representativeIdGrid.setOnItemClickListener(this);
		otherCertGrid.setAdapter(otherCertAdapter);
		otherCertGrid.setOnItemClickListener(this);
		refreshViews();
		showAuthorizationDialog();
	}

	/**
	 * Puts an uploaded bean into a fixed slot, copying the placeholder's default flags and caption
	 * so the slot keeps its label; prior must be a valid index. Example: code key 2 replaces
	 * idCardList[1], and its caption 上传国徽面 carries over.
	 */
	private void replaceDefaultBitmap(ArrayList<BitmapBeen> list, int prior,
			BitmapBeen been) {
		BitmapBeen defaultBeen = list.get(prior);
		been.setDefault(defaultBeen.isDefault());
		been.setDefaultCanUse(defaultBeen.isDefaultCanUse());
		been.setDefaultStr(defaultBeen.getDefaultStr());
		list.set(prior, been);
	}

	private void highlightParenthetical(TextView textView, String text) {
		SpanBeen spanBeen = new SpanBeen();
		spanBeen.setColor("#009845");
		// indexOf gives -1 for both bounds when the text has no parentheses.
		spanBeen.setStartAndEnd(text.indexOf("("), text.indexOf(")"));
		setClickableText(textView, text, spanBeen);
	}

	/**
	 * Routes a finished upload by its code key. Keys 1/2 and 6/7 replace slot 0 or 1 in their
	 * two-slot lists; the other keys insert at index 0 so the add tile stays last. Example: key 4
	 * with materialList [add] becomes [image, add]. A key with no branch, or a null list, leaves
	 * every grid unchanged.
	 */
	private void addUploadedBitmap(BitmapBeen been) {
		if (been != null) {
			ArrayList<BitmapBeen> list = null;
			MediaGridAdapter adapter = null;
			if (been.getCodeKey() == 0 && estateCertList != null) {
				list = estateCertList;
				list.add(0, been);
				adapter = estateCertAdapter;
			} else if (been.getCodeKey() == 1 && idCardList != null) {
				list = this.idCardList;
				replaceDefaultBitmap(list, 0, been);
				adapter = this.idCardAdapter;
			} else if (been.getCodeKey() == 2 && idCardList != null) {
				list = this.idCardList;
				replaceDefaultBitmap(list, 1, been);
				adapter = this.idCardAdapter;
			} else if (been.getCodeKey() == 3 && businessLicenseList != null) {
				list = this.businessLicenseList;
				list.add(0, been);
				adapter = this.businessLicenseAdapter;
			} else if (been.getCodeKey() == 4 && materialList != null) {
				list = this.materialList;
				list.add(0, been);
				adapter = this.materialAdapter;
			} else if (been.getCodeKey() == 5 && authorizationList != null) {
				list = this.authorizationList;
				list.add(0, been);
				adapter = this.authorizationAdapter;
			} else if (been.getCodeKey() == 6 && representativeIdList != null) {
				list = this.representativeIdList;
				replaceDefaultBitmap(list, 0, been);
				adapter = this.representativeIdAdapter;
			} else if (been.getCodeKey() == 7 && representativeIdList != null) {
				list = this.representativeIdList;
				replaceDefaultBitmap(list, 1, been);
				adapter = this.representativeIdAdapter;
			} else if (been.getCodeKey() == 8 && otherCertList != null) {
				list = this.otherCertList;
				list.add(0, been);
				adapter = this.otherCertAdapter;
			}

			if (adapter != null && list != null) {
				adapter.setBitmaps(list);
			}

		}
		logListSizes();
	}

	private void updateLicenseView(boolean canShare) {
		businessLicenseHint.setText(canShare ? "营业执照已拉取" : "营业执照拉取失败");
		previewButton.setVisibility(canShare ? View.VISIBLE : View.GONE);
		previewButton.setText(canShare ? "预览" : "");
	}

	/**
	 * Each show makes a new dialog and overwrites the field, so a hide dismisses only the most
	 * recently shown one; hiding also tolerates a missing or already closed dialog.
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

	/**
	 * Shown only when isShiFJRDB is true. Confirming starts the business license PDF request,
	 * whose result returns to the handler under msgPdfReady; cancelling only shows a toast.
	 */
	private void showAuthorizationDialog() {
		if (state.isShiFJRDB()) {
			DialogFactory.createAlertDialog(getActivity(), 0, "",
					"亲爱的用户，为提升您的办事体验，本次非居民业务新装的申报过程中“示例能源”平台将会调取您名下营业执照的电子证照，作为材料提交使用，您是否确认授权？", "否",
					new String[] { "是" }, new DialogFactory.DialogCallback() {
						@Override
						public void cancel() {
							ToastUtils.showLongText(controller, "取消");
						}

						@Override
						public void confirm(String value) {
							showLoading(true);

							uploadManager.uploadBusinessLicensePdf(state.getTongYDM(),
									state.getApplyNo(),
									state.getGasBeen().getCompanyCode(),
									msgPdfReady);

						}
					});
		}
	}

	/**
	 * value sets defaultCanUse: the two-slot id grids pass true, single add tiles pass false.
	 */
	private BitmapBeen createDefaultBitmap(String str, boolean value) {
		BitmapBeen been = new BitmapBeen();
		been.setDefault(true);
		been.setDefaultStr(str);
		been.setDefaultCanUse(value);
		return been;
	}

	private ImageUploader getCertUploader() {
		if (certUploader == null) {
			certUploader = new ImageUploader(handler, uploadFolder);
		}
		return certUploader;
	}

	/**
	 * Must follow a grid tap, since it reads the pendingCodeKey set by onItemClick and the
	 * cameraUtils that getCameraUtils created there. A null uri, or a compression that returns
	 * null, ends with a toast and no upload.
	 */
	public void onPhotoResult(int photoType, Uri uri) {
		// 1 表示拍照，此时图片地址由相机工具提供
		if (photoType == 1) {
			uri = cameraUtils.getTakePhotoUri();
		}

		if (uri != null) {
			BitmapBeen compressBeen = cameraUtils.getCompressBitmapBeen(uri,
					pendingCodeKey);
			if (compressBeen != null) {
				uploadBitmap(compressBeen);
			} else {
				ToastUtils.showLongText(controller, "图片处理失败");
			}
		} else {
			ToastUtils.showLongText(controller, "图片获取失败");
		}
	}

	/**
	 * Must be called before the view is created. initViews, refreshViews, the dialog and the click
	 * handlers all read state, and the upload button reports through listener.
	 */
	public void bindState(IntListener listener, FJMStateBeen state) {
		this.listener = listener;
		this.state = state;
	}

	/**
	 * Rebuilds the authorization and representative id lists from scratch. Repeated calls never
	 * stack placeholders, but they do drop any images already uploaded to those two grids. The two
	 * flags also shift the step numbers in the hints; for example, with both false the id card
	 * hint reads 6. and the other certificates hint reads 7.
	 */
	public void refreshViews() {
		ownerHint.setVisibility(state.isShiFCHQR() ? View.GONE : View.VISIBLE);
		authorizationGrid.setVisibility(state.isShiFCHQR() ? View.GONE : View.VISIBLE);
		idCardHint.setVisibility(state.isShiFJRDB() ? View.GONE : View.VISIBLE);
		representativeIdGrid.setVisibility(state.isShiFJRDB() ? View.GONE : View.VISIBLE);

		authorizationList.clear();
		representativeIdList.clear();
		if (!state.isShiFCHQR()) {
			this.authorizationList.add(createDefaultBitmap("上传授权书", false));
		}
		authorizationAdapter.setBitmaps(authorizationList);
		if (!state.isShiFJRDB()) {
			this.representativeIdList.add(createDefaultBitmap("上传人像面", true));
			this.representativeIdList.add(createDefaultBitmap("上传国徽面", true));
		}
		representativeIdAdapter.setBitmaps(representativeIdList);

		LogUtils.i("产权："+state.isShiFCHQR());
		LogUtils.i("代表："+state.isShiFJRDB());

		if (state.isShiFCHQR() && state.isShiFJRDB()) {
			highlightParenthetical(otherCertHint, "5.其它有效证件(选填)");
		} else if (!state.isShiFCHQR() && state.isShiFJRDB()) {
			highlightParenthetical(otherCertHint, "6.其它有效证件(选填)");
		} else if (!state.isShiFCHQR() && !state.isShiFJRDB()) {
			idCardHint.setText("6.请上传申请人身份证正反面");
			highlightParenthetical(otherCertHint, "7.其它有效证件(选填)");
		} else {
			idCardHint.setText("5.请上传申请人身份证正反面");
			highlightParenthetical(otherCertHint, "6.其它有效证件(选填)");
		}
	}

	/**
	 * Names the remote file from the application number and code key, then asks for a temporary
	 * secret; the rest of the upload continues in the handler under msgUploadCos. Setting the
	 * server path here is also what lets onItemClick preview the tile later.
	 */
	public void uploadBitmap(BitmapBeen been) {
		showLoading(true);
		String name = getCertUploader().buildAttachmentName(state.getApplyNo(),
				been.getCodeKey());
		been.setServaseBitmapPath(name);
		getCertUploader().requestTempSecret(msgUploadCos, 0, been);
	}

	/**
	 * mainId is the id registered in initViews. Appendable grids remove the tapped item. The
	 * two-slot grids (mainId 2 and 6) keep it and call cleanDefaultParam instead, so they always
	 * hold two slots. position must be valid for the list.
	 */
	@Override
	public void onDelete(int mainId, int position) {
		ArrayList<BitmapBeen> list = null;
		MediaGridAdapter adapter = null;
		if (mainId == 0) {
			estateCertList.remove(position);
			adapter = this.estateCertAdapter;
			list = estateCertList;
		} else if (mainId == 2) {
			BitmapBeen refreshBitmap = idCardList.get(position);
			refreshBitmap.cleanDefaultParam();
			adapter = this.idCardAdapter;
			list = idCardList;
		} else if (mainId == 3) {
			businessLicenseList.remove(position);
			adapter = this.businessLicenseAdapter;
			list = businessLicenseList;
		} else if (mainId == 4) {
			materialList.remove(position);
			adapter = this.materialAdapter;
			list = materialList;
		} else if (mainId == 5) {
			authorizationList.remove(position);
			adapter = this.authorizationAdapter;
			list = authorizationList;
		} else if (mainId == 6) {
			BitmapBeen bitmapBeen = representativeIdList.get(position);
			bitmapBeen.cleanDefaultParam();
			adapter = this.representativeIdAdapter;
			list = representativeIdList;
		} else if (mainId == 8) {
			otherCertList.remove(position);
			adapter = this.otherCertAdapter;
			list = otherCertList;
		}

		if (adapter != null && list != null) {
			adapter.setBitmaps(list);
		}
	}

	@Override
	public String getLogTag() {
		return null;
	}

	/**
	 * Preview downloads the license PDF and shows it through msgShowImage; upload reports step 2
	 * to the listener set in bindState.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_preview:
				uploadManager.downloadBusinessLicensePdf(state.getTongYDM(),
						state.getApplyNo(),
						msgShowImage);
				break;
			case R.id.bt_upload:
				listener.onInt(2);
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; views are wired later by initViews from onViewCreated.
		this.controller = ApplicationController.getInstance();
		final View rootView = inflater.inflate(R.layout.fragment_applay_fjm_step_two,
				container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		if (requestHelper != null) {
			requestHelper.dismiss();
			requestHelper = null;
		}
		if (this.imageDialog != null) {
			imageDialog.dismiss();
			imageDialog = null;
		}
		// Removes the compressed photos made by the camera helper.
		FileUtil.deleteFile(uploadImageDir);
		super.onDestroy();
	}

	/**
	 * Picks the code key for the next photo from the grid and, in two-slot grids, from the tapped
	 * position (0 gives the front key, any other the back key). Example: tapping slot 1 of the id
	 * card grid sets key 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		ArrayList<BitmapBeen> list = null;
		if (adapterView.getId() == estateCertGrid.getId()) {
			pendingCodeKey = 0;
			list = estateCertList;
		} else if (adapterView.getId() == idCardGrid.getId()) {
			pendingCodeKey = position == 0 ? 1 : 2;
			list = this.idCardList;
		} else if (adapterView.getId() == businessLicenseGrid.getId()) {
			pendingCodeKey = 3;
			list = this.businessLicenseList;
		} else if (adapterView.getId() == materialGrid.getId()) {
			pendingCodeKey = 4;
			list = this.materialList;
		} else if (adapterView.getId() == authorizationGrid.getId()) {
			pendingCodeKey = 5;
			list = this.authorizationList;
		} else if (adapterView.getId() == representativeIdGrid.getId()) {
			pendingCodeKey = position == 0 ? 6 : 7;
			list = this.representativeIdList;
		} else if (adapterView.getId() == otherCertGrid.getId()) {
			pendingCodeKey = 8;
			list = this.otherCertList;
		} else {
			return;
		}

		BitmapBeen been = list.get(position);
		// Uploaded beans in two-slot grids stay flagged default after replaceDefaultBitmap, so the
		// server path check is what sends them to preview instead of the photo dialog.
		if (!been.isDefault() || !StringUtils.isEmpty(been.getServaseBitmapPath())) {
			if (imageDialog == null) {
				imageDialog = new ShowImageDialog(getActivity());
			}
			imageDialog.showImage(been.getUploadBitmapPath());
		} else {
			getCameraUtils().showPhotoDialog();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
		super.onViewCreated(view, savedInstanceState);
	}
}
