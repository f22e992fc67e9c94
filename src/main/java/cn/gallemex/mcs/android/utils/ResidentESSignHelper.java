/*
 * Supports the electronic-signing step of a resident account application, from building the
 * request that creates signing flows to fetching the signed contracts. The JSON body for flow
 * creation comes from application data, and the create and status replies are parsed into result
 * beans while tolerating several spellings of each key. H5 signing pages open in WebViewActivity,
 * either fire-and-forget or for a result. Contract images are saved from a URL or Base64 string,
 * or downloaded by flowId one at a time or concurrently. The flowIds that parseCreateResult
 * extracts are the ones the download methods later take, and the class keeps no state of its own
 * between calls.
 */
package cn.gallemex.mcs.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import cn.gallemex.mcs.android.activity.WebViewActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ESSignCreateResult;
import cn.gallemex.mcs.android.bean.ESSignFlowInfo;
import cn.gallemex.mcs.android.bean.ESSignFlowStatusResult;
import cn.gallemex.mcs.android.bean.JMStateBeen;

import com.bumptech.glide.Glide;

import app.http.FileCallback;
import app.http.FormParams;
import app.http.OkHttpManager;
import app.http.RequestFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.account.BusinessNet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storage.StoragePaths;

/**
 * 居民开户电子签流程辅助类
 */
public class ResidentESSignHelper {

    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private ResidentESSignHelper() {}

    /** H5 电子签 WebView 请求码 */
    public static final int REQ_H5_SIGN = 9101;

    /**
     * 保存合同图片（imageData 为图片地址或 Base64 数据）。
     */
    public static void downloadContract(Context context, String imageData) {
        // A missing context or empty data ends the call here, so nothing is saved.
        if (context == null || TextUtils.isEmpty(imageData)) {
            ToastUtils.showLongText(context, "暂无合同文件");
            return;
        }
        ToastUtils.showLongText(context, "正在保存合同...");
        // The save runs on a separate thread, so this returns right after the progress toast and
        // the outcome arrives later on the UI thread.
        downloadContractLegacy(context, imageData);
    }

    /**
     * 按 flowId 下载合同图片并保存。
     */
    public static void downloadContract(final Context context, String company, final String flowId) {
        if (context == null || TextUtils.isEmpty(flowId)) {
            ToastUtils.showLongText(context, "暂无合同文件");
            return;
        }
        ToastUtils.showLongText(context, "正在保存合同...");
        // The company name is mapped to the code the contract endpoint expects; see
        // resolveEssCompanyCode for the fallback order.
        final String companyCode = resolveEssCompanyCode(company);
        ApplyFlowLog.step("电子签", "下载合同", "company=" + companyCode + ", flowId=" + flowId);

        Map<String, String> params = new HashMap<>();
        params.put("flowId", flowId);
        params.put("company", companyCode);

        // A timestamped name keeps repeated saves from overwriting one another.
        String fileName = "contract_" + System.currentTimeMillis() + ".jpg";
        OkHttpManager.downloadImage(RequestFactory.buildGetRequest(
                "https://portal.example/v1/thirdparty/ess/downloadContract",
                new FormParams(params), "ESSignDownload"), fileName, new FileCallback() {
            @Override
            public void onSuccess(File file) {
                // Both callbacks act only when the context is an Activity that is not finishing;
                // other contexts get no success or failure feedback.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                ResidentESSignConfirmHelper.notifyImageSaved((Activity) context, file.getAbsolutePath());
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                ToastUtils.showLongText((Activity) context, TextUtils.isEmpty(errorMsg) ? "保存失败" : errorMsg);
            }
        });
    }

