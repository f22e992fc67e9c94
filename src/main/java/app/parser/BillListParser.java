/*
 * Turns bill-list replies into AccountBillDetail lists and attaches them to accounts held in
 * Constant, or picks out one bill's payment status. Each instance is bound to one handler, one
 * reply string and one account index, and the index is echoed in arg2 of every message so the
 * receiver knows which account it concerns. handleBillList and handleBillListWithStatus share
 * parseBillDetails and differ only in which Constant list receives the result. handlePaymentStatus
 * reads the same bills array but keeps only the paymentStatus of a given recordId.
 */
package app.parser;

import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.DateTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillListParser {

    private Handler handler;
    private String json;
    /**
     * Position of the target account in Constant.accountBills or in Constant.naturalGasBills,
     * depending on which handler method is called.
     */
    private int index;

    public BillListParser(Handler handler, String json, int index) {
        this.handler = handler;
        this.json = json;
        this.index = index;
    }

    /**
     * array holds one object per bill; result_bills carries values common to the whole reply,
     * which are copied into every detail.
     */
    private List<AccountBillDetail> parseBillDetails(JSONArray array, JSONObject result_bills) throws JSONException {
    	List<AccountBillDetail> list_ex = new ArrayList<AccountBillDetail>();
        //扩展参数
        String idleSt1 = "";
        String idleSt2 = "";
        String idleSt3 = "";
        String serviceAddress = "";
        String serviceTel = "";
        String serviceTime = "";
        // These fields keep their empty defaults, or 0 for type, when result_bills is null or
        // lacks the keys.
        String type = "0"; 
        if (result_bills != null) {
            // The three prices are taken only as a set: if any one of firstPrice, secondPrice or
            // thirdPrice is missing, all three stay empty.
            if (result_bills.has("firstPrice") && result_bills.has("secondPrice") && result_bills.has("thirdPrice")) {
                idleSt1 = result_bills.getString("firstPrice");
                idleSt2 = result_bills.getString("secondPrice");
                idleSt3 = result_bills.getString("thirdPrice");
            }
            if (result_bills.has("gasBillExt")) {
                JSONObject gasBillExt = result_bills.getJSONObject("gasBillExt");
                // The service contact fields inside gasBillExt follow the same all-or-nothing
                // rule.
                if (gasBillExt.has("serviceAddress") && gasBillExt.has("serviceTel") && gasBillExt.has("serviceTime")) {
                    serviceAddress = gasBillExt.getString("serviceAddress");
                    serviceTel = gasBillExt.getString("serviceTel");
                    serviceTime = gasBillExt.getString("serviceTime");
                }
            }
            if (result_bills.has("type")) {
            	type = result_bills.getString("type");
            }
        }
        for (int i = 0; i < array.length(); i++) {
            AccountBillDetail detail = new AccountBillDetail();
            JSONObject object = array.getJSONObject(i);
            // Every key read with getInt, getString or getDouble is required, and a missing one
            // throws JSONException that aborts the whole list, not just this bill.
            int year = object.getInt("year");
            int month = object.getInt("month");
            String moneyCurrentMonth = object.getString("money");//当期月费用
            String moneyIdel = object.getString("overdueFine");//滞纳金
            String paiedstatus = object.getString("paymentStatus");
            String customerJson = object.getString("consumption");
            // The firstCount to thirdCount values feed the Ladder setters below, while firstMoney
            // to thirdMoney feed the Money setters.
            String idleFirst = object.getString("firstCount");
            String idleSecond = object.getString("secondCount");
            String idleThree = object.getString("thirdCount");
            String ladderFirst = object.getString("firstMoney");
            String ladderSecond = object.getString("secondMoney");
            String ladderThree = object.getString("thirdMoney");
            String baseFirst = object.getString("firstGear");
            String baseSecond = object.getString("secondGear");
            String baseThree_Year = object.getString("yearCount");
            String currentReading = object.getString("currentReading");
            String lastReading = object.getString("lastReading");
            String readStatus = object.getString("readStatus");
            String barCode = object.getString("barCode");
            
            String billCode;
            // recordId, billingType, nextReadDate and lastPayday are optional and fall back to an
            // empty string when absent.
            if(object.has("recordId")) {
                billCode = object.getString("recordId");
            } else {
                billCode = "";
            }
            
            String billType;
            if(object.has("billingType")) {
                billType = object.getString("billingType");
            } else {
                billType = "";
            }
            
            // The same recordId value is stored twice, as the detail's billCode and as its
            // recordId.
            String recordId = billCode;
            String customerName = object.getString("customerName");
            String customerClass = object.getString("customerClass");
            String companyCode = object.getString("companyCode");
            String customerAddress = object.getString("customerAddress");
            String customerId = object.getString("customerId");
            String yearCount = object.getString("yearCount");
            // price and both balances must be numbers or numeric strings, or getDouble throws
            // JSONException.
            Double price = object.getDouble("price");
            Double lastBalance = object.getDouble("lastBalance");
            Double currentBalance = object.getDouble("currentBalance");

            // firstBillYM is rewritten from yyyy-MM into the display pattern yyyy年MM月, and
            // readDate and insertTime go from DateTool.date_time_format to date_format2.
            String firstBillYM = DateTool.dateFormatChange(object.getString("firstBillYM"), "yyyy-MM", "yyyy年MM月");
            String readDateStr = DateTool.dateFormatChange(object.getString("readDate"), DateTool.date_time_format, DateTool.date_format2);

            String insertTime = DateTool.dateFormatChange(object.getString("insertTime"), DateTool.date_time_format, DateTool.date_format2);
            // billYM is kept exactly as sent, unlike firstBillYM.
            String billYM = object.getString("billYM");

            String nextReadDtStr;
            if(object.has("nextReadDate")) {
                nextReadDtStr = object.getString("nextReadDate");
            } else {
                nextReadDtStr = "";
            }
            //缴费期限
            String paymentDeadline;
            // The self-read window start and end below are both derived by DateTool from the
            // parsed nextReadDate, so they move with it.
            if(object.has("lastPayday")) {
                paymentDeadline = object.getString("lastPayday");
            } else {
                paymentDeadline = "";
            }

            //NextReadDate
            Date dateNextReadDate = DateTool.parse(nextReadDtStr, "yyyy-MM-dd");
            //自抄开始时间
            Date dateNextSelfReadDateStart = DateTool.reduceSevenDate(dateNextReadDate);
            //自抄结束时间
            Date dateNextSelfReadDateEnd = DateTool.reduceTwoDate(dateNextReadDate);
            //缴费期限
            Date datePayDate = DateTool.parse(paymentDeadline, "yyyy-MM-dd");
            //当前抄表时间
            Date currentReadDate;
            // currentReadDate parses readDate as a Date with yyyy-MM-dd, while readDateStr above
            // keeps a reformatted text of the same value for display.
            if(object.has("readDate")) {
                currentReadDate = DateTool.parse(object.getString("readDate"), "yyyy-MM-dd");
            } else {
                currentReadDate = DateTool.parse("", "yyyy-MM-dd");
            }
            detail.setFirstPrice(idleSt1);
            detail.setSecondPrice(idleSt2);
            detail.setThirdPrice(idleSt3);
            detail.setFirstMoney(ladderFirst);
            detail.setSecondMoney(ladderSecond);
            detail.setThirdMoney(ladderThree);
            
            detail.setYear(year);
            detail.setMonth(month);
            // A non-numeric "money" or "overdueFine" is rethrown as JSONException so the callers
            // report it through their JSONException handlers.
            double d;
            double idle;
            try {
                d = Double.parseDouble(moneyCurrentMonth);
                idle = Double.parseDouble(moneyIdel);
            } catch (NumberFormatException e) {
                throw new JSONException("Invalid money or overdueFine value");
            }
            detail.setMoney(d);
            detail.setIdleMoney(idle);
            detail.setBarCode(barCode);
            detail.setBillCode(billCode);
            detail.setRecordId(recordId);
            detail.setBillType(billType);
            detail.setCustomerAddress(customerAddress);
            detail.setCustomerId(customerId);
            detail.setCustomerName(customerName);
            detail.setCustomerClass(customerClass);
            detail.setYearCount(yearCount);
            detail.setPaiedStatus(paiedstatus);
            detail.setConsumption(customerJson);
            detail.setLadderFirst(idleFirst);
            detail.setCompanyCode(companyCode);
            detail.setLadderSecond(idleSecond);
            detail.setLadderThree(idleThree);
            detail.setCurrentReading(currentReading);
            detail.setLastReading(lastReading);
            detail.setReadStatus(readStatus);
            detail.setBaseFirst(baseFirst);
            detail.setBaseSecond(baseSecond);
            detail.setBaseThree(baseThree_Year);

            detail.setPrice(price);
            detail.setLastBalance(lastBalance);
            detail.setCurrentBalance(currentBalance);

            detail.setCurrentReadDate(currentReadDate);
            detail.setNextReadDate(dateNextReadDate);
            detail.setNextSelfdateStart(dateNextSelfReadDateStart);
            detail.setNextSelfdateEnd(dateNextSelfReadDateEnd);
            detail.setLastPayDay(datePayDate);
            detail.setFirstBillYM(firstBillYM);
            detail.setServiceAddress(serviceAddress);
            detail.setServiceTel(serviceTel);
            detail.setServiceTime(serviceTime);
            detail.setInsertTime(insertTime);
            detail.setReadDate(readDateStr);
            detail.setBillYM(billYM);
            detail.setType(type);
            // Details keep the order of the bills array.
            list_ex.add(detail);
        }
        return list_ex;

    }

    /**
     * On "0000" the parsed list replaces the abdList of the account at index in
     * Constant.accountBills; any other result code is reported as what 1. That list must be
     * non-null and hold index, because an IndexOutOfBoundsException or NullPointerException is not
     * caught here.
     */
    public void handleBillList() {
        Message msg = this.handler.obtainMessage();
        msg.arg2 = this.index;
        try {
            JSONObject object = new JSONObject(this.json);
            String result_code = object.getString("resultCode");
            // resultInfo is read before the code is checked, so it is required in both cases and
            // rides along in obj for success and failure alike.
            msg.obj = object.getString("resultInfo");
            if ("0000".equals(result_code)) {
                msg.what = 0;
                JSONArray array = object.getJSONArray("bills");
                JSONObject result_bills = object.getJSONObject("result");
                // The list is attached only after every bill has parsed, so a failure leaves the
                // account's previous abdList in place.
                List<AccountBillDetail> list_ex = parseBillDetails(array, result_bills);
                Constant.accountBills.get(this.index).setAbdList(list_ex);
            } else {
                msg.what = 1;
            }
            this.handler.sendMessage(msg);
        } catch (JSONException e) {
            // A message sent after a parse error still carries resultInfo in obj when that key was
            // read before the failure.
            e.printStackTrace();
            msg.what = 1;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Same flow as handleBillList, but stores into Constant.naturalGasBills.
     */
    public void handleBillListWithStatus() {
        Message message = this.handler.obtainMessage();
        message.arg2 = this.index;
        try {
            JSONObject object = new JSONObject(this.json);
            String result_code = object.getString("resultCode");
            message.obj = object.getString("resultInfo");
            if ("0000".equals(result_code)) {
                message.what = 0;
                JSONArray array = object.getJSONArray("bills");
                JSONObject result_bills = object.getJSONObject("result");
                List<AccountBillDetail> list_ex = parseBillDetails(array, result_bills);
                // index is taken against naturalGasBills here, which holds only the gas-class
                // accounts, so the same index can point to a different account than in
                // accountBills.
                Constant.naturalGasBills.get(this.index).setAbdList(list_ex);
            } else {
                message.what = 1;
            }
            this.handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            message.what = 1;
            this.handler.sendMessage(message);
        }
    }

    /**
     * recordId must not be null, because equals is called on it for each bill.
     */
    public void handlePaymentStatus(String recordId) {
        Message message = this.handler.obtainMessage();
        message.arg2 = this.index;
        try {
            JSONObject object = new JSONObject(this.json);
            String result_code = object.getString("resultCode");
            if ("0000".equals(result_code)) {
                message.what = 0;
                JSONArray array = object.getJSONArray("bills");
                JSONObject obj;
                // Every bill is scanned with no early exit, so if several share recordId the last
                // one's paymentStatus wins; if none matches, obj stays null while what is still 0.
                for (int i = 0; i < array.length(); i++) {
                    obj = array.getJSONObject(i);
                    if (recordId.equals(obj.getString("recordId"))) {
                        message.obj = obj.getString("paymentStatus");
                    }
                }
            }
            this.handler.sendMessage(message);
        } catch (JSONException e) {
            // Parse errors, including a bill without recordId or paymentStatus, are reported as
            // what 1 with no obj.
            message.what = 1;
            this.handler.sendMessage(message);
        }
    }
}
