/*
 * Wraps the invoice service calls and reports each outcome to the Handler given at construction.
 * Each public method builds a form map stamped with origin and a timestamp, sends it, and returns
 * before the reply arrives. The reply reaches the caller as a Message whose arg1 is requestId,
 * whose what is 0 for success and nonzero for failure, and whose obj carries the payload or an
 * error text. Most calls post through ApiClient.postFormParams and either parse the JSON reply
 * inline, where "0000" is success, or hand the raw body to InvoiceParser, which shares the same
 * handler and context. The scan lookup instead encrypts its request and queues it on the
 * application's Volley queue. Every request carries this instance's tag.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.http.ApiClient;
import app.http.ResultCallback;
import app.parser.InvoiceParser;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.bean.InvoiceBeen;
import cn.gallemex.mcs.android.myokhttp3.OkHttpException;
import cn.gallemex.mcs.android.utils.AESECB;
import cn.gallemex.mcs.android.utils.LogUtils;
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

/**发票相关请求，结果通过 handler 以 Message 回传
 * */
public class InvoiceClient {
    /**
     * Receives every reply message, whether it is built in this class or in InvoiceParser;
     * obtainMessage and sendMessage are always called on it.
     */
    private Handler handler;
    /**
     * Used for the network_error and data_error strings and handed to every InvoiceParser created
     * here.
     */
    private Context context;

    /**
     * Passed as the tag of every request, to ApiClient and to the Volley queue alike, so all
     * requests from one instance share it.
     */
    private String tag;
    /**
     * Copied into arg1 of every reply, including the ones InvoiceParser sends, so one Handler can
     * tell apart replies from several clients.
     */
    private int requestId;
    /**
     * Only stores the four values; nothing is sent until a request method runs, and every request
     * from this instance reports with the same requestId.
     */
    public InvoiceClient(Handler handler, Context context, String tag, int requestId) {
        this.handler = handler;
        this.context = context;
        this.tag = tag;
        this.requestId=requestId;
    }
    /**
     * Used only by the scan lookup. The int parameter tag hides the String field of the same name,
     * so arg1 gets the id passed in (requestId at the one call site) and what is set through
     * obtainMessage.
     */
    private void sendVolleyError(VolleyError volleyError, int tag, int what) {
        String error = ErrorMessages.getErrorMessage(volleyError, context);
        Message msg = handler.obtainMessage(what);
        msg.arg1 = tag;
        // An empty message from ErrorMessages is replaced by the network_error string, so obj is
        // always a non-empty text for the handler to show.
        msg.obj = StringUtils.isEmpty(error) ? context.getResources().getString(R.string.network_error) : error;
        handler.sendMessage(msg);
    }

