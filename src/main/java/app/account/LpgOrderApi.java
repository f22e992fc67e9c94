/*
 * Posts form requests through a fresh ApiClient per call and turns each JSON reply into one
 * Message on the shared Handler. Every public method builds its parameter map, posts it to a fixed
 * endpoint and hands ApiClient an anonymous ResultCallback. In that callback, network failures go
 * through sendErrorMessage, while replies are parsed in onSuccess into PubBean lists, a Bundle or
 * a bare success flag. The Handler, Context and tag from the constructor are shared by all calls.
 * The callbacks put the requestCode passed to the method, not a stored one, into arg1 so the
 * receiver can tell concurrent replies apart.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.http.ApiClient;
import app.http.ResultCallback;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.PubBean;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.MathUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the LPG order endpoints. Each call posts form parameters and answers through the handler:
 * arg1 echoes the caller's requestCode, what 0 means success and what 1 means failure, with an error text
 * in obj.
 */
public class LpgOrderApi {

    /**
     * Receives every result and error Message built by the callbacks; the receiving side must
     * switch on what and arg1 to route them.
     */
    private Handler handler;
    private int requestCode;
    /**
     * Handed unchanged as the last argument of every postFormParams call.
     */
    private String tag;

    /**
     * Used here only to resolve the fallback error string in sendErrorMessage.
     */
    private Context context;

    public LpgOrderApi(Handler handler, Context context, String tag, int requestCode) {
        this.handler = handler;
        this.context = context;
        this.tag = tag;
        this.requestCode = requestCode;
    }

    /**
     * Builds a failure Message: what comes from the caller (every caller passes 1), arg1 carries
     * the request code, arg2 the position (always 0 here), and obj holds the error text, replaced
     * by the http_common_nofound resource string when the text is null or empty per
     * StringUtils.isEmpty.
     */
    private void sendErrorMessage(String errorInfo, int requestCode, int position, int what){
        Message msg = handler.obtainMessage(what);
        msg.arg1 = requestCode;
        msg.arg2 = position;
        msg.obj = StringUtils.isEmpty(errorInfo) ?
                context.getResources().getString(R.string.http_common_nofound) : errorInfo;
        handler.sendMessage(msg);
    }

