/*
 * Parses account-list and unbind replies and keeps the app-wide account lists in Constant in step
 * with them. handleAccountList builds AccountBill objects from accountList and splits them by
 * gasClass into Constant.accountBills, naturalGasBills and lpgBills before the handler is told.
 * handleUnbindResult removes one account code from all three lists. Results reach the handler as
 * what 0 for success or what 1 with a text, with the caller's what echoed in arg1.
 */
package app.parser;

import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountListParser {
    private String json;

    private Handler handler;

    /**
     * json may be any object; its toString() is what gets parsed.
     */
    public AccountListParser(Object json, Handler handler) {
        this.json = json.toString();
        this.handler = handler;
    }

    /**
     * 从列表中移除第一个户号匹配的账户
     *
     * @param list_ab 账户列表，可为空
     * @param code    户号
     */
    private void removeAccountBill(List<AccountBill> list_ab, String code) {
        if (list_ab != null && list_ab.size() > 0) {
            for (AccountBill accountBill : list_ab) {
                if (accountBill.getAccountCode().equals(code)) {
                    // The break is what makes removing inside a for-each workable, since iterating
                    // on after changing the list would throw ConcurrentModificationException.
                    list_ab.remove(accountBill);
                    break;
                }
            }
        }
    }

    private void parseAccountList(JSONArray array) throws JSONException {
    	List<AccountBill> list_gas = new ArrayList<AccountBill>();
        List<AccountBill> list_water = new ArrayList<AccountBill>();
        List<AccountBill> list_ab = new ArrayList<AccountBill>();

        for (int i = 0; i < array.length(); i++) {
            // Each bill starts with its own empty detail list; BillListParser later replaces it
            // with the parsed bills.
            List<AccountBillDetail> ABD = new ArrayList<AccountBillDetail>();
            AccountBill bill = new AccountBill();
            JSONObject obj = array.getJSONObject(i);

            String customerName = obj.getString("customerName");
            String cusClass = obj.getString("gasClass");
            String url = obj.getString("urlAddress");
            String company = obj.getString("companyCode");
            String customerAddress = obj.getString("customerAddress");
            String customerId = obj.getString("customerId");
            String groupName = obj.getString("customerGroup");
            String reader = obj.getString("reader");
            String accountCode = obj.getString("accountCode");
            bill.setCustomerName(customerName);
            bill.setCustomerAddress(customerAddress);
            bill.setCustomerGroup(groupName);
            bill.setCustomerId(customerId);
            bill.setAccountCode(accountCode);
            bill.setPopulationStart("");
            bill.setCompanyCode(company);
            bill.setGasClass(cusClass);
            bill.setUrlAddress(url);
            bill.setReader(reader);
            bill.setAbdList(ABD);
            // The same AccountBill object goes into list_ab and into exactly one of list_gas or
            // list_water, so a later change to it, such as a new abdList, shows through every list
            // that holds it.
            list_ab.add(bill);
            LogUtils.i("GG", list_ab.size() + "...............");
            if (cusClass.equals("天然气"))
                list_gas.add(bill);
            else if ("IC卡".equals(cusClass)) {
                // IC卡 accounts are filed with the gas accounts but get urlAddress ICA; because the
                // object is shared, the copy in Constant.accountBills changes too.
                bill.setUrlAddress("ICA");
                list_gas.add(bill);
            } else {
                // Every other gasClass value lands in list_water, which is stored as
                // Constant.lpgBills.
                list_water.add(bill);
            }
        }
        //区分已绑定的所有账户（list_ab）、天然气账户（list_gas）和非天然气账户（list_water）
        if (list_ab.size() > 0) {
            // An empty group is stored as null rather than as an empty list, so readers of these
            // fields must check for null. Example: gasClass values 天然气, IC卡 and one other give
            // three accountBills, two naturalGasBills and one lpgBills; with no accounts all three
            // become null.
            Constant.accountBills = list_ab;
        } else {
            Constant.accountBills = null;
        }

        if (list_gas.size() > 0) {
            Constant.naturalGasBills = list_gas;
        } else {
            Constant.naturalGasBills = null;
        }

        if (list_water.size() > 0) {
            Constant.lpgBills = list_water;
        } else {
            Constant.lpgBills = null;
        }
    }

    /**
     * 解析户号列表
     *
     * @param what
     */
    public void handleAccountList(int what) {
        Message msg = new Message();
        try {
            JSONObject object = new JSONObject(json);
            String queryStatus = object.getString("resultCode");
            msg.arg1 = what;

            // On 0000 the Constant lists are rebuilt before the message is sent, so the receiver
            // sees the new lists. If any entry fails to parse, the assignments are never reached,
            // the lists keep their previous values and what 1 with the parse error text is sent
            // instead.
            if ("0000".equals(queryStatus)) {

                msg.what = 0;
                JSONArray array = object.getJSONArray("accountList");
                parseAccountList(array);
            } else {
                msg.what = 1;
                // A failure reply must carry resultInfo; without it the catch block reports the
                // parse error text instead.
                msg.obj = object.getString("resultInfo");
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            msg.what = 1;
            msg.arg1 = what;
            msg.obj = "解析账户错误";
            handler.sendMessage(msg);
        }

    }

    /**
     * accountcode is used only on success, to drop that account from all three Constant lists;
     * removeAccountBill accepts lists that are null.
     */
    public void handleUnbindResult(String accountcode, int what) {
        Message msg = new Message();
        msg.arg1 = what;
        try {
            JSONObject object = new JSONObject(json);
            String queryStatus = object.getString("resultCode");
            // resultInfo is read even for a success reply, so if it is missing the unbind is
            // reported as a parse error and no list is changed.
            String msgstr = object.getString("resultInfo");
            if ("0000".equals(queryStatus)) {
                msg.obj = "解绑成功";
                msg.what = 0;
                removeAccountBill(Constant.accountBills, accountcode);
                removeAccountBill(Constant.lpgBills, accountcode);
                removeAccountBill(Constant.naturalGasBills, accountcode);
            } else {
                msg.obj = msgstr;
                msg.what = 1;
            }
        } catch (JSONException e) {
            msg.what = 1;
            msg.obj = "解析账户错误";
        }
        // Exactly one message is sent, after the try/catch, whichever path was taken.
        handler.sendMessage(msg);
    }
}
