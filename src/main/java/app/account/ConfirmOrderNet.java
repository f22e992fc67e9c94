/*
 * Sends order requests to a fixed server over Volley and reports each outcome to the caller's
 * Handler: saving a single-item order, saving a multi-item order, cancelling, returning, fetching
 * detail and fetching the list. Every public method follows the same path. It builds a query-style
 * parameter string, encrypts it with AESECB.encrypt2Str and posts it as the single form field
 * reqdata. The callback then sends a Message whose what is 0 for success and 1 for failure, and
 * whose arg1 echoes the caller's arg so one Handler can tell several requests apart. Detail and
 * list responses are handed to OrderResponseParser instead of being parsed here.
 */
package app.account;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import app.error.ErrorMessages;
import app.parser.OrderResponseParser;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.ShoppingMallBeen;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单接口
 */
public class ConfirmOrderNet {
	/**
	 * Shared target of every callback's Message in this class; set once in the constructor.
	 */
	private Handler handler;
	/**
	 * Used for resource strings (the current_time value and the fallback error text) and for
	 * ErrorMessages lookups.
	 */
	private Context context;
	public ConfirmOrderNet(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Builds one goods object as JSON text with five fields taken from bus. Each value is placed
	 * between quotes as its getter returns it, so prices and numbers also reach the server as JSON
	 * strings.
	 */
	private String buildGoodsJson(ShoppingMallBeen bus) {
		StringBuilder datas = new StringBuilder();
		datas.append("{") //datas start
		.append("\"images\":\"").append(bus.getImageUrl()).append("\"")
		.append(",\"conts\":\"").append(bus.getShoppingMessage()).append("\"")
		.append(",\"prices\":\"").append(bus.getPrice()).append("\"")
		.append(",\"numbers\":\"").append(bus.getBusNumCount()).append("\"")
		.append(",\"merchandise_code\":\"").append(bus.getParentKey()).append("\"")
		.append("}") //datas  end
		;
		return datas.toString();
	}
	/**
	 * Joins the buildGoodsJson output for each item into a JSON array. A comma follows every
	 * element except the last, so two items give "[{...},{...}]", one item gives "[{...}]", and an
	 * empty list gives "[]".
	 */
	private String buildGoodsArrayJson(ArrayList<ShoppingMallBeen> busList) {
		StringBuilder datas = new StringBuilder();
		datas.append("["); //datas start
		for (int i=0; i<busList.size(); i++) {
			ShoppingMallBeen bus = busList.get(i);
			datas.append(buildGoodsJson(bus));
			if(i!=busList.size()-1) datas.append(",");
		}
		datas.append("]"); //datas end
		return datas.toString();
	}
	
	/**
	 * 保存商户订单
	 * @param bus
	 * @param userCode
	 * @param companyCode
	 * @param mobile
	 * @param address
	 * @param remark
	 * @param arg
	 */
	public void saveOrderMo(final ShoppingMallBeen bus, final String userCode, final String companyCode,
							final String mobile, final String address, final String remark, final int arg){
		// Saves a single-item order; the arg passed in is copied into arg1 of whichever result
		// Message is sent, so the caller can match the reply to this call.
		String urlthis="https://order-test.example/WebSuite/mobile/saveOrderMO.action";
		final String datas = buildGoodsJson(bus);
		// dateTimes comes from a string resource rather than the clock, so it is the same value on
		// every call.
		String dateTime = this.context.getResources().getString(R.string.current_time);

		StringBuilder sbuild=new StringBuilder();
		// The single goods object is wrapped in brackets here, so the server receives a
		// one-element array of the same shape that saveOrder sends. Only the address and remark go
		// through Uri.encode.
		sbuild.append("userCode=").append(userCode)
        .append("&codekey=").append(companyCode)
        .append("&datas=[").append(datas).append("]")
        .append("&dateTimes=").append(dateTime)
        .append("&mobile=").append(mobile)
        .append("&contents=").append(Uri.encode(address))
        .append("&remark=").append(Uri.encode(remark))
		;
		// The whole parameter string becomes one encrypted value. It is held in a final local
		// because getParams, which Volley calls later, reads it.
		final String reqData = AESECB.encrypt2Str(AESECB.ECBKEY, sbuild.toString());
		StringRequest stringRequest = new StringRequest(Method.POST,
				urlthis,
				new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// obtainMessage hands back a cleared Message with what 0 and obj null, so the
				// assignments below decide the outcome.
				Message message = handler.obtainMessage();
		    	message.arg1 = arg;
				try {
					JSONObject jsob=new JSONObject(response);
					// getString throws when retCode or retMsg is absent, which sends control to
					// the catch block; only the exact string "0" counts as success.
					String code=jsob.getString("retCode");
					String msg=jsob.getString("retMsg");
					if(code.equals("0")){
						message.what=0;
					}else{
						message.what=1;
					}
					// retMsg is delivered for both success and failure, so the caller can show the
					// server's text either way.
					message.obj = msg;
					handler.sendMessage(message);
				} catch (JSONException e) {
					// On unparsable JSON the failure Message carries no obj, unlike the
					// network-error path, which always supplies text.
					e.printStackTrace();
					message.what=1;
					handler.sendMessage(message);
				}
			}
		}, 
		new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e("ConfirmOrderNet", error.getMessage());
				
				// Network and HTTP errors become what 1 with readable text: the ErrorMessages
				// text, or the error_get_retcode resource when that text is empty.
				String msg = ErrorMessages.getErrorMessage(error,context);
				Message message = handler.obtainMessage(1);
				message.arg1 = arg;
				message.obj = StringUtils.isEmpty(msg) ? context.getResources().getString(R.string.error_get_retcode):msg;
		    	
		    	handler.sendMessage(message);
			}
		})
		{
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley calls getParams when it writes the POST body, so the request carries a
				// single form field, reqdata, holding the encrypted string.
				Map<String, String> localMap = new HashMap<String, String>();
				localMap.put("reqdata", reqData);
				return localMap;
			}
		};
		// 15-second timeout with zero retries, so a slow server yields one error callback instead
		// of a second submission of the same order.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(15*1000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Queued under the tag smg, which every request here shares except the order list.
		ApplicationController.getInstance().addToRequestQueueWithTag(stringRequest, "smg");		
		
	}
	
	/**
	 * 保存订单
	 * @param busList
	 * @param shoppingMessage
	 * @param mobile
	 * @param imageCode
	 * @param userCode
	 */
	public void saveOrder(ArrayList<ShoppingMallBeen> busList, String shoppingMessage, String mobile, String imageCode, String userCode){
		// busList must be non-null; an empty list still sends "[]".
		String datas = buildGoodsArrayJson(busList);

		String urlthis="https://order-test.example/WebSuite/mobile/saveOrder.action";
		StringBuilder sStringBuilder=new StringBuilder();
		// Here codekey takes imageCode and dateTimes takes shoppingMessage, unlike saveOrderMo,
		// and no field is percent-encoded.
		sStringBuilder.append("userCode=").append(userCode)
		.append("&codekey=").append(imageCode)
		.append("&datas=").append(datas)
		.append("&dateTimes=").append(shoppingMessage)
		.append("&mobile=").append(mobile)
				;
		final String reqData = AESECB.encrypt2Str(AESECB.ECBKEY, sStringBuilder.toString());
		StringRequest stringRequest = new StringRequest(Method.POST,
				urlthis,
				new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Message message = handler.obtainMessage();
		    	// arg1 is always 2 for this request, because saveOrder takes no arg parameter.
		    	message.arg1 = 2;
				try {
					JSONObject jsob=new JSONObject(response);
					String code=jsob.getString("retCode");
					// optString yields an empty string when orderCode is missing, so a "0" retCode
					// without an order code still counts as failure.
					String key = jsob.optString("orderCode");
					if(code.equals("0") && !StringUtils.isEmpty(key)){
						message.what=0;
						// On success obj is the new order code rather than a message; on a failed
						// reply obj stays null.
						message.obj = key;
					}else{
						message.what=1;
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					message.what=1;
					handler.sendMessage(message);
				}
			}
		},
		new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e("ConfirmOrderNet", error.getMessage());
				
				String msg = ErrorMessages.getErrorMessage(error,context);
				Message message = handler.obtainMessage(1);
				message.arg1 = 2;
				message.obj = StringUtils.isEmpty(msg) ? context.getResources().getString(R.string.error_get_retcode):msg;
		    	
		    	handler.sendMessage(message);
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> localMap = new HashMap<String, String>();
				localMap.put("reqdata", reqData);
				return localMap;
			}
		};
		// 30-second timeout with zero retries.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30*1000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		ApplicationController.getInstance().addToRequestQueueWithTag(stringRequest, "smg");	
	}
	
	/**
	 * 取消订单
	 * @param orderCode 订单号
	 */
	public void cancelOrder(final String orderCode, final int arg) {
		String urlthis="https://order-test.example/WebSuite/mobile/cancelOrder.action";
		// The only parameter is orderCode, encrypted the same way as in the save requests.
		String sStringBuilder="orderCode=" + orderCode;
		final String reqData = AESECB.encrypt2Str(AESECB.ECBKEY, sStringBuilder);
		StringRequest stringRequest = new StringRequest(Method.POST,
				urlthis,
				new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Message message = handler.obtainMessage();
		    	message.arg1 = arg;
				try {
					JSONObject jsob=new JSONObject(response);
					String code=jsob.getString("retCode");
					// The result handling matches saveOrderMo: what 0 only for retCode "0", with
					// retMsg in obj either way.
					String msg = jsob.getString("retMsg");
					if(code.equals("0")){
						message.what=0;
					}else{
						message.what=1;
					}
					message.obj = msg;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					message.what=1;
					handler.sendMessage(message);
				}
			}
		},
		new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e("ConfirmOrderNet", error.getMessage());
				
				String msg = ErrorMessages.getErrorMessage(error,context);
				Message message = handler.obtainMessage(1);
				message.arg1 = arg;
				message.obj = StringUtils.isEmpty(msg) ? context.getResources().getString(R.string.error_get_retcode):msg;
		    	
		    	handler.sendMessage(message);
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> localMap = new HashMap<String, String>();
				localMap.put("reqdata", reqData);
				return localMap;
			}
		};
		// 50-second timeout with zero retries, the same for cancel, return, detail and list.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50*1000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		ApplicationController.getInstance().addToRequestQueueWithTag(stringRequest, "smg");	
	}
	
	/**
	 * 订单退货
	 * @param orderCode
	 * @param arg
	 */
	public void salesReturn(final String orderCode, final int arg) {
		String urlthis="https://order-test.example/WebSuite/mobile/salesReturn.action";
		String timestamp = StringUtils.getTimeStamp();
		// status is fixed to R, and a fresh timestamp from StringUtils.getTimeStamp is added on
		// each call.
		String sStringBuilder="orderCode=" + orderCode
				+ "&status=R"
				+ "&timestamp=" + timestamp;
		final String reqData = AESECB.encrypt2Str(AESECB.ECBKEY, sStringBuilder);
		StringRequest stringRequest = new StringRequest(Method.POST,
				urlthis,
				new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Message message = handler.obtainMessage();
		    	message.arg1 = arg;
				try {
					JSONObject jsob=new JSONObject(response);
					// Unlike the other handlers, retCode is read with getInt and compared
					// numerically. A missing or non-numeric retCode throws and is reported as what
					// 1 with no obj.
					int code=jsob.getInt("retCode");
					String msg = jsob.getString("retMsg");
					if(code==0){
						message.what=0;
					}else{
						message.what=1;
					}
					message.obj = msg;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					message.what=1;
					handler.sendMessage(message);
				}
			}
		},
		new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e("ConfirmOrderNet", error.getMessage());
				
				String msg = ErrorMessages.getErrorMessage(error,context);
				Message message = handler.obtainMessage(1);
				message.arg1 = arg;
				message.obj = StringUtils.isEmpty(msg) ? context.getResources().getString(R.string.error_get_retcode):msg;
		    	
		    	handler.sendMessage(message);
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> localMap = new HashMap<String, String>();
				localMap.put("reqdata", reqData);
				return localMap;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50*1000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		ApplicationController.getInstance().addToRequestQueueWithTag(stringRequest, "smg");
	}
	
	/**
	 * 获取订单详情
	 * @param orderCode
	 * @param arg
	 */
	public void getOrderDetail(final String orderCode, final int arg) {
		String urlthis="https://order-test.example/WebSuite/mobile/orderDetail.action";
		// The order code is sent under the key parentKey.
		String sStringBuilder="parentKey=" + orderCode;
		final String reqData = AESECB.encrypt2Str(AESECB.ECBKEY, sStringBuilder);
		StringRequest stringRequest = new StringRequest(Method.POST,
				urlthis,
				new Listener<String>() {
			@Override
			public void onResponse(String response) {
				
				// Parsing and the Message to handler are left to OrderResponseParser, which
				// receives the same arg; a new parser is created for each response.
				new OrderResponseParser(handler).parseOrderDetail(response, arg);
			}
		},
		new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e("ConfirmOrderNet", error.getMessage());
				
				String msg = ErrorMessages.getErrorMessage(error,context);
				Message message = handler.obtainMessage(1);
				message.arg1 = arg;
				message.obj = StringUtils.isEmpty(msg) ? context.getResources().getString(R.string.error_get_retcode):msg;
		    	
		    	handler.sendMessage(message);
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> localMap = new HashMap<String, String>();
				localMap.put("reqdata", reqData);
				return localMap;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50*1000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		ApplicationController.getInstance().addToRequestQueueWithTag(stringRequest, "smg");	
	}
	
	/**
	 * Requests the order list. The userCode field carries companyCode, and origin is fixed to
	 * android.
	 */
	public void getOrderList(final String mobile, final String companyCode, final int arg) {
		String urlthis="https://order-test.example/WebSuite/mobile/orderlist.action";

		StringBuilder sBuilder=new StringBuilder();
		sBuilder.append("userCode=").append(companyCode);
		sBuilder.append("&timestamp=").append(StringUtils.getTimeStamp());
		sBuilder.append("&mobile=").append(mobile);
		sBuilder.append("&origin=").append("android");
		final String reqData = AESECB.encrypt2Str(AESECB.ECBKEY, sBuilder.toString());
		// Logs the plaintext parameter string before it is sent.
		LogUtils.i("ConfirmOrderNet", sBuilder.toString());
		StringRequest stringRequest = new StringRequest(Method.POST,
				urlthis,
				new Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.i("ConfirmOrderNet", response);
				// The raw response is logged and then parsed by OrderResponseParser, which also
				// sends the result Message.
				new OrderResponseParser(handler).parseOrderList(response, arg);
			}
		},
		new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e("ConfirmOrderNet", error.getMessage());
				
				String msg = ErrorMessages.getErrorMessage(error,context);
				Message message = handler.obtainMessage(1);
				message.arg1 = arg;
				message.obj = StringUtils.isEmpty(msg) ? context.getResources().getString(R.string.error_get_retcode):msg;
		    	
		    	handler.sendMessage(message);
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> localMap = new HashMap<String, String>();
				localMap.put("reqdata", reqData);
				return localMap;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50*1000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Queued under its own tag rather than smg, so it is grouped apart from the other order
		// requests.
		ApplicationController.getInstance().addToRequestQueueWithTag(stringRequest, "ConfirmOrderNet");
	}
}
