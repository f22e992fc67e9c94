/*
 * Sends a multipart/form-data POST with HttpURLConnection on a background thread. execute receives
 * a map of form field name to file path, and the constructor supplies the URL, the text fields, a
 * Handler and a code. uploadFile returns the response body or FAILURE. onPostExecute picks a JSON
 * parser by code (0 to 4) and sends one Message with arg1 set to the code, what 0 for success or 1
 * for failure, and obj holding a UserIDMsgBeen or error text.
 */
package cn.gallemex.mcs.android.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.UserIDMsgBeen;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android http协议_HttpUrlConnection基于post方式实现form表单数据提交封装
 */
public class UploadFilesTask extends AsyncTask<Map<String, String>, Void, String> {
    /**
     * Returned by uploadFile on any exception, a non-200 status or an empty body, and treated in
     * onPostExecute like an empty result.
     */
    public static final String FAILURE = "0";
    public static final String SUCCESS = "1";
    public static String LINEND = "\r\n";
    private static final String CHARSET = "utf-8";
    /**
     * Used for both connect and read timeouts, in milliseconds: 100000000 ms is about 27.8 hours.
     */
    private static final int TIME_OUT = 100000000;
    public String MULTIPART_FROM_DATA = "multipart/form-data";
    private String requestUrl;
    private Map<String, String> uploadParms;
    private Handler handler;
    /**
     * Chooses the parser in onPostExecute and is copied into each Message's arg1, so one Handler
     * can tell several uploads apart.
     */
    private int code;

    public UploadFilesTask(Handler handler, String requestUrl,
                           Map<String, String> uploadParms, int code) {
        this.handler = handler;
        this.requestUrl = requestUrl;
        this.uploadParms = uploadParms;
        this.code = code;
    }

