/*
 * Converts a bound-wallet list response into beans. parseBindWalletList checks the resultCode,
 * maps each entry of the "result" array through parseBindWallet and keeps only the entries whose
 * signState is exactly "BINDED". parseResultInfo extracts the server's message text for display
 * when a call fails.
 */
package app.parser;

import cn.gallemex.mcs.android.bean.DcepBindWalletBean;
import cn.gallemex.mcs.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletJsonParser {

    private static final String LOG_TAG = "DcepWalletJsonUtil";

    /**
     * Throws JSONException when the response is not JSON. A resultCode other than "0000", or a
     * missing or empty "result" array, gives an empty list, never null.
     */
    public static List<DcepBindWalletBean> parseBindWalletList(String response) throws JSONException {
        LogUtils.i(LOG_TAG, "parseBindWalletList response=" + response);
        List<DcepBindWalletBean> wallets = new ArrayList<>();
        JSONObject root = new JSONObject(response);
        if (!"0000".equals(root.optString("resultCode"))) {
            LogUtils.i(LOG_TAG, "parseBindWalletList fail resultCode=" + root.optString("resultCode")
                    + " resultInfo=" + root.optString("resultInfo"));
            return wallets;
        }
        JSONArray result = root.optJSONArray("result");
        if (result == null || result.length() == 0) {
            LogUtils.i(LOG_TAG, "parseBindWalletList empty result array");
            return wallets;
        }
        for (int i = 0; i < result.length(); i++) {
            // getJSONObject throws when an element is not an object, which aborts the whole list
            // instead of skipping that entry.
            DcepBindWalletBean wallet = parseBindWallet(result.getJSONObject(i));
            if (wallet != null && "BINDED".equals(wallet.getSignState())) {
                wallets.add(wallet);
            }
        }
        LogUtils.i(LOG_TAG, "parseBindWalletList binded size=" + wallets.size());
        return wallets;
    }

    /**
     * Returns null when the response is not JSON, and "" when it is JSON but has no resultInfo.
     */
    public static String parseResultInfo(String response) {
        try {
            return new JSONObject(response).optString("resultInfo");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The opt getters give 0 or "" for missing fields, so a bean is built from any object. An
     * entry without signState is then dropped by the "BINDED" check.
     */
    private static DcepBindWalletBean parseBindWallet(JSONObject object) {
        if (object == null) {
            return null;
        }
        DcepBindWalletBean wallet = new DcepBindWalletBean();
        wallet.setId(object.optInt("id"));
        wallet.setBankCode(object.optString("bankCode"));
        wallet.setBankName(object.optString("bankName"));
        wallet.setIconUrl(object.optString("iconUrl"));
        wallet.setSignState(object.optString("signState"));
        wallet.setWalletIdentification(object.optString("walletIdentification"));
        wallet.setSubWalletIdentification(object.optString("subWalletIdentification"));
        wallet.setWalletShrtId(object.optString("walletShrtId"));
        wallet.setMrchntAccountId(object.optString("mrchntAccountId"));
        return wallet;
    }
}
