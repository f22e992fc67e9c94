/*
 * Sends account queries as form POSTs (recharge balance, recharge voucher list, gas-meter account
 * list, bill detail) and reports each outcome to the caller's Handler as a Message. Every message
 * carries arg1 = the caller's requestCode, and what is 0 for success or 1 for error. Balance and
 * bill-detail replies are parsed here, with arg2 echoing the caller's index. Voucher and
 * account-list replies are handed whole to BillJsonHandler together with the same Handler. Each
 * query builds a fresh ApiClient and tags its request, and showLog passes a tag to
 * RequestDispatcher.cancel.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.http.ApiClient;
import app.http.RequestDispatcher;
import app.http.ResultCallback;
import app.parser.BillJsonHandler;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户相关网络请求
 */
public class AccountNet {

    /**
     * Receives every result Message, since all callbacks call obtainMessage and sendMessage on it,
     * so it must be set before any query's reply arrives.
     */
    private Handler handler;
    private int sourceCode;
    private Context context;
    /**
     * Request tag used only by queryRechargeBalance; only the String constructor sets it, while
     * the other queries take their tag as an argument.
     */
    private String netTag;

    public AccountNet(Context context, Handler handler, int sourceCode) {
        this.context = context;
        this.handler = handler;
        this.sourceCode = sourceCode;
    }

    public AccountNet(Context context, Handler handler, String netTag) {
        this.context = context;
        this.handler = handler;
        this.netTag = netTag;
    }

    /**
     * Does no logging: a non-empty tag is passed to RequestDispatcher.cancel, and a null or empty
     * tag is ignored.
     */
    public void showLog(String tag) {
        if (!StringUtils.isEmpty(tag)) RequestDispatcher.cancel(tag);
    }

    /**
     * 查询充值余额
     */
    public void queryRechargeBalance(int requestCode, String company, String account, final int index
    ) {
        // Form fields sent with each accounting query: company code, customer id, a fixed Android
        // origin and a timestamp from StringUtils.
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", company);
        params.put("customerId", account);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());

