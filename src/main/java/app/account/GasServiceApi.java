/*
 * Issues the gas-service requests of the non-resident new-installation flow and reports each
 * result to one Handler as a Message. The flow covers the SMS code, application number lookup,
 * business-licence data and PDF, application list, project progress, complaint and application
 * submission. Two transports are used: ApiClient with a ResultCallback for the api endpoints, and
 * Volley StringRequests for the mobile endpoints. For the Volley requests, the fields are joined
 * into a query-style string, encrypted with AESECB and sent as the single form field reqdata. All
 * requests share the stored tag, and arg1 carries either the constructor's requestIndex or a
 * per-call index. what is 0 for success, 1 for failure and, for the list queries, 2 for no data.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import helper.AppInfo;
import app.error.ErrorMessages;
import app.http.ApiClient;
import app.http.ResultCallback;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.FJStateBean;
import cn.gallemex.mcs.android.bean.NonResident;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasServiceApi {
    private Handler handler;
    private Context context;
    private String tag;
    /**
     * This is the arg1 for every method without its own index parameter; the three
     * business-licence methods use their index argument instead.
     */
    private int requestIndex;

    public GasServiceApi(Handler handler, Context context, String tag, int requestIndex) {
        this.handler = handler;
        this.context = context;
        this.tag = tag;
        this.requestIndex = requestIndex;
    }

    /**
     * volley返回网络错误时封装错误信息
     * @param volleyError 错误实例
     * @param requestIndex  向主线程传递的标识码
     * @param msgType 向主线程传递的类型
     */
    private void sendError(VolleyError volleyError, int requestIndex, int msgType){
        // ErrorMessages turns the Volley error into display text; an empty result falls back to
        // the localized network_error string.
        String errorCode = ErrorMessages.getErrorMessage(volleyError, context);
        // obtainMessage(msgType) sets what directly, so the caller picks the failure code; both
        // callers in this class pass 1.
        Message msg = handler.obtainMessage(msgType);
        msg.arg1 = requestIndex;
        if(StringUtils.isEmpty(errorCode)){
            msg.obj = context.getResources().getString(R.string.network_error);
        } else {
            msg.obj = errorCode;
        }
        handler.sendMessage(msg);
    }

    /**
     * 发送短信验证码
     */
    public void sendSmsCode(final String mobile) {
        // The plain field string is built first and then encrypted as a whole; the timestamp is
        // taken at call time.
        final String reqdata = "mobile=" + mobile + "&datatime=" + StringUtils.getTimeStamp();
        // The string is declared final so the anonymous request below can read it when Volley asks
        // for the body.
        final String encodeData = AESECB.encrypt2Str(AESECB.ECBKEY, reqdata);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://mobile.example/WebSuite/mobile/sendSMS3.action", new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                // Success only shows a toast; the response body is not inspected and no Message
                // reaches the handler.
                ToastUtils.showLongText(context, context.getString(R.string.gas_temp_fragment_send_success));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            // Volley calls getParams while building the POST body, so the server receives one form
            // field, reqdata, holding the encrypted string.
            protected Map<String, String> getParams() throws AuthFailureError{
                Map<String, String> params = new HashMap<>();
                params.put("reqdata", encodeData);
                return params;
            }
        };
        // A 30000 ms timeout with zero retries means a timed-out send is reported once and never
        // re-sent by Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 0, 1.0f));
        // The request joins the application-wide Volley queue under this object's tag.
        ApplicationController.getInstance().addToRequestQueueWithTag(request, tag);

    }

    /**
     * 获取一网通办的applyNo
     */
    public void queryApplyNo() {
        Map<String, String> params = new HashMap<>();
        // The item code is a fixed value and is the only parameter of this GET.
        params.put("itemCode", "312099061000");
        LogUtils.i("获取一网通办applyNo");
        new ApiClient().getWithParams(params,  "https://api.example/v1/ywtbService/ywtb/queryApplyNo", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.i((String)object);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                try {
                    JSONObject jo = new JSONObject((String) object);
                    String resultCode = jo.getString("resultCode");
                    // On resultCode "0000", the application number from result becomes obj with
                    // what 0.
                    if ("0000".equals(resultCode)) {
                        String applyNo = jo.getString("result");
                        msg.what = 0;
                        msg.obj = applyNo;
                    } else {
                        // A non-"0000" code sends what 1 with obj left unset, so the receiver has
                        // no text to show here.
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                String errorCode = e.getErrorMsg();
                LogUtils.i("error = " + errorCode);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                msg.what = 1;
                if(!StringUtils.isEmpty(errorCode)){
                    msg.obj = e.getErrorMsg();
                } else {
                    msg.obj = context.getResources().getString(R.string.network_error);
                }
                handler.sendMessage(msg);
            }
        }, tag);
    }

    /**
     * 获取营业执照信息，企业名称和法定代表人
     * @param creditNo 信用代码
     * @param businessCode  基本代码
     */
    public void queryBusinessLicense(String creditNo, String businessCode, final int index) {
        Map<String, String> params = new HashMap<>();
        params.put("creditNo", creditNo);
        params.put("businessCode", businessCode);
        // The certificate type is fixed, so only the credit number and business code vary per
        // call.
        params.put("certificateType", "营业执照");

        LogUtils.i("获取营业执照数据");
        new ApiClient().getWithParams(params, "https://api.example/v1/ywtbService/electronic/queryBusinessLicenseCertOriginalData", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.i((String)object);
                Message msg = handler.obtainMessage();
                msg.arg1 = index;
                try {
                    JSONObject jo = new JSONObject((String) object);
                    String resultCode = jo.getString("resultCode");
                    if ("0000".equals(resultCode)) {
                        // The result object must contain the company-name key; if it is missing,
                        // getString throws and the catch reports what 1.
                        JSONObject jo1 = jo.getJSONObject("result");
                        String companyName = jo1.getString("企业名称");
                        String farenName;
                        // The holder name is tried under four alternative keys in this order, and
                        // the first present key wins.
                        if(jo1.has("法定代表人")){
                            farenName = jo1.getString("法定代表人");
                        } else if(jo1.has("投资人")) {
                            farenName = jo1.getString("投资人");
                        } else if(jo1.has("负责人")) {
                            farenName = jo1.getString("负责人");
                        } else if(jo1.has("经营者")) {
                            farenName = jo1.getString("经营者");
                        } else {
                            // When none of the four keys exists, an empty name is sent rather than
                            // a failure.
                            farenName = "";
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("companyName", companyName);
                        bundle.putString("farenName", farenName);

                        msg.what = 0;
                        // The names travel in the Message's data Bundle, not in obj, so a receiver
                        // of what 0 must read getData().
                        msg.setData(bundle);
                    } else {
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error still answers the caller, with what 1 and no obj.
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                String errorCode = e.getErrorMsg();
                LogUtils.i("error = " + errorCode);
                Message msg = handler.obtainMessage();
                msg.arg1 = index;
                msg.what = 1;
                if(!StringUtils.isEmpty(errorCode)){
                    msg.obj = e.getErrorMsg();
                } else {
                    msg.obj = context.getResources().getString(R.string.network_error);
                }
                handler.sendMessage(msg);
            }
        }, tag);
    }

    /**
     * 下载营业执照pdf
     */
    public void downloadBusinessLicensePdf(String creditNo, String businessCode, final int index) {
        Map<String, String> params = new HashMap<>();
        params.put("creditNo", creditNo);
        params.put("businessCode", businessCode);
        // The item name and certificate type are fixed values sent with every download request.
        params.put("itemName", "非居新装");
        params.put("certificateType", "营业执照");
        LogUtils.i("获取营业执照数据");
        new ApiClient().getWithParams(params, "https://api.example/v1/ywtbService/electronic/downloadPDFByFiveInfoCreditNo", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.i((String)object);
                Message msg = handler.obtainMessage();
                msg.arg1 = index;
                try {
                    JSONObject jo = new JSONObject((String) object);
                    String resultCode = jo.getString("resultCode");
                    if ("0000".equals(resultCode)) {
                        String resultData = jo.getString("result");
                        // Success needs both resultCode "0000" and a non-empty result. For
                        // example, {"resultCode":"0000","result":""} falls through to what 1.
                        if (!StringUtils.isEmpty(resultData)) {
                            msg.what = 0;
                            // obj is the result string passed on unchanged; this method does no
                            // decoding or saving of it.
                            msg.obj = resultData;
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                    // This is the shared failure path for a non-"0000" code or an empty result,
                    // and it sends no obj.
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                String errorCode = e.getErrorMsg();
                LogUtils.i("error = " + errorCode);
                Message msg = handler.obtainMessage();
                msg.arg1 = index;
                msg.what = 1;
                if(!StringUtils.isEmpty(errorCode)){
                    msg.obj = e.getErrorMsg();
                } else {
                    msg.obj = context.getResources().getString(R.string.network_error);
                }
                handler.sendMessage(msg);
            }
        }, tag);
    }

    /**
     * 上传营业执照pdf
     * @param creditNo  信用代码
     * @param businessCode  基本代码
     * @param companyCode   燃气公司代码
     * @param index 向主线程传递的标识码
     */
    public void uploadBusinessLicensePdf(String creditNo, String businessCode, String companyCode,
                                         final int index) {
        // The request carries the same fields as the download request plus companyCode, and the
        // response follows the same success rule.
        Map<String, String> params = new HashMap<>();
        params.put("creditNo", creditNo);
        params.put("businessCode", businessCode);
        params.put("companyCode", companyCode);
        params.put("itemName", "非居新装");
        params.put("certificateType", "营业执照");

        LogUtils.i("获取营业执照数据");
        new ApiClient().getWithParams(params, "https://api.example/v1/ywtbService/electronic/uploadPDFByFiveInfoCreditNo", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.i((String)object);
                Message msg = handler.obtainMessage();
                msg.arg1 = index;
                try {
                    JSONObject jo = new JSONObject((String) object);
                    String resultCode = jo.getString("resultCode");
                    if ("0000".equals(resultCode)) {
                        String resultData = jo.getString("result");
                        // As in the download path, an empty result with code "0000" is still
                        // reported as what 1.
                        if (!StringUtils.isEmpty(resultData)) {
                            msg.what = 0;
                            msg.obj = resultData;
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                String errorCode = e.getErrorMsg();
                LogUtils.i("error = " + errorCode);
                Message msg = handler.obtainMessage();
                msg.arg1 = index;
                msg.what = 1;
                if(!StringUtils.isEmpty(errorCode)){
                    msg.obj = e.getErrorMsg();
                } else {
                    msg.obj = context.getResources().getString(R.string.network_error);
                }
                handler.sendMessage(msg);
            }
        }, tag);
    }

    /**
     * 查询所有非居新装
     */
    public void queryNonResident() {
        // No parameter map is passed here, so what the body contains is up to
        // ApiClient.postRawBody.
        new ApiClient().postRawBody("https://api.example/v1/nonresidentService/queryNonResidentByUserCode", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.i((String)object);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                try {
                    JSONObject jo = new JSONObject((String) object);
                    String resultCode = jo.getString("resultCode");
                    // Success needs code "0000" and a resultData value that is a JSON array; an
                    // absent field or an object value gives what 1.
                    if ("0000".equals(resultCode) && jo.has("resultData") && jo.get("resultData") instanceof JSONArray) {
                        JSONArray ja = jo.getJSONArray("resultData");
                        // what: 0 有数据, 2 无数据, 1 失败
                        if (ja == null || ja.length() <= 0){
                            msg.what = 2;
                            handler.sendMessage(msg);
                            return;
                        }
                        List<FJStateBean> fjStateBeanList = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            // Any element missing one of the read keys throws, so the whole list
                            // is dropped and the catch sends what 1; a partial list is never sent.
                            JSONObject jo1 = ja.getJSONObject(i);

                            FJStateBean bean = new FJStateBean();
                            // The codeD field is stored as the application time.
                            bean.setmApplyTime(jo1.getString("codeD"));
                            bean.setmGallemexCode(jo1.getString("gallemexCode"));
                            bean.setmApplyNo(jo1.getString("applyNo"));
                            bean.setCompanyName(jo1.getString("companyName"));
                            bean.setmBussinessStatus(jo1.getString("bussinessStatus"));
                            // The business type is the same localized label for every item, not a
                            // server field.
                            bean.setmBussinessTyep(context.getString(R.string.fragment_state_text_feijuxinzhuang));
                            bean.setmGasAddress(jo1.getString("gasAddress"));
                            fjStateBeanList.add(bean);
                        }
                        msg.what = 0;
                        // obj is a List of FJStateBean in the server's order, with at least one
                        // entry.
                        msg.obj = fjStateBeanList;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                String errorCode = e.getErrorMsg();
                LogUtils.i("error = " + errorCode);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                msg.what = 1;
                if(!StringUtils.isEmpty(errorCode)){
                    msg.obj = e.getErrorMsg();
                } else {
                    msg.obj = context.getResources().getString(R.string.network_error);
                }
                handler.sendMessage(msg);
            }
        }, tag);
    }

    /**
     * 通过手机号报装状态查询工程进度
     * 请求网络数据，StringRequest实现
     */
    public  void queryProjectStatusByMobile(final String userCode, final String mobile, final String authCode) {

        // The app version and call-time timestamp are appended to the plain field string before
        // encryption.
        final String appVersion = AppInfo.versionName;
        final String requestTime = StringUtils.getTimeStamp();
        // The fields are joined in a fixed order, and the origin is always the literal ANDROID.
        final String reqdata = "userCode=" + userCode + "&mobile=" + mobile + "&authCode=" + authCode + "&origin=ANDROID&version="
                + appVersion + "&timestamp=" + requestTime;

        final String encodeData = AESECB.encrypt2Str(AESECB.ECBKEY, reqdata);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://mobile.example/WebSuite/mobile/queryProjectStatusByMobile.action", new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                LogUtils.i(response);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                try {
                    JSONObject jo = new JSONObject(response);
                    // retCode is read as an int, and only 0 enters the parsing path.
                    int errorCode = jo.getInt("retCode");
                    if(errorCode == 0){
                        // A missing result array makes getJSONArray throw; the catch then falls
                        // through to the no-data message below.
                        JSONArray resultJA = jo.getJSONArray("result");
                        if(resultJA != null && resultJA.length() > 0 && resultJA.length() > 0){
                            // Only the first result element's progress array is read, and any
                            // further elements are ignored.
                            JSONArray ja = resultJA.getJSONObject(0).getJSONArray("xiangMuJDXX");
                            if(ja == null || ja.length() <= 0){
                                msg.what = 2;
                                handler.sendMessage(msg);
                                return;
                            }
                            List<FJStateBean> fjStateBeanList = new ArrayList<>();
                            for(int i = 0; i < ja.length(); i++){
                                JSONObject jo1 = ja.getJSONObject(i);

                                FJStateBean bean = new FJStateBean();
                                bean.setmBussinessStatus(jo1.getString("xiangMuZT"));
                                bean.setmBussinessTyep(context.getString(R.string.fragment_state_text_feijuxinzhuang));
                                bean.setmProjectName(jo1.getString("xiangMuMC"));
                                bean.setmProjectAddress(jo1.getString("xiangMuDZ"));
                                bean.setmApplyNo(jo1.getString("gongChengBH"));
                                bean.setShouliSJ(jo1.getString("shouLiSJ"));
                                bean.setSheJiSJ(jo1.getString("sheJiSJ"));
                                bean.setHeTongSJ(jo1.getString("heTongSJ"));
                                bean.setFuKuanSJ(jo1.getString("fuKuanSJ"));
                                bean.setShiGongSJ(jo1.getString("shiGongSJ"));
                                bean.setTongQiSJ(jo1.getString("tongQiSJ"));
                                // Every item built by this query is marked accepted.
                                bean.setAccept(true);
                                fjStateBeanList.add(bean);
                            }
                            msg.what = 0;
                            msg.obj = fjStateBeanList;
                            handler.sendMessage(msg);
                            return;
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Every other outcome ends here as what 2, so this query reports these cases as no
                // data rather than as failure. The cases are a non-zero retCode, an empty result
                // array and a parse error.
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Only Volley transport errors produce what 1 for this query, through sendError.
                sendError(error, requestIndex, 1);
            }
        }){
            protected Map<String, String> getParams() throws AuthFailureError{
                Map<String, String> params = new HashMap<>();
                params.put("reqdata", encodeData);
                return params;
            }
        };
        // The timeout is 30000 ms with one retry and a 1.0 backoff, so the retry's timeout grows
        // to 30000 + 30000 × 1.0 = 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0f));
        ApplicationController.getInstance().addToRequestQueueWithTag(request, tag);
    }

    /**
     * 通过一网通办序列号，报装状态查询工程进度
     * 请求网络数据，StringRequest实现
     */

    public void queryProjectStatusByApplyNo(final String userCode, final String mobile, final String applyNo, final String bussinessRemark, final String companyCode) {

        final String appVersion = AppInfo.versionName;
        final String requestTime = StringUtils.getTimeStamp();
        // Compared with the mobile query, the field string adds applyNo, bussinessRemark and
        // companyCode.
        final String reqdata = "userCode=" + userCode + "&mobile=" + mobile + "&applyNo=" + applyNo +
                "&bussinessRemark=" + bussinessRemark + "&companyCode=" + companyCode + "&origin=ANDROID&version="
                + appVersion + "&timestamp=" + requestTime;

        final String encodeData = AESECB.encrypt2Str(AESECB.ECBKEY, reqdata);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://mobile.example/WebSuite/mobile/queryProjectStatusByApplyNo.action", new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                LogUtils.i(response);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                try {
                    JSONObject jo = new JSONObject(response);
                    int errorCode = jo.getInt("retCode");
                    if(errorCode == 0){
                        JSONArray resultJA = jo.getJSONArray("result");
                        if(resultJA != null && resultJA.length() > 0 && resultJA.length() > 0){
                            // As in the mobile query, only the first result element's progress
                            // array is read.
                            JSONArray ja = resultJA.getJSONObject(0).getJSONArray("xiangMuJDXX");
                            if(ja == null || ja.length() <= 0){
                                msg.what = 2;
                                handler.sendMessage(msg);
                                return;
                            }
                            FJStateBean bean = new FJStateBean();
                            for(int i = 0; i < ja.length(); i++){
                                JSONObject jo1 = ja.getJSONObject(i);

                                bean.setShouliSJ(jo1.getString("shouLiSJ"));
                                bean.setSheJiSJ(jo1.getString("sheJiSJ"));
                                bean.setHeTongSJ(jo1.getString("heTongSJ"));
                                bean.setFuKuanSJ(jo1.getString("fuKuanSJ"));
                                bean.setShiGongSJ(jo1.getString("shiGongSJ"));
                                bean.setTongQiSJ(jo1.getString("tongQiSJ"));

                            }
                            msg.what = 0;
                            // obj here is a single FJStateBean carrying only the six time fields,
                            // unlike the list sent by queryProjectStatusByMobile.
                            msg.obj = bean;
                            handler.sendMessage(msg);
                            return;
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The fall-through code here is 1, whereas queryProjectStatusByMobile uses 2 for
                // the same cases.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                sendError(error, requestIndex, 1);
            }
        }){
            protected Map<String, String> getParams() throws AuthFailureError{
                Map<String, String> params = new HashMap<>();
                params.put("reqdata", encodeData);
                return params;
            }
        };
        // The retry policy is the same as in the mobile query: 30000 ms first, then one retry at
        // 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0f));
        ApplicationController.getInstance().addToRequestQueueWithTag(request, tag);
    }

    /**
     * 廉洁投诉
     * @param contactMobile 手机号
     * @param contactName   联系人姓名
     * @param fromIndustry  所属行业
     */
    public void cleanComplaint(String contactMobile, String contactName, String fromIndustry) {
        // Only the three contact fields and a fixed origin are sent, and there is no timestamp.
        Map<String, String> params = new HashMap<>();
        params.put("contactName", contactName);
        params.put("contactMobile", contactMobile);
        params.put("fromIndustry", fromIndustry);
        params.put("origin", "Android");
        new ApiClient().postFormParams(params, "https://api.example/v1/nonresidentService/cleanOfComplaint", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.i("廉洁投诉");
                LogUtils.i((String)object);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                try {
                    JSONObject jo = new JSONObject((String) object);
                    String resultCode = jo.getString("resultCode");
                    // Only what tells the outcome; obj is never set on this success path.
                    if ("0000".equals(resultCode)) {
                        msg.what = 0;
                    } else {
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                String errorCode = e.getErrorMsg();
                LogUtils.i("error = " + errorCode);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                msg.what = 1;
                if(!StringUtils.isEmpty(errorCode)){
                    msg.obj = e.getErrorMsg();
                } else {
                    msg.obj = context.getResources().getString(R.string.network_error);
                }
                handler.sendMessage(msg);
            }
        }, tag);
    }


    /**
     * 非居民新装申请提交
     */
    public void insertNonResident(NonResident nonResident) {
        Map<String, String> params = new HashMap<>();
        // Each form field maps one NonResident getter to a server field name; a null getter result
        // is put into the map as is.
        params.put("contactName", nonResident.getmApplyerName());
        params.put("contactMobile", nonResident.getmTelNum());
        params.put("companyName", nonResident.getmCompanyName());
        params.put("gasAddress", nonResident.getmXiangxiaddress());
        params.put("regionCode", nonResident.getmArear());
        params.put("gallemexCode", nonResident.getmCompernyOfGas());
        // The SMS authentication code entered by the user is sent along with the application.
        params.put("smsAuthCode", nonResident.getSmsAuthCode());
        params.put("origin", "Android");
        new ApiClient().postFormParams(params, "https://api.example/v1/nonresidentService/insertNonresident", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.i("非居新装申请提交");
                LogUtils.i((String)object);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                try {
                    JSONObject jo = new JSONObject((String) object);
                    String resultCode = jo.getString("resultCode");
                    // As with the complaint call, the receiver learns only success or failure
                    // through what, with no obj on this path.
                    if ("0000".equals(resultCode)) {
                        msg.what = 0;
                    } else {
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                String errorCode = e.getErrorMsg();
                LogUtils.i("error = " + errorCode);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                msg.what = 1;
                if(!StringUtils.isEmpty(errorCode)){
                    msg.obj = e.getErrorMsg();
                } else {
                    msg.obj = context.getResources().getString(R.string.network_error);
                }
                handler.sendMessage(msg);
            }
        }, tag);
    }
}
