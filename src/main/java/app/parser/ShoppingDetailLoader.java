/*
 * Builds one ShoppingInformationBeen from a goods-detail response whose entries are a flat array
 * of coded rows, then reports it to a Handler as a single Message with the request id in arg1.
 * load parses the stored json and passes the goodsDetail array to parseGoodsDetail. That method
 * sorts each row by the leading characters of its code11 value into message text, images, prices,
 * parameters or the value given to setAnzhuangUrl. Success is what 0 with the bean in obj. Failure
 * is what 1 with a fixed text in obj.
 */
package app.parser;

import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.ShoppingInformationBeen;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingDetailLoader {
    private Handler handler;
    private String json;
    private int requestId;

    public ShoppingDetailLoader(Handler handler, String json, int requestId) {
        this.handler = handler;
        this.json = json;
        this.requestId = requestId;
    }

    /**
     * Returns null only for a null or empty array. A row that throws is skipped and the loop goes
     * on, so a bad row loses only its own data. A price row with a bad number sets nothing,
     * because both numbers are parsed before any setter runs.
     */
    private ShoppingInformationBeen parseGoodsDetail(JSONArray goodsDetailList) {
        if (goodsDetailList != null&&goodsDetailList.length() > 0) {
            NumberFormat nt = new DecimalFormat("#0.00");
            ShoppingInformationBeen shoppingInformationBeen = new ShoppingInformationBeen();
            ArrayList<String> imageUriList = new ArrayList<>();
            ArrayList<String> parameterArray = new ArrayList<>();
            Map<String, String> parameterMap = new HashMap<>();
            StringBuilder shoppingMessage = new StringBuilder();
            String shoppingName = "";
            for (int i = 0; i < goodsDetailList.length(); i ++) {
                try {
                    JSONObject js_obj = goodsDetailList.getJSONObject(i);
                    String id = js_obj.getString("code11");
                    // Rows whose code11 starts with 100 feed the message text, appended in array
                    // order with no separator. For example, 1006 also becomes the shopping name,
                    // and 1008 also sets the order code.
                    switch (id.substring(0, 3)) {
                        case "100" :
                            if (id.equals("1008")) {
                                shoppingInformationBeen.setOrderCode(js_obj.getString("code04"));
                            } else if (id.equals("1006")) {
                                shoppingName = js_obj.getString("code04");
                            } else if (id.equals("1009")){
                                // 1009 is not part of the message text
                                break;
                            }
                            shoppingMessage.append(js_obj.getString("code04"));
                            break;
                    }

                    // Second classification, on the first character alone. Rows starting with 1
                    // match no case here, so the two switches never both act on one row.
                    switch (id.substring(0, 1)) {
                        case "2" :
                            String shoppingImage = js_obj.getString("code04");
                            if (shoppingImage != null && !shoppingImage.equals("")) {
                                imageUriList.add(shoppingImage);
                            }
                            break;
                        case "3" :
                            String pay = js_obj.getString("code04");
                            // code05 and code06 are parsed as numbers and formatted to two
                            // decimals, so "99" becomes "99.00". A later price row overwrites
                            // values set by an earlier one.
                            String nowMoney = nt.format(Double.parseDouble(js_obj.getString("code05")));
                            String agoMoney = nt.format(Double.parseDouble(js_obj.getString("code06")));
                            shoppingInformationBeen.setParentKey(js_obj.getString("parentKey"));
                            if (!StringUtils.isEmpty(pay)) {
                                shoppingInformationBeen.setPrice(pay);
                            }
                            if (!StringUtils.isEmpty(agoMoney)) {
                                shoppingInformationBeen.setAgoMoney(agoMoney);
                            }
                            if (!StringUtils.isEmpty(nowMoney)) {
                                shoppingInformationBeen.setNowMoney(nowMoney);
                            }
                            break;
                        case "4" :
                            String value = js_obj.getString("code04");
                            if (!StringUtils.isEmpty(value)) {
                                // Keyed by code03, so a later row with the same code03 replaces
                                // the earlier value. Empty values are not stored.
                                parameterMap.put(js_obj.getString("code03"), value);
                            }
                            break;
                        case "7" :
                            String anzhu = js_obj.getString("code04");
                            if (!StringUtils.isEmpty(anzhu)) {
                                shoppingInformationBeen.setAnzhuangUrl(anzhu);
                            }
                            break;
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            shoppingInformationBeen.setShoppingMessage(shoppingMessage.toString());
            shoppingInformationBeen.setImageUri(imageUriList);
            shoppingInformationBeen.setParameterArray(parameterArray);
            shoppingInformationBeen.setMap(parameterMap);
            shoppingInformationBeen.setShoppingName(shoppingName);
            return shoppingInformationBeen;
        }
        return null;
    }

    /**
     * The fixed text in obj differs between a rejected response (non-zero retCode or no rows) and
     * JSON that cannot be read, so the receiver can tell them apart.
     */
    public void load() {
        Message message = handler.obtainMessage();
        message.arg1 = requestId;
        try {
            JSONObject json = new JSONObject(this.json);
            int retCode = json.getInt("retCode");
            if (retCode == 0) {
                // getJSONArray throws when goodsDetail is absent, and that case is reported
                // through the catch as a parse error.
                JSONArray goodsDetailList = json.getJSONArray("goodsDetail");
                ShoppingInformationBeen shoppingInformation = parseGoodsDetail(goodsDetailList);
                if (shoppingInformation != null) {
                    message.what = 0;
                    message.obj = shoppingInformation;
                    handler.sendMessage(message);
                    return;
                }
            }
            message.what = 1;
            message.obj = "请求失败";
            handler.sendMessage(message);
        } catch (JSONException e) {
            message.what = 1;
            message.obj = "解析错误";
            handler.sendMessage(message);
        }
    }
}
