/*
 * Parses mall responses (banner lists, goods lists and search results) from a JSON string fixed at
 * construction and posts each result to a Handler as one Message, tagged in arg1 with the request
 * id. Each public load or parse method reads the stored json afresh, so one instance can serve
 * several of them. loadGoods and loadSearchResult both hand their goods array to parseGoodsList,
 * which builds ShoppingMallBeen items with prices formatted to two decimals. Success is what 0
 * with the list in obj, and failure is what 1.
 */
package app.parser;

import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.BannerBeen;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallResponseParser {
    private Handler handler;
    private String json;
    private int requestId;

    public MallResponseParser(Handler handler, String json, int requestId) {
        this.handler = handler;
        this.json = json;
        this.requestId = requestId;
    }

    /**
     * Returns null for a null or empty array and also when any element throws, so one malformed
     * item discards the whole list. Items with no usable current price are left out instead.
     * Callers treat null and an empty result alike.
     */
    public ArrayList<ShoppingMallBeen> parseGoodsList(JSONArray goodsArray) {
        NumberFormat nt = new DecimalFormat("#0.00");
        ArrayList<ShoppingMallBeen> shoppingMallBeenList = new ArrayList<>();
        if (goodsArray != null && goodsArray.length() > 0) {
            for (int i = 0; i < goodsArray.length();i++) {
                ShoppingMallBeen shoppingMallBeen = new ShoppingMallBeen();
                try {
                    JSONObject jsonObject =(JSONObject) goodsArray.get(i);
                    String shopping_title =  jsonObject.getString("code02");
                    // The message text is code02, code22, code23 and code01 joined by single
                    // spaces, with every '&' then replaced by the character 、.
                    String marketing = jsonObject.getString("code22") + " " + jsonObject.getString("code23") + " " + jsonObject.getString("code01");
                    String body = shopping_title +" " + marketing;
                    body = body.replace("&","、");
                    shoppingMallBeen.setShoppingMessage(body);
                    String agoMoney = jsonObject.getString("code21");
                    String nowMoney = jsonObject.getString("code20");
                    // A missing or literal "null" previous price falls back to 0, shown as "0.00".
                    // For example, "12.5" becomes "12.50". A non-numeric value throws
                    // NumberFormatException and aborts the whole list.
                    double agoDouble = 0;
                    if (!StringUtils.isEmpty(agoMoney) && !"null".equals(agoMoney)) {
                       agoDouble = Double.parseDouble(agoMoney);
                    }
                    double nowDouble = 0;
                    if (!StringUtils.isEmpty(nowMoney)&& !"null".equals(nowMoney)) {
                        nowDouble = Double.parseDouble(nowMoney);
                    } else {
                        // goods without a current price are skipped
                        continue;
                    }
                    shoppingMallBeen.setAgoMoney(nt.format(agoDouble));
                    shoppingMallBeen.setPayMoney(nt.format(nowDouble));
                    shoppingMallBeen.setImageUrl(jsonObject.getString("code14"));
                    shoppingMallBeen.setAddressCity(jsonObject.getString("code18")); // 城市
                    shoppingMallBeen.setCodeKey(jsonObject.getString("codeKey"));
                    shoppingMallBeen.setParentKey(jsonObject.getString("parentKey"));
                    shoppingMallBeen.setReturnCode(jsonObject.getString("returnCode"));
                    shoppingMallBeenList.add(shoppingMallBeen);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return shoppingMallBeenList;
        } else {
            return null;
        }
    }


    /**
     * Expects the stored json to be a top-level array, not an object with retCode. An empty array
     * is reported as failure (what 1). Each entry needs picpath, parentKey, url and title, or the
     * catch reports failure with no obj.
     */
    public void parseBanners() {
        Message message = handler.obtainMessage();
        message.arg1 = requestId;
        try {
            JSONArray jsonArray = new JSONArray(this.json);
            if (jsonArray.length() > 0) {
                ArrayList<BannerBeen> bannerBeens = new ArrayList<>();
                for (int i = 0; i < jsonArray.length();i++) {
                    BannerBeen bannerBeen = new BannerBeen();
                    JSONObject jb = jsonArray.getJSONObject(i);
                    String picUri = jb.getString("picpath");
                    String parentKey = jb.getString("parentKey");
                    String jpgKey = jb.getString("url");
                    String title = jb.getString("title");
                    bannerBeen.setPicpath(picUri);
                    bannerBeen.setParentKey(parentKey);
                    bannerBeen.setUrl(jpgKey);
                    bannerBeen.setTitle(title);
                    bannerBeens.add(bannerBeen);
                }
                message.what = 0;
                message.obj = bannerBeens;
                handler.sendMessage(message);
            } else {
                message.what = 1;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    public void loadGoods() {
        Message message = handler.obtainMessage();
        message.arg1 = requestId;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int retCode = jsonObject.getInt("retCode");
            // retMsg is read before the check, so a response without it fails through the catch
            // even when retCode is 0.
            String retMsg = jsonObject.getString("retMsg");
            // Success needs both retCode 0 and retMsg exactly "OK". A failure here leaves obj
            // null.
            if (retCode == 0 && retMsg.equals("OK")) {
                ArrayList<ShoppingMallBeen> shoppingMallBeens = parseGoodsList(jsonObject.getJSONArray("goodsList"));
                if (shoppingMallBeens != null && shoppingMallBeens.size() > 0) {
                    // retCode is 0 on this path, so what is 0, as in the other success cases.
                    message.what = retCode;
                    message.obj = shoppingMallBeens;
                } else {
                    // When no goods survive parsing, the request is reported as failed (what 1).
                    message.what = 1;
                }
            } else {
                message.what = 1;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    public void loadSearchResult() {
        Message message = handler.obtainMessage();
        message.arg1 = requestId;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int retCode = jsonObject.getInt("retCode");
            String retMsg = jsonObject.getString("retMsg");
            if (retCode == 0) {
                // Unlike loadGoods, only retCode is checked, and the goods come from the result
                // array.
                ArrayList<ShoppingMallBeen> shoppingMallBeens = parseGoodsList(jsonObject.getJSONArray("result"));
                if (shoppingMallBeens != null && shoppingMallBeens.size() > 0) {
                    message.what = retCode;
                    message.obj = shoppingMallBeens;
                } else {
                    // As in loadGoods, the request is reported as failed when parsing yields no goods.
                    message.what = 1;
                }
            } else {
                message.what = 1;
                // The server's retMsg goes in obj so the receiver can show it. The catch below
                // puts a fixed text there instead.
                message.obj = retMsg;
            }
            handler.sendMessage(message);
        } catch (JSONException e) {
            message.what = 1;
            message.obj = "解析错误";
            handler.sendMessage(message);
        }

    }
}
