/*
 * Validates a gas account and looks up its billing details through two form POSTs, reporting the
 * results in two different ways. validateAccount hands the response body to handleValidation,
 * which reports to the MessageHandlerListener, while reportError covers transport failures;
 * queryAccountInfo instead posts Messages to the Handler. Both paths use what=0 for success and
 * what=1 otherwise, and arg1 carries the caller's requestCode so one receiver can tell replies
 * apart. Callback delivery is skipped when the callback is null, but queryAccountInfo uses the
 * handler directly, so that method needs a non-null handler.
 */
package app.apply;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.callback.MessageHandlerListener;
import app.http.ApiClient;
import app.http.ResultCallback;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountQuery {
    /**
     * Target for queryAccountInfo replies only; the validation path never touches it.
     */
    private Handler handler;
    /**
     * Receives validation outcomes. Every use is guarded by a null check, so a null listener
     * silently drops them.
     */
    private MessageHandlerListener callback;
    private ApplicationController controller;
    public AccountQuery(MessageHandlerListener callback,Handler handler){
        this.handler=handler;
        this.callback=callback;
        // Kept for resource lookups: the network-error and data-error fallback texts.
        controller=ApplicationController.getInstance();
    }

    /**
     * Shared failure path for validation. It sets what=1, falls back to the network-error text
     * when the error is empty, and delivers through onValidationFailed.
     */
    private void reportError(String tag,String error,Message message){
        LogUtils.e(tag,error);
        String errorMessage=error;
        message.what= 1;
        if(StringUtils.isEmpty(errorMessage)){
            errorMessage=controller.getResources().getString(R.string.netError);
        }
        message.obj=errorMessage;
        if(callback!=null){
            callback.onValidationFailed(message);
        }
    }


    public void validateAccount(String userCode, String accountType, final int requestCode,String requestTag) {
        // Created directly rather than obtained from the handler, because it travels to the
        // callback instead. The same instance is completed by either onFailure or
        // handleValidation, so arg1 and the customerId bundle reach whichever listener method
        // finally receives it unchanged.
        final Message msg =new Message();
        msg.arg1=requestCode;
        Bundle bundle=new Bundle();
        bundle.putString("customerId",userCode);
        msg.setData(bundle);
        Map<String, String> params = new HashMap<>();
        // The server takes the account under gasAccount and its type under gasAccountType;
        // customerId in the bundle is only for the receiver.
        params.put("gasAccount", userCode);
        params.put("gasAccountType", accountType);
        // requestTag is passed both to the client and, on failure, to reportError as the log tag.
        new ApiClient().postFormParams(params, "https://mp.gas-service.example/v1/residentService/gasAccountValidation",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        String errorMessage = e.getErrorMsg();
                        reportError(requestTag,errorMessage,msg);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        String json=(String)result;
                        LogUtils.i(json);
                        // The raw body is treated as a String; handleValidation decides success
                        // from its resultCode.
                        handleValidation(msg,json);
                    }
                },  requestTag);
    }

    public void queryAccountInfo(final String userCode, String accountType, final int requestCode, final int operaCode,String requestTag){
        Map<String,String> map=new HashMap<>();
        map.put("gasAccount", accountType);
        // Every outcome goes through handler.sendMessage with arg1 = requestCode and arg2 =
        // operaCode.
        new ApiClient().postFormParams(map, "https://mp.gas-service.example/v1/residentService/queryGasAccountInfo",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        String errorMessage = e.getErrorMsg();
                        LogUtils.i("error = "+errorMessage);
                        Message message=handler.obtainMessage();
                        message.arg1=requestCode;
                        message.arg2=operaCode;
                        message.what=1;
                        if(!StringUtils.isEmpty(errorMessage)){
                            errorMessage=e.getErrorMsg();
                        }else{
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
                        message.arg2=operaCode;
                        try{
                            // The body is an envelope: resultCode, plus resultData holding a JSON
                            // string that is parsed a second time into the account fields. Any of
                            // the upper-case keys missing throws and ends in the what=1 send
                            // below.
                            JSONObject jsonOilyResult=new JSONObject((String)result);
                            String resultCode=jsonOilyResult.getString("resultCode");
                            if("0000".equals(resultCode)){
                                String resultData=jsonOilyResult.getString("resultData");
                                JSONObject dataObject=new JSONObject(resultData);
                                AccountBill accountBill=new AccountBill();
                                String accountId=dataObject.getString("CUSTOMERID");
                                accountBill.setCustomerId(accountId);//用户编号
                                accountBill.setCustomerName(dataObject.getString("CUSTOMERNAME"));
                                accountBill.setCustomerAddress(dataObject.getString("ADDRESS"));
                                String companyName=dataObject.getString("GASACCOUNTCOMPANY");
                                // The response gives the company by name;
                                // StringUtils.getCodeFromCompany maps that name to the code stored
                                // on the bill.
                                String companyCode= StringUtils.getCodeFromCompany(companyName);
                                accountBill.setCompanyCode(companyCode);
                                // accountCode is the caller's userCode, not a value from the
                                // response.
                                accountBill.setAccountCode(userCode);
                                message.what=0;
                                message.obj=accountBill;
                                handler.sendMessage(message);
                                // Returning here keeps the what=1 send after the try block from
                                // also running.
                                return;
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // Reached for any non-0000 code or malformed JSON. obj is left unset, so
                        // the receiver gets what=1 with no text.
                        message.what=1;
                        handler.sendMessage(message);
                    }
                },  requestTag);
    }

    /**
     * Success goes to onValidationResult with the raw resultData string; every other outcome goes to
     * onValidationFailed. Nothing is delivered when no callback was given.
     */
    public void handleValidation(Message msg,String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String resultCode = jsonObject.getString("resultCode");
            // resultData is read before the code is checked, so a reply lacking it lands in the
            // catch and reports data_error even when resultCode is 0000.
            String resultData = jsonObject.getString("resultData");
            if ("0000".equals(resultCode)) {
                msg.what = 0;
                msg.obj=resultData;
                if(callback!=null){
                    callback.onValidationResult(msg);
                }
                return;
            } else {
                // For a non-0000 code, obj is not set here, so a message from validateAccount
                // reaches onValidationFailed with no text.
                msg.what = 1;
            }
        } catch (JSONException e) {
            msg.what = 1;
            msg.obj=controller.getString(R.string.data_error);
        }
        if(callback!=null){
            callback.onValidationFailed(msg);
        }
    }
}
