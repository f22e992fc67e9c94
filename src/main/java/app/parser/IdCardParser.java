/*
 * Parses identity-card replies into UserIDMsgBeen objects and reports them to a handler, tagging
 * each message with the requestCode given at construction. parseIdCardInfo and
 * parseIdCardInfoDetail read two different reply layouts into the same bean, and both also record
 * the outcome in the shared Constant.idCardResult.
 */
package app.parser;

import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.common.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardParser {
	
	private Handler handler;
	
	private int requestCode;
	
	public IdCardParser(Handler handler, int requestCode) {
		this.handler = handler;
		this.requestCode = requestCode;
	}
	
	/**
	 * Constant.idCardResult becomes 1 on success and -1 on every other reply. A reply that does
	 * not parse is reported as what 1.
	 */
	public void parseIdCardInfo(String json) {
		Message msg = handler.obtainMessage();
		msg.arg1 = requestCode;
		try {
			JSONObject obj = new JSONObject(json);
			String resultCode = obj.getString("resultCode");
			// A success reply requires result and all six fields in it; any missing one becomes a
			// parse error.
			if ("0000".equals(resultCode)) {
				JSONObject result = obj.getJSONObject("result");
				if (result != null) {
					UserIDMsgBeen item = new UserIDMsgBeen();
					String name = result.getString("name");
					String birth = result.getString("birthday");
					String idNumber = result.getString("cert_no");
					String address = result.getString("address");
					String nation = result.getString("nation");
					String gender = result.getString("gender");
					item.setName(name);
					item.setBirth(birth);
					item.setIdNum(idNumber);
					item.setAddress(address);
					item.setNation(nation);
					item.setGender(gender);
					msg.obj = item;
					msg.what = 0;
					handler.sendMessage(msg);
					Constant.idCardResult = 1;
					return;
				}
			} else if ("9999".equals(resultCode)) {
				// 9999 sends what -1 with no obj, so the receiver can tell it apart from other
				// failures, which arrive as what 1 carrying resultInfo.
				msg.what = -1;
			} else {
				msg.what = 1;
				msg.obj = obj.getString("resultInfo");
			}
			Constant.idCardResult = -1;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			Constant.idCardResult = -1;
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
	
	public void parseIdCardInfoDetail(String json) {
		Message msg = handler.obtainMessage();
		msg.arg1 = requestCode;
		// requestCode is placed in both arg1 and arg2.
		msg.arg2 = requestCode;
		try {
			JSONObject obj = new JSONObject(json);
			String resultCode = obj.getString("resultCode");
			// resultInfo is required even on success, and the bean here comes from resultData,
			// using creidNo and userAddr where the other layout uses cert_no and address.
			String resultInfo = obj.getString("resultInfo");
			if ("0000".equals(resultCode)) {
				JSONObject result = obj.getJSONObject("resultData");
				if (result != null) {
					UserIDMsgBeen item = new UserIDMsgBeen();
					item.setName(result.getString("name"));
					item.setBirth(result.getString("birthday"));
					item.setIdNum(result.getString("creidNo"));
					item.setAddress(result.getString("userAddr"));
					item.setNation(result.getString("nation"));
					item.setGender(result.getString("gender"));
					item.setBackFn(result.getString("backFn"));
					item.setFrontFn(result.getString("frontFn"));
					// userMobile is the only optional field; all the others are required.
					if (result.has("userMobile")) {
						item.setUserMobile(result.getString("userMobile"));
					}
					msg.obj = item;
					msg.what = 0;
					handler.sendMessage(msg);
					Constant.idCardResult = 1;
					return;
				}
			} else {
				// 0001 is reported as what 3 with resultInfo and returns before idCardResult is
				// touched, so that field keeps its previous value.
				if("0001".equals(resultCode)) {
					msg.obj = resultInfo;
					msg.what = 3;
					handler.sendMessage(msg);
					return;
				}
				msg.obj = resultInfo;
			}
			// Every other failure code arrives here as what 1 carrying resultInfo.
			Constant.idCardResult = -1;
			msg.what = 1;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			Constant.idCardResult = -1;
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
	
}
