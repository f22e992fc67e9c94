/*
 * Queries service halls by company, the list of sales companies, and a fuzzy search of operating
 * sites, each adding an origin tag and timestamp to the form body. Successful bodies are handed,
 * together with the weak callback reference, to CompanyNetworkParser, which decides what reaches
 * the DataCallback. Transport failures go through notifyHandler. Because the callback is held
 * weakly, nothing is delivered once it has been collected.
 */
package app.apply;

import android.os.Message;

import app.callback.DataCallback;
import app.http.ApiClient;
import app.http.ResultCallback;
import app.parser.CompanyNetworkParser;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ServiceHallQuery {
    private WeakReference<DataCallback> handlerRef;
    public ServiceHallQuery(DataCallback handler){
        handlerRef=new WeakReference<DataCallback>(handler);
    }
    /**
     * Builds and delivers a message only while the callback is still reachable, and replaces an
     * empty error with the network-error string.
     */
    private void notifyHandler(String errorMessage,int requestCode,int companyIndex,int messageCode){
        if(handlerRef.get()!=null){
            Message message=new Message();
            message.what=messageCode;
            message.arg1=requestCode;
            message.arg2=companyIndex;
            if(StringUtils.isEmpty(errorMessage)){
                errorMessage=ApplicationController.getInstance().getString(R.string.netError);
            }
            message.obj=errorMessage;
            handlerRef.get().handleMessage(message);
        }
    }
    public void queryServiceHalls(String userCode, final int requestCode, final int companyIndex){
        Map<String,String> map=new HashMap<>();
        // userCode is sent as companyName.
        map.put("companyName",userCode);
        // Every request here sends origin=Android and a fresh StringUtils timestamp alongside its
        // own fields.
        map.put("origin","Android");
        map.put("timestamp",StringUtils.getTimeStamp());
        new ApiClient().postFormParams(map, "https://mp.gas-service.example/v1/external/common/queryServiceHallListByCompany",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        String errorMessage = e.getErrorMsg();
                        // Failures report what=1 with arg1 and arg2 both 0, whatever requestCode
                        // and companyIndex the caller passed.
                        notifyHandler(errorMessage,0,0,1);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        String json=(String)result;
                        LogUtils.i(json);
                        // A new parser is made for each reply and given the caller's codes, so its
                        // messages can be matched to the request.
                        new CompanyNetworkParser().handleServiceHallList(handlerRef,json,requestCode,companyIndex);
                    }
                }, "tag");
    }
    public void querySalesCompany(final String companyCode){
        Map<String,String> map=new HashMap<>();
        map.put("origin","Android");
        map.put("timestamp",StringUtils.getTimeStamp());
        new ApiClient().postFormParams(map, "https://mp.gas-service.example/v1/external/common/querySalesCompany",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        String errorMessage = e.getErrorMsg();
                        notifyHandler(errorMessage,0,0,1);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        String json=(String)result;
                        LogUtils.i(json);
                        // companyCode is not sent to the server; only the parser uses it when
                        // handling the company list.
                        new CompanyNetworkParser().handleCompanyList(handlerRef,json,companyCode);
                    }
                }, "tag");
    }

    public void fuzzySearchOperating(String keyName, String company, String type, final int requestCode, final int companyIndex) {
        Map<String,String> map=new HashMap<>();
        map.put("fuzzyKeyName",keyName);
        map.put("companyName",company);
        map.put("queryType",type);
        map.put("origin","Android");
        map.put("timestamp",StringUtils.getTimeStamp());
        new ApiClient().postFormParams(map, "https://mp.gas-service.example/v1/external/common/queryOperatingFuzzySearch",
                new ResultCallback() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        String errorMessage = e.getErrorMsg();
                        notifyHandler(errorMessage,0,0,1);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        String json=(String)result;
                        LogUtils.i(json);
                        // Fuzzy-search results are parsed by the same handleServiceHallList as
                        // queryServiceHalls, with this call's requestCode and companyIndex.
                        new CompanyNetworkParser().handleServiceHallList(handlerRef,json,requestCode,companyIndex);
                    }
                },  "tag");
    }

    }
