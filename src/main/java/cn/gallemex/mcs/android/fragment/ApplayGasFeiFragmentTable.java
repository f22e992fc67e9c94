/*
 * Lets the user download a fixed .docx form into the public Downloads folder, or move on by
 * passing 2 to the host's IntListener. A download tap goes through a PermissionHelper (taken from
 * a PermissionActivity host if there is one) or through checkPermissionsAndDownload. Once
 * permission is granted, startDownload queues the file with the system DownloadManager and
 * registers a MyBroadcastReceiver that calls back into onIntent. onIntent checks the finished
 * download's status and, on failure, retries with DownLoadFileTask, whose result comes back
 * through the Handler. The loading dialog, downloadId and receiver are shared by these paths, and
 * onDestroy unregisters the receiver and removes a download that did not succeed.
 */
package cn.gallemex.mcs.android.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callback.IntListener;
import app.callback.IntentListener;
import app.callback.PermissionListener;
import cn.gallemex.mcs.android.PermissionActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.broadcast.MyBroadcastReceiver;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.DownLoadFileTask;
import cn.gallemex.mcs.android.utils.PermissionHelper;
import cn.gallemex.mcs.android.utils.PermissionUtil;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.util.HashMap;

import storage.StoragePaths;

public class ApplayGasFeiFragmentTable extends BaseFragment implements IntentListener, PermissionListener{
    private DownLoadFileTask downloadTask;
    private DownloadManager downloadManager;
    private LoadingDialog loadingDialog;
    /**
     * Id returned by enqueue; onIntent compares it with the broadcast's EXTRA_DOWNLOAD_ID so that
     * completions of other downloads are ignored, and onDestroy removes that download if it has
     * not succeeded.
     */
    private long downloadId;
    /**
     * Created and registered on the first startDownload only; onDestroy treats a non-null receiver
     * as the sign that downloadManager is set and that the receiver must be unregistered.
     */
    private MyBroadcastReceiver receiver;
    private ApplicationController controller = ApplicationController.getInstance();
    private IntListener listener;
    PermissionHelper permissionHelper;


