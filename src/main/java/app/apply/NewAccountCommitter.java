/*
 * Submits a new gas account application: the bean is flattened into one JSON body, posted to the
 * gasAccountCommit service, and the reply is reported to an Android Handler. buildJson fills the
 * body with the applicant, construction contact, gas devices and four picture groups chosen by
 * code from getList1(). The reply handling sets what 0 with a map of svrOrderCode, applyNo and
 * userCode on a "0000" result, and what 1 otherwise. arg1 always holds the caller's requestCode.
 */
package app.apply;

import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.BitmapBeen;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.ApplyFlowLog;
import cn.gallemex.mcs.android.utils.DateTool;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import app.callback.StateListener;
import app.http.ApiClient;
import app.http.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountCommitter implements StateListener {

  /**
   * Target of every result Message; it stays set after onDestroy.
   */
  private Handler handler;
  private ApplicationController controller;
  /**
   * Handed to ApiClient as the request tag.
   */
  private String requestTag;

  public NewAccountCommitter(Handler handler, String requestTag) {
    this.handler = handler;
    this.requestTag = requestTag;
    this.controller = ApplicationController.getInstance();
  }

  /**
   * Returns an empty array for a null or empty list; otherwise it keeps, in order, the server
   * paths of pictures whose code equals codeKey.
   */
  private JSONArray buildVoucherArray(ArrayList<BitmapBeen> pictureList, int codeKey) {
    JSONArray codeArray = new JSONArray();
    if (pictureList == null || pictureList.size() <= 0) return codeArray;
    for (BitmapBeen been : pictureList) {
      if (been.getCodeKey() == codeKey) {
        codeArray.put(been.getServaseBitmapPath());
      }
    }
    return codeArray;
  }

  private String buildJson(JMStateBeen mJMStateBeen) {
    JSONObject object = new JSONObject();
    try {
      // The body mixes two addresses: address comes from the site address and addressDetail from
      // the free-text address.
      object.put("roadNames", mJMStateBeen.getmRoadName());
      object.put("address", mJMStateBeen.getmSiteAddress());
      object.put("addressDetail", mJMStateBeen.getmAddress());
      object.put("gasCompany", mJMStateBeen.getmGasCompany());
      object.put("names", mJMStateBeen.getmGasUseName());
      object.put("mobiles", mJMStateBeen.getmTell());
      object.put("idCards", mJMStateBeen.getmID());
      // Sent as a JSON boolean, while forecast further down is sent as the string "false".
      object.put("testfor", mJMStateBeen.isTestfor());
      // Comma-separated test items become a JSON array, for example "x,y" becomes ["x","y"].
      object.put("tests", splitToJsonArray(mJMStateBeen.getmTests()));
      object.put("namesCode", mJMStateBeen.getmConstruc_Name());
      object.put("phones", mJMStateBeen.getmConstruc_Tell());
      // toString() is called on getmGasDevide(), so it must not be null here; the resulting text
      // is then split on commas.
      object.put("gasEquipment", splitToJsonArray(mJMStateBeen.getmGasDevide().toString()));

      JSONObject constructionContact = new JSONObject();
      constructionContact.put("names", mJMStateBeen.getmConstruc_Name());
      constructionContact.put("mobile", mJMStateBeen.getmConstruc_Tell());
      object.put("constructioncontact", constructionContact);

      JSONObject documentTypes = new JSONObject();
      documentTypes.put("names", "身份证正反面");
      documentTypes.put("types", "1");
      documentTypes.put("documentTypes", splitToJsonArray(mJMStateBeen.getApplyCreidPic()));
      object.put("documentTypes", documentTypes);

      JSONObject housingVouchers = new JSONObject();
      housingVouchers.put("names", mJMStateBeen.getmHouseCreidType());
      // The picture codes in getList1() map to groups as follows: 2 for housing vouchers, 4 for
      // other vouchers, 5 for licences and 3 for power of attorney.
      housingVouchers.put("housingVoucherss", buildVoucherArray(mJMStateBeen.getList1(), 2));
      object.put("housingVoucherss", housingVouchers);

      JSONObject others = new JSONObject();
      others.put("names", "其他有效凭证");
      others.put("others", buildVoucherArray(mJMStateBeen.getList1(), 4));
      object.put("others", others);

      JSONObject licenses = new JSONObject();
      licenses.put("names", "主体资格证照");
      licenses.put("licenses", buildVoucherArray(mJMStateBeen.getList1(), 5));
      object.put("licenses", licenses);

      JSONObject powerAttorney = new JSONObject();
      powerAttorney.put("names", "业务经办委托授权书");
      powerAttorney.put("powerAttorney", buildVoucherArray(mJMStateBeen.getList1(), 3));
      object.put("powerAttorney", powerAttorney);

      JSONObject operators = new JSONObject();
      operators.put("telphoneNumbers", mJMStateBeen.getmJBR_tell());
      operators.put("operatorsNames", mJMStateBeen.getmJBR_name());
      operators.put("idcardsNumbers", mJMStateBeen.getmJBR_CardNum());
      operators.put("names", "经办人信息");
      operators.put("operators", splitToJsonArray(mJMStateBeen.getOperatorCreidPic()));
      object.put("operators", operators);

      // The label is fixed, because this class only submits new-account applications.
      object.put("strLabal", "applyNewAccount");
      object.put("byComming", "Android");
      object.put("times", DateTool.getdateNow());
      object.put("postCode", "");
      object.put("forecast", "false");
      object.put("identification", "F");
    } catch (JSONException e) {
      // After a JSONException the partly filled object is still serialised and posted.
      e.printStackTrace();
    }
    // Removing backslashes undoes org.json's "\/" escaping of slashes in picture paths; it removes
    // any other backslash in the data too.
    return object.toString().replace("\\", "");
  }

  private JSONArray splitToJsonArray(String value) {
    JSONArray array = new JSONArray();
    // Empty input gives []; otherwise split(",") drops trailing empty parts but keeps inner ones.
    if (!StringUtils.isEmpty(value)) {
      String[] values = value.split(",");
      for (int i = 0; i < values.length; i++) {
        array.put(values[i]);
      }
    }
    return array;
  }

  @Override
  public void submit(final JMStateBeen mJMStateBeen, final int requestCode) {
    // The body is built before logging, and the log line records only the applicant name and gas
    // company.
    String json = buildJson(mJMStateBeen);
    ApplyFlowLog.step("新装", "gasAccountCommit请求",
            "接口=GASACCOUNT_COMMIT, applyName=" + mJMStateBeen.getmGasUseName()
            + ", gasCompany=" + mJMStateBeen.getmGasCompany());
    new ApiClient().postJsonBody(json, "https://service.example/v1/residentService/gasAccountCommit", new ResultCallback() {
      @Override
      public void onFailure(OkHttpException e) {
        String error = e.getErrorMessage();
        ApplyFlowLog.commitFail("新装", error);
        Message msg = handler.obtainMessage();
        msg.arg1 = requestCode;
        msg.what = 1;
        // An empty error message falls back to the timeout text.
        msg.obj = StringUtils.isEmpty(error) ? controller.getResources().getString(R.string.timeout_error) : error;
        handler.sendMessage(msg);
      }

      @Override
      public void onSuccess(Object response) {
        LogUtils.i("ApplyFlow", "gasAccountCommit响应=" + response);
        Message message = handler.obtainMessage();
        message.arg1 = requestCode;
        try {
          JSONObject obj = new JSONObject((String) response);
          String resultCode = obj.getString("resultCode");
          // Success requires "0000" plus all three resultData fields; a missing field throws and
          // the catch sends what 1 with the data-error text.
          if ("0000".equals(resultCode)) {
            JSONObject orderObj = obj.getJSONObject("resultData");
            Map<String, String> reg = new HashMap<>();
            reg.put("svrOrderCode", orderObj.getString("svrOrderCode"));
            reg.put("applyNo", orderObj.getString("applyNo"));
            reg.put("userCode", orderObj.getString("userCode"));
            ApplyFlowLog.commitSuccess("新装", reg);
            message.what = 0;
            message.obj = reg;
            handler.sendMessage(message);
          } else {
            // A non-"0000" result sends what 1 with no obj, so the receiver has no message text.
            ApplyFlowLog.commitFail("新装", "resultCode=" + resultCode);
            message.what = 1;
            handler.sendMessage(message);
          }
        } catch (JSONException e) {
          ApplyFlowLog.commitFail("新装", e.getMessage());
          message.what = 1;
          message.obj = controller.getString(R.string.error_data);
          handler.sendMessage(message);
        }
      }
    }, requestTag);
  }

  @Override
  public void onDestroy() {

  }
}
