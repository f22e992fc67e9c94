/*
 * Keeps one serialized ApplySignCacheBeen per business label and logged-in mobile number in
 * SPUtils storage, so an application's order codes, applicant fields and e-sign flow can be
 * recovered later. saveAfterCommit builds a fresh record from the form bean and the commit result.
 * saveFlowId and saveContractMap load the existing record, merge new values into it and write it
 * back. getCreateFlowResult returns the stored flow only when the order identifiers match.
 * fillMissingContractData and toContractMap turn the record back into a contract map that uses the
 * same key names. Every write or clear is also logged under ApplyFlowLog's cache scene.
 */
package cn.gallemex.mcs.android.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.gallemex.mcs.android.bean.ApplySignCacheBeen;
import cn.gallemex.mcs.android.bean.ESSignCreateResult;
import cn.gallemex.mcs.android.bean.JMStateBeen;

import java.util.HashMap;
import java.util.Map;

public class ApplySignCacheHelper {

    private static final String CACHE_KEY_PREFIX = "apply_sign_cache_";

    private ApplySignCacheHelper() {
    }

    /**
     * The mobile is read on every call, so each account sees only its own records. With label
     * applyNewAccount and no saved mobile, the key is "apply_sign_cache_applyNewAccount_default".
     */
    private static String getCacheKey(String businessLabel, Context context) {
        String account = SPUtils.getMobile(context);
        if (TextUtils.isEmpty(account)) {
            account = "default";
        }
        return CACHE_KEY_PREFIX + businessLabel + "_" + account;
    }

    public static ApplySignCacheBeen get(Context context, String businessLabel) {
        if (context == null || TextUtils.isEmpty(businessLabel)) {
            return null;
        }
        // A missing entry, or a stored object of any other type, yields null.
        Object obj = SPUtils.readObject(context, getCacheKey(businessLabel, context));
        if (obj instanceof ApplySignCacheBeen) {
            return (ApplySignCacheBeen) obj;
        }
        return null;
    }

    public static void saveAfterCommit(Context context, String businessLabel,
                                       JMStateBeen jmStateBeen, Map<String, String> result) {
        if (context == null || jmStateBeen == null || result == null
                || TextUtils.isEmpty(businessLabel)) {
            return;
        }
        // Builds a new record and overwrites the stored one. Any flowId or H5 URL saved earlier
        // under this label is dropped.
        ApplySignCacheBeen cache = buildFromDataBeen(businessLabel, jmStateBeen);
        cache.setSvrOrderCode(result.get("svrOrderCode"));
        cache.setApplyNo(result.get("applyNo"));
        cache.setUserCode(result.get("userCode"));
        cache.setSaveTime(System.currentTimeMillis());
        SPUtils.saveObject(context, getCacheKey(businessLabel, context), cache);
        ApplyFlowLog.cacheSave("saveAfterCommit", businessLabel, cache);
    }

    public static void saveFlowId(Context context, String businessLabel,
                                  String flowId, String h5SignUrl) {
        if (context == null || TextUtils.isEmpty(businessLabel) || TextUtils.isEmpty(flowId)) {
            return;
        }
        // Read-modify-write keeps the other stored fields. With no prior record, the saved record
        // holds only the label, the flowId and possibly the URL.
        ApplySignCacheBeen cache = get(context, businessLabel);
        if (cache == null) {
            cache = new ApplySignCacheBeen();
            cache.setBusinessLabel(businessLabel);
        }
        cache.setFlowId(flowId);
        // An empty URL leaves any previously stored URL in place.
        if (!TextUtils.isEmpty(h5SignUrl)) {
            cache.setH5SignUrl(h5SignUrl);
        }
        cache.setSaveTime(System.currentTimeMillis());
        SPUtils.saveObject(context, getCacheKey(businessLabel, context), cache);
        ApplyFlowLog.cacheSave("saveFlowId", businessLabel, cache);
    }

    public static void saveFlowId(Context context, String businessLabel, String flowId) {
        // Passing null keeps whatever H5 URL is already stored.
        saveFlowId(context, businessLabel, flowId, null);
    }

    public static void clear(Context context, String businessLabel) {
        if (context == null || TextUtils.isEmpty(businessLabel)) {
            return;
        }
        SPUtils.remove(context, getCacheKey(businessLabel, context));
        ApplyFlowLog.cacheClear(businessLabel);
    }

    public static HashMap<String, String> toContractMap(ApplySignCacheBeen cache) {
        // Always returns a new map, which is empty for a null cache. Values are copied straight
        // from the getters, so they may be null. The flowId and H5 URL are not included.
        HashMap<String, String> map = new HashMap<>();
        if (cache == null) {
            return map;
        }
        map.put("svrOrderCode", cache.getSvrOrderCode());
        map.put("applyNo", cache.getApplyNo());
        map.put("userCode", cache.getUserCode());
        map.put("name", cache.getName());
        map.put("id", cache.getId());
        map.put("address", cache.getAddress());
        map.put("tell", cache.getTell());
        map.put("gascompany", cache.getGascompany());
        return map;
    }

    private static ApplySignCacheBeen buildFromDataBeen(String businessLabel, JMStateBeen data) {
        ApplySignCacheBeen cache = new ApplySignCacheBeen();
        cache.setBusinessLabel(businessLabel);
        cache.setName(data.getmGasUseName());
        cache.setId(data.getmID());
        cache.setTell(data.getmTell());
        cache.setGascompany(data.getmGasCompany());
        // Only applyNewAccount takes the form's mAddress. Every other label takes mGasAddress.
        if ("applyNewAccount".equals(businessLabel)) {
            cache.setAddress(data.getmAddress());
        } else {
            cache.setAddress(data.getmGasAddress());
        }
        return cache;
    }