    //订单询价
    public void queryOrderLoadPrice(final String regcustomer_code, final String company_code, final String order_list, String assetscode, final String order_time, final int requestCode){
        // The server's customerId is filled from regcustomer_code, and sendBottleDate from
        // order_time; order_list is sent as the raw orderContent value.
        Map<String, String> params = new HashMap<>();
        params.put("orderContent", order_list);
        params.put("customerId", regcustomer_code);
        params.put("companyCode", company_code);
        params.put("sendBottleDate", order_time);

        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(params,
                "https://api.lpg-portal.example/v1/lpgService/orderLoadPrice",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {

                        // A transport failure is reported as what 1 through sendErrorMessage, so
                        // an empty error message still reaches the UI as readable text.
                        String errorMessage = e.getErrorMessage();
                        sendErrorMessage(errorMessage, requestCode, 0, 1);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        LogUtils.i((String)obj);

                        // obtainMessage() starts with what 0, so every branch below sets what
                        // explicitly before sending.
                        Message msg = handler.obtainMessage();
                        msg.arg1 = requestCode;

                        try {
                            JSONObject jsonObjectAll = new JSONObject((String)obj);
                            final String resultCode = jsonObjectAll.getString("resultCode");
                            // Success needs both code "0000" and a resultData key; a "0000" reply
                            // without resultData drops to the resultInfo branch below.
                            if("0000".equals(resultCode) && jsonObjectAll.has("resultData")){

                                // resultData is read as a string and parsed again; Android's
                                // getString coerces an inline array to its JSON text, so this
                                // accepts both an inline array and an array encoded as a string.
                                JSONArray jsonArray = new JSONArray(jsonObjectAll.getString("resultData"));
                                // An empty array is not a success here: it falls through to what 1
                                // with resultInfo, and if resultInfo is absent getString throws
                                // and the catch reports "数据异常".
                                if(jsonArray.length() > 0){
                                    List<PubBean> list = new ArrayList<>();
                                    // Flattens orders into products: one PubBean per order_product
                                    // entry across all orders, each copying its parent order's
                                    // total_price into mCodeF.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jobj = jsonArray.getJSONObject(i);

                                        //价格汇总
                                        String order_total_price = jobj.getString("total_price");
                                        JSONArray jsonArrayBreak = jobj.getJSONArray("order_product");

                                        for (int j = 0; j < jsonArrayBreak.length(); j++) {

                                            JSONObject jobjBreak = jsonArrayBreak.getJSONObject(j);
                                            PubBean bean = new PubBean();
                                            bean.setmCodeA(jobjBreak.getString("product_name")); //产品名称

                                            //单价 = product_price - regcustomer_trade_price_difference;
                                            String product_price = jobjBreak.getString("product_price");
                                            // Every price, difference, freight and count is kept
                                            // as a String and handed to MathUtils, so the
                                            // arithmetic never passes through double here.
                                            String regcustomer_trade_price_difference = jobjBreak.getString("regcustomer_trade_price_difference");
                                            //车船费 = product_freight - regcustomer_trade_freight_difference;
                                            String product_freight = jobjBreak.getString("product_freight");
                                            String regcustomer_trade_freight_difference = jobjBreak.getString("regcustomer_trade_freight_difference");
                                            // Following the formulas in the comments above, price
                                            // 100 with difference 5 and count 3 gives unit price
                                            // 95 and amount 285; freight 10 with difference 2
                                            // gives freight total 8 × 3 = 24.
                                            String product_count = jobjBreak.getString("product_count");     //数量

                                            //单价
                                            String order_price = MathUtils.sub(product_price, regcustomer_trade_price_difference);
                                            //车船费
                                            String order_freight = MathUtils.sub(product_freight, regcustomer_trade_freight_difference);

                                            //单价
                                            bean.setmCodeB(order_price);
                                            //数量
                                            bean.setmCodeC(product_count);
                                            //金额
                                            bean.setmCodeD(MathUtils.multiply(order_price, product_count));
                                            //车船费合计
                                            bean.setmCodeE(MathUtils.multiply(order_freight, product_count));
                                            //订单金额
                                            bean.setmCodeF(MathUtils.decimal(order_total_price, 2));

                                            // Any missing key in an order or product throws
                                            // JSONException, which discards the whole list and
                                            // reports "数据异常" instead of a partial result.
                                            list.add(bean);
                                        }
                                    }

                                    // On success obj holds List<PubBean>, and the early return
                                    // keeps the shared send at the end from firing a second time.
                                    msg.what = 0;
                                    msg.obj = list;
                                    handler.sendMessage(msg);
                                    return;
                                }
                                // Reached when resultData parsed to an empty array.
                                msg.what = 1;
                                msg.obj = jsonObjectAll.getString("resultInfo");
                            }else if(!StringUtils.isEmpty(jsonObjectAll.getString("resultInfo"))){
                                // Only this method uses what 501: a non-success reply with
                                // non-empty resultInfo carries that text as a server message,
                                // distinct from generic failure 1.
                                msg.what = 501;
                                msg.obj = jsonObjectAll.getString("resultInfo");
                            }else{
                                // Here obj stays null, so the receiver gets what 1 with no text;
                                // if resultInfo were missing entirely, the getString above would
                                // already have thrown into the catch.
                                msg.what = 1;
                            }

                        } catch (JSONException e) {
                            // Covers malformed bodies and any required key that is absent, since
                            // getString and getJSONArray throw rather than return defaults.
                            msg.what = 1;
                            msg.obj = "数据异常";
                        }

                        // One send serves the failure branches above.
                        handler.sendMessage(msg);
                    }
                }, tag);
    }

    //订单历史
    public void queryLoadHistory(String regcustomer_code, String company_code, final int requestCode){
        // Only customer and company codes are sent; no date or order content filters this list.
        Map<String, String> params = new HashMap<>();
        params.put("customerId", regcustomer_code);
        params.put("companyCode", company_code);
        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(params,
                "https://api.lpg-portal.example/v1/lpgService/queryOrderLoadHistoryList",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {

                        String errorMessage = e.getErrorMessage();
                        sendErrorMessage(errorMessage, requestCode, 0, 1);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        LogUtils.i((String)obj);

                        Message msg = handler.obtainMessage();
                        msg.arg1 = requestCode;

                        try {
                            JSONObject jsonObjectAll = new JSONObject((String)obj);
                            final String resultCode = jsonObjectAll.getString("resultCode");
                            if("0000".equals(resultCode) && jsonObjectAll.has("resultData")){

                                // Unlike queryOrderLoadPrice, an empty array still yields what 0
                                // with an empty list.
                                JSONArray jsonArray = new JSONArray(jsonObjectAll.getString("resultData"));
                                List<PubBean> list = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jobj = jsonArray.getJSONObject(i);
                                    PubBean bean = new PubBean();
                                    // Order code, status, detail total and paid amount are copied
                                    // verbatim; mCodeE is set only when an appointment time is
                                    // present.
                                    bean.setmCodeA(jobj.getString("order_tel_code"));
                                    bean.setmCodeB(jobj.getString("order_status_operate"));
                                    bean.setmCodeC(jobj.getString("order_detail_total"));
                                    bean.setmCodeD(jobj.getString("order_paidup"));

                                    // A missing order_appoint_time key throws and fails the whole
                                    // list, while an empty value leaves mCodeE unset.
                                    String order_appoint_info = jobj.getString("order_appoint_time");
                                    if(!StringUtils.isEmpty(order_appoint_info)){
                                        // Keeps the text before the first space; a value shaped
                                        // yyyy/MM/dd hh:mm gives yyyy/MM/dd, which becomes
                                        // yyyy年MM月dd日 below.
                                        String order_appoint = order_appoint_info.split(" ")[0];              //yyyy/MM/dd
                                        // The guard needs at least 8 characters and exactly three
                                        // slash-separated parts; anything else keeps the full
                                        // original string, time included.
                                        if(!StringUtils.isEmpty(order_appoint) && order_appoint.length() >= 8){
                                            String[] preDate = order_appoint.split("/");
                                            if(preDate.length == 3){
                                                order_appoint_info = preDate[0] + "年" + preDate[1] + "月" + preDate[2] + "日";
                                            }
                                        }
                                        bean.setmCodeE(order_appoint_info);
                                    }
                                    list.add(bean);
                                }

                                msg.what = 0;
                                msg.obj = list;
                                handler.sendMessage(msg);
                                return;
                            }
                            // Any non-"0000" code, or a missing resultData key, reports what 1
                            // with resultInfo; this method has no 501 path.
                            msg.what = 1;
                            msg.obj = jsonObjectAll.getString("resultInfo");
                        } catch (JSONException e) {
                            msg.what = 1;
                            msg.obj = "数据异常";
                        }

                        handler.sendMessage(msg);
                    }
                }, tag);
    }

    //产品询价
    public void queryProductLoadInfo(String regcustomer_code, String company_code, final int requestCode){
        Map<String, String> params = new HashMap<>();
        // Here regcustomer_code is sent as gasCode, not customerId, along with a fixed origin and
        // a timestamp from StringUtils.getTimeStamp.
        params.put("gasCode", regcustomer_code);
        params.put("companyCode", company_code);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());

        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(params,
                "https://api.lpg-portal.example/v1/lpgService/queryProductLoadInfoByGasCode",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {

                        String errorMessage = e.getErrorMessage();
                        sendErrorMessage(errorMessage, requestCode, 0, 1);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        LogUtils.i((String)obj);

                        Message msg = handler.obtainMessage();
                        msg.arg1 = requestCode;

                        try {
                            JSONObject jsonObjectAll = new JSONObject((String)obj);
                            final String resultCode = jsonObjectAll.getString("resultCode");
                            if("0000".equals(resultCode) && jsonObjectAll.has("resultData")){
                                JSONArray jsonArray = new JSONArray(jsonObjectAll.getString("resultData"));

                                // An empty array and a failure code share the same exit below:
                                // what 1 with resultInfo.
                                if(jsonArray.length() > 0){
                                    List<PubBean> list = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jobj = jsonArray.getJSONObject(i);
                                        PubBean bean = new PubBean();
                                        bean.setmCodeA(jobj.getString("product_name"));
                                        bean.setmCodeB(jobj.getString("product_price"));
                                        bean.setmCodeC(jobj.getString("regcustomer_gas_code"));
                                        bean.setmCodeD(jobj.getString("company_name"));
                                        bean.setmCodeE(jobj.getString("product_code"));

                                        // regcustomer_trade_number defaults to 1 when the key is
                                        // absent, and a value StringUtils.isNumber rejects also
                                        // becomes 1, so mNumberB is 1 when no usable number
                                        // arrives.
                                        String numberstring = "1";
                                        if(jobj.has("regcustomer_trade_number")){
                                            numberstring = jobj.getString("regcustomer_trade_number");
                                        }
                                        if(StringUtils.isNumber(numberstring)){
                                            bean.setmNumberB(Integer.valueOf(numberstring));
                                        }else{
                                            bean.setmNumberB(1);
                                        }

                                        // Sets mNumber to 1 for the first product in reply order
                                        // and 0 for every later one, so reordering resultData
                                        // changes which entry is flagged.
                                        if(i == 0){
                                            bean.setmNumber(1);
                                        }else{
                                            bean.setmNumber(0);
                                        }
                                        list.add(bean);
                                    }

                                    // Success delivers List<PubBean>, with fields A to E holding
                                    // name, price, gas code, company name and product code.
                                    msg.what = 0;
                                    msg.obj = list;
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }

                            msg.what = 1;
                            msg.obj = jsonObjectAll.getString("resultInfo");
                        } catch (JSONException e) {
                            msg.what = 1;
                            msg.obj = "数据异常";
                        }

                        handler.sendMessage(msg);
                    }
                }, tag);
    }

    //帐户信息
    public void queryAccountInfo(String assetscode, final int requestCode){
        Map<String, String> params = new HashMap<>();
        // The assetscode argument is sent as customerId.
        params.put("customerId", assetscode);
        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(params,
                "https://api.lpg-portal.example/v1/lpgService/queryLpgAccountInfoByCustomerId",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {

                        String errorMessage = e.getErrorMessage();
                        sendErrorMessage(errorMessage, requestCode, 0, 1);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        LogUtils.i((String)obj);

                        Message msg = handler.obtainMessage();
                        msg.arg1 = requestCode;

                        try {
                            JSONObject jsonObjectAll = new JSONObject((String)obj);
                            final String resultCode = jsonObjectAll.getString("resultCode");
                            if("0000".equals(resultCode) && jsonObjectAll.has("resultData")){
                                // Here resultData must be a JSON object; if it arrives as a string
                                // or array getJSONObject throws and the catch reports "数据异常".
                                JSONObject jobj = jsonObjectAll.getJSONObject("resultData");

                                String customerName = jobj.getString("customerName");
                                String customerMobile = jobj.getString("customerMobile");

                                // This reply goes in the Message's data Bundle under "name" and
                                // "mobile" rather than in obj, so receivers must call getData()
                                // for what 0 on this request code.
                                Bundle b = new Bundle();
                                b.putString("name", customerName);
                                b.putString("mobile", customerMobile);

                                msg.what = 0;
                                msg.setData(b);
                                handler.sendMessage(msg);
                                return;
                            }
                            msg.what = 1;
                            msg.obj = jsonObjectAll.getString("resultInfo");
                        } catch (JSONException e) {
                            msg.what = 1;
                            msg.obj = "数据异常";
                        }

                        handler.sendMessage(msg);
                    }
                }, tag);
    }

    //生成交易订单
    public void createOrder(Map<String, String> params, final int requestCode){
        // The caller builds the whole parameter map; it is posted unchanged to the create-order
        // endpoint.
        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(params,
                "https://api.lpg-portal.example/v1/lpgService/createLpgOrder",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {

                        String errorMessage = e.getErrorMessage();
                        sendErrorMessage(errorMessage, requestCode, 0, 1);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        LogUtils.i((String)obj);

                        Message msg = handler.obtainMessage();
                        msg.arg1 = requestCode;

                        try {
                            JSONObject jsonObjectAll = new JSONObject((String)obj);
                            final String resultCode = jsonObjectAll.getString("resultCode");
                            // Only resultCode is checked; any resultData is ignored and the
                            // success Message has no obj.
                            if("0000".equals(resultCode)){
                                msg.what = 0;
                                handler.sendMessage(msg);
                                return;
                            }
                            // A refused order reports resultInfo as text; a reply lacking
                            // resultInfo throws and becomes "数据异常".
                            msg.what = 1;
                            msg.obj = jsonObjectAll.getString("resultInfo");
                        } catch (JSONException e) {
                            msg.what = 1;
                            msg.obj = "数据异常";
                        }

                        handler.sendMessage(msg);
                    }
                }, tag);
    }

}