        ApiClient request = new ApiClient();
        request.postFormParams(params, "https://mp.gasservice.example/v1/accountingService/queryRechargeBalance", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException error) {
                // Transport failure: obj carries the exception's message, or the localized
                // request_error string when that message is empty; arg2 is not set here, so index
                // is echoed only on the reply path below.
                String errStr = error.getErrorMessage();
                LogUtils.i("error = " + errStr);

                Message message = handler.obtainMessage();
                message.arg1 = requestCode;
                message.what = 1;//error
                message.obj = (!StringUtils.isEmpty(errStr)) ? error.getErrorMessage() : context.getResources().getString(R.string.request_error);
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object object) {
                LogUtils.i("kds", (String) object);
                // arg1 and arg2 are filled before parsing, so every server reply, success or
                // error, carries the caller's requestCode and index.
                Message message = handler.obtainMessage();
                message.arg1 = requestCode;
                message.arg2 = index;
                try {
                    JSONObject parser = new JSONObject((String) object);

                    // getString throws JSONException when a key is absent, so a reply missing
                    // resultCode or resultInfo goes to the error send below with obj still null,
                    // even if it would otherwise be a success.
                    String resultCode = parser.getString("resultCode");
                    String resultInfo = parser.getString("resultInfo");

                    if ("0000".equals(resultCode)) {
                        //成功，取余额
                        JSONObject result = parser.getJSONObject("result");
                        String balance = result.getString("balance");
                        // Example: a balance of "12.50" is sent as the Double 12.5 with what = 0;
                        // a non-numeric balance throws NumberFormatException, which is caught,
                        // leaving obj null and what = 1.
                        message.obj = Double.parseDouble(balance);
                        message.what = 0;//SUCCESS
                        handler.sendMessage(message);
                        // The return skips the shared error send below, so each reply produces
                        // exactly one message.
                        return;
                    } else {//错误
                        message.obj = resultInfo;
                    }
                } catch (JSONException | NumberFormatException e) {
                }

                // Reached for a non-"0000" code, where obj = resultInfo, or after any caught parse
                // error, where obj is null.
                message.what = 1;//error
                handler.sendMessage(message);

            }
        }, netTag);
    }

    /**
     * 查询票据信息
     * */
    public void queryRechargeList(String tag, int requestCode, String company, String customerId
    ) {
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", company);
        params.put("customerId", customerId);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());

        ApiClient request = new ApiClient();
        request.postFormParams(params, "https://mp.gasservice.example/v1/accountingService/queryRechargeList", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException error) {
                String errStr = error.getErrorMessage();
                LogUtils.i("error = " + errStr);

                Message message = handler.obtainMessage();
                message.arg1 = requestCode;
                message.what = 1;//error
                message.obj = (!StringUtils.isEmpty(errStr)) ? error.getErrorMessage() : context.getResources().getString(R.string.request_error);
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object object) {
                LogUtils.i((String) object);
                // Parsing and the Handler message for voucher records are left to BillJsonHandler,
                // while onFailure above still reports transport errors itself with what = 1.
                BillJsonHandler bjh = new BillJsonHandler(context, (String) object, handler);
                bjh.handleVoucherRecords(requestCode);
            }
        }, tag);
    }

    /**
     * 查询所有气表账户
     * */
    public void queryAccountList(String tag, final String account, int requestCode
    ) {
        // Only origin and timestamp are posted; the account argument is not sent but is given to
        // handleAccountBills together with the reply.
        Map<String, String> params = new HashMap<>();
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());

        ApiClient request = new ApiClient();
        request.postFormParams(params, "https://mp.gasservice.example/v1/user/queryAccountListByUserCode", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException error) {
                String errStr = error.getErrorMessage();
                LogUtils.i("error = " + errStr);

                Message message = handler.obtainMessage();
                message.arg1 = requestCode;
                message.what = 1;//error
                message.obj = (!StringUtils.isEmpty(errStr)) ? error.getErrorMessage() : context.getResources().getString(R.string.request_error);
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object object) {
                LogUtils.i((String) object);
                BillJsonHandler bjh = new BillJsonHandler(context, (String) object, handler);
                bjh.handleAccountBills(requestCode, account);
            }
        }, tag);
    }

    /**
     * 查询账单详情
     * */
    public void queryBillDetail(String company, String customerId, int requestCode, final int index, String tag
    ) {
        Map<String, String> params = new HashMap<>();
        params.put("companyCode", company);
        params.put("customerId", customerId);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());

        ApiClient request = new ApiClient();
        request.postFormParams(params, "https://mp.gasservice.example/v1/accountingService/queryBillExt", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException error) {
                String errStr = error.getErrorMessage();
                LogUtils.i("error = " + errStr);

                Message message = handler.obtainMessage();
                message.arg1 = requestCode;
                message.what = 1;//error
                message.obj = (!StringUtils.isEmpty(errStr)) ? error.getErrorMessage() : context.getResources().getString(R.string.request_error);
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object object) {
                LogUtils.i("kds", (String) object);
                // Same message protocol as queryRechargeBalance: arg1 = requestCode, arg2 = index,
                // and what is 0 or 1.
                Message message = handler.obtainMessage();
                message.arg1 = requestCode;
                message.arg2 = index;
                try {
                    JSONObject parser = new JSONObject((String) object);

                    String resultCode = parser.getString("resultCode");
                    String resultInfo = parser.getString("resultInfo");

                    if ("0000".equals(resultCode)) {
                        // All six fields are required, because any missing key throws
                        // JSONException and turns the whole reply into an error with obj null.
                        JSONObject result = parser.getJSONObject("result");
                        String region = result.getString("region");//所属区域
                        String dept = result.getString("dept");//供气营业所
                        String serviceAddress = result.getString("serviceAddress");//\u670d\u52a1\u5730\u5740
                        String serviceTel = result.getString("serviceTel");//\u670d\u52a1\u7535\u8bdd
                        String money = result.getString("money");//本期账单金额
                        String overdueFine = result.getString("overdueFine");//账单滞纳金

                        //各种解析结果
                        Bundle bundle = message.getData();
                        // getData lazily creates the message's Bundle; the six bill fields travel
                        // in it as strings under their JSON key names, and obj stays null on
                        // success.
                        bundle.putString("region", region);
                        bundle.putString("dept", dept);
                        bundle.putString("serviceAddress", serviceAddress);
                        bundle.putString("serviceTel", serviceTel);
                        bundle.putString("money", money);
                        bundle.putString("overdueFine", overdueFine);
                        message.setData(bundle);

                        message.what = 0;//SUCCESS
                        handler.sendMessage(message);
                        return;
                    } else {
                        message.obj = resultInfo;
                    }
                } catch (JSONException e) {
                }
                // Only JSONException is caught here; this send covers a non-"0000" code, with obj
                // = resultInfo, and a parse error, with obj null.
                message.what = 1;//error
                handler.sendMessage(message);
            }
        }, tag);
    }
}
