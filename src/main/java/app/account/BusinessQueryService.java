/*
 * Wraps the server calls that look up a customer's gas business records, arrears, contracts and
 * processing steps, and reports every outcome to the caller's Handler. Each public method builds
 * one request, either a Volley StringRequest with an encrypted "reqdata" form field or an
 * ApiClient post, and returns at once; the reply is parsed on callback into bean objects. Every
 * posted Message follows one pattern: arg1 carries the caller's requestCode, what is 0 for success
 * and 1 for failure, and obj (or a Bundle in the arrears case) holds the payload or an error text.
 * The Context is used only to read fallback error strings.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.BusinessRecodeBeen;
import cn.gallemex.mcs.android.bean.ESSignFlowInfo;
import cn.gallemex.mcs.android.bean.HistoryContractResult;
import cn.gallemex.mcs.android.bean.JMApplySearchBeen;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.ApiClient;
import app.http.ResultCallback;
import app.error.ErrorMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：serverAPI http request for quering business status
 */

public class BusinessQueryService {
    /**
     * Passed as the request tag on every ApiClient call; queryResidentList's own tag parameter
     * shadows it there.
     */
    protected String tag = "BusinessSearchNte";
    private Handler handler;
    private Context context;

    public BusinessQueryService(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Builds the flow list for a contract from the "flowInfos" array, never returning null, so
     * callers can pass the result straight to setFlowInfos.
     */
    private ArrayList<ESSignFlowInfo> parseFlowInfos(JSONObject resultData, JSONObject contractInfoJson) {
        ArrayList<ESSignFlowInfo> flowInfos = new ArrayList<>();
        JSONArray flowArray = resultData.optJSONArray("flowInfos");
        // The array in resultData is used first, and the one inside the parsed historyMemo only
        // when resultData has none.
        if (flowArray == null && contractInfoJson != null) {
            flowArray = contractInfoJson.optJSONArray("flowInfos");
        }
        if (flowArray != null && flowArray.length() > 0) {
            for (int i = 0; i < flowArray.length(); i++) {
                JSONObject flowObject = flowArray.optJSONObject(i);
                // Null array slots and entries without a flowId are skipped, so an input of three
                // entries where one lacks flowId yields a list of two.
                if (flowObject == null) {
                    continue;
                }
                String flowId = flowObject.optString("flowId");
                if (StringUtils.isEmpty(flowId)) {
                    continue;
                }
                ESSignFlowInfo flowInfo = new ESSignFlowInfo();
                flowInfo.setFlowName(flowObject.optString("flowName"));
                flowInfo.setFlowId(flowId);
                flowInfos.add(flowInfo);
            }
        }
        return flowInfos;
    }

    /**
     * Posts the customer id and a timestamp, AES-encrypted into one string, and answers with a
     * List of BusinessRecodeBeen on success; pin is not part of the request.
     */
    public void queryResidentList(final int requestCode, final String tag, String uin, String pin) {
        String timestamp = StringUtils.getTimeStamp();
        String originalStr = "customerId=" + uin + "&timestamp=" + timestamp;
        // The plaintext is built and encrypted once here and captured by getParams, so every send
        // of this request carries the same timestamp.
        final String encryptRandom = AESECB.encrypt2Str(AESECB.ECBKEY, originalStr);
        StringRequest searchRequest = new StringRequest(StringRequest.Method.POST,
                "https://mobile-test.example/CustomerService.WebSuite/mobile/residentList2.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = requestCode;
                        try {
                            JSONObject jb = new JSONObject(s);
                            int retcode = jb.getInt("retCode");
                            // Success needs retCode 0 and a non-empty "residentList"; any other
                            // reply falls through to what 1 with obj left null.
                            if (retcode == 0) {
                                JSONArray array = jb.getJSONArray("residentList");
                                if (array != null) {
                                    if (array.length() > 0) {
                                        List<BusinessRecodeBeen> beens = new ArrayList<>();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject resObjet = array.getJSONObject(i);

                                            BusinessRecodeBeen been = new BusinessRecodeBeen();
                                            // getString throws if any of these six keys is missing
                                            // in any row, which drops the whole list and sends the
                                            // read-failure string instead.
                                            been.setmBusiType(resObjet.getString("yewulx_c"));
                                            been.setmBusiGCType(resObjet.getString("gongchenglx_c"));
                                            been.setmBusiJinCheng(resObjet.getString("liuchengzt_c"));
                                            been.setmBusiTime(resObjet.getString("shoulisj"));
                                            been.setmBusiAddress(resObjet.getString("shoulizd_c"));
                                            been.setmBusiSHFS(resObjet.getString("shoulifs"));
                                            beens.add(been);
                                        }
                                        msg.what = 0;
                                        msg.obj = beens;
                                        handler.sendMessage(msg);
                                        // Returns early so the shared sendMessage below does not
                                        // post this Message a second time.
                                        return;
                                    }
                                }
                            }
                            msg.what = 1;
                        } catch (JSONException e) {
                            msg.what = 1;
                            // A reply that is not valid JSON, or lacks a required key, becomes
                            // what 1 with a localized read-failure text.
                            msg.obj = context.getString(R.string.jm_muzhang_sear_faild);
                        }
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.e(tag, volleyError.getMessage());
                        // The generic connect-failed string stands in whenever ErrorMessages
                        // yields an empty text.
                        String errorMsg = ErrorMessages.getErrorMessage(volleyError, context);
                        Message msg = handler.obtainMessage(1);
                        msg.arg1 = requestCode;
                        msg.obj = StringUtils.isEmpty(errorMsg) ? context.getResources().getString(R.string.connect_failed) : errorMsg;
                        handler.sendMessage(msg);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("reqdata", encryptRandom);
                return params;
            }
        };
        // A 10-second timeout, zero retries and a backoff multiplier of 1.0, so a slow reply fails
        // once rather than being sent again.
        searchRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                1.0f));
        // Queued under the fixed tag "smg", not under the tag argument, which is only used for
        // logging.
        ApplicationController.getInstance().addToRequestQueueWithTag(searchRequest, "smg");
    }

    /**
     * Fetches unpaid and paid business items in one call and delivers them in a Bundle under
     * "nonpayment" and "payment", with msg.obj left unset on success.
     */
    public void queryArrearsInfo(final int requestCode) {
        ApiClient apiClient = new ApiClient();
        String url = "https://api.example/v1/residentService/queryGasBusinessArrearsInfo";
        apiClient.postRawBody(url, new ResultCallback() {
            @Override
            public void onFailure(OkHttpException exception) {
                String error = exception.getErrorMessage();
                LogUtils.i("error = " + error);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestCode;
                msg.what = 1;
                // An empty error text is replaced by the localized connect-failed string.
                msg.obj = StringUtils.isEmpty(error) ? context.getResources().getString(R.string.connect_failed) : exception.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response = (String) responseObj;
                LogUtils.i(response);
                try {
                    JSONObject jb = new JSONObject(response);
                    String resultCode = jb.getString("resultCode");
                    Message msg = handler.obtainMessage();
                    msg.arg1 = requestCode;
                    if ("0000".equals(resultCode)) {
                        // The server sends a plain string in resultData when there are no records;
                        // that case is reported as what 1 with a fixed text rather than parsed.
                        Object result = jb.get("resultData");

                        if (result instanceof String) {
                            msg.what = 1;
                            msg.obj = "没有业务办理记录";
                            handler.sendMessage(msg);
                            return;
                        }

                        JSONObject resultData = jb.getJSONObject("resultData");
                        JSONArray unpaidList = resultData.getJSONArray("nonpayment");
                        final ArrayList<JMApplySearchBeen> arrearsapplies = new ArrayList<>();
                        final ArrayList<JMApplySearchBeen> paidapplies = new ArrayList<>();
                        // Each unpaid entry becomes one bean, taken from the first row of its
                        // "Table" array; an empty "Table" throws and no message is sent.
                        for (int i = 0; i < unpaidList.length(); i++) {
                            JSONObject nonpaymentObject = unpaidList.getJSONObject(i);
                            JSONArray array = nonpaymentObject.getJSONArray("Table");
                            JSONObject object = array.getJSONObject(0);
                            JMApplySearchBeen been = new JMApplySearchBeen();
                            been.setmGCD_BH(object.getString("S_GONGCHENGBH"));
                            String applyDate = nonpaymentObject.getString("applyDate");
                            if (!StringUtils.isEmpty(applyDate)) {
                                // Keeps only the text before the first space, so a date followed
                                // by a time keeps just the date.
                                applyDate = applyDate.split(" ")[0];
                            }
                            been.setmDateTime(applyDate);
                            been.setmState(object.getString("I_HUAJIAZT_S"));
                            been.setmHJD_BH(object.getString("I_HUAJIADH"));
                            been.setmYFJE(object.getString("N_JE"));
                            been.setmCompanyCode(object.getString("COMPANY"));
                            // Payment code "1" marks unpaid items and "0" paid ones, letting one
                            // bean type serve both lists.
                            been.setmPaymenteCode("1");
                            arrearsapplies.add(been);
                        }

                        // Paid entries are read exactly like unpaid ones apart from the payment
                        // code.
                        JSONArray payList = resultData.getJSONArray("payment");
                        for (int i = 0; i < payList.length(); i++) {
                            JSONObject paymentobject = payList.getJSONObject(i);
                            JSONArray array = paymentobject.getJSONArray("Table");
                            JSONObject object = array.getJSONObject(0);
                            JMApplySearchBeen been = new JMApplySearchBeen();
                            been.setmGCD_BH(object.getString("S_GONGCHENGBH"));
                            String applyDate = paymentobject.getString("applyDate");
                            if (!StringUtils.isEmpty(applyDate)) {
                                applyDate = applyDate.split(" ")[0];
                            }
                            been.setmDateTime(applyDate);
                            been.setmState(object.getString("I_HUAJIAZT_S"));
                            been.setmHJD_BH(object.getString("I_HUAJIADH"));
                            been.setmYFJE(object.getString("N_JE"));
                            been.setmCompanyCode(object.getString("COMPANY"));
                            been.setmPaymenteCode("0");
                            paidapplies.add(been);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("nonpayment", arrearsapplies);
                        bundle.putSerializable("payment", paidapplies);
                        msg.setData(bundle);
                        msg.what = 0;
                    } else {
                        msg.obj = jb.getString("resultInfo");
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    // Any JSON error here is only printed, so the handler gets no message for this
                    // request.
                    e.printStackTrace();
                }
            }
        }, tag);
    }

    /**
     * Uses the same arrears endpoint but returns only the fee lines of the one unpaid entry whose
     * order number equals applycode.
     */
    public void queryArrearsByApplyCode(final int requestCode, final String applycode) {

        ApiClient apiClient = new ApiClient();
        String url = "https://api.example/v1/residentService/queryGasBusinessArrearsInfo";
        apiClient.postRawBody(url, new ResultCallback() {
            @Override
            public void onFailure(OkHttpException exception) {
                String error = exception.getErrorMessage();
                LogUtils.i("error = " + error);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestCode;
                msg.what = 1;
                msg.obj = StringUtils.isEmpty(error) ? context.getResources().getString(R.string.connect_failed) : exception.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response = (String) responseObj;
                LogUtils.i(response);
                try {
                    JSONObject jb = new JSONObject(response);
                    String resultCode = jb.getString("resultCode");
                    Message msg = handler.obtainMessage();
                    msg.arg1 = requestCode;
                    if ("0000".equals(resultCode)) {
                        JSONObject resultData = jb.getJSONObject("resultData");
                        JSONArray unpaidList = resultData.getJSONArray("nonpayment");
                        List<JMApplySearchBeen> list = new ArrayList<>();
                        for (int i = 0; i < unpaidList.length(); i++) {
                            JSONObject nonpaymentObject = unpaidList.getJSONObject(i);
                            // Matching reads "Table1" here, not the "Table" array used by
                            // queryArrearsInfo.
                            JSONArray array = nonpaymentObject.getJSONArray("Table1");
                            JSONObject object = array.getJSONObject(0);
                            String hjdh = object.getString("I_HUAJIADH");
                            // Only the first row's I_HUAJIADH decides the match; entries with
                            // another number are skipped whole.
                            if (!applycode.equals(hjdh)) continue;
                            // Every row of the matching entry becomes a fee line with title,
                            // amount and a count converted from int to text.
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject jsonObject = array.getJSONObject(j);
                                JMApplySearchBeen been = new JMApplySearchBeen();
                                been.setmTitle(jsonObject.getString("S_SHOUFEIXMDLMC"));
                                been.setmMoney(jsonObject.getString("N_JE"));
                                been.setmNum(String.valueOf(jsonObject.getInt("I_SHULIANG")));
                                list.add(been);
                            }
                            // Stops at the first match, so a later entry with the same number is
                            // never read.
                            break;
                        }

                        // With no match the list is empty yet what is still 0, so callers must
                        // treat an empty list as "nothing found".
                        msg.obj = list;
                        msg.what = 0;
                    } else {
                        msg.obj = jb.getString("resultInfo");
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, tag);
    }

    /**
     * Lists the customer's business applications, one JMApplySearchBeen per element of the
     * "resultData" array.
     */
    public void queryBusinessInfo(final int requestCode) {
        ApiClient apiClient = new ApiClient();
        String url = "https://api.example/v1/residentService/queryGasBusinessInfo";
        apiClient.postRawBody(url, new ResultCallback() {
            @Override
            public void onFailure(OkHttpException exception) {
                String error = exception.getErrorMessage();
                LogUtils.i("error = " + error);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestCode;
                msg.what = 1;
                String message = context.getResources().getString(R.string.connect_failed);
                if (!StringUtils.isEmpty(error)) {
                    message = exception.getErrorMessage();
                }
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response = (String) responseObj;
                LogUtils.i(response);
                try {
                    JSONObject jb = new JSONObject(response);
                    String resultCode = jb.getString("resultCode");
                    Message msg = handler.obtainMessage();
                    msg.arg1 = requestCode;
                    ArrayList<JMApplySearchBeen> applyBeens = new ArrayList<>();
                    int what;
                    Object obj;
                    // what and obj are chosen in each branch and applied together below, so every
                    // path through this block sets both.
                    if ("0000".equals(resultCode)) {
                        JSONArray array = jb.getJSONArray("resultData");
                        if (array != null) {
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject resObjet = array.getJSONObject(i);
                                    JMApplySearchBeen been = new JMApplySearchBeen();
                                    // The server value "-1" for GONGCHENGZT is turned into an
                                    // empty string, and the same is done for S_GONGCHENGBH below.
                                    String applyResult = "-1".equals(resObjet.getString("GONGCHENGZT")) ? "" : resObjet.getString("GONGCHENGZT");
                                    been.setmApplyResult(applyResult);
                                    been.setmApplyType(resObjet.getString("YEWULX"));
                                    been.setmDateTime(resObjet.getString("applyDate"));
                                    been.setmAddress(resObjet.getString("S_DZ"));
                                    been.setmApplyName(resObjet.getString("S_HM"));
                                    been.setmGasCompany(resObjet.getString("company"));
                                    been.setmApplyCode(resObjet.getString("APPLYCODE"));
                                    String applyNo = "-1".equals(resObjet.getString("S_GONGCHENGBH")) ? "" : resObjet.getString("S_GONGCHENGBH");
                                    been.setmApplyNo(applyNo);
                                    applyBeens.add(been);
                                }
                                obj = applyBeens;
                                what = 0;
                            } else {
                                // An empty array is reported as a failure carrying a fixed
                                // no-records text, not as an empty success list.
                                obj = "没有业务办理记录";
                                what = 1;
                            }
                        } else {
                            obj = "没有业务办理记录";
                            what = 1;
                        }
                    } else {
                        // A non-"0000" result code passes the server's resultInfo text through as
                        // the error.
                        obj = jb.getString("resultInfo");
                        what = 1;
                    }
                    msg.obj = obj;
                    msg.what = what;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, tag);
    }

    /**
     * Sends the order code sign as the form field svrOrderCode and answers with a
     * HistoryContractResult built from the reply.
     */
    public void queryContractInfo(final int requestCode, String sign) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("svrOrderCode", sign);
        ApiClient apiClient = new ApiClient();
        String url = "https://api.example/v1/residentService/queryContractInfo";
        apiClient.postFormParams(map, url, new ResultCallback() {
            @Override
            public void onFailure(OkHttpException exception) {
                String error = exception.getErrorMessage();
                LogUtils.i("error = " + error);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestCode;
                msg.what = 1;
                String message = context.getResources().getString(R.string.connect_failed);
                if (!StringUtils.isEmpty(error)) {
                    message = exception.getErrorMessage();
                }
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response = (String) responseObj;
                LogUtils.i(response);
                try {
                    JSONObject jb = new JSONObject(response);
                    String resultCode = jb.getString("resultCode");
                    Message msg = handler.obtainMessage();
                    msg.arg1 = requestCode;
                    Object obj;
                    if ("0000".equals(resultCode)) {
                        JSONObject resultData = jb.getJSONObject("resultData");
                        // historyMemo holds a JSON document encoded as a string, so it is parsed a
                        // second time before its fields are read.
                        if (resultData.has("historyMemo")) {
                            JSONObject contractInfoJson = new JSONObject(resultData.getString("historyMemo"));
                            HistoryContractResult csrContractResult = new HistoryContractResult();
                            HashMap<String, String> contractMap = new HashMap<String, String>();
                            contractMap.put("name", contractInfoJson.optString("name")); // name
                            contractMap.put("address", contractInfoJson.optString("address")); // address
                            // optString gives an empty string for any missing key, so the map
                            // always holds all seven entries.
                            contractMap.put("id", contractInfoJson.optString("text4")); // ID
                            contractMap.put("tell", contractInfoJson.optString("text7")); // tell
                            contractMap.put("gascompany", contractInfoJson.optString("company")); //gasCompany
                            // applyCode is copied from the request argument, not read from the
                            // reply.
                            contractMap.put("applyCode", sign);
                            contractMap.put("applyNo", contractInfoJson.optString("text8"));
                            csrContractResult.setContractMap(contractMap);
                            csrContractResult.setCompany(contractInfoJson.optString("company"));
                            // The already parsed historyMemo is passed on so flow infos can fall
                            // back to it when resultData has none.
                            csrContractResult.setFlowInfos(parseFlowInfos(resultData, contractInfoJson));
                            obj = csrContractResult;
                            msg.what = 0;
                        } else {
                            // Without historyMemo the failure message carries a null obj, so
                            // receivers cannot show a server text.
                            obj = null;
                            msg.what = 1;
                        }
                    } else {
                        obj = jb.getString("resultInfo");
                        msg.what = 1;
                    }
                    msg.obj = obj;
                    handler.sendMessage(msg);

                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }
        }, tag);
    }

    /**
     * Fetches the processing steps of one application, identified by its apply code and company,
     * as a list of state and time pairs.
     */
    public void queryBusinessDetailInfo(final int requestCode, String applycode, String company) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("applyCode", applycode);
        map.put("company", company);
        ApiClient apiClient = new ApiClient();
        String url = "https://api.example/v1/residentService/queryGasBusinessDetailInfo";
        apiClient.postFormParams(map, url, new ResultCallback() {
            @Override
            public void onFailure(OkHttpException exception) {
                String error = exception.getErrorMessage();
                LogUtils.i("error = " + error);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestCode;
                msg.what = 1;
                String message = context.getResources().getString(R.string.connect_failed);
                if (!StringUtils.isEmpty(error)) {
                    message = exception.getErrorMessage();
                }
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response = (String) responseObj;
                LogUtils.i(response);
                try {
                    JSONObject jb = new JSONObject(response);
                    String resultCode = jb.getString("resultCode");
                    Message msg = handler.obtainMessage();
                    msg.arg1 = requestCode;
                    if ("0000".equals(resultCode)) {
                        JSONObject resultData = jb.getJSONObject("resultData");
                        ArrayList<JMApplySearchBeen> applyBeens = new ArrayList<>();
                        // LiuChengXX steps are preferred; Table1 is read only when LiuChengXX is
                        // absent, taking the reason and operation-time fields instead.
                        if (resultData.has("LiuChengXX")) {
                            JSONArray liuchengxxes = resultData.getJSONArray("LiuChengXX");
                            for (int i = 0; i < liuchengxxes.length(); i++) {
                                JSONObject jsonObject = liuchengxxes.getJSONObject(i);
                                String state = jsonObject.getString("S_BUZHOUMC");
                                String datetime = jsonObject.getString("D_BUZHOUJSSJ");
                                JMApplySearchBeen been = new JMApplySearchBeen();
                                been.setmState(state);
                                been.setmDateTime(datetime);
                                applyBeens.add(been);
                            }
                        } else if (resultData.has("Table1")) {
                            JSONArray liuchengxxes = resultData.getJSONArray("Table1");
                            for (int i = 0; i < liuchengxxes.length(); i++) {
                                JSONObject jsonObject = liuchengxxes.getJSONObject(i);
                                String state = jsonObject.getString("S_JUJUEYY");
                                // Slashes become dashes, so "a/b/c" is stored as "a-b-c".
                                String datetime = jsonObject.getString("D_CAOZUOSJ").replace("/", "-");
                                JMApplySearchBeen been = new JMApplySearchBeen();
                                been.setmState(state);
                                been.setmDateTime(datetime);
                                applyBeens.add(been);
                            }
                        }
                        // When neither key is present the list is empty but what is still 0.
                        msg.obj = applyBeens;
                        msg.what = 0;
                    } else {
                        msg.obj = jb.getString("resultInfo");
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, tag);
    }


}
