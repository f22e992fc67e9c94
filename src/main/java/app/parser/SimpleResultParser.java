/*
 * Interprets plain result replies that carry only resultCode and resultInfo and turns them into
 * handler messages. json may be any object; its toString() is parsed.
 */
package app.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResultParser {
	
	private Context context;
	
	private String json;
	
	private Handler handler;
	
	public SimpleResultParser(Context context, Object json, Handler handler) {
		this.context = context;
		this.json = json.toString();
		this.handler = handler;
	}
	
	/**
	 * "0000" sends an empty what 0; other codes send what 1 with resultInfo. A parse failure sends
	 * an empty what 1.
	 */
	public void handleSimpleResult() {
		try {
			JSONObject object = new JSONObject(json);
			String result_code = object.getString("resultCode");
			if ("0000".equals(result_code)) {
				handler.sendEmptyMessage(0);
			} else {
				// resultInfo is needed only on failure, so a success reply may omit it.
				String result_message = object.getString("resultInfo");
				Message msg = handler.obtainMessage(1, result_message);
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}
	
	public void handleResultCode(int requstCode, int resultCode) {
		
		Message msg = handler.obtainMessage();
		// Both integers are echoed so the receiver can match the reply to its request, and
		// resultInfo is required whatever the code.
		msg.arg1 = requstCode;
		msg.arg2 = resultCode;
		try {
			JSONObject object = new JSONObject(json);
			String result_code = object.getString("resultCode");
			String result_info = object.getString("resultInfo");
			if ("0000".equals(result_code)) {
				msg.what = 0;
			} else {
				msg.what = 1;
				msg.obj = result_info;
			}
			
		} catch (JSONException e) {
			msg.what = 1;
			// On a parse error arg2 is reset to 0 and obj holds the service_error text taken from
			// context.
			msg.arg2 = 0;
			msg.obj = context.getString(R.string.service_error);
		}
		handler.sendMessage(msg);
	}
	
}
