/*
 * Parses a service-order reply into ServiceOrder objects and sends them to the Handler in a
 * Message with arg1 set to type. what is 0 only when the code is "0000" and at least one order is
 * present; otherwise it is 1, with resultInfo or a parse-error string as obj.
 */
package app.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.ServiceOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderParser {
	private Context context;
	private Handler handler;
	private String json;

	public ServiceOrderParser(Context context, Handler handler, String json) {
		this.context = context;
		this.handler = handler;
		this.json = json;
	}

	/**
	 * Parses the json parameter, not the json given to the constructor.
	 */
	public void parseServiceOrders(String json, int type) {
		Message message = handler.obtainMessage();
		message.arg1 = type;
		try {
			JSONObject obj = new JSONObject(json);
			String resultCode = obj.getString("resultCode");
			String resultInfo = obj.getString("resultInfo");
			if ("0000".equals(resultCode)) {
				JSONArray jsonArray = obj.getJSONArray("result");
				List<ServiceOrder> mOrderSerList = new ArrayList<ServiceOrder>();
				for (int i = 0; i < jsonArray.length(); i++) {
					ServiceOrder mServiceOrder = new ServiceOrder();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String gasClass = jsonObject.getString("gasClass");
					String orderContent = jsonObject.getString("orderContent");
					String replyContent = jsonObject.getString("replyContent");
					String createDate = jsonObject.getString("createDate");

					// An empty reply is replaced by the localized text from
					// R.string.instead_order_search, so the list never shows a blank reply.
					if (replyContent.equals("")) {
						replyContent = context.getResources().getString(
								R.string.instead_order_search);
					}
					mServiceOrder.setReplyContent(replyContent);
					mServiceOrder.setCreateDateStr(createDate);
					mServiceOrder.setGasClass(gasClass);
					mServiceOrder.setOrderContent(orderContent);

					mOrderSerList.add(mServiceOrder);
				}

				// A successful reply with no orders is reported as what 1 with obj left unset.
				if (mOrderSerList.size() > 0) {
					message.what = 0;
					message.obj = mOrderSerList;
				} else {
					message.what = 1;
				}
			} else {
				message.what = 1;
				message.obj = resultInfo;
			}
		} catch (JSONException e) {
			message.what = 1;
			message.obj = context.getString(R.string.order_search_json_error);
		}
		handler.sendMessage(message);
	}

}
