/*
 * Turns a JSON response holding a list of addresses into ShopAddressBeen objects and reports the
 * outcome to a Handler as a single Message. The caller's id travels in arg1. On success, what is 0
 * and obj holds the list. On failure, what is 1 and obj holds the server's retMsg, or nothing when
 * the JSON cannot be read.
 */
package app.parser;

import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.ShopAddressBeen;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListParser {
    /**
     * Receives exactly one message for each parseAddressList call.
     */
    private Handler handler;
    public AddressListParser(Handler handler){
        this.handler = handler;
    }

    /**
     * An empty addressList still counts as success and yields an empty list. A missing field in
     * any entry throws, which turns the whole response into a failure.
     */
    public void parseAddressList(String json, int completedId) {
        Message message = handler.obtainMessage();
        message.arg1 = completedId;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int retCode = jsonObject.getInt("retCode");
            if (retCode == 0) {
                JSONArray addressArray = jsonObject.getJSONArray("addressList");
                if (addressArray != null) {
                    ArrayList<ShopAddressBeen> addressBeanList = new ArrayList<>();
                    for (int i = 0; i < addressArray.length(); i++) {
                        ShopAddressBeen shopAddressBeen = new ShopAddressBeen();
                        JSONObject object = addressArray.getJSONObject(i);
                        // Every key is required: getString throws JSONException when one is
                        // absent, and control lands in the catch below.
                        String personName = object.getString("codeA");
                        String tell = object.getString("codeB");
                        String area = object.getString("codeC");
                        String jieDao = object.getString("codeD");
                        String address = object.getString("codeE");
                        String code = object.getString("codeKey");
                        String status = object.getString("status");
                        shopAddressBeen.setmName(personName);
                        shopAddressBeen.setmTell(tell);
                        shopAddressBeen.setmArear(area);
                        shopAddressBeen.setmJieDao(jieDao);
                        shopAddressBeen.setmAddress(address);
                        shopAddressBeen.setmAddressCode(code);
                        shopAddressBeen.setmStatus(status);
                        addressBeanList.add(shopAddressBeen);
                    }
                    message.what = 0;
                    message.obj = addressBeanList;
                    handler.sendMessage(message);
                    return;
                }
            }
            // Reached when retCode is non-zero. retMsg must be present here, or the catch sends a
            // failure with obj left null.
            String retMsg = jsonObject.getString("retMsg");
            message.what = 1;
            message.obj = retMsg;
            handler.sendMessage(message);
        } catch (JSONException e) {
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