    /**
     * Handles messages from DownLoadFileTask: what 0 shows the saved toast and what 1 shows a
     * failure toast, and both close the loading dialog first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoading(false);
            switch (msg.what) {
                case 0: {
                    showSavedToast();
                    break;
                }
                case 1:
                    ToastUtils.showShortText(controller, "下载失败");
                    break;
            }
        }

    };


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops rapid repeated taps, so one burst of taps cannot start two downloads or send
            // two step changes.
            if (AppUtil.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_pass:
                    // Reports 2 to the host, so setListener must have been called before the user
                    // can tap this button.
                    listener.onInt(2);
                    break;
                case R.id.tv_download:
                    if (permissionHelper!=null) {
                        permissionHelper.requestPermissions(1);
                    }else {
                        checkPermissionsAndDownload();
                    }
                    break;
            }
        }
    };

    /**
     * Reads the status row of the finished download. Success shows the saved toast, failure falls
     * back to startDownloadTask, and any other status does nothing.
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    showSavedToast();
                    break;
                case DownloadManager.STATUS_FAILED:
                    startDownloadTask();
                    break;
            }
        }
    }

    /**
     * Returns true only when a row for downloadId exists and its status is STATUS_SUCCESSFUL; a
     * null or empty cursor gives false, and the cursor is closed in every case.
     */
    private boolean isDownloadSuccessful() {
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            return c != null && c.moveToFirst()
                    && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // 下载成功弹框
    private void showSavedToast() {
        ToastUtils.showLongText(controller,
                StoragePaths.hasSdCard()
                        ? "已保存 SD卡download文件夹下"
                        : "已保存"
        );
    }

    /**
     * The receiver and DownloadManager are set up once and reused by later calls, but each call
     * overwrites downloadId, so only the newest download's completion is acted on.
     */
    private void startDownload() {
        if (receiver == null) {
            receiver = new MyBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            getActivity().registerReceiver(receiver, filter);
            downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        // The dialog stays open until onIntent receives the broadcast that matches this download.
        showLoading(true);
        String url="http://files.example/word/downword.docx";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"downword_fj.docx");
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Checks permission set 1. With nothing denied, the download starts at once. If any denied
     * permission can no longer show a prompt (the user ticked "don't ask again"), it hands off to
     * the manual grant flow; otherwise it asks again with request code 1, and a grant reaches
     * requestPermissionsSuccess.
     */
    private void checkPermissionsAndDownload() {
        // 有哪些没有被同意的权限
        String[] dps = PermissionUtil.getDeniedPermissions(getActivity(), PermissionUtil.getPermissions(1));
        // 用户是否都允许了
        if (dps == null || dps.length == 0) {
            // 允许进行下载
            startDownload();
        } else {
            for (int i = 0; i < dps.length; i++) {
                boolean b = PermissionUtil.requestPermissionsCanShow(getActivity(), dps[i]);
                // 用户曾经拒绝过并勾选了 再次询问checkbox
                if (!b) {
                    new PermissionHelper(getActivity(), this).requestPermissionsHand();
                    return;
                }
            }
            // 用户曾经拒绝过没有勾选 再次询问checkbox
            new PermissionHelper(getActivity(), this).requestPermissions(1);
        }
    }

    /**
     * Fallback download that runs through DownLoadFileTask into the public "/download" directory
     * with an empty header map; its outcome arrives on the handler.
     */
    private void startDownloadTask() {
        showLoading(true);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String url="http://files.example/word/downword.docx";
        downloadTask = new DownLoadFileTask(getActivity(), url, hashMap, handler);
        String path = Environment.getExternalStoragePublicDirectory("/download").getAbsolutePath();
        downloadTask.execute(path);
    }

    /**
     * Showing always creates a new dialog. Hiding dismisses the dialog only if it is showing and
     * always clears the reference, so a second hide does nothing.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = null;
        }
    }

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_step_three, container, false);
    }

    @Override
    public void onDestroy() {
        showLoading(false);
        permissionHelper = null;
        if (receiver != null) {
            // A queued download that has not succeeded is removed from DownloadManager, so it does
            // not keep running after the fragment is gone.
            if (!isDownloadSuccessful()) {
                downloadManager.remove(downloadId);
            }
            getActivity().unregisterReceiver(receiver);
        }
        if (downloadTask != null) {
            // Cancels the fallback task and interrupts it if it is running; its handler message
            // would otherwise arrive after destruction.
            downloadTask.cancel(true);
            downloadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_pass).setOnClickListener(clickListener);
        TextView textView = (TextView) view.findViewById(R.id.tv_download);
        textView.setOnClickListener(clickListener);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        textView.getPaint().setAntiAlias(true);//抗锯齿
        // Default helper, replaced by the host's helper when the activity is a PermissionActivity.
        permissionHelper = new PermissionHelper(getActivity(), this);
        if (getActivity() instanceof PermissionActivity) {
            permissionHelper = ((PermissionActivity) getActivity()).getmPermissionHelper(this);
        }
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }

    @Override
    public void onIntent(Intent intent) {
        // A broadcast with no id yields -1, so it matches only if downloadId is -1.
        if(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)==downloadId) {
            showLoading(false);
            queryDownloadStatus();
        }
    }

    @Override
    public void requestPermissionsFail(int requestCode) {

    }

    @Override
    public void requestPermissionsHand(int requestCode) {
        // Forwards the manual-grant request to the helper when it exists.
        if (permissionHelper!=null) {
            permissionHelper.requestPermissionsHand();
        }
    }

    @Override
    public void requestPermissionsSuccess(int requestCode) {
        // The download starts only after the helper reports that permissions were granted.
        startDownload();
    }
}
