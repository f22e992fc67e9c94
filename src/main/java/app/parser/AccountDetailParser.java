/*
 * Parses a reply holding an integer code and a msg into an AccountBillDetail and posts it to the
 * handler. Code 0 sends what 0 with the detail, code 1 sends what 1 with msg, and any other code
 * sends nothing. The json argument may be any object; the text parsed is its toString() taken at
 * construction.
 */
package app.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.AccountBillDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailParser {
	
	private Context context;
	
	private Handler handler;
	
	private String json;
	
	public AccountDetailParser(Context context, Object json, Handler handler) {
		this.context = context;
		this.json = json.toString();
		this.handler = handler;
	}
	
	public void parseAccountDetail() {
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			// msg is read for every code, so a reply without it fails even when code is 0.
			String message = obj.getString("msg");
			
			AccountBillDetail detail = new AccountBillDetail();
			if (code == 0) {
				JSONObject account = obj.getJSONObject("accountBillDetail");
				String customerId = account.getString("customerId");
				String year = account.getString("year");
				String month = account.getString("month");
				String money = account.getString("money");
				
				detail.setCustomerId(customerId);
				detail.setYear(Integer.parseInt(year));
				detail.setMonth(Integer.parseInt(month));
				detail.setMoney(Double.parseDouble(money));
				
				Message msg = handler.obtainMessage(code, detail);
				msg.sendToTarget();
			} else if (code == 1) {
				Message msg = handler.obtainMessage(code, message);
				msg.sendToTarget();
			}
		} catch (JSONException | NumberFormatException e) {
			// A malformed reply, or a year, month or money that is not a numeric string, posts an
			// empty what -1 after 3000 ms rather than at once.
			handler.sendEmptyMessageDelayed(-1, 3000);
		}
	}
	
}
