/*
 * Looks up roads matching a pinyin name and posts the result to a Handler as a list of RoadBeen.
 * queryRoadByPinyin sends the request and passes the body to handleRoadList, which parses it and
 * sends the reply, while transport failures are reported directly. Each message carries arg1 =
 * requestCode, with what=0 for a non-empty list and what=1 otherwise.
 */
package app.apply;

import android.os.Handler;
import android.os.Message;

import app.http.ApiClient;
import app.http.ResultCallback;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.RoadBeen;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadQuery {
    private Handler handler;
    private String requestTag;
    private ApplicationController controller;
    public  RoadQuery(Handler handler,String requestTag){
        this.handler=handler;
        this.requestTag=requestTag;
        controller=ApplicationController.getInstance();
    }


    /**
     * Public, so any JSON body can be fed in directly. It dereferences the handler first, so the
     * handler must be non-null.
     */
    public void handleRoadList(String result,int requestCode){
        Message message=handler.obtainMessage();
        message.arg1=requestCode;
        try{
            JSONObject jsonObject=new JSONObject(result);
            String resultCode=jsonObject.getString("resultCode");
            if("0000".equals(resultCode)){
                // resultData must be an array of plain strings; each one becomes one RoadBeen, in
                // the same order.
                JSONArray array=jsonObject.getJSONArray("resultData");
                if(array!=null&&array.length()>0){
                    String road;
                    List<RoadBeen> roadList=new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        road=array.getString(i);
                        RoadBeen been=new RoadBeen();
                        been.setRoad(road);
                        roadList.add(been);
                    }
                    message.obj=roadList;
                    message.what = 0;
                    handler.sendMessage(message);
                    return;
                }
            }
            // Reached for a non-0000 code or an empty array. It sends what=1 with obj unset, so no
            // matches looks the same to the receiver as a service-side error.
            message.what = 1;
        }catch (JSONException e){
            message.what = 1;
            message.obj=controller.getString(R.string.data_error);
        }
        handler.sendMessage(message);
    }

    public void queryRoadByPinyin(String roadName, final int requestCode) {
        Map<String,String> map=new HashMap<>();
        map.put("roadName",roadName);
        new ApiClient().postFormParams(map, "https://mp.gas-service.example/v1/residentService/queryRoadByPY",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        String errorMessage = e.getErrorMsg();
                        // Uses a fresh Message rather than one from the handler's pool;
                        // sendMessage still routes it to this handler.
                        Message message=new Message();
                        message.what=1;
                        message.arg1=requestCode;
                        // An empty exception message is replaced by the network-error string.
                        if(StringUtils.isEmpty(errorMessage)){
                            errorMessage=controller.getResources().getString(R.string.netError);
                        }
                        message.obj=errorMessage;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        String resultInfo=(String)result;
                        LogUtils.i(resultInfo);
                        handleRoadList(resultInfo,requestCode);
                    }
                },  requestTag);

    }
}
