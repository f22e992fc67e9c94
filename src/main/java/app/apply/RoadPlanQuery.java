/*
 * Submits road information to find which gas company serves it, and reports the outcome as a
 * Message through the ResultMessageListener. Success carries a map with retCode, retMsg and
 * gasCompany and sets what=0. Code 0001 yields what=-2 with the server's resultInfo, and other
 * codes, malformed replies and transport failures yield what=1 with a text. arg1 is the caller's
 * requestCode in every case, and each step is also written to ApplyFlowLog.
 */
package app.apply;

import android.os.Message;

import app.callback.FiveArgListener;
import app.callback.ResultMessageListener;
import app.http.ApiClient;
import app.http.ResultCallback;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.ApplyFlowLog;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadPlanQuery implements FiveArgListener {
    private ResultMessageListener listener;
    private ApplicationController controller;


    public  RoadPlanQuery(ResultMessageListener listener) {
        // Called for every outcome without a null check, so the listener must be non-null.
        this.listener=listener;
        controller = ApplicationController.getInstance();
    }
    @Override
    public void queryRoadPlan(String address,String roadInfo, String unused,final int requestCode,String requestTag) {
        Map<String,String> map=new HashMap<>();
        // Only roadInfo is sent in the form body.
        map.put("roadInfo",roadInfo);
        ApplyFlowLog.netRequest("新装","QUEARY_ROAD_PLAN","roadInfo="+roadInfo);
        //查询燃气公司编号参数：
        new ApiClient().postFormParams(map, "https://mp.gas-service.example/v1/residentService/informationSubmission",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        String errorMessage = e.getErrorMsg();
                        ApplyFlowLog.netFail("新装","QUEARY_ROAD_PLAN",errorMessage);
                        Message message=new Message();
                        message.arg1=requestCode;
                        message.what=1;
                        if(StringUtils.isEmpty(errorMessage)){
                            // Falls back to the network-error string when the exception carries no
                            // message.
                            errorMessage=controller.getResources().getString(R.string.netError);
                        }
                        message.obj=errorMessage;
                        listener.onResultMessage(message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        LogUtils.i("ApplyFlow","QUEARY_ROAD_PLAN响应="+result);
                        Message message=new Message();
                        message.arg1=requestCode;
                        try {
                            JSONObject jsonObject=new JSONObject((String)result);
                            String resultCode = jsonObject.getString("resultCode");
                            // resultInfo is read before the code is checked, so a reply without it
                            // goes to data_error even when the code is 0000.
                            String resultInfo = jsonObject.getString("resultInfo");
                            if ("0000".equals(resultCode)) {
                                // resultData is a string holding JSON and is parsed a second time;
                                // GASCODE inside it becomes gasCompany in the result map.
                                JSONObject data = new JSONObject(jsonObject.getString("resultData"));
                                Map<String,String> resultMap=new HashMap<>();
                                String companyCode = data.getString("GASCODE");
                                resultMap.put("retCode",resultCode);
                                resultMap.put("retMsg",resultInfo);
                                resultMap.put("gasCompany",companyCode);
                                message.obj = resultMap;
                                message.what = 0;
                                ApplyFlowLog.netResponse("新装","QUEARY_ROAD_PLAN","resultCode="+resultCode+", gasCompany="+companyCode);
                                listener.onResultMessage(message);
                                // Returning here keeps the shared send at the end from delivering
                                // a second message.
                                return;
                            } else if ("0001".equals(resultCode)){
                                ApplyFlowLog.netResponse("新装","QUEARY_ROAD_PLAN","resultCode="+resultCode+", resultInfo="+resultInfo);
                                message.obj=resultInfo;
                                // -2 keeps the 0001 case apart from the what=1 failures while
                                // still passing the server's text.
                                message.what=-2;
                                listener.onResultMessage(message);
                                return;
                            }else {
                                ApplyFlowLog.netFail("新装","QUEARY_ROAD_PLAN","resultCode="+resultCode+", resultInfo="+resultInfo);
                                message.what = 1;
                                message.obj = resultInfo;
                            }
                        } catch (JSONException e){
                            ApplyFlowLog.netFail("新装","QUEARY_ROAD_PLAN",e.getMessage());
                            message.what = 1;
                            // The raw exception text goes only to the log; the listener sees the
                            // generic data-error string.
                            message.obj =controller.getString(R.string.data_error);
                        }
                        listener.onResultMessage(message);
                    }
                },  requestTag);
    }
}
