/*
 * Handles the login reply. On code "0000" it marks the session active and rebuilds the shared
 * account lists in Constant from accountList. handleLoginWithUser also fills the given User from
 * the reply and stores it in Constant and SPUtils. Each handler sends one Message with arg1 set to
 * type, what 0 for success and 1 for failure, and obj holding either resultInfo or a localized
 * parse-error string.
 */
package app.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {

	private Handler handler;
	private Context context;
	private String json;
	public LoginParser(Context context,String json,Handler handler){
		this.context=context;
		this.json=json;
		this.handler=handler;
	}

	/**
	 * The persisted login state and the session flag are set before parseAccountList runs. If that
	 * parse throws, they stay set while the message turns into a failure.
	 */
	public void handleLogin(int type) {
		Message message = handler.obtainMessage();
		message.arg1 = type;
		try {
			JSONObject obj = new JSONObject(json);
			String resultCode = obj.getString("resultCode");
			String resultInfo = obj.getString("resultInfo");
			if ("0000".equals(resultCode)) {
				message.what = 0;
				SPUtils.put(context, "loginState", true);
				ApplicationController.getInstance().setSessionActive(true);
				parseAccountList(obj.getJSONArray("accountList"));
			} else {
				message.what = 1;
				message.obj = resultInfo;
			}

		} catch (JSONException e) {
			message.what = 1;
			message.obj = context.getString(R.string.pasren_json_error);
		}
		handler.sendMessage(message);

	}

	public void handleLoginWithUser(int type,User user) {
		Message message = handler.obtainMessage();
		message.arg1 = type;
		try {			
			JSONObject obj = new JSONObject(json);

			String resultCode = obj.getString("resultCode");
			String resultInfo = obj.getString("resultInfo");
			if ("0000".equals(resultCode)) {
				message.what = 0;
				message.obj = "登录成功";
				JSONObject result=obj.getJSONObject("result");
				String nickname=result.getString("nickname");
				String faceId=result.getString("faceId");
				// token is read from the top level of the reply, not from result.
				String token = obj.getString("token");
				user.setUsrNickname(nickname);
				user.setToken(token);
				user.setUsrUrl(faceId);
				user.setUsrCode(result.getString("userCode"));
				Constant.currentUser=user;
				Constant.token=token;
				// The user is saved under "user" and its mobile number under "loginName", so later
				// launches can restore them.
				SPUtils.saveObject(context, "user", user);
				SPUtils.put(context, "loginName", user.getUsrMobile());				
				SPUtils.put(context, "loginState", true);
				ApplicationController.getInstance().setSessionActive(true);
					
				parseAccountList(obj.getJSONArray("accountList"));
			} else {
				message.what = 1;
				message.obj = resultInfo;
			}

		} catch (JSONException e) {
			message.what = 1;
			message.obj = context.getString(R.string.pasren_json_error);
		}
		handler.sendMessage(message);
	}


	/**
	 * Builds one AccountBill per accountList entry. Each bill goes into accountBills, and bills
	 * whose gasClass matches one of the two literals are also added to naturalGasBills or
	 * lpgBills. All three Constant lists are replaced only after the loop finishes, so a bad entry
	 * leaves the previous lists unchanged.
	 */
	protected void parseAccountList(JSONArray jSONArray) throws JSONException {
		
		List<AccountBill> listD = new ArrayList<AccountBill>();
		List<AccountBill> listC = new ArrayList<AccountBill>();

		
		List<AccountBill> list = new ArrayList<AccountBill>();
		for (int i = 0; i < jSONArray.length(); i++) {
			ArrayList<AccountBillDetail> abdList = new ArrayList<AccountBillDetail>();
			AccountBill bill = new AccountBill();
			JSONObject jsonObject = jSONArray
					.getJSONObject(i);
			String customerName = jsonObject
					.getString("customerName");

			String gasClass = jsonObject.getString("gasClass");
			String urlAddress = jsonObject.getString("urlAddress");
			String companyCode = jsonObject.getString("companyCode");
			String customerAddress = jsonObject
					.getString("customerAddress");
			String customerId = jsonObject.getString("customerId");
			String customerGroup = jsonObject.getString("customerGroup");
			String reader = jsonObject.getString("reader");
			String accountCode = jsonObject.getString("accountCode");
			bill.setCustomerName(customerName);
			bill.setCustomerAddress(customerAddress);
			bill.setCustomerGroup(customerGroup);
			bill.setCustomerId(customerId);
			bill.setAccountCode(accountCode);
			// Each bill starts with an empty population start and its own empty detail list.
			bill.setPopulationStart("");
			bill.setCompanyCode(companyCode);
			bill.setGasClass(gasClass);
			bill.setUrlAddress(urlAddress);
			bill.setReader(reader);
			bill.setAbdList(abdList);
			list.add(bill);

			
			LogUtils.i("GG",list.size()+"...............");

			if (gasClass.equals("天然气")) {
				listD.add(bill);
			}

			else if (gasClass.equals("液化气")) {
				// For the second gas class, a customerId starting with "9" overrides the company
				// code to "QP", and one starting with "C" overrides it to "CP". Any other id keeps
				// the server's companyCode.
				if (!StringUtils.isEmpty(customerId) && customerId.startsWith("9")) {
					bill.setCompanyCode("QP");
				}
				if (!StringUtils.isEmpty(customerId) && customerId.startsWith("C")) {
					bill.setCompanyCode("CP");
				}
				listC.add(bill);
			}
		}
		// The sub-lists hold the same AccountBill instances as accountBills, so later edits to a
		// bill show in both.
		Constant.naturalGasBills = listD;
		Constant.lpgBills = listC;
		Constant.accountBills = list;
	}
}