    /**
     * 同步下载合同到缓存目录（非主线程调用）
     *
     * @return 本地图片文件，拉取失败抛出异常
     */
    public static File fetchContractFile(String company, String flowId) throws IOException {
        // Failure is reported by throwing rather than by returning null, so fetchContractFiles can
        // record it as an unsuccessful item.
        if (TextUtils.isEmpty(flowId)) {
            throw new IOException("flowId为空");
        }
        String companyCode = resolveEssCompanyCode(company);
        Map<String, String> params = new HashMap<>();
        params.put("flowId", flowId);
        params.put("company", companyCode);
        // Downloads go to an "ess_contract" folder under the app cache, one file per flowId, so
        // fetching the same flow again reuses the same path.
        File cacheDir = new File(ApplicationController.getInstance().getCacheDir(), "ess_contract");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File target = new File(cacheDir, flowId + ".jpg");
        // Canonical paths are compared so that a flowId containing separators or ".." cannot point
        // outside the cache folder; for example "../x" resolves to the cache root's parent and is
        // rejected.
        if (!target.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
            throw new IOException("flowId无效");
        }
        ApplyFlowLog.step("电子签", "fetchContractFile",
                "company=" + companyCode + ", flowId=" + flowId);
        // This call blocks until the file is written, which is why the method must not be called
        // on the main thread.
        return OkHttpManager.downloadToFile(RequestFactory.buildGetRequest(
                "https://portal.example/v1/thirdparty/ess/downloadContract",
                new FormParams(params), "ESSignFetch"), target);
    }

