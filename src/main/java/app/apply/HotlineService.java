/*
 * Posts a hotline service request and reports only whether it succeeded, through the Handler given
 * at construction. Every reply carries arg1 = requestCode and arg2 = position. what is 0 when
 * resultCode is 0000 and 1 for any other code, malformed JSON or transport failure, and only
 * transport failures attach an error text.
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

public class HotlineService {
    Handler handler;
    private String requestTag;
    private ApplicationController controller;
    public HotlineService(Handler handler, String requestTag){
        this.handler=handler;
        this.requestTag=requestTag;
        controller=ApplicationController.getInstance();
    }
    public void sendServiceRequest(Map<String, String> params, final int requestCode, final int position,final int flag) {
        // With no handler there is nowhere to report, so the request is not sent at all.
        if(handler==null){
            return;
        }
        new ApiClient().postFormParams(params, "https://mp.gas-service.example/v1/external/hotline/serviceRequest",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        String errorMessage = e.getErrorMsg();
                        // obtainMessage(1) presets what=1; the text falls back to the
                        // network-error string when the exception carries none.
                        Message message=handler.obtainMessage(1);
                        message.arg1=requestCode;
                        message.arg2=position;
                        if(StringUtils.isEmpty(errorMessage)){
                            errorMessage=controller.getResources().getString(R.string.netError);
                        }
                        message.obj=errorMessage;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        LogUtils.i((String)result);
                        Message message=handler.obtainMessage();
                        message.arg1=requestCode;
                        message.arg2=position;
                        try{
                            JSONObject JsonObject=new JSONObject((String)result);
                            String resultCode=JsonObject.getString("resultCode");
                            if("0000".equals(resultCode)){
                                message.what = 0;
                            }else{
                                message.what = 1;
                            }
                        } catch (JSONException e){
                            message.what = 1;

                        }
                        // Success and service-side rejection both send without obj, so what is the
                        // only signal the receiver gets.
                        handler.sendMessage(message);
                    }
                }, requestTag);
    }
}
