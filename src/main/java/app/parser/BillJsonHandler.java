/*
 * Parses the JSON response text captured at construction and reports the outcome to an Android
 * Handler as one Message: arg1 carries the caller's request tag, what is 0 on success and 1 on
 * failure, and obj carries either parsed data or an error text. handleAccountBills reads
 * "accountList" through parseAccountBills, which filters accounts by gas class, urlAddress and the
 * requested account type. It then publishes the result through the static Constant.billList, not
 * through the message. handleVoucherRecords turns the "result" value into voucher records through
 * parseVoucherRecords, which reads each field from a list of alias keys via optFirstString.
 */
package app.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.bean.VoucherRecordBeen;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillJsonHandler {

    private Context context;
    private String json;
    private Handler handler;

    public BillJsonHandler(Context context, Object obj, Handler handler) {
        this.context = context;
        // obj must be non-null because toString is called on it. Only this string is kept, and
        // each handle call parses it again.
        this.json = obj.toString();
        this.handler = handler;
    }

    /**
     * Accepts either a bare array or an object wrapping the array under "list", "records" or
     * "rechargeList", checked in that order. The first key present wins. If its value is not an
     * array, optJSONArray yields null and the method returns an empty list.
     */
    private ArrayList<VoucherRecordBeen> parseVoucherRecords(Object result) throws JSONException {
        ArrayList<VoucherRecordBeen> vrList = new ArrayList<>();
        JSONArray list = null;
        if (result instanceof JSONArray) {
            list = (JSONArray) result;
        } else if (result instanceof JSONObject) {
            JSONObject obj = (JSONObject) result;
            if (obj.has("list")) {
                list = obj.optJSONArray("list");
            } else if (obj.has("records")) {
                list = obj.optJSONArray("records");
            } else if (obj.has("rechargeList")) {
                list = obj.optJSONArray("rechargeList");
            }
        }

        // A missing or empty array gives an empty list, never null. getJSONObject throws if an
        // element is not an object, and that exception reaches the caller's catch.
        if (list != null && list.length() != 0) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.getJSONObject(i);
                VoucherRecordBeen vr = new VoucherRecordBeen();
                // Each field takes the first non-empty alias. For example,
                // {"money":"","amount":"50"} skips the empty "money" and stores "50".
                vr.setVoucherStyle(optFirstString(object, "type", "payType", "paymentType", "channel"));
                vr.setVoucherMoney(optFirstString(object, "money", "amount", "rechargeAmount", "totalAmount"));
                vr.setVoucherDate(optFirstString(object, "datetime", "dateTime", "payTime", "rechargeTime", "tradeTime"));
                vrList.add(vr);
            }
        }
        return vrList;
    }

    /**
     * isNull is true both for an absent key and for a JSON null, so both are skipped before
     * optString is read. The method returns "" when no key gives a non-empty value, or when the
     * object or the key array is null.
     */
    private String optFirstString(JSONObject object, String... keys) throws JSONException {
        if (object == null || keys == null) {
            return "";
        }
        for (String key : keys) {
            if (object.isNull(key)) {
                continue;
            }
            String value = object.optString(key);
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * 解析账户列表
     */
    public void handleAccountBills(int requstTag, String accountType) {
        String code = "";
        // The message is obtained before parsing so that arg1 holds the request tag on the success
        // path and on the server-error path.
        Message msg = handler.obtainMessage();
        msg.arg1 = requstTag;
        try {
            JSONObject object = new JSONObject(json);
            // getString throws when resultCode or resultInfo is missing, so such a response goes
            // to the catch branch with the generic parse-error text.
            code = object.getString("resultCode");
            String info = object.getString("resultInfo");
            if ("0000".equals(code)) {
                msg.what = 0;
                JSONArray result = object.getJSONArray("accountList");
                List<AccountBill> accountBills = parseAccountBills(result, accountType);
                // When every account is filtered out, Constant.billList becomes an empty list. It
                // becomes null only when "accountList" itself is empty, because parseAccountBills
                // returns null in that case.
                Constant.billList = null;
                Constant.billList = accountBills;
                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                msg.what = 1;
                msg.obj = info;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A fresh message replaces the earlier one, which is never sent, so a what value of 0
            // set before the exception cannot reach the handler.
            msg = handler.obtainMessage();
            msg.arg1 = requstTag;
            msg.what = 1;
            msg.obj = "解析账户错误";
            handler.sendMessage(msg);
        }
    }

    /**
     * JSON解析账户账单
     */
    protected List<AccountBill> parseAccountBills(JSONArray accountList, String accounType) throws JSONException {
        List<AccountBill> bills;
        // A null or empty array returns null rather than an empty list. An array whose entries are
        // all skipped returns an empty list.
        if (!(accountList == null || accountList.length() <= 0)) {
            bills = new ArrayList<>();
            AccountBill ab = null;
            for (int i = 0; i < accountList.length(); i++) {
                ab = new AccountBill();
                JSONObject jsonObject = accountList.getJSONObject(i);
                // getString throws if any of the fields read in this loop is missing, which aborts
                // parsing of the whole list.
                String urlAddress = jsonObject.getString("urlAddress");
                String gasClass = jsonObject.getString("gasClass");
                // These two skips apply whatever accounType is. An entry whose gasClass equals the
                // literal 液化气, or whose urlAddress is "LPG", is never returned.
                if ("液化气".equals(gasClass)) {
                    continue;
                }
                if (!StringUtils.isEmpty(urlAddress) && "LPG".equals(urlAddress)) {
                    continue;
                }
                // "IC" keeps only ICA accounts, "gas" drops them
                if (!StringUtils.isEmpty(accounType)) {
                    if ("IC".equals(accounType)) {
                        if (!"ICA".equals(urlAddress)) {
                            continue;
                        }
                    } else if ("gas".equals(accounType)) {
                        if ("ICA".equals(urlAddress)) {
                            continue;
                        }
                    }
                }
                // Each bill gets a new empty detail list; nothing in this method fills it.
                ArrayList<AccountBillDetail> abdList = new ArrayList<>();
                String customerName = jsonObject.getString("customerName");
                String companyCode = jsonObject.getString("companyCode");
                String customerAddress = jsonObject.getString("customerAddress");
                String customerId = jsonObject.getString("customerId");
                String customerGroup = jsonObject.getString("customerGroup");
                String reader = jsonObject.getString("reader");
                String accountCode = jsonObject.getString("accountCode");
                ab.setCustomerName(customerName);
                ab.setCustomerAddress(customerAddress);
                ab.setCustomerGroup(customerGroup);
                ab.setCustomerId(customerId);
                ab.setAccountCode(accountCode);
                ab.setCompanyCode(companyCode);
                ab.setGasClass(gasClass);
                ab.setUrlAddress(urlAddress);
                ab.setReader(reader);
                ab.setAbdList(abdList);
                bills.add(ab);
            }
        } else {
            bills = null;
        }
        return bills;
    }

    /**
     * 无账户用户，缴费记录处理
     */
    public void handleVoucherRecords(int requstTag) {
        // optString returns "" for a missing resultCode, so a response without one takes the
        // failure branch instead of throwing. All three paths share the single sendMessage at the
        // end.
        String code = "";
        Message msg = handler.obtainMessage();
        msg.arg1 = requstTag;
        try {
            JSONObject obj = new JSONObject(json);
            code = obj.optString("resultCode");
            String info = obj.optString("resultInfo");
            if ("0000".equals(code)) {
                // A missing "result", or one that is neither array nor object, yields an empty
                // list with what set to 0.
                msg.obj = parseVoucherRecords(obj.opt("result"));
                msg.what = 0;
            } else {
                msg.what = 1;
                msg.obj = info;
            }
        } catch (JSONException e) {
            LogUtils.e("JsonBillNoUserUtil", "jsonVoucherRecord parse error " + e.getMessage());
            msg.what = 1;
            msg.obj = "记录解析失败";
        }
        handler.sendMessage(msg);
    }
}
