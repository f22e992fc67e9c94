/*
 * Sends one gas account application of a given kind (transfer, item change or deletion) to the
 * gasAccountCommit service and reports the outcome through an Android Handler. submit picks one of
 * three JSON builders by applyType, and each builder flattens a JMStateBeen into its own key
 * layout. It uses splitToJsonArray for comma-separated picture strings and buildVoucherArray for
 * pictures filtered by code. The response callback turns the reply into a Message for the handler:
 * what 0 carries the order map, what 1 carries an error text or nothing. arg1 always carries the
 * caller's requestCode.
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

public class GasAccountCommitter implements StateListener {
  /**
   * Receives every outcome Message; it is never cleared, so results are posted even after
   * onDestroy.
   */
  private Handler handler;
  /**
   * Passed unchanged to ApiClient.postJsonBody as the request tag.
   */
  private String requestTag;
  private ApplicationController controller;
  /**
   * Chooses the JSON builder in submit, is written into the body as strLabal, and names the log
   * step.
   */
  private String applyType;

  public GasAccountCommitter(Handler handler, String requestTag, String applyType) {
    this.handler = handler;
    this.requestTag = requestTag;
    this.controller = ApplicationController.getInstance();
    this.applyType = applyType;
  }

  /**
   * 构建过户申请 JSON
   */
  private String buildChgAccountJson(JMStateBeen mJMStateBeen, String label) {
    JSONObject object = new JSONObject();
    try {
      // The bean's getters are read as they are; JSONObject.put drops a key whose value is null.
      object.put("accountCode", mJMStateBeen.getmAccountCode());
      // Only the exact text "是" yields "true"; any other value, including null, yields "false".
      object.put("validation", "是".equals(mJMStateBeen.getmYesOrNo()) ? "true" : "false");
      object.put("strLabal", label);
      object.put("names", mJMStateBeen.getmGasName());
      object.put("address", mJMStateBeen.getmGasAddress());
      object.put("gasCompany", mJMStateBeen.getmGasCompany());
      // retCode here holds the customer id, and the same id also goes into transfer.code and
      // documentTypes.customerId.
      object.put("retCode", mJMStateBeen.getmCustomerId());

      JSONObject petitioner = new JSONObject();
      petitioner.put("types", "申请人信息");
      petitioner.put("names", mJMStateBeen.getmGasUseName());
      petitioner.put("idcards", mJMStateBeen.getmID());
      petitioner.put("moblie", mJMStateBeen.getmTell());
      object.put("petitioner", petitioner);

      JSONObject transfer = new JSONObject();
      transfer.put("types", "过户人信息");
      transfer.put("names", mJMStateBeen.getmGasName());
      transfer.put("code", mJMStateBeen.getmCustomerId());
      transfer.put("address", mJMStateBeen.getmGasAddress());
      object.put("transfer", transfer);

      JSONObject operators = new JSONObject();
      operators.put("types", "经办人信息");
      operators.put("names", mJMStateBeen.getmJBR_name());
      operators.put("idcards", mJMStateBeen.getmJBR_CardNum());
      operators.put("moblie", mJMStateBeen.getmJBR_tell());
      // The operator's ID pictures come from one comma-separated string, so "a.jpg,b.jpg" becomes
      // a two-element array.
      operators.put("operators", splitToJsonArray(mJMStateBeen.getOperatorCreidPic()));
      object.put("operators", operators);

      JSONObject powerAttorney = new JSONObject();
      powerAttorney.put("names", "业务经办委托授权书");
      // Code 3 marks power-of-attorney pictures in getList1(); the same list is filtered again
      // with code 2 for the housing vouchers below.
      powerAttorney.put("powerAttorney", buildVoucherArray(mJMStateBeen.getList1(), 3));
      powerAttorney.put("titles", new JSONArray().put("业务经办委托授权书"));
      object.put("powerAttorney", powerAttorney);

      JSONObject documentTypes = new JSONObject();
      documentTypes.put("compayCode", mJMStateBeen.getmCompanyCode());
      documentTypes.put("customerId", mJMStateBeen.getmCustomerId());
      documentTypes.put("types", "1");
      documentTypes.put("documentTypes", splitToJsonArray(mJMStateBeen.getApplyCreidPic()));
      object.put("documentTypes", documentTypes);

      JSONObject housingVouchers = new JSONObject();
      housingVouchers.put("names", mJMStateBeen.getmHouseCreidType());
      housingVouchers.put("titles", new JSONArray().put(mJMStateBeen.getmHouseCreidType()));
      housingVouchers.put("housingVoucherss", buildVoucherArray(mJMStateBeen.getList1(), 2));
      // Always sent as an empty array; nothing in this builder fills a second housing image list.
      housingVouchers.put("housingVoucherssimgTwo", new JSONArray());
      object.put("housingVoucherss", housingVouchers);

      JSONObject constructionContact = new JSONObject();
      constructionContact.put("names", mJMStateBeen.getmConstruc_Name());
      constructionContact.put("mobile", mJMStateBeen.getmConstruc_Tell());
      object.put("constructioncontact", constructionContact);

      // kind follows the same "是" test as validation, so the two keys always agree ("true" with
      // "②③", "false" with "①③").
      object.put("kind", "是".equals(mJMStateBeen.getmYesOrNo()) ? "②③" : "①③");
      object.put("chengNuoShu", mJMStateBeen.getmCNSFileName());
      object.put("queRenShu", mJMStateBeen.getmQRSFileName());
      object.put("byComming", "Android");
      object.put("identification", "F");
      object.put("times", DateTool.getdateNow());
    } catch (JSONException e) {
      // On a JSONException the keys put so far are still serialised and submitted.
      e.printStackTrace();
    }
    // Strips every backslash from the serialised text, which turns org.json's escaped slashes "\/"
    // in picture paths back into "/". It also removes any backslash that is part of the data.
    return object.toString().replace("\\", "");
  }

  /**
   * 根据证件类型（codeKey）构造对应的 JSONArray
   *
   * @param pictureList 图片列表
   * @param codeKey     证件类型
   * @return JSONArray
   */
  private JSONArray buildVoucherArray(ArrayList<BitmapBeen> pictureList, int codeKey) {
    // A null or empty list gives an empty array rather than null, so callers can put the result
    // straight into the body.
    JSONArray codeArray = new JSONArray();
    if (pictureList == null || pictureList.size() <= 0) return codeArray;
    for (BitmapBeen been : pictureList) {
      // Only pictures whose code equals codeKey are kept, in list order. For codes [2, 3, 2] and
      // codeKey 2, the first and third server paths are returned.
      if (been.getCodeKey() == codeKey) {
        codeArray.put(been.getServaseBitmapPath());
      }
    }
    return codeArray;
  }

  /**
   * Builds the deletion body: types "0", an empty housing voucher block, an empty mask, and
   * operator details at the top level as well as in operators.
   */
  private String buildDeleteJson(JMStateBeen mJMStateBeen, String label) {
    JSONObject object = new JSONObject();
    try {
      object.put("byComming", "Android");
      object.put("accountCode", mJMStateBeen.getmAccountCode());
      object.put("address", mJMStateBeen.getmGasAddress());
      object.put("gasCompany", mJMStateBeen.getmGasCompany());
      object.put("origin", "Android");
      object.put("opereatorIDcard", mJMStateBeen.getmJBR_CardNum());
      object.put("retCode", mJMStateBeen.getmCustomerId());
      object.put("operatorName", mJMStateBeen.getmJBR_name());

      JSONObject housingVouchers = new JSONObject();
      housingVouchers.put("names", "");
      housingVouchers.put("housingVoucherss", new JSONArray());
      object.put("housingVoucherss", housingVouchers);

      object.put("times", DateTool.getdateNow());
      object.put("names", mJMStateBeen.getmGasName());
      object.put("identification", "F");

      JSONObject operators = new JSONObject();
      operators.put("names", "经办人照片信息");
      operators.put("operators", splitToJsonArray(mJMStateBeen.getOperatorCreidPic()));
      operators.put("idcards", mJMStateBeen.getmJBR_CardNum());
      object.put("operators", operators);

      JSONObject documentTypes = new JSONObject();
      documentTypes.put("companyCode", mJMStateBeen.getmCompanyCode());
      documentTypes.put("customerId", mJMStateBeen.getmCustomerId());
      documentTypes.put("types", "0");
      documentTypes.put("documentTypes", splitToJsonArray(mJMStateBeen.getApplyCreidPic()));
      object.put("documentTypes", documentTypes);

      object.put("strLabal", label);
      object.put("operatoerMobile", mJMStateBeen.getmJBR_tell());

      JSONObject constructionContact = new JSONObject();
      constructionContact.put("names", mJMStateBeen.getmConstruc_Name());
      constructionContact.put("mobile", mJMStateBeen.getmConstruc_Tell());
      object.put("constructioncontact", constructionContact);

      JSONObject powerAttorney = new JSONObject();
      powerAttorney.put("names", "业务经办委托授权书");
      powerAttorney.put("powerAttorney", buildVoucherArray(mJMStateBeen.getList1(), 3));
      object.put("powerAttorney", powerAttorney);

      object.put("mask", "");
    } catch (JSONException e) {
    }
    return object.toString().replace("\\", "");
  }

  /**
   * Builds the item-change body, which also uses types "0" and, unlike deletion, sends the user's
   * note (getmNeed_) as mask.
   */
  private String buildCrudJson(JMStateBeen mJMStateBeen, String label) {
    JSONObject object = new JSONObject();
    try {
      JSONObject powerAttorney = new JSONObject();
      powerAttorney.put("name", "业务经办委托授权书");
      powerAttorney.put("powerAttorney", buildVoucherArray(mJMStateBeen.getList1(), 3));
      object.put("powerAttorney", powerAttorney);

      JSONObject documentTypes = new JSONObject();
      documentTypes.put("compayCode", mJMStateBeen.getmCompanyCode());
      documentTypes.put("customerId", mJMStateBeen.getmCustomerId());
      documentTypes.put("types", "0");
      documentTypes.put("documentTypes", splitToJsonArray(mJMStateBeen.getApplyCreidPic()));
      object.put("documentTypes", documentTypes);

      JSONObject constructionContact = new JSONObject();
      constructionContact.put("names", mJMStateBeen.getmConstruc_Name());
      constructionContact.put("mobile", mJMStateBeen.getmConstruc_Tell());
      object.put("constructioncontact", constructionContact);

      object.put("times", DateTool.getdateNow());
      object.put("accountCode", mJMStateBeen.getmAccountCode());
      object.put("gasCompany", mJMStateBeen.getmGasCompany());
      object.put("accountComCode", mJMStateBeen.getmCompanyCode());
      object.put("names", mJMStateBeen.getmGasName());
      object.put("address", mJMStateBeen.getmGasAddress());
      object.put("retCode", mJMStateBeen.getmCustomerId());
      object.put("operatorName", mJMStateBeen.getmJBR_name());
      object.put("opereatorIDcard", mJMStateBeen.getmJBR_CardNum());
      object.put("operatoerMobile", mJMStateBeen.getmJBR_tell());

      JSONObject operators = new JSONObject();
      operators.put("names", "经办人照片信息");
      operators.put("operators", splitToJsonArray(mJMStateBeen.getOperatorCreidPic()));
      object.put("operators", operators);

      object.put("strLabal", label);
      object.put("mask", mJMStateBeen.getmNeed_());
      object.put("byComming", "Android");
      object.put("identification", "F");
    } catch (JSONException e) {
    }
    return object.toString().replace("\\", "");
  }

  /**
   * 将逗号分隔的字符串拆分为 JSONArray
   */
  private JSONArray splitToJsonArray(String value) {
    JSONArray array = new JSONArray();
    // An empty value gives []. String.split keeps inner empty parts but drops trailing ones, so
    // "a,,b" gives ["a","","b"] and "a,b," gives ["a","b"].
    if (!StringUtils.isEmpty(value)) {
      String[] values = value.split(",");
      for (int i = 0; i < values.length; i++) {
        array.put(values[i]);
      }
    }
    return array;
  }

  @Override
  public void submit(JMStateBeen mJMStateBeen, final int requestCode) {
    String json;
    // 按申请类型构建请求体，未知类型不提交
    if ("applyChgAccount".equals(applyType)) {
      json = buildChgAccountJson(mJMStateBeen, applyType);
    } else if ("applyCRUDItem".equals(applyType)) {
      json = buildCrudJson(mJMStateBeen, applyType);
    } else if ("applyDelete".equals(applyType)) {
      json = buildDeleteJson(mJMStateBeen, applyType);
    } else {
      // When no builder matches, nothing is sent and the handler gets no message for this
      // requestCode.
      return;
    }
    // The transfer type is logged under its Chinese step name; the other types are logged under
    // their raw applyType.
    final String flowStep = "applyChgAccount".equals(applyType) ? "过户" : applyType;
    ApplyFlowLog.step(flowStep, "gasAccountCommit请求", "label=" + applyType);
    new ApiClient().postJsonBody(json, "https://service.example/v1/residentService/gasAccountCommit", new ResultCallback() {
      @Override
      public void onSuccess(Object response) {
        LogUtils.i("ApplyFlow", "gasAccountCommit响应=" + response);
        // Built once per reply, with arg1 set to requestCode before parsing so that every branch
        // below reports against the same request.
        Message message = handler.obtainMessage();
        message.arg1 = requestCode;
        try {
          JSONObject obj = new JSONObject((String) response);
          String resultCode = obj.getString("resultCode");
          // Only "0000" counts as success. The resultData object and its three fields must all be
          // present; a missing one throws and lands in the catch as a data error.
          if ("0000".equals(resultCode)) {
            JSONObject orderObj = obj.getJSONObject("resultData");
            Map<String, String> reg = new HashMap<>();
            reg.put("svrOrderCode", orderObj.getString("svrOrderCode"));
            reg.put("applyNo", orderObj.getString("applyNo"));
            reg.put("userCode", orderObj.getString("userCode"));
            ApplyFlowLog.commitSuccess(flowStep, reg);
            message.what = 0;
            // The receiver gets a Map with svrOrderCode, applyNo and userCode.
            message.obj = reg;
            handler.sendMessage(message);
          } else {
            ApplyFlowLog.commitFail(flowStep, "resultCode=" + resultCode);
            // For any other resultCode, obj stays null, so the receiver gets no error text.
            message.what = 1;
            handler.sendMessage(message);
          }
        } catch (JSONException e) {
          ApplyFlowLog.commitFail(flowStep, e.getMessage());
          message.what = 1;
          message.obj = controller.getString(R.string.error_data);
          handler.sendMessage(message);
        }
      }

      @Override
      public void onFailure(OkHttpException e) {
        String error = e.getErrorMessage();
        ApplyFlowLog.commitFail(flowStep, error);
        Message msg = handler.obtainMessage();
        msg.arg1 = requestCode;
        msg.what = 1;
        // An empty transport error message is replaced by the app's timeout text, so a failure
        // always carries a displayable string.
        msg.obj = StringUtils.isEmpty(error) ? controller.getResources().getString(R.string.timeout_error) : error;
        handler.sendMessage(msg);
      }
    }, requestTag);
  }

  @Override
  public void onDestroy() {

  }
}
