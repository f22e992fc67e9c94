/*
 * Builds form requests for bank card verification, customer, credit and loan details, loan
 * submission and SMS sending, and posts each one through the shared Volley queue. Each method
 * first concatenates key=value pairs, some with a JSON fragment, encrypts the whole string with
 * AESECB and sends it as the single form field reqdata. Replies arrive on Volley's listener
 * callbacks and are turned into Handler messages, where what 0 means success and what 1 failure.
 * Transport errors from every method go through handleRequestError. No state is shared between
 * calls except the constructor's handler, context and tag.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.GreenLoanBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.StringUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import app.error.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanRequestSender {
	/**
	 * Receives every result message. It is read inside Volley callbacks, so it must be bound to
	 * the thread meant to handle the results.
	 */
	private Handler handler;
	/**
	 * Used for string resources and for turning Volley errors into text.
	 */
	private Context context;
	/**
	 * Tag attached to every request queued by this instance.
	 */
	private String requestTag;

	public LoanRequestSender(Handler handler, Context context,String requestTag) {
		this.handler = handler;
		this.context = context;
		this.requestTag = requestTag;
	}

	/**
	 * Maps a certificate type label to a two-digit code by exact string match. The seven
	 * recognised labels give 01 through 07 in the order tested, and any other text gives 99. A
	 * null argument throws NullPointerException because equals is called on it.
	 */
	private String toCertTypeCode(String certTypeText) {
		if (certTypeText.equals("身份证"))
			return "01";
		if (certTypeText.equals("军官证"))
			return "02";
		if (certTypeText.equals("护照"))
			return "03";
		if (certTypeText.equals("回乡证"))
			return "04";
		if (certTypeText.equals("台胞证"))
			return "05";
		if (certTypeText.equals("警官证"))
			return "06";
		if (certTypeText.equals("士兵证"))
			return "07";
		return"99";
	}

	/**
	 * Decodes a verification reply into one Handler message with arg1 set to requestCode. The
	 * caller's isBankCard flag selects which reply layout is read.
	 */
	private void handleVerifyResponse(String response, int requestCode,
			boolean isBankCard) {
		Message msg = handler.obtainMessage();
		msg.arg1 = requestCode;
		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("retCode");
			// A retCode other than 0 yields what 1 with obj left null, so the receiver gets no
			// error text in that case.
			if (ret == 0) {
				if (isBankCard) {
					// The reply nests an object named cardBin that itself holds a cardBin field,
					// so jobj is replaced by the inner object before the four fields are read.
					jobj = jobj.getJSONObject("cardBin");
					String cardBin = jobj.getString("cardBin");
					String bankName = jobj.getString("cardIssuerName");
					String dcType=jobj.getString("dcType");
					String cardIssuer=jobj.getString("cardIssuer");
					// Only cardBin and bank name are checked for emptiness. dcType and cardIssuer
					// are passed on as they are.
					if (StringUtils.isEmpty(cardBin)
							|| StringUtils.isEmpty(bankName)) {
						msg.what = 1;
						msg.obj = "错误返回";
					} else {
						// On success obj is a map with the keys cardBin, openBank, dcType and
						// cardIssuer, and the receiver must cast it accordingly.
						Map<String,String> map=new HashMap<>();
						map.put("cardBin", cardBin);
						map.put("openBank", bankName);
						map.put("dcType", dcType);
						map.put("cardIssuer", cardIssuer);
						msg.obj = map;
						msg.what = 0;
					}
				} else {
					// For the non-card path, success requires status to be exactly the string 1.
					// Anything else, or an empty value, gives what 1.
					String status = jobj.getString("status");
					if (StringUtils.isEmpty(status) || !status.equals("1")) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
				}
			} else {
				msg.what = 1;
			}
			handler.sendMessage(msg);
		} catch (JSONException e) {
			msg.obj = "解析异常";
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends what 1 with arg1 set to requestCode. obj holds the text from ErrorMessages, falling
	 * back to the err_network string resource when that text is empty.
	 */
	private void handleRequestError(VolleyError error, int requestCode) {
		String errMsg = ErrorMessages.getErrorMessage(error, context);
		Message msg = handler.obtainMessage(1);
		msg.arg1 = requestCode;
		msg.obj = (StringUtils.isEmpty(errMsg)) ? context.getResources()
				.getString(R.string.err_network) : errMsg;
		handler.sendMessage(msg);
	}

	/**
	 * Sends card details, identity data and a timestamp for verification. The reply goes to
	 * handleVerifyResponse with the same requestCode and isBankCard flag.
	 */
	public void verifyBankCard(String bankCardNo, String bankMobile,
			GreenLoanBeen beens, final int requestCode, final boolean isBankCard) {
		String jsonStr = "userCode=" + beens.getmUserCode();
		jsonStr+="&name="+beens.getmIDBeen().getName();
		jsonStr+="&mobile="+beens.getmMobile();
		jsonStr+="&cardNo="+bankCardNo;
		jsonStr+="&creidNo="+beens.getmIDBeen().getIdNum();
		// The stored type label is converted to its numeric code here. Note that saveCustInfo
		// sends the raw label instead.
		jsonStr+="&creidType="+toCertTypeCode(beens.getmType());
		// isBankCard selects payWay DK, otherwise WX. The same flag later selects how the reply is
		// parsed.
		jsonStr+="&payWay="+(isBankCard?"DK":"WX");
		jsonStr += "&timestamp=" + StringUtils.getTimeStamp();
		
		String checkBankCardUrl = "https://mbtst.example/MicroCust.WebSuite/lnd/bankCardVerify.action";
		// The plain text is encrypted before the request exists. It is final so the anonymous
		// getParams override can capture it.
		final String reqText = AESECB.encrypt2Str(AESECB.ECBKEY, jsonStr);
		StringRequest strRequest = new StringRequest(Request.Method.POST,
				checkBankCardUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleVerifyResponse(response, requestCode, isBankCard);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handleRequestError(error, requestCode);
					}
				}) {
			// Volley calls getParams to build the form-encoded POST body, so the encrypted text
			// goes out as reqdata.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("reqdata", reqText);
				return params;
			}
		};
		// The timeout is 15000 ms with one retry and a backoff multiplier of 1.0, so the second
		// attempt also waits 15000 ms. The worst case is about 30 seconds before the error
		// listener runs.
		strRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		ApplicationController.getInstance().addToRequestQueueWithTag(
				strRequest, requestTag);
	}

	/**
	 * Sends the credit fields as a JSON fragment together with codeKey. Success sends an empty
	 * what 0 message, so arg1 is 0 rather than requestCode.
	 */
	public void saveCreditInfo(final GreenLoanBeen beens, final int requestCode) {
		StringBuilder jsonStr=new StringBuilder();
		// In every method the last argument to strToJson is 0 for the first field, 1 for the ones
		// between and 2 for the last. Inserting a field means keeping that pattern.
		StringUtils.strToJson(jsonStr, "gasName", beens.getmGasName(), 0);
		StringUtils.strToJson(jsonStr, "gasAccount", beens.getmGasNum(), 1);
		StringUtils.strToJson(jsonStr, "gasAddress", beens.getmGasAddress(), 1);
		StringUtils.strToJson(jsonStr, "AnnualIncome", beens.getmIncome(), 1);
		StringUtils.strToJson(jsonStr, "companyName", beens.getmCompanyName(), 1);
		StringUtils.strToJson(jsonStr, "Record", beens.getmEducation(), 2);
		String codeKey = beens.getmIDBeen().getCodeKey();
		String saveCreditUrl = "https://mbtst.example/MicroCust.WebSuite/lnd/saveCreditInfo.action";
		String reqData="codeKey="+codeKey;
		reqData+="&jsonData="+jsonStr.toString();
		reqData += "&timestamp=" + StringUtils.getTimeStamp();
		final String reqText = AESECB.encrypt2Str(AESECB.ECBKEY, reqData);
		StringRequest strRequest = new StringRequest(Request.Method.POST,
				saveCreditUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							int ret = jsonObj.getInt("retCode");
							// A non-zero retCode forwards the server's retMsg as obj, with
							// requestCode in arg1.
							if (ret == 0) {
								handler.sendEmptyMessage(0);
							} else {
								String errMsg = jsonObj.getString("retMsg");
								Message msg = handler.obtainMessage(1,
										requestCode, 0, errMsg);
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							// A parse failure sends a bare what 1 message, with no requestCode and
							// no text.
							handler.sendEmptyMessage(1);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handleRequestError(error, requestCode);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("reqdata", reqText);
				return params;
			}
		};
		strRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		ApplicationController.getInstance().addToRequestQueueWithTag(
				strRequest, requestTag);
	}

	/**
	 * Sends personal details from the identity bean plus contact and address fields. The success
	 * and failure messages have the same shape as in saveCreditInfo.
	 */
	public void saveCustInfo(GreenLoanBeen beens, final int requestCode) {
		UserIDMsgBeen idBeen=beens.getmIDBeen();
		StringBuilder jsonStr=new StringBuilder();
		
		StringUtils.strToJson(jsonStr, "names", idBeen.getName(), 0);
		// A gender value of 0 selects the male string resource, and every other value selects
		// female. A null gender throws before any request is built.
		StringUtils.strToJson(jsonStr, "sex", idBeen.getGender().equals("0")?context.getString(R.string.male):
			context.getString(R.string.female), 1);
		StringUtils.strToJson(jsonStr, "birthdate", idBeen.getBirth(), 1);
		StringUtils.strToJson(jsonStr, "types", beens.getmType(), 1);
		StringUtils.strToJson(jsonStr, "idcatdsnames", idBeen.getIdNum(), 1);
		StringUtils.strToJson(jsonStr, "mobiles", beens.getmMobile(), 1);
		StringUtils.strToJson(jsonStr, "idcardsaddress", idBeen.getAddress(), 1);
		StringUtils.strToJson(jsonStr, "emails", beens.getmE_mail(), 1);
		StringUtils.strToJson(jsonStr, "nowaddress", beens.getmLiveAddress(), 2);
		
		String codeKey = idBeen.getCodeKey();
		String custId=beens.getmUserCode();
		String saveCustUrl = "https://mbtst.example/MicroCust.WebSuite/lnd/saveCustInfo.action";
		String reqData="codeKey="+codeKey;
		reqData+="&userCode="+custId;
		reqData+="&jsonData="+jsonStr.toString();
		reqData += "&timestamp=" + StringUtils.getTimeStamp();
		final String reqText = AESECB.encrypt2Str(AESECB.ECBKEY, reqData);
		StringRequest strRequest = new StringRequest(Request.Method.POST,
				saveCustUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							int ret = jsonObj.getInt("retCode");
							if (ret == 0) {
								handler.sendEmptyMessage(0);
							} else {
								String errMsg = jsonObj.getString("retMsg");
								Message msg = handler.obtainMessage(1,
										requestCode, 0, errMsg);
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handleRequestError(error, requestCode);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("reqdata", reqText);
				return params;
			}
		};
		strRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		ApplicationController.getInstance().addToRequestQueueWithTag(
				strRequest, requestTag);
	}

	/**
	 * Sends instalment and card details. Unlike the other methods, the timestamp precedes
	 * jsonData, because the JSON fragment is appended directly after the jsonData= prefix at the
	 * end.
	 */
	public void saveLoansInfo(GreenLoanBeen beens, final int requestCode) {
		UserIDMsgBeen idBeen=beens.getmIDBeen();
		StringBuilder jsonStr=new StringBuilder();
		jsonStr.append("codeKey="+idBeen.getCodeKey());
		jsonStr.append("&orderCode="+idBeen.getOrderCode());
		jsonStr.append("&timestamp=" + StringUtils.getTimeStamp());
		jsonStr.append("&jsonData=");
		StringUtils.strToJson(jsonStr, "Installment", beens.getmStagingNum(), 0);
		StringUtils.strToJson(jsonStr, "InstalmentAmount", beens.getmStagingMoney(), 1);
		StringUtils.strToJson(jsonStr, "PaymentWay", beens.getmRepaymentChannel(), 1);//受托还款方式
		StringUtils.strToJson(jsonStr, "BankNnumber", beens.getmBankNum(), 1);//卡号
		StringUtils.strToJson(jsonStr, "cardBin", beens.getmCardBin(), 1);
		StringUtils.strToJson(jsonStr, "dcType", beens.getmDCType(), 1);
		StringUtils.strToJson(jsonStr, "cardIssuer", beens.getCardIssuer(), 1);
		StringUtils.strToJson(jsonStr, "cardIssuerName", beens.getmOpenBank(), 2);
		
		String saveLoansUrl = "https://mbtst.example/MicroCust.WebSuite/lnd/saveLoadsInfo.action";
		final String reqText = AESECB.encrypt2Str(AESECB.ECBKEY, jsonStr.toString());
		StringRequest strRequest = new StringRequest(Request.Method.POST,
				saveLoansUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							int ret = jsonObj.getInt("retCode");
							if (ret == 0) {
								// On success the nested contract object is re-serialised to a
								// string and sent as obj with requestCode in arg1. A missing
								// contract key falls into the JSONException branch.
								JSONObject jobj=jsonObj.getJSONObject("contract");
								String contract=jobj.toString();
								Message msg=handler.obtainMessage(0,requestCode,0);
								msg.obj=contract;
								handler.sendMessage(msg);
							} else {
								String errMsg = jsonObj.getString("retMsg");
								Message msg = handler.obtainMessage(1,
										requestCode, 0, errMsg);
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handleRequestError(error, requestCode);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("reqdata", reqText);
				return params;
			}
		};
		strRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		ApplicationController.getInstance().addToRequestQueueWithTag(
				strRequest, requestTag);
	}

	/**
	 * Sends mobile and message text with no timestamp. Both listeners are empty, so no message
	 * ever reaches the Handler for this call.
	 */
	public void sendSmsMessage(String mobile, String message) {
		String smsUrl = "https://mbtst.example/MicroCust.WebSuite/mobile/sendingSMS3.action";
		String reqData = "mobile=" + mobile;
		reqData+="&message="+message;
		final String reqText = AESECB.encrypt2Str(AESECB.ECBKEY, reqData);
		StringRequest strRequest = new StringRequest(Request.Method.POST,
				smsUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("reqdata", reqText);
				return params;
			}
		};
		strRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		ApplicationController.getInstance().addToRequestQueueWithTag(
				strRequest, requestTag);
	}

	/**
	 * Sends only the identifiers and a timestamp. A success carries requestCode in arg1 and no
	 * obj.
	 */
	public void submitLoansInfo(GreenLoanBeen beens, final int requestCode) {
		String codeKey=beens.getmIDBeen().getCodeKey();
		String orderCode=beens.getmIDBeen().getOrderCode();
		String userCode=beens.getmUserCode();
		String jsonStr="codeKey="+codeKey;
		jsonStr+="&orderCode="+orderCode;
		jsonStr+="&userCode="+userCode;
		jsonStr+="&timestamp="+StringUtils.getTimeStamp();
		String submitUrl="https://mbtst.example/MicroCust.WebSuite/lnd/submitLoadsInfo.action";
		final String reqText=AESECB.encrypt2Str(AESECB.ECBKEY, jsonStr);
		
		StringRequest stringRequest=new StringRequest(Request.Method.POST,
				submitUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try{
						JSONObject jsonObj=new JSONObject(response);
						int ret = jsonObj.getInt("retCode");
						if (ret == 0) {
							Message msg=handler.obtainMessage(0, requestCode,0);
							handler.sendMessage(msg);
						} else {
							String errMsg = jsonObj.getString("retMsg");
							Message msg = handler.obtainMessage(1,
									requestCode, 0, errMsg);
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(1);
					}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handleRequestError(error, requestCode);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("reqdata", reqText);
				return map;
			}
		};
		// The timeout is 30000 ms with one retry at the same length, double the other requests, so
		// failure can take about 60 seconds to report.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		ApplicationController.getInstance().addToRequestQueueWithTag(
				stringRequest, requestTag);
	}
}