    /**
     * Success needs retCode "0" and status "1". A JSON error sends a parse-error message.
     */
    private void jsonApplyRecodeVideo(String result, Message msg) {
        LogUtils.i("kds", "apply活体识别result==" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String retcode = jsonObject.getString("retCode");
            String status = jsonObject.getString("status");
            if ("0".equals(retcode) && "1".equals(status)) {
                // obj is left unset on both outcomes, so the Handler only gets what.
                msg.what = 0;
            } else {
                msg.what = 1;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            msg.obj = "解析异常";
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    private void jsonLND_OCR(String result, Message msg) {
        // Sets arg1 to the same code that onPostExecute already set.
        msg.arg1 = code;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String retcode = jsonObject.getString("retCode");
            // retMsg is read before any branch, so a response without it goes to the parse-error
            // path even when retCode is "0".
            String retMsg = jsonObject.getString("retMsg");
            if (retcode.equals("0")) {
                String status = jsonObject.getString("status");
                if ("1".equals(status)) {
                    // All eight ID fields are required: if any one is missing, a JSONException
                    // sends the parse-error message instead of a partial bean.
                    UserIDMsgBeen user = new UserIDMsgBeen();
                    //获取身份证相关信息
                    String name = jsonObject.getString("name");
                    String birth = jsonObject.getString("birthday");
                    String gender = jsonObject.getString("gender");
                    String idNo = jsonObject.getString("creid_no");
                    String address = jsonObject.getString("user_addr");
                    String frontFilename = jsonObject
                            .getString("front_fn");
                    String backFilename = jsonObject
                            .getString("back_fn");
                    String codeKey = jsonObject.getString("codeKey");
                    user.setName(name);
                    user.setBirth(birth);
                    user.setGender(gender);
                    user.setIdNum(idNo);
                    user.setAddress(address);
                    user.setFrontFn(frontFilename);
                    user.setBackFn(backFilename);
                    user.setCodeKey(codeKey);
                    msg.what = 0;
                    msg.obj = user;
                    handler.sendMessage(msg);
                } else {
                    msg.obj = retMsg;
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            } else {
                msg.obj = retMsg;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            msg.obj = "解析异常";
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * retCode is read as an int here. A missing or non-numeric field sends a parse-error message.
     */
    private void jsonRecodeVideo(String result, Message msg) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int retcode = jsonObject.getInt("retCode");
            String retMsg = jsonObject.getString("retMsg");
            if (retcode == 0) {
                //成功
                msg.what = 0;
            } else {
                //失败
                msg.what = 1;
                // On success obj stays unset, and only the failure carries the server's retMsg.
                msg.obj = retMsg;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            msg.obj = "解析异常";
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        // Only the first map is used. Example: {"front": "/sdcard/a.jpg"} becomes a part named
        // front with the filename a.jpg.
        Map<String, String> fileNames = params[0];
        // 取得需要上传的文件数组
        Map<String, File> files = new HashMap<>();
        List<Map.Entry<String, String>> mapList = new ArrayList<>(
                fileNames.entrySet());

        for (Map.Entry<String, String> entry : mapList) {
            files.put(entry.getKey(), new File(entry.getValue()));
        }

        // The constructor's uploadParms become the text fields, sent before the files.
        return uploadFile(files, uploadParms, requestUrl);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        LogUtils.i("kds", "onPostExecute==" + result);
        // obtainMessage binds the message to this Handler, so sendMessage delivers it there on the
        // Handler's thread.
        Message msg = handler.obtainMessage();
        msg.arg1 = code;
        // Each branch sends at most one message. None is sent for codes outside 0 to 4.
        if (StringUtils.isEmpty(result) || result.equals(FAILURE)) {
            msg.what = 1;
            msg.obj = "上传异常";
            handler.sendMessage(msg);
        } else {
            switch (code) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String retcode;
                        // Code 0 accepts either key spelling and prefers "retCode" when both are
                        // present.
                        if (jsonObject.has("retCode")) {
                            retcode = jsonObject.getString("retCode");
                        } else {
                            retcode = jsonObject.getString("retcode");
                        }
                        // status is read only after retCode is "0", and retMsg only when status is
                        // not "1", so those fields may be absent in other cases.
                        if (retcode.equals("0")) {
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                UserIDMsgBeen user = new UserIDMsgBeen();
                                String name = jsonObject.getString("name");
                                String idNo = jsonObject.getString("creid_no");
                                user.setName(name);
                                user.setIdNum(idNo);
                                msg.what = 0;
                                msg.obj = user;
                                handler.sendMessage(msg);
                            } else {
                                // A missing retMsg here throws and sends the ID-parse-error text
                                // instead.
                                String retMsg = jsonObject.getString("retMsg");
                                msg.obj = retMsg;
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        } else {
                            // A nonzero retCode gets a fixed recognition-error text, not the
                            // server's message.
                            msg.obj = "识别错误";
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        msg.obj = "身份信息解析异常";
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                    break;
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Code 1 needs a numeric retCode and a retMsg even on success. The success
                        // bean carries only the front and back filenames.
                        int retcode = jsonObject.getInt("retCode");
                        String retMsg = jsonObject.getString("retMsg");
                        if (retcode == 0) {
                            UserIDMsgBeen user = new UserIDMsgBeen();
                            String frontFn = jsonObject.getString("frontFilename");
                            String backFn = jsonObject.getString("backFilename");
                            user.setFrontFn(frontFn);
                            user.setBackFn(backFn);
                            msg.what = 0;
                            msg.obj = user;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = 1;
                            msg.obj = retMsg;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.obj = "解析异常";
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                    break;
                case 2:
                    jsonApplyRecodeVideo(result, msg);
                    break;
                case 3:
                    jsonLND_OCR(result, msg);
                    break;
                case 4:
                    //用气证
                    jsonRecodeVideo(result, msg);
                    break;

            }
        }
    }

    /**
     * 上传文件到服务器
     *
     * @param files      需要上传的文件
     * @param params     请求参数 名称 -- 数据
     * @param requestUrl 请求的rul
     * @return 返回响应的内容
     */
    public String uploadFile(Map<String, File> files,
                             Map<String, String> params, String requestUrl) {
        // A new random boundary per request keeps the delimiter from appearing inside the uploaded
        // data.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        HttpURLConnection conn = null;
        try {
            // The request URL is passed through ServerAddress.rewrite before it is opened.
            URL url = new URL(app.http.ServerAddress.rewrite(requestUrl));
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            // The boundary in this header must match the one written between the body parts.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            StringBuilder sb = new StringBuilder();

            /**
             * 添加字段参数到请求体
             */
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Example: {"uid":"7"} with boundary B writes "--B", CRLF, three header lines, a
                // blank line, then "7" and CRLF.
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
                sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                sb.append(LINE_END);
                sb.append(entry.getValue());
                sb.append(LINE_END);
            }
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            // getBytes() uses the platform default charset, which is UTF-8 on Android, matching
            // the declared charset.
            outStream.write(sb.toString().getBytes());

            /** 添加文件 */
            if (files != null) {

                /**
                 * 添加多个文件 循环获取所有文件
                 */
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    // Logs the size in KB by integer division, so 1500 bytes shows as 1.
                    LogUtils.i("kds", "文件大小="+entry.getValue().length()/1024);

                    StringBuffer sb1 = new StringBuffer();
                    sb1.append(PREFIX);
                    sb1.append(BOUNDARY);
                    sb1.append(LINE_END);
                    /**
                     * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
                     * filename是文件的名字，包含后缀名
                     */
                    sb1.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + entry.getValue().getName() + "\"" + LINE_END);
                    sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                    sb1.append(LINE_END);
                    // The part headers go out before the raw file bytes, which are copied in
                    // 1024-byte chunks below.
                    outStream.write(sb1.toString().getBytes());
                    InputStream is = new FileInputStream(entry.getValue());
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }

                    is.close();
                    // The CRLF after the file bytes ends this part before the next boundary line.
                    outStream.write(LINE_END.getBytes());
                }

                /** 请求结束标志 */
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                outStream.write(end_data);
                outStream.flush();

                // 得到响应码
                int res = conn.getResponseCode();

                LogUtils.e("kds", "response code:" + res);

                // Only HTTP 200 yields a body. Any other status falls through to FAILURE.
                if (res == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    String Josn = "";
                    while ((line = in.readLine()) != null) {
                        // readLine drops line breaks, so a multi-line JSON body is joined into one
                        // line, which still parses.
                        Josn += line;
                    }

                    outStream.flush();
                    outStream.close();
                    // 返回服务器响应内容
                    if (!(StringUtils.isEmpty(Josn))) {
                        return Josn;
                    }
                }
            }
            return FAILURE;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return FAILURE;
        } catch (IOException e) {
            e.printStackTrace();
            return FAILURE;
        } catch (Exception e) {
            // Any other exception also returns FAILURE, with no stack trace.
            return FAILURE;
        }
    }
}
