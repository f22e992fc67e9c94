/*
 * Fetches a gas-usage analysis for one list position and turns the JSON reply into a
 * UsedAnalysisBeen: tier limits and usage, the latest meter reading, and per-month consumption
 * with current-year and last-year amounts. The parsed bean or an error text is wrapped in a
 * Message whose arg1 is the position and passed straight to the DataCallback, with what=0 for
 * success and what=1 otherwise. The callback is held weakly, so once it has been collected both
 * outcomes are dropped without notice. Each call starts its own request; calls share only the
 * callback reference and the fixed request tag.
 */
package app.apply;

import android.os.Message;

import app.callback.DataCallback;
import app.callback.RequestListener;
import app.http.ApiClient;
import app.http.ResultCallback;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.UsedAnalysisBeen;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasConsumptionQuery implements RequestListener<Map<String,String>> {

    /**
     * Weak, so a pending request does not keep the receiver alive. Every delivery rereads it and
     * skips when it is gone.
     */
    private WeakReference<DataCallback> handlerRef;
    private ApplicationController controller;

    public GasConsumptionQuery(DataCallback handler){
        handlerRef=new WeakReference<DataCallback>(handler);
        controller=ApplicationController.getInstance();
    }
    /**
     * Fixed tag passed with every request from this class.
     */
    private String requestTag="tag";
    @Override
    public void queryGasConsumption(Map<String, String> params) {
        // params must hold a decimal integer under position; otherwise parseInt throws here before
        // any request is sent. The whole map, position included, is posted as the form body.
        final int position=Integer.parseInt(params.get("position"));
        new ApiClient().postFormParams(params, "https://mp.gas-service.example/v1/accountingService/gasConsumption",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        String errorMessage = e.getErrorMsg();
                        LogUtils.i("error = "+errorMessage);
                        // A plain Message delivered by direct call rather than through a Handler
                        // queue, so it reaches the callback on whichever thread runs this
                        // callback.
                        Message message=new Message();
                        message.what=1;
                        message.arg1=position;
                        if(!StringUtils.isEmpty(errorMessage)){
                            errorMessage=e.getErrorMsg();
                        }else{
                            errorMessage=controller.getResources().getString(R.string.netError);
                        }
                        message.obj=errorMessage;
                        if(handlerRef.get()!=null){
                            handlerRef.get().handleMessage(message);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        LogUtils.i("kds",(String)result);
                        Message message=new Message();
                        message.arg1=position;
                        try{
                            JSONObject jsonOilyResult=new JSONObject((String)result);
                            String resultCode=jsonOilyResult.getString("resultCode");
                            // The payload sits under result and is read before the code is
                            // checked, so a reply without it becomes data_error whatever its code.
                            JSONObject resultData=jsonOilyResult.getJSONObject("result");
                            if("0000".equals(resultCode)){
                                UsedAnalysisBeen usedAnalysis=new UsedAnalysisBeen();
                                String currentReadDate="";
                                // Read date and reading are optional and default to empty strings.
                                // The tier fields below are required, and any missing one sends
                                // the whole reply to data_error.
                                if(resultData.has("currentReadDate")){
                                    currentReadDate=resultData.getString("currentReadDate");
                                }
                                String currentReading="";
                                if(resultData.has("currentReading")){
                                    currentReading=resultData.getString("currentReading");
                                }
                                String gasCompany=resultData.getString("type");
                                String firstBillYM=resultData.getString("firstBillYM");
                                double firstLimit=resultData.getDouble("firstLimit");
                                double firstGearUse=resultData.getDouble("firstGearUse");
                                double secondLimit=resultData.getDouble("secondLimit");
                                double secondGearUse=resultData.getDouble("secondGearUse");
                                double thirdGearUse=resultData.getDouble("thirdGearUse");
                                usedAnalysis.setThirdUsed(thirdGearUse);
                                usedAnalysis.setSecondUsed(secondGearUse);
                                usedAnalysis.setSecondLimit(secondLimit);
                                usedAnalysis.setFirstUsed(firstGearUse);
                                usedAnalysis.setFirstLimit(firstLimit);
                                // firstBillYM is converted from DateTool.date_format3 to
                                // date_format0 and stored as the limit time.
                                String limitTime= DateTool.dateFormatChange(firstBillYM,DateTool.date_format3,DateTool.date_format0);
                                usedAnalysis.setLimitTime(limitTime);
                                usedAnalysis.setMark(gasCompany);
                                usedAnalysis.setCurrentReadDate(currentReadDate);
                                usedAnalysis.setCurrentReading(currentReading);
                                JSONObject gasConsumption=resultData.getJSONObject("monthConsumption");
                                String month;
                                double useGas=0;
                                // Both money arrays are required and are read even when
                                // monthConsumption turns out to be empty.
                                JSONArray currentYearMoney=resultData.getJSONArray("currentYearMoney");
                                JSONArray lastYearMoney=resultData.getJSONArray("lastYearMoney");
                                // When monthConsumption has no keys, the month, consumption and
                                // money lists stay unset, yet the reply still counts as success.
                                if(gasConsumption!=null&&gasConsumption.length()>0){
                                    JSONObject currentYearObject;
                                    JSONObject currentLastYearObject;
                                    String count;
                                    String lastCount;
                                    List<String> month1=new ArrayList<>();
                                    List<Double> gasCount=new ArrayList<>();
                                    List<String> current=new ArrayList<>();
                                    List<String> last=new ArrayList<>();
                                    // monthly lists are only filled when every current-year month has a consumption entry slot
                                    if(gasConsumption.length()>=currentYearMoney.length()){
                                        // Both money arrays are indexed with the same i, so
                                        // lastYearMoney needs at least as many entries as
                                        // currentYearMoney. A shorter one throws and turns the
                                        // whole reply into data_error.
                                        for(int i=0;i<currentYearMoney.length();i++){
                                            currentYearObject=currentYearMoney.getJSONObject(i);
                                            String billYM=currentYearObject.getString("billYM");
                                            // Current-year amounts go through getDouble then
                                            // String.valueOf, so a count of 12 is stored as
                                            // "12.0", while last-year counts keep their JSON text
                                            // as given.
                                            count=String.valueOf(currentYearObject.getDouble("count"));
                                            // The month is the part after the first hyphen of
                                            // billYM. The parseInt on add drops a leading zero, so
                                            // a month part of "07" is stored as "7".
                                            month=billYM.split("-")[1];
                                            // Consumption is looked up by the full billYM key, so
                                            // a month absent from monthConsumption contributes 0.
                                            if(gasConsumption.has(billYM)){
                                                useGas=gasConsumption.getDouble(billYM);
                                            }else{
                                                useGas=0;
                                            }
                                            currentLastYearObject=lastYearMoney.getJSONObject(i);
                                            lastCount=currentLastYearObject.getString("count");
                                            month1.add(String.valueOf(Integer.parseInt(month)));
                                            gasCount.add(useGas);
                                            current.add(count);
                                            last.add(lastCount);
                                        }
                                        usedAnalysis.setMonth(month1);
                                        usedAnalysis.setConsumptions(gasCount);
                                        usedAnalysis.setCurrentYearMoney(current);
                                        usedAnalysis.setLastYearMoney(last);
                                    }
                                }
                                // Success even when the monthly lists were skipped, so the
                                // receiver must handle a bean without them.
                                message.what=0;
                                message.obj=usedAnalysis;
                            }else{
                                message.what=1;
                                // For a non-0000 code the text comes from resultInfo inside the
                                // result object; if that key is missing, the catch supplies
                                // data_error instead.
                                message.obj=resultData.getString("resultInfo");
                            }
                        }catch (JSONException e){
                            message.what=1;
                            message.obj=controller.getString(R.string.data_error);
                        }
                        if(handlerRef.get()!=null){
                            handlerRef.get().handleMessage(message);
                        }
                    }
                },  requestTag);
    }
}
