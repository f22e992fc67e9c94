/*
 * Posts a meter reading as form fields to a fixed endpoint with the stored token, then reports the
 * outcome to the UI through the constructor's Handler. Every reply Message carries the caller's
 * requestCode in arg1 and accountIndex in arg2 so the receiver can match it to its request. A what
 * of 0 means success, with the customerId in obj. A what of 1 means failure, with a message string
 * in obj or none.
 */
package app.apply;

import android.os.Handler;
import android.os.Message;

import app.http.ApiClient;
import app.http.ResultCallback;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeterReadingPresenter{
    private Handler handler;
    private ApplicationController appController;
    private String token;
    public MeterReadingPresenter(Handler handler, String token) {
        this.handler = handler;
        this.token = token;
        appController = ApplicationController.getInstance();
    }

    public void onDestroy() {

    }

    public void submitReading(Map<String,String> dataParams, final int requestCode, final int accountIndex, int position){
        // The customerId is read before the call so the success callback can echo it back in obj
        // without keeping the whole map.
        final String customerId = dataParams.get("customerId");
        ApiClient apiClient = new ApiClient();
        apiClient.postFormParams(dataParams, "https://api.example/v1/external/meterReading", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException okHttpException) {
                final String err = okHttpException.getErrorMessage();
                Message message = handler.obtainMessage();
                message.arg1 = requestCode;
                message.arg2 = accountIndex;
                message.what = 1;
                // When the exception carries no text, the localized readingFail string is sent
                // instead.
                message.obj = StringUtils.isEmpty(err)?appController.getResources().getString(R.string.readingFail):err;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object o) {
                final String str = (String)o;
                LogUtils.i(str);
                Message message = handler.obtainMessage();
                message.arg1 = requestCode;
                message.arg2 = accountIndex;
                try{
                    JSONObject respJson = new JSONObject(str);
                    // Only an exact "0000" counts as success. A missing resultCode makes getString
                    // throw JSONException, which lands in the catch below.
                    if("0000".equals(respJson.getString("resultCode"))){
                        message.what = 0;
                        message.obj = customerId;
                    }else{
                        // Any other code leaves obj unset (null), unlike the network-failure and
                        // parse-failure paths.
                        message.what = 1;
                    }
                }catch (JSONException e){
                    message.what = 1;
                    // A body that is not a JSON object, or has no resultCode, is reported with the
                    // generic server-error string.
                    message.obj = appController.getString(R.string.http_serve_err);
                }
                handler.sendMessage(message);
            }
        }, token);
    }
}
