/*
 * Sends billing requests (bill lists, one bill's detail, a bill image, meter reading and an e-bill
 * email) as form POSTs through ApiClient and reports each outcome to the caller's Handler as a
 * Message. In every message, what=0 means success and what=1 means failure. Bill-list replies go
 * to BillListParser, which builds the messages itself. The other replies are parsed here with
 * org.json, and a reply is treated as successful only when its resultCode is "0000". Every request
 * is tagged with requestTag, and the handler, context and messageArg given at construction are
 * shared by all callbacks.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.MathUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.ApiClient;
import app.http.RequestDispatcher;
import app.http.ResultCallback;
import app.parser.BillListParser;

// 账单相关接口协调器：账单列表/详情/图片/邮件等请求与结果派发。
public final class AccountBillRequester {
    /**
     * Every success and failure path ends in a message sent to this handler. Several query methods
     * return without sending any request when it is null.
     */
    private Handler handler;
    /**
     * Used only on failure paths, to load the R.string.connect_fail text when the error carries no
     * message.
     */
    private Context context;
    private final String requestTag;
    /**
     * Stays 0 when the three-argument constructor is used. It is passed to BillListParser and
     * copied into arg2 of most failure messages, so the caller can tell which of its requests
     * replied.
     */
    private int messageArg;

    public AccountBillRequester(Handler handler, Context context, String requestTag) {
        LogUtils.i("kds", "ACCOUNT_DETAIL3");
        this.handler = handler;
        this.context = context;
        this.requestTag = requestTag;
    }

    public AccountBillRequester(Handler handler, Context context, String requestTag, int messageArg) {
        LogUtils.i("kds", "ACCOUNT_DETAIL3");
        this.handler = handler;
        this.context = context;
        this.requestTag = requestTag;
        this.messageArg = messageArg;
    }

    /**
     * Passes a non-empty string to RequestDispatcher.cancel and does nothing for null or empty
     * input. Every request in this class is posted with requestTag, so that tag is the value that
     * matches them.
     */
    public void printLog(String log) {
        if (!StringUtils.isEmpty(log)) {
            RequestDispatcher.cancel(log);
        }
    }

    /**
     * Fetches the bill list and lets BillListParser.handleBillListWithStatus turn the reply into
     * handler messages, with messageArg passed through.
     */
    public void queryBills(String companyCode, String customerId) {
        if (handler == null) {
            return;
        }
        // A new map is built on each call, so a fresh timestamp is sent every time.
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("customerId", customerId);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client = new ApiClient();
        client.postFormParams(
                params,
                "https://api.utility.example/v1/accountingService/queryBills",
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        String body = (String) responseObj;
                        LogUtils.i(body);
                        // 处理请求返回的数据
                        BillListParser parser = new BillListParser(handler, body, messageArg);
                        parser.handleBillListWithStatus();
                    }

                    @Override
                    public void onFailure(OkHttpException error) {
                        String errorDesc = error.getErrorMsg();
                        // obtainMessage(1) presets what=1. obj gets the server's error text, or
                        // the connect_fail string when that text is empty.
                        Message message = handler.obtainMessage(1);
                        message.arg2 = messageArg;
                        message.obj = StringUtils.isEmpty(errorDesc) ?
                                context.getResources().getString(R.string.connect_fail) :
                                errorDesc;
                        handler.sendMessage(message);
                    }
                },
                requestTag);
    }

    /**
     * Uses the same endpoint and parameters as queryBills, but the reply goes to
     * handlePaymentStatus together with elementType. elementType is final so the anonymous
     * callback can capture it.
     */
    public void queryBillsAndSave(String companyCode, String customerId, final String elementType) {
        if (handler == null) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("customerId", customerId);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client = new ApiClient();
        client.postFormParams(
                params,
                "https://api.utility.example/v1/accountingService/queryBills",
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        String body = (String) responseObj;
                        LogUtils.i(body);
                        // 处理请求返回的数据
                        BillListParser parser = new BillListParser(handler, body, messageArg);
                        parser.handlePaymentStatus(elementType);
                    }

                    @Override
                    public void onFailure(OkHttpException error) {
                        String errorDesc = error.getErrorMsg();
                        Message message = handler.obtainMessage(1);
                        message.arg2 = messageArg;
                        message.obj = StringUtils.isEmpty(errorDesc) ?
                                context.getResources().getString(R.string.connect_fail) :
                                errorDesc;
                        handler.sendMessage(message);
                    }
                },
                requestTag);
    }

    /**
     * Fills the given bean in place from the record endpoint. The bean must already hold
     * companyCode, customerId and billCode, and billCode is sent as recordId. On success the same
     * instance is returned in message.obj.
     */
    public void fillBillDetail(final AccountBillDetail billDetail) {
        if (handler == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", billDetail.getCompanyCode());
        params.put("customerId", billDetail.getCustomerId());
        params.put("recordId", billDetail.getBillCode());
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client = new ApiClient();
        client.postFormParams(
                params,
                "https://api.utility.example/v1/accountingService/queryBillsByRecordId",
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        String body = (String) responseObj;
                        LogUtils.i(body);
                        // what is not preset here; each branch below sets it before sending.
                        Message message = handler.obtainMessage();
                        try {
                            JSONObject billDetailJson = new JSONObject(body);
                            String resultCode = billDetailJson.getString("resultCode");
                            // resultInfo is stored first so that a non-"0000" reply reaches the
                            // handler with the server's text. On success it is replaced by the
                            // bean.
                            message.obj = billDetailJson.getString("resultInfo");
                            if ("0000".equals(resultCode)) {
                                JSONObject result = billDetailJson.getJSONObject("result");
                                double oldReading = result.getDouble("oldReading");
                                billDetail.setOldReading(oldReading);
                                // extraconsumption is read twice. The string form is stored on the
                                // bean, and the double form decides the merge below. A missing key
                                // throws JSONException and ends in what=1.
                                billDetail.setExtraConsumption(result.getString("extraconsumption"));
                                double extraconsumption = result.getDouble("extraconsumption");
                                String stairOneCount = result.getString("firstCount");
                                String stairTwoCount = result.getString("secondCount");
                                String stairThreeCount = result.getString("thirdCount");
                                String stairOneTotal = result.getString("firstMoney");
                                String stairTwoTotal = result.getString("secondMoney");
                                String stairThreeTotal = result.getString("thirdMoney");
                                // The base tier counts and amounts are written first and may be
                                // overwritten by the merge below.
                                billDetail.setLadderFirst(stairOneCount);
                                billDetail.setFirstMoney(stairOneTotal);
                                billDetail.setLadderSecond(stairTwoCount);
                                billDetail.setSecondMoney(stairTwoTotal);
                                billDetail.setLadderThree(stairThreeCount);
                                billDetail.setThirdMoney(stairThreeTotal);
                                // Unit prices are copied only when the bean's type is "0"; for any
                                // other type the bean keeps whatever prices it already had.
                                if ("0".equals(billDetail.getType())) {
                                    String stair1Price = result.getString("firstPrice");
                                    String stair2Price = result.getString("secondPrice");
                                    String stair3Price = result.getString("thirdPrice");
                                    billDetail.setFirstPrice(stair1Price);
                                    billDetail.setSecondPrice(stair2Price);
                                    billDetail.setThirdPrice(stair3Price);
                                }
                                // When extra consumption is positive, each of the three tiers is
                                // merged with its "F"-suffixed counterpart from the reply.
                                if (extraconsumption > 0) {
                                    String eStairOneCount = result.getString("firstCountF");
                                    String eStairTwoCount = result.getString("secondCountF");
                                    String eStairThreeCount = result.getString("thirdCountF");
                                    String eStairOneTotal = result.getString("firstMoneyF");
                                    String eStairTwoTotal = result.getString("secondMoneyF");
                                    String eStairThreeTotal = result.getString("thirdMoneyF");
                                    // If firstCount is "0", parseDouble gives 0, the test fails
                                    // and the F count and money are used alone. If firstCount is
                                    // "12", the base and F values are combined with MathUtils.add.
                                    // The count strings must be numeric for parseDouble.
                                    if (Double.parseDouble(stairOneCount) > 0) {
                                        String stairFinalCount = MathUtils.add(stairOneCount, eStairOneCount);
                                        String stairFinalTotal = MathUtils.add(stairOneTotal, eStairOneTotal);
                                        billDetail.setLadderFirst(stairFinalCount);
                                        billDetail.setFirstMoney(stairFinalTotal);
                                    } else {
                                        billDetail.setLadderFirst(eStairOneCount);
                                        billDetail.setFirstMoney(eStairOneTotal);
                                    }
                                    if (Double.parseDouble(stairTwoCount) > 0) {
                                        String stairFinalCount = MathUtils.add(stairTwoCount, eStairTwoCount);
                                        String stairFinalTotal = MathUtils.add(stairTwoTotal, eStairTwoTotal);
                                        billDetail.setLadderSecond(stairFinalCount);
                                        billDetail.setSecondMoney(stairFinalTotal);
                                    } else {
                                        billDetail.setLadderSecond(eStairTwoCount);
                                        billDetail.setSecondMoney(eStairTwoTotal);
                                    }
                                    if (Double.parseDouble(stairThreeCount) > 0) {
                                        String stairFinalCount = MathUtils.add(stairThreeCount, eStairThreeCount);
                                        String stairFinalTotal = MathUtils.add(stairThreeTotal, eStairThreeTotal);
                                        billDetail.setLadderThree(stairFinalCount);
                                        billDetail.setThirdMoney(stairFinalTotal);
                                    } else {
                                        billDetail.setLadderThree(eStairThreeCount);
                                        billDetail.setThirdMoney(eStairThreeTotal);
                                    }

                                }
                                // A reply-path message carries no arg2, unlike the failure path
                                // below, which sets arg2 to messageArg.
                                message.what = 0;
                                message.obj = billDetail;
                            } else {
                                // obj still holds resultInfo from above.
                                message.what = 1;
                            }
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            // obj holds resultInfo if parsing reached that point and is null
                            // otherwise.
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException error) {
                        String errorDesc = error.getErrorMsg();
                        Message message = handler.obtainMessage(1);
                        message.arg2 = messageArg;
                        message.obj = StringUtils.isEmpty(errorDesc) ?
                                context.getResources().getString(R.string.connect_fail) :
                                errorDesc;
                        handler.sendMessage(message);
                    }
                },
                requestTag);
    }

    /**
     * changeMoney is echoed back in arg1 of every message built from a server reply.
     */
    public void queryGasBillImage(final String companyCode, String customerId, String recordId, final int changeMoney) {
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("customerId", customerId);
        params.put("recordId", recordId);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client = new ApiClient();
        client.postFormParams(
                params,
                "https://api.utility.example/v1/thirdparty/ebill/queryGasBillImgByRid",
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        String body = (String) responseObj;
                        LogUtils.i(body);
                        // 处理请求返回的数据
                        Message message = handler.obtainMessage();
                        message.arg1 = changeMoney;
                        try {
                            JSONObject json = new JSONObject(body);
                            String resultCode = json.getString("resultCode");
                            String resultInfo = json.getString("resultInfo");
                            if ("0000".equals(resultCode)) {
                                JSONObject result = json.getJSONObject("result");
                                String imgUrl = result.getString("imgURL");
                                String recordId = result.getString("recordId");
                                String pdfUrl = result.getString("pdfURL");
                                // Message.getData creates an empty Bundle when the message has
                                // none. The URLs and recordId are stored under the same keys the
                                // reply used.
                                Bundle bundle = message.getData();
                                bundle.putString("imgURL", imgUrl);
                                bundle.putString("recordId", recordId);
                                bundle.putString("pdfURL", pdfUrl);
                                message.what = 0;
                                message.setData(bundle);
                            } else {
                                message.what = 1;
                                // Only this failure branch carries the server's text. A JSON error
                                // leaves obj unset while arg1 still holds changeMoney.
                                message.obj = resultInfo;
                            }
                        } catch (JSONException e) {
                            message.what = 1;
                            e.printStackTrace();
                        }
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(OkHttpException error) {
                        String errorDesc = error.getErrorMsg();
                        LogUtils.i("error = " + errorDesc);
                        Message message = handler.obtainMessage();
                        // Transport failures report arg1=0 rather than changeMoney, so arg1
                        // identifies the request only on reply paths.
                        message.arg1 = 0;
                        message.what = 1;
                        message.obj = StringUtils.isEmpty(errorDesc) ?
                                context.getResources().getString(R.string.connect_fail) :
                                error.getErrorMsg();
                        handler.sendMessage(message);
                    }
                },
                requestTag);
    }

    /**
     * Like queryBills, but requestType is given to BillListParser in place of messageArg. A
     * transport failure sends arg1=0 and no arg2.
     */
    public void queryBillsAndShow(String companyCode, String customerId, final int requestType) {
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("customerId", customerId);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client = new ApiClient();
        client.postFormParams(
                params,
                "https://api.utility.example/v1/accountingService/queryBills",
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        String body = (String) responseObj;
                        LogUtils.i(body);
                        // 处理请求返回的数据
                        BillListParser parser = new BillListParser(handler, body, requestType);
                        parser.handleBillListWithStatus();
                    }

                    @Override
                    public void onFailure(OkHttpException error) {
                        String errorDesc = error.getErrorMsg();
                        LogUtils.i("error = " + errorDesc);
                        Message message = handler.obtainMessage();
                        message.arg1 = 0;
                        message.what = 1;
                        message.obj = StringUtils.isEmpty(errorDesc) ?
                                context.getResources().getString(R.string.connect_fail) :
                                error.getErrorMsg();
                        handler.sendMessage(message);
                    }
                },
                requestTag);
    }

    /**
     * Fetches the same bill list as queryBills but parses it with handleBillList instead of
     * handleBillListWithStatus.
     */
    public void queryBillsAndDisplay(String companyCode, String customerId) {
        if (handler == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("customerId", customerId);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client = new ApiClient();
        client.postFormParams(
                params,
                "https://api.utility.example/v1/accountingService/queryBills",
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        String body = (String) responseObj;
                        LogUtils.i(body);
                        // 处理请求返回的数据
                        BillListParser parser = new BillListParser(handler, body, messageArg);
                        parser.handleBillList();
                    }

                    @Override
                    public void onFailure(OkHttpException error) {
                        String errorDesc = error.getErrorMsg();
                        Message message = handler.obtainMessage(1);
                        message.arg2 = messageArg;
                        message.obj = StringUtils.isEmpty(errorDesc) ?
                                context.getResources().getString(R.string.connect_fail) :
                                errorDesc;
                        handler.sendMessage(message);
                    }
                },
                requestTag);
    }

    /**
     * On a server reply arg1 is requestCode and arg2 is accountIndex; a transport failure sets arg1
     * only. A non-"0000" code sends what=1 with obj left null. Any missing required field also
     * ends in what=1.
     */
    public void queryMeterReading(String companyCode, String customerId, final int accountIndex, final int requestCode) {
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("customerId", customerId);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client = new ApiClient();
        client.postFormParams(
                params,
                "https://api.utility.example/v1/external/queryMeterReading",
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        String body = (String) responseObj;
                        LogUtils.i(body);
                        // 处理请求返回的数据
                        Message message = handler.obtainMessage();
                        message.arg1 = requestCode;
                        message.arg2 = accountIndex;
                        try {
                            JSONObject json = new JSONObject(body);
                            String resultCode = json.getString("resultCode");
                            String resultInfo = json.getString("resultInfo");
                            if ("0000".equals(resultCode)) {
                                AccountBillDetail detail = new AccountBillDetail();
                                JSONObject result = json.getJSONObject("result");
                                String beginDate = result.getString("beginDate");
                                String endDate = result.getString("endDate");
                                // The reply's "state" value is stored on the bean as its reader.
                                String reader = result.getString("state");
                                String curReading = result.getString("reading");
                                detail.setBeginDate(beginDate);
                                detail.setEndDate(endDate);
                                detail.setReader(reader);
                                detail.setCurrentReading(curReading);
                                // gasBill is optional. Without it, the last reading, company,
                                // customer and next read date stay unset on the new bean.
                                if (result.has("gasBill")) {
                                    JSONObject gasBill = result.getJSONObject("gasBill");
                                    String lastReading = gasBill.getString("currentReading");
                                    // These locals come from the reply and shadow the method's own
                                    // companyCode and customerId parameters inside this block.
                                    String customerId = gasBill.getString("customerId");
                                    String companyCode = gasBill.getString("companyCode");
                                    String nextReadDate = gasBill.getString("nextReadDate");
                                    detail.setLastReading(lastReading);
                                    detail.setCompanyCode(companyCode);
                                    detail.setCustomerId(customerId);
                                    // nextReadDate is converted by DateTool.datetimeParse before
                                    // it is stored.
                                    detail.setNextReadDate(DateTool.datetimeParse(nextReadDate));
                                }
                                message.what = 0;
                                message.obj = detail;
                            } else {
                                message.what = 1;
                            }
                        } catch (JSONException e) {
                            message.what = 1;
                            e.printStackTrace();
                        }
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(OkHttpException error) {
                        String errorDesc = error.getErrorMsg();
                        LogUtils.i("error = " + errorDesc);
                        Message message = handler.obtainMessage();
                        message.arg1 = requestCode;
                        message.what = 1;
                        message.obj = StringUtils.isEmpty(errorDesc) ?
                                context.getResources().getString(R.string.connect_fail) :
                                error.getErrorMsg();
                        handler.sendMessage(message);
                    }
                },
                requestTag);
    }

    /**
     * Asks the server to email the bill PDF at pdfUrl to the given address. Success sends what=0
     * with no obj, and every reply-path message carries requestType in arg1.
     */
    public void sendEbillEmail(String pdfUrl, String recordId, String email, final int requestType) {
        Map<String, String> params = new HashMap<>();
        params.put("pdfURL", pdfUrl);
        params.put("email", email);
        params.put("recordId", recordId);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client = new ApiClient();
        client.postFormParams(
                params,
                "https://api.utility.example/v1/thirdparty/sendEbillEmail",
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        String body = (String) responseObj;
                        LogUtils.i(body);
                        // 处理请求返回的数据
                        Message message = handler.obtainMessage();
                        message.arg1 = requestType;
                        try {
                            JSONObject json = new JSONObject(body);
                            String resultCode = json.getString("resultCode");
                            String resultInfo = json.getString("resultInfo");
                            if ("0000".equals(resultCode)) {
                                message.what = 0;
                            } else {
                                message.what = 1;
                                // On a JSON error, obj stays unset and only what=1 with
                                // arg1=requestType is sent.
                                message.obj = resultInfo;
                            }
                        } catch (JSONException e) {
                            message.what = 1;
                            e.printStackTrace();
                        }
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(OkHttpException error) {
                        String errorDesc = error.getErrorMsg();
                        LogUtils.i("error = " + errorDesc);
                        Message message = handler.obtainMessage();
                        // Transport failures send arg1=0, not requestType.
                        message.arg1 = 0;
                        message.what = 1;
                        message.obj = StringUtils.isEmpty(errorDesc) ?
                                context.getResources().getString(R.string.connect_fail) :
                                error.getErrorMsg();
                        handler.sendMessage(message);
                    }
                },
                requestTag);
    }
}
