/*
 * Parses service-network replies into company and service-hall beans and delivers them through a
 * DataCallback held by WeakReference. handleCompanyList builds one CompanyNetworkBean per company
 * abbreviation and hangs the parsed service halls on the first of them. handleServiceHallList
 * returns the halls alone, echoing the caller's two positions in arg1 and arg2. Both use
 * parseServiceHallList and report what 0 with data or what 1, adding the service_error string when
 * the reply cannot be parsed; the callback is invoked directly on the calling thread, not through
 * a Handler.
 */
package app.parser;

import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import app.callback.DataCallback;
import cn.gallemex.mcs.android.bean.CompanyNetworkBean;
import cn.gallemex.mcs.android.bean.CompanyNetworkDetailBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务网点
 */

public class CompanyNetworkParser {


    //服务网，自提站点明细
    private List<CompanyNetworkDetailBean> parseServiceHallList(JSONArray serviceArray) throws JSONException {
        // Maps the letter-coded keys plus codeKey and parentKey onto one bean per hall; latitude
        // and longitude stay strings, and any missing key throws JSONException for the whole
        // array.
        List<CompanyNetworkDetailBean> list = new ArrayList<>();
        CompanyNetworkDetailBean detailBean;
        for (int i = 0; i < serviceArray.length(); i++) {
            detailBean = new CompanyNetworkDetailBean();
            JSONObject hall = serviceArray.getJSONObject(i);
            detailBean.setmTitle(hall.getString("codeA"));
            detailBean.setmAddress(hall.getString("codeB"));
            detailBean.setmBusinessType(hall.getString("codeC"));
            detailBean.setmBusinessHours(hall.getString("codeD"));
            detailBean.setmCompanyFullName(hall.getString("codeE"));
            detailBean.setLatitude(hall.getString("codeH"));
            detailBean.setLongitude(hall.getString("codeI"));
            detailBean.setCodeKey(hall.getString("codeKey"));
            detailBean.setParentKey(hall.getString("parentKey"));
            list.add(detailBean);
        }
        return list;
    }

    /**
     * 服务网点 -- 所有公司
     *
     * @param weakReference
     * @param json
     * @param gas
     */
    public void handleCompanyList(WeakReference<DataCallback> weakReference, String json, String gas) {


        Message msg = new Message();
        try {
            JSONObject object = new JSONObject(json);
            String resultCode = object.getString("resultCode");
            // result must be an object here; a missing or non-object result fails as a parse error
            // even when resultCode is not 0000.
            JSONObject result = object.getJSONObject("result");
            if ("0000".equals(resultCode) &&
                    result.has("companyList")) {
                //==============公司名
                List<CompanyNetworkBean> networkBeanList = new ArrayList<>();
                CompanyNetworkBean networkBean;
                JSONArray companyList = result.getJSONArray("companyList");
                for (int i = 0; i < companyList.length(); i++) {
                    networkBean = new CompanyNetworkBean();
                    // companyList is an array of plain strings, each becoming one bean that holds
                    // only the abbreviation.
                    String companyAbbr = companyList.getString(i);
                    networkBean.setmCompanyAbbreviation(companyAbbr);
                    networkBeanList.add(networkBean);
                }
                //==================服务网，自提站点明细
                JSONArray serviceArray = result.getJSONArray("serviceHallList");
                // All halls are attached to the first company only. companyList must therefore
                // hold at least one entry; an empty one throws IndexOutOfBoundsException, which is
                // reported like a parse failure.
                List<CompanyNetworkDetailBean> detailBeanList = parseServiceHallList(serviceArray);
                //归属企业
                networkBeanList.get(0).setDetailList(detailBeanList);

                msg.what = 0;
                msg.obj = networkBeanList;
            } else {

                // A non-0000 code or a result without companyList gives what 1 with a null obj,
                // unlike the parse-error case, which carries the service_error text.
                msg.what = 1;
            }
        } catch (JSONException | IndexOutOfBoundsException e) {
            msg.what = 1;
            msg.obj = ApplicationController.getInstance().getString(R.string.service_error);
        }

        // If the callback has already been collected, the message is dropped.
        if (weakReference.get() != null) {
            weakReference.get().handleMessage(msg);
        }
    }

    public void handleServiceHallList(WeakReference<DataCallback> weakReference, String json, int motherPosition, int childPosition) {
        Message msg = new Message();
        msg.arg1 = motherPosition;
        msg.arg2 = childPosition;
        try {
            JSONObject object = new JSONObject(json);
            String resultCode = object.getString("resultCode");
            // Here result is read as an array, not as an object as in handleCompanyList; an object
            // in this place throws JSONException.
            JSONArray serviceArray = object.getJSONArray("result");
            // An empty result array counts as failure and is reported as what 1 with no obj.
            if ("0000".equals(resultCode) && serviceArray != null && serviceArray.length() > 0) {
                List<CompanyNetworkDetailBean> detailBeanList = parseServiceHallList(serviceArray);
                msg.what = 0;
                msg.obj = detailBeanList;
            } else {
                msg.what = 1;
            }
        } catch (JSONException e) {
            msg.what = 1;
            msg.obj = ApplicationController.getInstance().getString(R.string.service_error);
        }
        if (weakReference.get() != null) {
            weakReference.get().handleMessage(msg);
        }
    }

}