    /**
     * 合并缓存与新获取的合同字段
     */
    public static void saveContractMap(Context context, String businessLabel,
                                       HashMap<String, String> contractData) {
        if (context == null || contractData == null || TextUtils.isEmpty(businessLabel)) {
            return;
        }
        ApplySignCacheBeen cache = get(context, businessLabel);
        if (cache == null) {
            cache = new ApplySignCacheBeen();
            cache.setBusinessLabel(businessLabel);
        }
        // Only non-empty values from the map overwrite the record, so a partial map never blanks
        // fields already cached.
        mergeMapToCache(cache, contractData);
        cache.setSaveTime(System.currentTimeMillis());
        SPUtils.saveObject(context, getCacheKey(businessLabel, context), cache);
        ApplyFlowLog.cacheSave("saveContractMap", businessLabel, cache);
    }

    private static void mergeMapToCache(ApplySignCacheBeen cache, HashMap<String, String> map) {
        // Unlike toContractMap, the merge also accepts a flowId entry from the map.
        if (!TextUtils.isEmpty(map.get("svrOrderCode"))) {
            cache.setSvrOrderCode(map.get("svrOrderCode"));
        }
        if (!TextUtils.isEmpty(map.get("applyNo"))) {
            cache.setApplyNo(map.get("applyNo"));
        }
        if (!TextUtils.isEmpty(map.get("userCode"))) {
            cache.setUserCode(map.get("userCode"));
        }
        if (!TextUtils.isEmpty(map.get("name"))) {
            cache.setName(map.get("name"));
        }
        if (!TextUtils.isEmpty(map.get("id"))) {
            cache.setId(map.get("id"));
        }
        if (!TextUtils.isEmpty(map.get("address"))) {
            cache.setAddress(map.get("address"));
        }
        if (!TextUtils.isEmpty(map.get("tell"))) {
            cache.setTell(map.get("tell"));
        }
        if (!TextUtils.isEmpty(map.get("gascompany"))) {
            cache.setGascompany(map.get("gascompany"));
        }
        if (!TextUtils.isEmpty(map.get("flowId"))) {
            cache.setFlowId(map.get("flowId"));
        }
    }

    private static void putIfEmpty(HashMap<String, String> map, String key, String value) {
        // Fills a key only when it is empty and the new value is not. For example, map
        // {applyNo=""} with value "A1" becomes {applyNo="A1"}, while {applyNo="B2"} stays
        // unchanged.
        if (TextUtils.isEmpty(map.get(key)) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    public static ESSignCreateResult getCreateFlowResult(Context context,
                                                         String businessLabel,
                                                         String applyNo,
                                                         String svrOrderCode) {
        if (context == null || TextUtils.isEmpty(businessLabel)) {
            return null;
        }
        ApplySignCacheBeen cache = get(context, businessLabel);
        if (cache == null) {
            return null;
        }
        // Both identifiers must match the cached ones, which keeps a flow from an older
        // application from being reused. TextUtils.equals treats two nulls as equal, so null
        // arguments match a cache whose fields are also null.
        if (!TextUtils.equals(applyNo, cache.getApplyNo())
                || !TextUtils.equals(svrOrderCode, cache.getSvrOrderCode())) {
            return null;
        }
        // At least one of the two must be present. The returned result may still carry null for
        // the other.
        if (TextUtils.isEmpty(cache.getFlowId()) && TextUtils.isEmpty(cache.getH5SignUrl())) {
            return null;
        }
        ESSignCreateResult result = new ESSignCreateResult();
        result.setFlowId(cache.getFlowId());
        result.setH5SignUrl(cache.getH5SignUrl());
        return result;
    }

    /**
     * 补充合同地址/申请编号等字段（优先使用当前表单已填数据）
     */
    public static void fillMissingContractData(Context context, String businessLabel,
                                               HashMap<String, String> contractData) {
        if (context == null || contractData == null || TextUtils.isEmpty(businessLabel)) {
            return;
        }
        // When both order identifiers are already filled, the cache is not read at all, even if
        // other fields such as address are empty.
        if (!TextUtils.isEmpty(contractData.get("svrOrderCode"))
                && !TextUtils.isEmpty(contractData.get("applyNo"))) {
            return;
        }
        ApplySignCacheBeen cache = get(context, businessLabel);
        if (cache == null) {
            ApplyFlowLog.step(ApplyFlowLog.SCENE_CACHE, "fillMissingContractData",
                    "label=" + businessLabel + ", 无本地缓存");
            return;
        }
        ApplyFlowLog.step(ApplyFlowLog.SCENE_CACHE, "fillMissingContractData",
                "label=" + businessLabel + ", applyNo=" + cache.getApplyNo());
        // Form values win: each cached value only fills a key that is still empty in contractData.
        putIfEmpty(contractData, "svrOrderCode", cache.getSvrOrderCode());
        putIfEmpty(contractData, "applyNo", cache.getApplyNo());
        putIfEmpty(contractData, "userCode", cache.getUserCode());
        putIfEmpty(contractData, "name", cache.getName());
        putIfEmpty(contractData, "id", cache.getId());
        putIfEmpty(contractData, "address", cache.getAddress());
        putIfEmpty(contractData, "tell", cache.getTell());
        putIfEmpty(contractData, "gascompany", cache.getGascompany());
    }
}