    /**开具电子发票
     */
    public void makeInvoice(InvoiceBeen invoiceBeen){
        // Key names differ from the getter names: invoiceCode takes getOrderCode(), name takes
        // getTaitou(), mark takes getType() and type takes getInvoiceType().
        Map<String,String> paramsMap =new HashMap<>();
        paramsMap.put("invoiceCode", invoiceBeen.getOrderCode());
        paramsMap.put("money", String.valueOf(invoiceBeen.getInvoiceMoney()));
        paramsMap.put("name", invoiceBeen.getTaitou());
        paramsMap.put("taxId", invoiceBeen.getCompanyTaxID());
        paramsMap.put("mobile", invoiceBeen.getMobile());
        paramsMap.put("email", invoiceBeen.getEmailAddr());
        paramsMap.put("mark", invoiceBeen.getType());
        paramsMap.put("type", invoiceBeen.getInvoiceType());
        paramsMap.put("companyCode", invoiceBeen.getCompanyCode());
        paramsMap.put("origin", "Android");
        // The timestamp is taken once per call, when the map is built; origin and timestamp are
        // added to every ApiClient request in this class.
        paramsMap.put("timestamp", StringUtils.getTimeStamp());
        // Logs each form value; HashMap iteration order is unspecified, so the logged order need
        // not match the order of the put calls.
        for (Map.Entry<String, String> entry:paramsMap.entrySet()){
            LogUtils.i(entry.getKey()+ " = " +entry.getValue());
        }
        ApiClient client =new ApiClient();
        // postFormParams returns at once and the result comes back later through this callback;
        // tag is passed as the last argument.
        client.postFormParams(paramsMap, "https://api.invoice.example/v1/external/makeOutAnInvoiceFJM", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                // Transport or HTTP failure: what is 1 and arg1 is requestId; obj is the
                // exception's message, or the network_error string when StringUtils.isEmpty
                // reports the message empty.
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                // The cast assumes the body arrives as a String; any other type throws
                // ClassCastException here and no message is sent.
                String response =(String)responseObj;
                LogUtils.i(response);
                // arg1 is set once here; the branches below fill what and obj, and a single
                // sendMessage at the end sends whichever they chose.
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // resultCode and resultInfo are both read before the code is checked, so a
                    // reply without resultInfo ends in the data_error branch even when resultCode
                    // is "0000".
                    String resultCode = jsonObject.getString("resultCode");
                    String resultInfo = jsonObject.getString("resultInfo");
                    // "0000" is the only success code; any other code, for example "1001", sends
                    // what 1 with the server's resultInfo text as obj.
                    if ("0000".equals(resultCode)) {
                        JSONObject invoiceObject = jsonObject.getJSONObject("result");
                        String url = invoiceObject.getString("url");
                        String urn = invoiceObject.getString("urn");
                        String gs = invoiceObject.getString("gs");
                        String fapiaoMC = invoiceObject.getString("fapiaoMC");
                        // getDouble also accepts a numeric string, so "25.50" gives 25.5; a
                        // missing or non-numeric je raises JSONException.
                        double invoiceMoney = invoiceObject.getDouble("je");
                        String kaipaioRQ = invoiceObject.getString("kaipaioRQ");

                        // This local hides the method's invoiceBeen parameter, so the reply
                        // carries a new bean holding only the six returned fields and the caller's
                        // bean is left as it was.
                        InvoiceBeen invoiceBeen = new InvoiceBeen();
                        invoiceBeen.setTaitou(fapiaoMC);
                        invoiceBeen.setCompanyCode(gs);
                        invoiceBeen.setInvoiceMoney(invoiceMoney);
                        invoiceBeen.setOpenDate(kaipaioRQ);
                        // url goes to setPdfurl and urn to setPdfur2; getInvoiceImgUrl and
                        // sendInvoiceEmail each take a urn and url pair of this kind.
                        invoiceBeen.setPdfurl(url);
                        invoiceBeen.setPdfur2(urn);

                        msg.obj = invoiceBeen;
                        msg.what = 0;
                    } else {
                        msg.what = 1;
                        msg.obj = resultInfo;
                    }
                } catch (JSONException e1) {
                    msg.what = 1;
                    msg.obj = context.getString(R.string.data_error);
                    e1.printStackTrace();
                }
                // Reached on the success branch, the error-code branch and after a JSON error
                // alike, so each delivered body produces one message.
                handler.sendMessage(msg);
            }
        } ,tag);
    }

    /**提交发票，条码与 FJM 条码相同时使用 FJM 接口
     */
    public void submitInvoice(InvoiceBeen invoiceBeen){

        // Starts from the plain endpoint and switches to the FJM one only when the two codes
        // match; for example, txm "A1" with FJM txm "A1" goes to makeOutAnInvoiceFJM.
        String url ="https://api.invoice.example/v1/fapiao/makeOutAnInvoice";
        // equals is called on getTxm_pams(), so that value must not be null, or a
        // NullPointerException is thrown before anything is sent.
        if (invoiceBeen.getTxm_pams().equals(invoiceBeen.getFjmTxm())){
            url ="https://api.invoice.example/v1/fapiao/makeOutAnInvoiceFJM";
        }

        // The server names differ from the bean: hm takes getTaitou(), shuiHao the tax id,
        // fapiaoLX getType() and yewuLX getInvoiceType(); txm is the same value that chose the
        // endpoint.
        Map<String,String> papams =new HashMap<>();
        papams.put("companyCode", invoiceBeen.getCompanyCode());
        papams.put("CustomerId", invoiceBeen.getCustomerId());
        papams.put("txm", invoiceBeen.getTxm_pams());
        papams.put("hm", invoiceBeen.getTaitou());
        papams.put("shuiHao", invoiceBeen.getCompanyTaxID());
        papams.put("mobile", invoiceBeen.getMobile());
        papams.put("email", invoiceBeen.getEmailAddr());
        papams.put("fapiaoLX", invoiceBeen.getType());
        papams.put("money", String.valueOf(invoiceBeen.getInvoiceMoney()));
        papams.put("yewuLX", invoiceBeen.getInvoiceType());
        // These four keys are always sent with empty values, whatever the bean holds.
        papams.put("bamkAccount","");  //银行账号
        papams.put("bankName", ""); //银行名称
        papams.put("compAddress", ""); //公司地址
        papams.put("remark", ""); //备注
        papams.put("origin", "Android");
        papams.put("timestamp", StringUtils.getTimeStamp());
        for (Map.Entry<String, String> entry:papams.entrySet()){
            LogUtils.i(entry.getKey()+ " = " +entry.getValue());
        }
        ApiClient client =new ApiClient();
        // url is the local chosen above, so the same form goes to either endpoint and the callback
        // below handles both replies the same way.
        client.postFormParams(papams, url, new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("resultCode");
                    String resultInfo = jsonObject.getString("resultInfo");
                    if ("0000".equals(resultCode)) {
                        // getString turns a non-string result into its text, so obj is always a
                        // String on success and the handler gets no parsed structure.
                        String result = jsonObject.getString("result");
                        msg.what = 0;
                        msg.obj = result;
                    } else {
                        msg.what = 1;
                        msg.obj = resultInfo;
                    }
                } catch (JSONException e1) {
                    msg.what = 1;
                    msg.obj = context.getString(R.string.data_error);
                    e1.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        } ,tag);
    }




    /**根据发票代码查询发票
     * @param companyCode
     * @param invoiceCode
     */
    public void getInvoiceByCode(String companyCode, final String invoiceCode){
        // Both codes are sent as given, with no check for null or empty; companyCode goes under
        // its own key after invoiceCode.
        Map<String, String> paramsMap =new HashMap<>();
        paramsMap.put("invoiceCode", invoiceCode);
        paramsMap.put("companyCode", companyCode);
        paramsMap.put("origin", "Android");
        paramsMap.put("timestamp", StringUtils.getTimeStamp());

        ApiClient apiClient =new ApiClient();
        // Failures are reported here in the shared what 1 shape; only successful replies go to the
        // parser.
        apiClient.postFormParams(paramsMap, "https://api.invoice.example/v1/external/getInvoiceByCode", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                // All parsing and the reply message are left to handleSingleInvoice, which gets
                // the same handler and context plus requestId; this callback sends nothing itself.
                InvoiceParser invoiceParser = new InvoiceParser(handler, context);
                invoiceParser.handleSingleInvoice(requestId,response);
            }
        },tag);
    }
    /**根据指定字段查询发票
     * @param customerId
     * @param datetime
     * @param money
     * @param type
     */
    public void queryInvoiceByBill(String customerId, String datetime, String money,String type){

        // money and datetime are passed on as the caller's strings, with no formatting or
        // validation here; type goes under the key "type".
        Map<String, String> paramsMap =new HashMap<>();
        paramsMap.put("customerId", customerId);
        paramsMap.put("money", money);
        paramsMap.put("datetime", datetime);
        paramsMap.put("type",type );
        paramsMap.put("origin", "Android");
        paramsMap.put("timestamp", StringUtils.getTimeStamp());

        ApiClient client =new ApiClient();
        client.postFormParams(paramsMap, "https://api.invoice.example/v1/external/queryInvoiceByBillInfo", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                InvoiceParser invoiceParser = new InvoiceParser(handler, context);
                // Uses the same parser entry as getInvoiceByCode, so both lookups reach the
                // handler through handleSingleInvoice.
                invoiceParser.handleSingleInvoice(requestId,response);
            }
        },tag);
    }
    /**根据指定字段查询发票
     * */
    public void getFapiaoByRecord(String customerId, String datetime, String money, String type){

        // Same filter as queryInvoiceByBill, but the type goes under yewuLX and companyCode is
        // always sent empty.
        Map<String, String> paramsMap =new HashMap<>();
        paramsMap.put("customerId", customerId);
        paramsMap.put("money", money);
        paramsMap.put("datetime", datetime);
        paramsMap.put("yewuLX", type);
        paramsMap.put("companyCode", "");
        paramsMap.put("origin", "Android");
        paramsMap.put("timestamp", StringUtils.getTimeStamp());

        ApiClient client =new ApiClient();
        client.postFormParams(paramsMap, "https://api.invoice.example/v1/fapiao/getFapiaoByRecord", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                InvoiceParser invoiceParser = new InvoiceParser(handler, context);
                // Hands off to handleFirstInvoice rather than handleSingleInvoice, so the message
                // shape the handler sees here comes from that method.
                invoiceParser.handleFirstInvoice(requestId,response);
            }
        },tag);
    }

    /**
     * Requests the invoice information for a scanned code
     *
     * @param userCode
     * @param urlStr
     */
    public void scanInvoiceInfo(String userCode, String urlStr) {
        // Only the text between the first and second '=' is kept; for "x=ABCD12345678&y=1" the
        // pieces are "x", "ABCD12345678&y" and "1", so orderCode becomes "ABCD12345678&y".
        String[] split = urlStr.split("=");
        // Without any '=' there is a single piece; the method then returns without sending a
        // message, so the caller gets no reply at all.
        if (split.length <= 1) {
            return;
        }
        String orderCode = split[1];
        // Fewer than 12 characters also ends silently; the check guarantees the substring calls
        // below, which need at least four characters, cannot throw.
        if (StringUtils.isEmpty(orderCode) || orderCode.length() < 12) {
            return;
        }
        // 订单号前两位为公司代码，第三、四位为 mark
        final String companyCode = orderCode.substring(0, 2);
        // For orderCode "AB12..." the first two characters give companyCode "AB" and the third and
        // fourth give mark "12"; both are final so the response listener can pass them on.
        final String mark = orderCode.substring(2, 4);
        String timestamp = StringUtils.getTimeStamp();
        // The fields are joined as key=value pairs with '&' and no URL encoding, so a userCode
        // containing '&' or '=' goes into the plaintext as it is.
        String reqdata = "companyCode=" + companyCode + "&mark=" + mark + "&orderCode=" + orderCode + "&userCode=" + userCode + "&timestamp=" + timestamp;
        // The whole query string is encrypted with AESECB.encrypt2Str under AESECB.ECBKEY; the
        // result is final so the getParams override below can read it.
        final String reqdataEND = AESECB.encrypt2Str(AESECB.ECBKEY, reqdata);
        // Goes through Volley instead of ApiClient; the listener pair here replaces the
        // ResultCallback used by the other methods, and Volley delivers both listeners on the main
        // thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://scan.invoice.example/MicroCust.WebSuite/invoice/scanInvoiceInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                InvoiceParser invoiceParser = new InvoiceParser(handler, context);
                // The raw body, plus companyCode and mark taken from the order code, goes to
                // handleInvoiceSummary, which builds and sends the reply.
                invoiceParser.handleInvoiceSummary(requestId, response, companyCode, mark);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Scan failures report what -1, not the 1 used by the ApiClient calls, so a
                // handler serving this method must check for -1.
                sendVolleyError(error, requestId, -1);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when building the POST body; reqdata, the encrypted string, is
                // the only form field, so userCode and the other values never travel in plain
                // form.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("reqdata", reqdataEND);
                return paramsMap;
            }
        };
        // A 30000 ms timeout with zero retries means a single attempt; the backoff multiplier has
        // no effect when no retry is made.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued with this.tag, the same String tag the ApiClient calls use, on the request queue
        // held by ApplicationController.
        ApplicationController.getInstance().addToRequestQueueWithTag(stringRequest, this.tag);
    }

    /**
     * 获得发票图片地址
     *
     * @param urn            urn
     * @param url            url
     * @param companyCode    companyCode
     * @param currentPosition 回传到 msg.arg2
     */
    public void getInvoiceImgUrl (final String urn, final String url, String companyCode, final int currentPosition) {
        // urn and url are sent as given, together with the company code; the pair is of the kind
        // makeInvoice reads from its reply.
        Map<String, String> paranpasMap =new HashMap<>();
        paranpasMap.put("urn", urn);
        paranpasMap.put("url",url);
        paranpasMap.put("companyCode", companyCode);
        paranpasMap.put("origin", "Android");
        paranpasMap.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client =new ApiClient();
        // The failure branch below sets no arg2, so it stays at the 0 of a freshly obtained
        // message and the handler cannot match a failure to a position.
        client.postFormParams(paranpasMap, "https://api.invoice.example/v1/thirdparty/getInvoiceImgUrl", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                // arg2 echoes currentPosition only on success, so replies for several positions
                // can be matched to the request that asked for them.
                msg.arg2 = currentPosition;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("resultCode");
                    String resultInfo = jsonObject.getString("resultInfo");
                    if("0000".equals(resultCode)){
                        String result  =jsonObject.getString("result");
                        msg.what=0;
                        // On success obj is the result text as returned, without further parsing.
                        msg.obj=result;
                    }else {
                        msg.what=1;
                        msg.obj=resultInfo;
                    }
                } catch (JSONException e1) {
                    msg.what=1;
                    msg.obj=context.getString(R.string.data_error);
                    e1.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        },tag);
    }

    /**
     * 获得发票图片
     *
     * @param txm  条码
     * @param companyCode 公司代码
     * @param currentPosition 回传到 msg.arg2
     */
    public void getFapiaoImage(String txm, String companyCode, final int currentPosition) {
        // Looks up the image by txm and company code instead of by urn and url; the reply handling
        // is otherwise the same as getInvoiceImgUrl.
        Map<String, String> paranpasMap =new HashMap<>();
        paranpasMap.put("companyCode", companyCode);
        paranpasMap.put("txm", txm);
        paranpasMap.put("origin", "Android");
        paranpasMap.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client =new ApiClient();
        client.postFormParams(paranpasMap, "https://api.invoice.example/v1/fapiao/getfapiaoIMG", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                // arg2 is set before parsing, so error-code and data_error replies also carry
                // currentPosition, unlike the failure branch above.
                msg.arg2 = currentPosition;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("resultCode");
                    String resultInfo = jsonObject.getString("resultInfo");
                    if("0000".equals(resultCode)){
                        String result  =jsonObject.getString("result");
                        msg.what=0;
                        msg.obj=result;
                    }else {
                        msg.what=1;
                        msg.obj=resultInfo;
                    }
                } catch (JSONException e1) {
                    msg.what=1;
                    msg.obj=context.getString(R.string.data_error);
                    e1.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        },tag);
    }
    /**
     * 查询发票列表
     * @param masterBean 使用 accountBill.customerId 和  accountBill.companyCode
     * @param currentPosition  传给解析器
     * @param isLoadMore 是否为加载更多
     */
    public void queryInvoiceList(AccountBill masterBean, final int currentPosition, final boolean isLoadMore) {
        // Only customerId and companyCode are read from the bean; everything else in it is
        // ignored.
        Map<String,String> papramsMap =new HashMap<>();
        papramsMap.put("customerId", masterBean.getCustomerId());
        papramsMap.put("companyCode",  masterBean.getCompanyCode());
        papramsMap.put("origin", "Android");
        papramsMap.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client =new ApiClient();
        client.postFormParams(papramsMap, "https://api.invoice.example/v1/external/queryInvoiceList", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                InvoiceParser invoiceParser = new InvoiceParser(handler, context);
                // currentPosition and isLoadMore are not sent to the server; they only go to
                // handleInvoiceList, which decides how the reply is shaped.
                invoiceParser.handleInvoiceList(requestId, currentPosition, isLoadMore, response);
            }
        },tag);
    }
    /**
     *
     * @param masterBean 使用 accountBill.customerId  accountBill.companyCode
     * @param currentPosition 传给解析器
     * @param isLoadMore
     */
    public void getFapiaoList(AccountBill masterBean, final int currentPosition, final boolean isLoadMore) {
        Map<String,String> papramsMap =new HashMap<>();
        papramsMap.put("customerId", masterBean.getCustomerId());
        papramsMap.put("companyCode", masterBean.getCompanyCode());
        // txm and yewuLX are always sent empty, so only customer and company narrow this list.
        papramsMap.put("txm", "");
        papramsMap.put("yewuLX", "");
        papramsMap.put("origin", "Android");
        papramsMap.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client =new ApiClient();
        client.postFormParams(papramsMap, "https://api.invoice.example/v1/fapiao/getFapiaoList", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);

            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                InvoiceParser invoiceParser = new InvoiceParser(handler, context);
                // Unlike queryInvoiceList, the body goes to handleInvoiceListDetailed, again with
                // currentPosition and isLoadMore passed through.
                invoiceParser.handleInvoiceListDetailed(requestId, currentPosition, isLoadMore, response);
            }
        },tag);
    }
    /**
     * 根据客户号查询开票抬头
     * @param reserved 未发送
     * @param companyCode 公司代码字符串
     * @param customerId  客户号字符串
     * @param currentPosition 回传到 msg.arg2
     */
    public void queryInvoiceTitle(String reserved, String companyCode, String customerId, final int currentPosition) {
        // reserved is not put into the form; only customerId and companyCode, plus origin and
        // timestamp, are sent.
        Map<String,String> papramsMap =new HashMap<>();
        papramsMap.put("customerId", customerId);
        papramsMap.put("companyCode", companyCode);
        papramsMap.put("origin", "Android");
        papramsMap.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client =new ApiClient();
        client.postFormParams(papramsMap, "https://api.invoice.example/v1/external/queryInvoiceTitle", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.arg2 = currentPosition;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("resultCode");
                    String resultInfo = jsonObject.getString("resultInfo");
                    if ("0000".equals(resultCode)) {
                        // A missing result object, or any of the eight keys below, sends
                        // data_error instead of a partial map.
                        JSONObject result = jsonObject.getJSONObject("result");
                        Map<String, String> map = new HashMap<>();
                        String shuihao = result.getString("shuiHao");  //税号
                        String hm = result.getString("hm");  //抬头
                        String gs = result.getString("gs");  //公司代码
                        String cid = result.getString("cid"); //客户号
                        // getInt needs a number or numeric text for fapiaoLX and flag; for
                        // fapiaoLX 2 the map gets typeNum "2", and a non-numeric value raises
                        // JSONException.
                        int typeNum = result.getInt("fapiaoLX");  //发票类型
                        int flag = result.getInt("flag");
                        String shouJi = result.getString("shouJi");
                        String mail = result.getString("mail");
                        // Keys are renamed for the caller: hm becomes taitou, shuiHao becomes
                        // shuihao, cid becomes customerId and gs becomes companyCode, while shouJi
                        // and mail keep their names.
                        map.put("taitou", hm);
                        map.put("shuihao", shuihao);
                        map.put("shouJi", shouJi);
                        map.put("mail", mail);
                        map.put("customerId", cid);
                        map.put("typeNum", String.valueOf(typeNum));
                        map.put("flag", String.valueOf(flag));
                        map.put("companyCode", gs);
                        msg.what = 0;
                        // On success obj is a Map of Strings rather than a String, so the handler
                        // must cast by what before reading it.
                        msg.obj = map;
                    } else {
                        msg.what = 1;
                        msg.obj = resultInfo;
                    }
                } catch (JSONException e1) {
                    msg.what = 1;
                    msg.obj = context.getString(R.string.data_error);
                    e1.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        },tag);
    }
    /**
     * 根据客户号查询开票抬头
     * @param companyCode 公司代码字符串
     * @param customerId  客户号字符串
     * @param currentPosition 回传到 msg.arg2
     */
    public void getInvoiceInfoByCid(String companyCode, String customerId, final int currentPosition) {

        // Same request shape as queryInvoiceTitle, without the unused parameter, but sent to the
        // getKaipiaoXXByCid endpoint.
        Map<String,String> papramsMap =new HashMap<>();
        papramsMap.put("customerId", customerId);
        papramsMap.put("companyCode", companyCode);
        papramsMap.put("origin", "Android");
        papramsMap.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client =new ApiClient();
        client.postFormParams(papramsMap, "https://api.invoice.example/v1/fapiao/getKaipiaoXXByCid", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                // arg2 carries currentPosition on success, error-code and data_error replies
                // alike.
                msg.arg2 = currentPosition;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("resultCode");
                    String resultInfo = jsonObject.getString("resultInfo");
                    // The reply is parsed exactly as in queryInvoiceTitle, so both methods give
                    // the handler the same eight-key map on success.
                    if ("0000".equals(resultCode)) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        Map<String, String> map = new HashMap<>();
                        String shuihao = result.getString("shuiHao");  //税号
                        String hm = result.getString("hm");  //抬头
                        String gs = result.getString("gs");  //公司代码
                        String cid = result.getString("cid"); //客户号
                        int typeNum = result.getInt("fapiaoLX");  //发票类型
                        int flag = result.getInt("flag");
                        String shouJi = result.getString("shouJi");
                        String mail = result.getString("mail");
                        map.put("taitou", hm);
                        map.put("shuihao", shuihao);
                        map.put("shouJi", shouJi);
                        map.put("mail", mail);
                        map.put("customerId", cid);
                        map.put("typeNum", String.valueOf(typeNum));
                        map.put("flag", String.valueOf(flag));
                        map.put("companyCode", gs);
                        msg.what = 0;
                        msg.obj = map;
                    } else {
                        msg.what = 1;
                        msg.obj = resultInfo;
                    }
                } catch (JSONException e1) {
                    msg.what = 1;
                    msg.obj = context.getString(R.string.data_error);
                    e1.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        },tag);
    }

    /**发送发票邮件（urn/url）
     */
    public void sendInvoiceEmail(String email, String url, String urn){
        // Identifies the invoice by its urn and url pair rather than by code; the address goes
        // under email.
        Map<String ,String> paramsMap =new HashMap<>();
        paramsMap.put("urn", urn);
        paramsMap.put("url", url);
        paramsMap.put("email", email);
        paramsMap.put("origin", "Android");
        paramsMap.put("timestamp", StringUtils.getTimeStamp());
        ApiClient client =new ApiClient();
        client.postFormParams(paramsMap, "https://api.invoice.example/v1/thirdparty/sendInvoiceEmail", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("resultCode");
                    String resultInfo = jsonObject.getString("resultInfo");
                    // Success sends what 0 with obj left null, so a handler must not read obj for
                    // this reply.
                    if("0000".equals(resultCode)){
                        msg.what=0;
                    }else {
                        msg.what=1;
                        msg.obj=resultInfo;
                    }
                } catch (JSONException e1) {
                    msg.what=1;
                    msg.obj=context.getString(R.string.data_error);
                    e1.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        } ,tag);
    }
    /**发送发票邮件（条码）
     */
    public void sendFapiaoEmail(String email, String companyCode, String txm){

        // Identifies the invoice by company code and txm, the pair getFapiaoImage also uses,
        // instead of by urn and url.
        Map<String ,String> paramsMap =new HashMap<>();
        paramsMap.put("companyCode", companyCode);
        paramsMap.put("txm", txm);
        paramsMap.put("email", email);
        paramsMap.put("origin", "Android");
        paramsMap.put("timestamp", StringUtils.getTimeStamp());

        ApiClient client =new ApiClient();
        client.postFormParams(paramsMap, "https://api.invoice.example/v1/fapiao/sendEmail", new ResultCallback() {
            @Override
            public void onFailure(OkHttpException e) {
                String error =e.getErrorMessage();
                LogUtils.i("error = "+ error);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                msg.what = 1;
                msg.obj=StringUtils.isEmpty(error)? context.getResources().getString(R.string.network_error): e.getErrorMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object responseObj) {
                String response =(String)responseObj;
                LogUtils.i(response);
                Message msg =handler.obtainMessage();
                msg.arg1 = requestId;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("resultCode");
                    String resultInfo = jsonObject.getString("resultInfo");
                    // As with sendInvoiceEmail, success carries no obj; only failures set obj to a
                    // message text.
                    if("0000".equals(resultCode)){
                        msg.what=0;
                    }else {
                        msg.what=1;
                        msg.obj=resultInfo;
                    }
                } catch (JSONException e1) {
                    msg.what=1;
                    msg.obj=context.getString(R.string.data_error);
                    e1.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        },tag);
    }
}
