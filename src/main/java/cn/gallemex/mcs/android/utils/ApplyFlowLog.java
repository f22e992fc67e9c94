/*
 * Writes Android log lines for the apply flows under one tag, each shaped as "scene | action |
 * detail". Steps log at info level and failures at error level. Every helper funnels into step or
 * error and builds the action by adding a success, failure, request or response suffix to the
 * caller's text. The e-sign and cache helpers always log under their own fixed scene and use the
 * caller's scene as part of the action. The class holds no state and cannot be instantiated.
 */
package cn.gallemex.mcs.android.utils;

import android.util.Log;

import cn.gallemex.mcs.android.bean.ApplySignCacheBeen;

import java.util.Map;

/**
 * 申请流程详细日志（新装/过户/本地缓存），Tag: ApplyFlow
 */
public class ApplyFlowLog {

    /**
     * Scene labels that head each log line. Callers pass them as the scene argument, and the
     * e-sign and cache helpers use them directly.
     */
    public static final String SCENE_NEW_INSTALL = "新装";
    public static final String SCENE_TRANSFER = "过户";
    public static final String SCENE_ESIGN = "电子签";
    public static final String SCENE_CACHE = "本地缓存";

    public static final String TAG = "ApplyFlow";

    private ApplyFlowLog() {
    }

    public static void step(String scene, String action, String detail) {
        // For example step(SCENE_NEW_INSTALL, "承诺书上传成功", "fileName=a.pdf") logs "新装 | 承诺书上传成功 |
        // fileName=a.pdf".
        Log.i(TAG, scene + " | " + action + " | " + detail);
    }

    public static void error(String scene, String action, String detail) {
        Log.e(TAG, scene + " | " + action + " | " + detail);
    }

    /**
     * 承诺书上传成功
     */
    public static void uploadSuccess(String scene, String fileName) {
        step(scene, "承诺书上传成功", "fileName=" + fileName);
    }

    /**
     * 承诺书上传失败
     */
    public static void uploadFail(String scene, String fileName) {
        // The failure line carries the bare file name as detail, without the "fileName=" prefix
        // that the success line uses.
        error(scene, "承诺书上传失败", fileName);
    }

    /**
     * 文件处理步骤
     */
    public static void fileUploadSuccess(String scene, String action, String detail) {
        // The action text gets a "成功" suffix here and a "失败" suffix in fileUploadFail, so callers
        // pass only the step name.
        step(scene, action + "成功", detail);
    }

    public static void fileUploadFail(String scene, String action, String detail) {
        error(scene, action + "失败", detail);
    }

    public static void commitSuccess(String scene, Map<String, String> result) {
        // A null result is still logged as a successful commit, with "result=null" as its detail.
        if (result == null) {
            step(scene, "gasAccountCommit成功", "result=null");
            return;
        }
        // Only these three keys are logged. A missing key prints as "null".
        step(scene, "gasAccountCommit成功",
                "svrOrderCode=" + result.get("svrOrderCode") + ", applyNo=" + result.get("applyNo")
                        + ", userCode=" + result.get("userCode"));
    }

    public static void commitFail(String scene, String detail) {
        error(scene, "gasAccountCommit失败", detail);
    }

    public static void esignRequest(String scene, String detail) {
        // The caller's scene becomes a prefix of the action under the fixed e-sign scene, for
        // example "电子签 | 过户 createFlowsByTemplate请求 | detail".
        step(SCENE_ESIGN, scene + " createFlowsByTemplate请求", detail);
    }

    public static void esignSuccess(String scene, String flowId, String h5Url) {
        step(SCENE_ESIGN, scene + " createFlowsByTemplate成功",
                "flowId=" + flowId + ", h5SignUrl=" + h5Url);
    }

    public static void esignFail(String scene, String detail) {
        error(SCENE_ESIGN, scene + " createFlowsByTemplate失败", detail);
    }

    public static void openH5(String scene, String url) {
        step(SCENE_ESIGN, scene + " 跳转H5签署页", "url=" + url);
    }

    /**
     * 本地缓存保存/清除
     */
    public static void cacheSave(String scene, String businessLabel, ApplySignCacheBeen cache) {
        // A null cache still produces a line, so every save attempt shows up in the log.
        if (cache == null) {
            step(SCENE_CACHE, scene, "label=" + businessLabel + ", cache=null");
            return;
        }
        step(SCENE_CACHE, scene,
                "label=" + businessLabel + ", applyNo=" + cache.getApplyNo()
                        + ", svrOrderCode=" + cache.getSvrOrderCode()
                        + ", flowId=" + cache.getFlowId());
    }

    public static void cacheClear(String businessLabel) {
        step(SCENE_CACHE, "清除缓存", "label=" + businessLabel);
    }

    /**
     * 网络请求/响应
     */
    public static void netRequest(String scene, String action, String url) {
        // The URL goes in the detail slot, and the action gets a "请求" suffix that pairs it with
        // netResponse's "响应" line.
        step(scene, action + "请求", url);
    }

    public static void netResponse(String scene, String action, String detail) {
        step(scene, action + "响应", detail);
    }

    public static void netFail(String scene, String action, String detail) {
        error(scene, action + "失败", detail);
    }

    /**
     * 原始 tag 日志
     */
    public static void raw(String message) {
        // Logs the message as is under the shared tag, with no scene or action wrapping.
        Log.i(TAG, message);
    }
}
