/*
 * Saves a resident application to the saveResident action through Volley. buildQueryString
 * flattens a JMStateBeen into a URL query string; submit encrypts that string with AESECB and
 * posts it as the single form field reqdata. The reply is parsed by handleResponse, and a
 * transport error is handled by handleError. Both fill the same Message and pass it to a weakly
 * held StatusListener, onReply for success and onFailure otherwise. onDestroy drops that
 * reference, so a reply that arrives later is discarded.
 */
package app.apply;

import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.BitmapBeen;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.StateListener;
import app.callback.StatusListener;
import helper.AppInfo;
import app.error.ErrorMessages;

public class ResidentSaver implements StateListener {

  private ApplicationController controller;
  /**
   * A weak reference, so a pending request does not keep the listener alive; every use checks both
   * the reference and its target.
   */
  private WeakReference<StatusListener> callbackRef;
  /**
   * Used only as the log tag when a request fails.
   */
  private String logTag;
  /**
   * Sent as the label parameter of the query string.
   */
  private String applyType;

  public ResidentSaver(StatusListener callback, String logTag, String applyType) {
    this.callbackRef = new WeakReference<>(callback);
    this.logTag = logTag;
    this.controller = ApplicationController.getInstance();
    this.applyType = applyType;
  }

  private String orEmpty(String value) {
    // Whatever StringUtils.isEmpty treats as empty is replaced by "", so mark is never sent as the
    // text "null".
    return StringUtils.isEmpty(value) ? "" : value;
  }

  private String enc(String value) {
    // null is passed through and becomes the text "null" when concatenated.
    if (value == null) {
      return null;
    }
    try {
      // Form-encodes the value, for example "a b&c" becomes "a+b%26c". The catch branch cannot be
      // reached in practice, because UTF-8 is always supported.
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return value;
    }
  }

  /**
   * 用“|”拼接指定证件类型的图片路径
   */
  private String joinVoucherPaths(ArrayList<BitmapBeen> pictureList, int codeKey) {
    // Joins the server paths of pictures with the given code using "|". For example, paths p1 and
    // p2 with that code give "p1|p2"; the trailing separator is cut off, and no match gives "".
    String result = "";
    if (pictureList != null && pictureList.size() > 0) {
      StringBuilder sb = new StringBuilder();
      for (BitmapBeen been : pictureList) {
        if (been.getCodeKey() == codeKey) {
          sb.append(been.getServaseBitmapPath()).append("|");
        }
      }
      result = StringUtils.isEmpty(sb.toString()) ? ""
              : sb.toString().substring(0, sb.toString().length() - 1);
    }
    return result;
  }

  private String buildQueryString(JMStateBeen el, String label) {
    // Only the free-text fields go through enc. IDs, phone numbers, codes and picture lists are
    // inserted as they are, and null getters appear as "null". Picture codes 2, 4 and 3 map to the
    // index, detail and power-of-attorney parameters.
    return "userCode=" + el.getmUserCode()
            + "&accountCode=" + el.getmAccountCode()
            + "&label=" + label
            + "&applyName=" + enc(el.getmGasUseName())
            + "&applyCreidNo=" + el.getmID()
            + "&applyCreidPic=" + el.getApplyCreidPic()
            + "&ywType=" + el.getmBusinessType()
            + "&byComing=android"
            + "&ladderWay=" + el.getmJTFS()
            + "&personNumber=" + el.getmPeopleNum()
            + "&gasName=" + enc(el.getmGasName())
            + "&gasCompany=" + enc(el.getmGasCompany())
            + "&companyCode=" + el.getmCompanyCode()
            + "&gasAddress=" + enc(el.getmGasAddress())
            + "&customerId=" + el.getmCustomerId()
            + "&operatorName=" + enc(el.getmJBR_name())
            + "&operatorMobile=" + el.getmJBR_tell()
            + "&operatorCreidNo=" + el.getmJBR_CardNum()
            + "&operatorCreidPic=" + el.getOperatorCreidPic()
            + "&linkMan=" + enc(el.getmConstruc_Name())
            + "&linkMobile=" + el.getmConstruc_Tell()
            + "&mark=" + enc(orEmpty(el.getmNeed_()))
            + "&householdRegisterIndexPic=" + joinVoucherPaths(el.getList1(), 2)
            + "&householdRegisterDetailPic=" + joinVoucherPaths(el.getList1(), 4)
            + "&powerAttorneyPic=" + joinVoucherPaths(el.getList1(), 3)
            + "&timestamp=" + StringUtils.getTimeStamp()
            + "&origin=ANDROID"
            + "&version=" + AppInfo.versionName;
  }

