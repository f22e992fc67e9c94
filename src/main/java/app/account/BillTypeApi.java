/*
 * Sends two bill-type requests for one customer and gas company through ApiClient and reports each
 * outcome to the caller's Handler as a Message. Each call builds a form map that always carries an
 * origin marker and a fresh timestamp, and posts it under the stored tag. In the callbacks, arg1
 * is always the caller's request index, and the change call also puts its position in arg2. what
 * is 1 for failure, with obj holding displayable text. Query success sends what 0, while change
 * success is left to SimpleResultParser.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.http.ApiClient;
import app.http.ResultCallback;
import app.parser.SimpleResultParser;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillTypeApi {
    /**
     * Every result Message is obtained from and sent through this handler, so it must outlive the
     * request.
     */
    private Handler handler;
    private Context context;
    /**
     * Passed with every request to ApiClient, so the requests of one screen share a tag.
     */
    private String tag;

    public BillTypeApi(Handler handler, Context context, String tag) {
        this.handler = handler;
        this.context = context;
        this.tag = tag;
    }

    /**
     * 变更帐单类型的接口
     * @param requestIndex 向主线程传递的标识码(arg1)
     * @param position  向主线程传递的标识码(arg2)
     * @param companyCode   燃气公司代码
     * @param customerId    当前户号
     * @param billType  帐单类型
     */
    public void changeBillsType(final int requestIndex, final int position, String companyCode, String customerId, String billType) {
        Map<String, String> params = new HashMap<>();
        params.put("customerId", customerId);
        params.put("companyCode", companyCode);
        params.put("billType", billType);
        params.put("origin", "Android");
        // The timestamp is taken when the call is made, so it reflects the moment this request was
        // built.
        params.put("timestamp", StringUtils.getTimeStamp());

        new ApiClient().postFormParams(params, "https://api.example/v1/external/changeBillsType", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // The success body is cast to String here and again by the parser path, so a
                // non-String body would throw ClassCastException.
                LogUtils.i((String)object);
                // This callback sends no Message itself on success; the body, context, handler and
                // both identifiers go to SimpleResultParser.
                new SimpleResultParser(context, object, handler)
                        .handleResultCode(requestIndex, position);
            }

            @Override
            public void onFailure(OkHttpException e) {
                // The value is the exception's message text rather than a code, and it becomes obj
                // when non-empty.
                String errorCode = e.getErrorMsg();
                LogUtils.i("error = " + errorCode);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                msg.arg2 = position;
                msg.what = 1;
                if(!StringUtils.isEmpty(errorCode)){
                    msg.obj = e.getErrorMsg();
                } else {
                    // An empty or missing error text falls back to the localized network_error
                    // string, so obj always holds displayable text.
                    msg.obj = context.getResources().getString(R.string.network_error);
                }
                handler.sendMessage(msg);
            }
        }, tag);
    }

    /**
     * 通过户号查询帐单类型的接口
     * @param requestIndex  向主线程传递的标识码
     * @param customerId 当前户号
     * @param companyCode 燃气公司代码
     */
    public void queryBillInfoType(final int requestIndex, String customerId, String companyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("customerId", customerId);
        params.put("companyCode", companyCode);
        params.put("origin", "Android");
        params.put("timestamp", StringUtils.getTimeStamp());

        new ApiClient().postFormParams(params,  "https://api.example/v1/external/queryBillInfoType", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.i((String)object);
                Message msg = handler.obtainMessage();
                msg.arg1 = requestIndex;
                try {
                    // A missing resultCode, result or resultInfo key makes getString throw, which
                    // lands in the catch and reports what 1.
                    JSONObject jo = new JSONObject((String) object);
                    if ("0000".equals(jo.getString("resultCode"))) {
                        String remoteBillType = jo.getString("result");
                        // On resultCode "0000", obj is the bill type string exactly as the server
                        // returned it.
                        msg.obj = remoteBillType;
                        msg.what = 0;
                    } else {
                        msg.what = 1;
                        // For any other result code, the server's resultInfo text is passed
                        // through as the failure message.
                        msg.obj = jo.getString("resultInfo");
                    }
                } catch (JSONException e1) {
                    msg.what = 1;
                    // Unparsable bodies get a fixed localized message instead of the raw text.
                    msg.obj = context.getString(R.string.error_internet_connect_json);
                }
                handler.sendMessage(msg);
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
