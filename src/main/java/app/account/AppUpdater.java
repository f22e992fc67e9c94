/*
 * Drives the in-app upgrade. fetchVersionInfo posts to the app-info endpoint and, on a "0000"
 * reply, stores the version data in static AppInfo fields and sends empty message 0 to the
 * caller's Handler. promptUpdate compares those fields with the installed versionCode and either
 * shows an update dialog or deletes a stale downloaded apk. Confirming the dialog asks the
 * PermissionHelper for permissions with request code 1. The helper then calls back into the
 * PermissionListener methods here, and success starts UpdateService.
 */
package app.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.callback.PermissionListener;
import app.dialog.DialogFactory;
import app.dialog.DialogUtils;
import app.http.ApiClient;
import app.http.ResultCallback;
import helper.AppInfo;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.UpdateService;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.PermissionHelper;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内升级流程管理类
 */
public class AppUpdater implements PermissionListener {
    public String updateTag = "UpdateVersionNet";//网络请求标识
    private Context context;
    private Handler handler;

    private PermissionHelper permissionHelper;//权限申请工具类

    public AppUpdater(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 删除已下载的旧apk
     */
    private void deleteOldApk() {
        // The apk path is the app_name string plus ".apk" inside AppInfo.downloadDir.
        File file = new File(AppInfo.downloadDir, context.getResources().getString(R.string.app_name) + ".apk");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 提示用户更新版本
     * @param helper 权限申请工具类
     */
    public void promptUpdate(PermissionHelper helper){

        // Only the first helper passed in is kept and wired to this listener; later calls reuse it
        // and ignore their argument.
        if(permissionHelper==null) {
            permissionHelper=helper;
            permissionHelper.setmPermissionInterface(this);
            permissionHelper.cancleFinish(false);

        }

        // Example: versionCode 10, latestVersionCode 12 and mustUpdateCode 11 give a forced update
        // with an empty cancel label and a dialog that cannot be cancelled; with mustUpdateCode 10
        // the user gets a 下次再说 button and may dismiss the dialog.
        if (AppInfo.latestVersionCode > AppInfo.versionCode) {//需要更新
            String eventLabel = (AppInfo.mustUpdateCode>AppInfo.versionCode) ? "" : "下次再说";
            boolean cancelable = !(AppInfo.mustUpdateCode > AppInfo.versionCode);
            //显示更新提示
            DialogUtils.createConfirmDialog(context
                    , 0
                    , "发现新版本 " + AppInfo.latestVersionName
                    , "更新内容："
                    , AppInfo.versionMessage
                    , eventLabel
                    , "立即更新"
                    , new DialogFactory.DialogCallback() {
                        @Override
                        public void cancel() {
                        }

                        @SuppressLint("ShowToast")
                        @Override
                        public void confirm(String input) {
                            if(permissionHelper!=null) {
                                permissionHelper.requestPermissions(1);
                            }
                        }
                    })
                    .setCancelable(cancelable);
        }else{
            // No newer version is recorded, so any apk left from an earlier download is removed.
            deleteOldApk();//删除旧的apk
        }
    }

    /**
     * 检查是否有最新版本
     *
     * 执行网络请求，获取最新的应用版本信息。
     */
    public void fetchVersionInfo() {
        // While a download is running no request is made, and the user only sees a toast.
        if (AppInfo.isDownloading) {
            ToastUtils.showShortText(context, "下载中...");//正在下载中
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());

        ApiClient request = new ApiClient();
        request.postJsonParams(params, "https://mp.gasservice.example/v1/infomation/common/queryAppInfo", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException error) {
                // Failures are only logged, so the handler gets no message.
                LogUtils.i("error = " + error.getErrorMessage());
            }

            @Override
            public void onSuccess(Object object) {
                LogUtils.i((String) object);
                try {
                    JSONObject parser = new JSONObject((String) object);
                    String resultCode = parser.getString("resultCode");
                    if ("0000".equals(resultCode)) {
                        JSONObject result = parser.getJSONObject("result");
                        // Fields are assigned one at a time, so if a later key is missing the
                        // earlier AppInfo values are already overwritten, yet message 0 is never
                        // sent.
                        AppInfo.mustUpdateCode = result.getInt("mustCode");
                        AppInfo.latestVersionCode = result.getInt("versionCode");
                        AppInfo.latestVersionName = result.getString("versionName");
                        AppInfo.versionMessage = result.getString("versionMessage");
                        AppInfo.downloadUrl = result.getString("url");

                        // Message 0 tells the caller that fresh version data is in AppInfo; a
                        // non-"0000" code or a parse error sends nothing.
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                }
            }
        }, updateTag);
    }

    @Override
    public void requestPermissionsFail(int requestCode) {
        // Denial goes back to the helper with an explanation that storage permission is needed to
        // download the package.
        permissionHelper.requestPermissionsFail("存储权限是必需的，否则我们无法为你下载新的安装包，影响你正常使用");
    }

    @Override
    public void requestPermissionsHand(int requestCode) {
        permissionHelper.requestPermissionsHand();
    }

    @Override
    public void requestPermissionsSuccess(int requestCode) {
        ToastUtils.showLongText(context, "正在后台进行下载，请稍后");//正在后台进行下载，请稍候
        // The download itself runs in UpdateService, and only the app_name resource id is passed
        // to it as titleId.
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("titleId", R.string.app_name);
        context.startService(intent);
    }
}