  @Override
  public void submit(JMStateBeen mJMStateBeen, final int requestCode) {
    String reqData = buildQueryString(mJMStateBeen, applyType);
    // The whole query string is encrypted into one string, so the server receives none of the
    // fields in clear form parameters.
    final String enqrString = AESECB.encrypt2Str(AESECB.ECBKEY, reqData);
    // One Message is shared by both listeners. arg1 is set here so that the success path also
    // carries the requestCode.
    final Message message = new Message();
    message.arg1 = requestCode;
    StringRequest stringRequest = new StringRequest(Request.Method.POST,
        "https://portal.example/MicroCust.WebSuite/mobile/saveResident.action", new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        handleResponse(message, response);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        handleError(logTag, error, requestCode, message);
      }
    }) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        // The form body has exactly one field, reqdata, holding the encrypted text.
        Map<String, String> params = new HashMap<>();
        params.put("reqdata", enqrString);
        return params;
      }
    };
    // A 30-second timeout with 0 retries, so Volley never resends this POST automatically; the
    // multiplier has no effect without retries.
    stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
    // Queued under the tag "smg", so cancelling that tag on the app queue also cancels this save.
    ApplicationController.getInstance().addToRequestQueueWithTag(stringRequest, "smg");
  }

  public void handleError(String tag, VolleyError error, int requestCode, Message message) {
    LogUtils.e(tag, error.getMessage());
    String errorResult = ErrorMessages.getErrorMessage(error, controller);
    message.arg1 = requestCode;
    // An empty mapped error falls back to the timeout text, so onFailure always gets a string in
    // obj.
    if (StringUtils.isEmpty(errorResult)) {
      errorResult = controller.getResources().getString(R.string.timeout_error);
    }
    message.obj = errorResult;
    // If the listener has been cleared or collected, the error is only logged.
    if (callbackRef != null && callbackRef.get() != null) {
      callbackRef.get().onFailure(message);
    }
  }

  public void handleResponse(Message message, String response) {
    try {
      JSONObject obj = new JSONObject(response);
      int retCode = obj.getInt("retCode");
      // retMsg is read before retCode is checked, so a reply without it fails parsing even when
      // retCode is 0.
      String retMsg = obj.getString("retMsg");
      if (retCode == 0) {
        // A missing applyCode or applyNo throws, and the reply is then reported as a data error.
        String applyCode = obj.getString("applyCode");
        String applyNo = obj.getString("applyNo");
        Map<String, String> reg = new HashMap<>();
        reg.put("applyCode", applyCode);
        reg.put("applyNo", applyNo);
        message.what = 0;
        message.obj = reg;
        if (callbackRef != null && callbackRef.get() != null) {
          callbackRef.get().onReply(message);
        }
        // The early return keeps a successful reply from reaching onFailure below.
        return;
      } else {
        message.what = 1;
        message.obj = retMsg;
      }
    } catch (JSONException e) {
      message.what = 1;
      // Unparseable JSON or a missing key gives what 1 with the app's data-error text.
      message.obj = controller.getString(R.string.error_data);
    }
    if (callbackRef != null && callbackRef.get() != null) {
      callbackRef.get().onFailure(message);
    }
  }

  @Override
  public void onDestroy() {
    if (callbackRef != null) {
      // After clearing, callbackRef is null, and the null checks in both handlers make any late
      // reply a no-op.
      callbackRef.clear();
      callbackRef = null;
    }
  }

}