    /**
     * 并发拉取多份合同图
     */
    public static void fetchContractFiles(final String company, final ArrayList<ESSignFlowInfo> flowList,
            final FetchContractsCallback callback) {
        // With an empty list or no callback, the method returns without ever calling back.
        if (flowList == null || flowList.isEmpty() || callback == null) {
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The counter starts at the number of flows and each task decrements it once, so the task
        // that reaches 0 knows it finished last.
        final int total = flowList.size();
        // A synchronized list is needed because several worker threads add to it at the same time.
        final List<ContractImageItem> results = Collections.synchronizedList(new ArrayList<ContractImageItem>());
        final AtomicInteger done = new AtomicInteger(total);
        // The pool is capped at four threads; for example, 6 flows use 4 threads and 2 flows use
        // 2.
        ExecutorService executor = Executors.newFixedThreadPool(Math.min(total, 4));
        for (int i = 0; i < total; i++) {
            final int index = i;
            final ESSignFlowInfo flowInfo = flowList.get(i);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A fetch that throws is logged and stored as an unsuccessful item
                        // carrying the exception message, so one bad flow does not stop the
                        // others.
                        File file = fetchContractFile(company, flowInfo.getFlowId());
                        results.add(new ContractImageItem(index, flowInfo.getFlowName(),
                                file.getAbsolutePath(), true, null));
                    } catch (Exception e) {
                        ApplyFlowLog.error("电子签", "下载合同失败",
                                "flowId=" + flowInfo.getFlowId() + ", " + e.getMessage());
                        results.add(new ContractImageItem(index, flowInfo.getFlowName(), null, false, e.getMessage()));
                    }
                    // Only the last task to finish shuts the pool down, restores the input order
                    // and hands the list to the main thread. Completion order is arbitrary: items
                    // finishing as 2, 0, 1 are sorted back to 0, 1, 2. Subtracting indices is safe
                    // because they are small and non-negative.
                    if (done.decrementAndGet() == 0) {
                        executor.shutdown();
                        Collections.sort(results, new java.util.Comparator<ContractImageItem>() {
                            @Override
                            public int compare(ContractImageItem a, ContractImageItem b) {
                                return a.index - b.index;
                            }
                        });
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(results);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Receives the fetch results on the main thread, ordered like the input flow list.
     */
    public interface FetchContractsCallback {
        void onComplete(List<ContractImageItem> contracts);
    }

    /** 单份合同拉取结果 */
    public static class ContractImageItem {
        /**
         * Position of the flow in the input list, used only for sorting.
         */
        public final int index;
        public final String flowName;
        /**
         * Null when success is false; errorMsg is null when success is true.
         */
        public final String filePath;
        public final boolean success;
        public final String errorMsg;

        public ContractImageItem(int index, String flowName, String filePath, boolean success, String errorMsg) {
            this.index = index;
            this.flowName = flowName;
            this.filePath = filePath;
            this.success = success;
            this.errorMsg = errorMsg;
        }
    }

    /** 在后台线程保存合同图片 */
    private static void downloadContractLegacy(final Context context, final String imageData) {
        // A new thread is started for each save request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // saveContractToLocal returns an empty string on any failure, and that empty
                // string is what picks the failure toast below.
                final String path = saveContractToLocal(imageData);
                // If the context is not an Activity, the saved path is dropped with no feedback.
                if (!(context instanceof Activity)) {
                    return;
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(path)) {
                            ToastUtils.showLongText(context, "保存失败");
                        } else {
                            ResidentESSignConfirmHelper.notifyImageSaved((Activity) context, path);
                        }
                    }
                });
            }
        }).start();
    }

    /** 构建createFlows请求参数 */
    public static String buildCreateFlowRequestJson(JMStateBeen been, String essMode) {
        // The flat string map is serialized by BusinessNet.toJson; empty bean fields go in as
        // whatever the getters return.
        HashMap<String, String> map = new HashMap<>();
        map.put("svrOrderCode", been.getmSvrOrderCode());
        map.put("applyNo", been.getmApplyNo());
        map.put("gascompany", been.getmGasCompany());
        map.put("name", been.getmGasUseName());
        map.put("id", been.getmID());
        map.put("tell", been.getmTell());
        // The "applyNewAccount" mode sends getmAddress; every other mode, including a null mode,
        // sends getmGasAddress.
        if ("applyNewAccount".equals(essMode)) {
            map.put("address", been.getmAddress());
        } else {
            map.put("address", been.getmGasAddress());
        }
        return BusinessNet.toJson(map, true);
    }

    /** 保存flowId */
    public static void saveFlowId(Context context, String flowId, String applyNo) {
        ApplySignCacheHelper.saveFlowId(context, flowId, applyNo);
    }

    /**
     * 根据申请单公司名映射 ESS 接口的 company 编码（如上海 → SH）
     */
    public static String resolveEssCompanyCode(String gasCompany) {
        // The fallback order is the mapped code first, then the raw name unless it is empty or
        // contains "上海燃气", and otherwise "SH". So an unmapped empty name gives "SH", while an
        // unmapped other name is returned unchanged.
        String essCode = StringUtils.getCodeFromCompany(gasCompany);
        if (!TextUtils.isEmpty(essCode)) {
            return essCode;
        }
        if (!TextUtils.isEmpty(gasCompany) && !gasCompany.contains("上海燃气")) {
            return gasCompany;
        }
        return "SH";
    }

    /** 按顺序取第一个非空字段 */
    private static String firstNonEmpty(JSONObject json, String... keys) {
        // Keys are tried in the order given. isNull skips both missing keys and JSON nulls, and
        // non-string values come back in their string form.
        for (String key : keys) {
            if (json.isNull(key)) {
                continue;
            }
            String value = json.optString(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        // The result is an empty string, never null, so callers can test it with
        // TextUtils.isEmpty.
        return "";
    }

    /** 获取合同文件数量 */
    public static int getFlowInfoCount(ESSignCreateResult result) {
        // A non-empty flowInfos list gives its size; otherwise a single flowId counts as 1, and a
        // result with neither counts as 0.
        if (result == null) {
            return 0;
        }
        if (result.getFlowInfos() != null && !result.getFlowInfos().isEmpty()) {
            return result.getFlowInfos().size();
        }
        return !TextUtils.isEmpty(result.getFlowId()) ? 1 : 0;
    }

    /** 根据flowStatus响应判断是否已签署完成 */
    private static boolean isSignedStatus(JSONObject json) {
        // The first non-empty status among these key spellings is checked against the accepted
        // completion values.
        String flowStatus = firstNonEmpty(json, "flowStatus", "FlowStatus", "status",
                "signStatus", "SignStatus");
        if (isSignedStatusValue(flowStatus)) {
            return true;
        }
        // If no status value matches, any of these three boolean flags being true also counts as
        // signed.
        if (json.optBoolean("signed", false)
                || json.optBoolean("signComplete", false)
                || json.optBoolean("isSigned", false)) {
            return true;
        }
        // The last check accepts an isSigned string of "1", "true" or "Y", the latter two
        // case-insensitively.
        String signedFlag = json.optString("isSigned");
        return "1".equals(signedFlag) || "true".equalsIgnoreCase(signedFlag)
                || "Y".equalsIgnoreCase(signedFlag);
    }

    private static boolean isSignedStatusValue(String status) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        // Word values match regardless of case, for example "Complete" or "done". The numeric
        // values "2" and "3" are compared exactly.
        String upper = status.toUpperCase();
        return "COMPLETE".equals(upper) || "SUCCESS".equals(upper) || "SIGNED".equals(upper)
                || "ALL".equals(upper) || "FINISH".equals(upper) || "DONE".equals(upper)
                || "2".equals(status) || "3".equals(status);
    }

    /** 解析createFlows返回结果 */
    public static ESSignCreateResult parseCreateResult(Object resultObj) {
        ESSignCreateResult result = new ESSignCreateResult();
        if (resultObj == null) {
            ApplyFlowLog.error("电子签", "解析createFlows结果", "resultObj=null");
            return result;
        }
        try {
            // When the reply wraps its payload in a non-null "resultData" object, fields are read
            // from inside it; otherwise they are read from the top level.
            JSONObject json = toJsonObject(resultObj);
            if (json.has("resultData") && !json.isNull("resultData")) {
                json = json.getJSONObject("resultData");
            }
            result.setSchemeUrl(firstNonEmpty(json, "schemeUrl", "SchemeUrl"));
            result.setAppSchemeUrl(firstNonEmpty(json, "appSchemeUrl", "AppSchemeUrl"));
            result.setH5SignUrl(firstNonEmpty(json, "h5SignUrl", "H5SignUrl", "signUrl", "SignUrl", "url"));
            result.setFlowId(firstNonEmpty(json, "flowId", "FlowId", "flowID"));

            ArrayList<ESSignFlowInfo> flowInfoList = parseFlowInfos(json.optJSONArray("flowInfos"));
            result.setFlowInfos(flowInfoList);
            // Top-level flowId and h5SignUrl take precedence, and the first flow entry only fills
            // the blanks. For example, an empty top-level flowId with flowInfos [A, B] becomes A's
            // flowId.
            if (flowInfoList.size() > 0) {
                ESSignFlowInfo first = flowInfoList.get(0);
                if (TextUtils.isEmpty(result.getFlowId())) {
                    result.setFlowId(first.getFlowId());
                }
                if (TextUtils.isEmpty(result.getH5SignUrl())) {
                    result.setH5SignUrl(first.getH5SignUrl());
                }
            }
            ApplyFlowLog.step("电子签", "解析createFlows结果",
                    "flowId=" + result.getFlowId()
                            + ", h5SignUrl=" + result.getH5SignUrl()
                            + ", flowInfos=" + flowInfoList.size() + ", raw=" + resultObj);
        } catch (JSONException e) {
            // A parse error still returns the partly filled result, never null.
            ApplyFlowLog.error("电子签", "解析createFlows结果", e.getMessage());
        }
        return result;
    }

    /** 解析flowInfos数组 */
    private static ArrayList<ESSignFlowInfo> parseFlowInfos(JSONArray array) {
        ArrayList<ESSignFlowInfo> list = new ArrayList<>();
        // Entries that are not objects or lack a flowId are skipped, so the list can be shorter
        // than the array.
        if (array == null || array.length() <= 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String flowId = firstNonEmpty(item, "flowId", "FlowId", "flowID");
            if (TextUtils.isEmpty(flowId)) {
                continue;
            }
            ESSignFlowInfo info = new ESSignFlowInfo();
            info.setFlowName(firstNonEmpty(item, "flowName", "FlowName"));
            info.setFlowId(flowId);
            info.setH5SignUrl(firstNonEmpty(item, "h5SignUrl", "H5SignUrl", "signUrl", "SignUrl", "url"));
            info.setSchemeUrl(firstNonEmpty(item, "schemeUrl", "SchemeUrl"));
            info.setAppSchemeUrl(firstNonEmpty(item, "appSchemeUrl", "AppSchemeUrl"));
            list.add(info);
        }
        return list;
    }

    /** 解析flowStatus返回结果 */
    public static ESSignFlowStatusResult parseFlowStatusResult(Object resultObj) {
        // A null input returns a result with the bean's default field values.
        ESSignFlowStatusResult result = new ESSignFlowStatusResult();
        if (resultObj == null) {
            return result;
        }
        try {
            JSONObject json = toJsonObject(resultObj);
            result.setFlowId(firstNonEmpty(json, "flowId", "FlowId", "flowID"));
            // The contract image is taken from the first non-empty value among these URL-style
            // keys.
            result.setContractImage(firstNonEmpty(json,
                    "contractImage", "contractUrl", "contractImageUrl",
                    "imageUrl", "imgUrl", "fileUrl", "pdfUrl", "url"));
            result.setSigned(isSignedStatus(json));
            ApplyFlowLog.step("电子签", "解析签署状态",
                    "signed=" + result.isSigned()
                            + ", flowId=" + result.getFlowId()
                            + ", contractImage=" + result.getContractImage()
                            + ", raw=" + resultObj);
        } catch (JSONException e) {
            ApplyFlowLog.error("电子签", "解析签署状态", e.getMessage());
        }
        return result;
    }

    /**
     * A JSONObject is used as is; anything else is converted with String.valueOf and parsed, so
     * text that is not JSON throws JSONException, which both parse methods catch.
     */
    private static JSONObject toJsonObject(Object resultObj) throws JSONException {
        if (resultObj instanceof JSONObject) {
            return (JSONObject) resultObj;
        }
        return new JSONObject(String.valueOf(resultObj));
    }

    /** 在WebView中打开H5签署页面 */
    public static void openH5SignPage(Context context, String h5SignUrl, String flowName) {
        // The title, url and showDialog extras are what WebViewActivity receives; this variant
        // expects no result back.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", flowName);
        intent.putExtra("url", h5SignUrl);
        intent.putExtra("showDialog", true);
        context.startActivity(intent);
    }

    /** Fragment中打开H5签署，结束后通过onActivityResult回调 */
    public static void openH5SignPage(Fragment fragment, String h5SignUrl, String flowName) {
        // The fixed REQ_H5_SIGN code is what the fragment's onActivityResult will see when signing
        // ends.
        Intent intent = new Intent(fragment.getContext(), WebViewActivity.class);
        intent.putExtra("title", flowName);
        intent.putExtra("url", h5SignUrl);
        intent.putExtra("showDialog", true);
        fragment.startActivityForResult(intent, REQ_H5_SIGN);
    }

    /**
     * The caller chooses the request code that onActivityResult will receive for this page.
     */
    public static void openH5SignPageForResult(Activity activity, String h5SignUrl, String flowName, int requestCode) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", flowName);
        intent.putExtra("url", h5SignUrl);
        intent.putExtra("showDialog", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /** 加载合同图片到ImageView */
    public static void loadContractImage(final Context context, ImageView imageView, String imageData) {
        // Missing inputs return silently, leaving the ImageView unchanged.
        if (context == null || imageView == null || TextUtils.isEmpty(imageData)) {
            return;
        }
        // http and https addresses load asynchronously through Glide, and any other string is
        // treated as Base64 image data.
        if (imageData.startsWith("http://") || imageData.startsWith("https://")) {
            Glide.with(context).load(imageData).into(imageView);
            return;
        }
        try {
            // Invalid Base64 throws and is caught below. Bytes that are not an image give a null
            // bitmap, which leaves the view untouched.
            byte[] decode = Base64.decode(imageData, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            ApplyFlowLog.error("电子签", "加载合同图片", e.getMessage());
        }
    }

    /**
     * This runs on the background thread started by downloadContractLegacy; a URL is fetched with
     * ImageTool and any other string is decoded as Base64.
     */
    private static String saveContractToLocal(String imageData) {
        try {
            Bitmap bitmap;
            if (imageData.startsWith("http://") || imageData.startsWith("https://")) {
                bitmap = ImageTool.downloadImage(imageData);
            } else {
                byte[] decode = Base64.decode(imageData, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            }
            if (bitmap == null) {
                // An empty string tells the caller the save failed.
                return "";
            }
            String rootDir = StoragePaths.rootDir;
            // The file goes directly under StoragePaths.rootDir with a timestamped name, and the
            // folder is created first if needed.
            String imagePath = rootDir + "/contract_" + System.currentTimeMillis() + ".jpg";
            File file = new File(rootDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            ImageTool.saveBitmapToFile(bitmap, imagePath);
            return imagePath;
        } catch (Exception e) {
            // Any exception, including failed Base64 decoding or a failed write, is logged and
            // turned into the empty-string failure value.
            ApplyFlowLog.error("电子签", "保存合同", e.getMessage());
            return "";
        }
    }
}
