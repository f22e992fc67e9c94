/*
 * Parses order responses (an order's line items and the list of orders) and reports each result to
 * a Handler as a single Message carrying the caller's id in arg1. Both methods format money
 * through the shared decimalFormat with pattern #0.00, so a value of 3 comes out as "3.00". On
 * success, what is 0 and obj holds an ArrayList. Otherwise what is 1.
 */
package app.parser;

import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.ShopOrderBeen;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponseParser {
    private Handler handler;
    /**
     * Created once per instance and reused by both parse methods.
     */
    private DecimalFormat decimalFormat;
    public OrderResponseParser(Handler handler){
        this.handler = handler;
        decimalFormat = new DecimalFormat("#0.00");
    }
    /**
     * Succeeds only when retCode is 0 and orderDetail is a non-empty array. Every other outcome,
     * including a missing field in any item, sends what 1 with obj left null.
     */
    public void parseOrderDetail(String json, int completedId) {
        Message message=handler.obtainMessage();
        message.arg1 = completedId;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int retCode = jsonObject.getInt("retCode");
            if (retCode == 0) {
                JSONArray orderArray = jsonObject.getJSONArray("orderDetail");
                if (orderArray != null && orderArray.length() > 0) {
                    ArrayList<ShoppingMallBeen> shoppingMallBeenList = new ArrayList<>();
                    for (int i = 0; i < orderArray.length(); i++) {
                        ShoppingMallBeen mallBeen = new ShoppingMallBeen();
                        JSONObject object = orderArray.getJSONObject(i);
                        String remark  =object.getString("codeE");
                        String busName = object.getString("codeJ");
                        // numbF, numbG and numbH are read as numbers and formatted, so 7.5 becomes
                        // "7.50". numbF is stored as the previous price and numbH as the amount
                        // paid.
                        String money = decimalFormat.format(object.getDouble("numbF"));
                        int number = object.getInt("numbB");
                        String discount = decimalFormat.format(object.getDouble("numbG"));
                        String all = decimalFormat.format(object.getDouble("numbH"));
                        String url = object.getString("codeD");
                        mallBeen.setShoppingMessage(remark);
                        mallBeen.setShoppingName(busName);
                        mallBeen.setAgoMoney(money);
                        mallBeen.setPayMoney(all);
                        mallBeen.setBusNumCount(number);
                        mallBeen.setImageUrl(url);
                        mallBeen.setDiscount(discount);
                        shoppingMallBeenList.add(mallBeen);
                    }
                    message.what = 0;
                    message.obj = shoppingMallBeenList;
                    handler.sendMessage(message);
                    return;
                }
            }
            message.what = 1;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Orders whose status is "C" are dropped. The emptiness check applies to the raw array, so a
     * list in which every order is "C" still reports success with an empty list.
     */
    public void parseOrderList(String json, int compltedId) {
        Message message = handler.obtainMessage();
        message.arg1 = compltedId;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int retCode = jsonObject.getInt("retCode");
            // Read up front so it can be passed to the receiver on failure. If it is missing, the
            // catch reports failure with obj null.
            String retMsg = jsonObject.getString("retMsg");
            if (retCode == 0) {
                JSONArray orderLists = jsonObject.getJSONArray("orderList");
                if (orderLists != null && orderLists.length() > 0) {
                    ArrayList<ShopOrderBeen> orderBeanList = new ArrayList<>();
                    for (int i = 0; i < orderLists.length(); i++) {
                        JSONObject orderList = orderLists.getJSONObject(i);
                        String status = orderList.getString("status");
                        if (status.equals("C")) {
                            continue;
                        }
                        String orderNum = orderList.getString("remark");
                        String time = orderList.getString("codeH");
                        String payType = orderList.getString("codeF");
                        String busName = orderList.getString("codeJ");
                        // numbA is read as an int but stored as a string through String.valueOf.
                        int number = orderList.getInt("numbA");
                        double payMoney = orderList.getDouble("numbH");
                        String paremtKey = orderList.getString("parentKey");
                        String codeKey = orderList.getString("codeKey");
                        ShopOrderBeen shopOrderBeen = new ShopOrderBeen();
                        shopOrderBeen.setmOrderNum(orderNum);
                        shopOrderBeen.setmObjectNum(String.valueOf(number));
                        shopOrderBeen.setmOrderCreatTime(time);
                        shopOrderBeen.setmPayMoney(decimalFormat.format(payMoney));
                        // codeF is stored through setmPersionName and codeJ through setmSendData.
                        shopOrderBeen.setmPersionName(payType);
                        shopOrderBeen.setmSendData(busName);
                        shopOrderBeen.setmState(status);
                        shopOrderBeen.setParemtKey(paremtKey);
                        shopOrderBeen.setCodeKey(codeKey);
                        orderBeanList.add(shopOrderBeen);
                    }
                    message.what = 0;
                    message.obj = orderBeanList;
                    handler.sendMessage(message);
                    return;
                }
            }
            // Reached for a non-zero retCode or an empty orderList. In both cases obj carries
            // retMsg.
            message.what = 1;
            message.obj = retMsg;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
