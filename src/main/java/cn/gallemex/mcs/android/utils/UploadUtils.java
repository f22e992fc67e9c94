/*
 * Sends text fields and files to a server as one multipart/form-data POST, then reports success as
 * "1" or failure as "0". The URL is rewritten by app.http.ServerAddress, and the current user's
 * token goes in a header. Text parts are built in one string and written first, then each file is
 * streamed, then the closing boundary. A result of "1" needs HTTP 200 and a JSON body whose result
 * code is "0000".
 */
package cn.gallemex.mcs.android.utils;

import cn.gallemex.mcs.android.bean.ResultBean;
import cn.gallemex.mcs.android.common.Constant;

import com.google.gson.Gson;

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
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import app.account.SslSocketFactory;

public class UploadUtils {
	
	private static final String TAG = "uploadFile";

	/**
	 * The only two values uploadFile returns.
	 */
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	public String MULTIPART_FROM_DATA = "multipart/form-data";
	public static String LINEND = "\r\n";
	private static final String CHARSET = "utf-8"; // 设置编码
	/**
	 * 10 * 10000000 = 100,000,000 milliseconds, used as both the read and the connect timeout.
	 */
	private static final int TIME_OUT = 10 * 10000000; // 超时时间
	
	public static String uploadFile(Map<String, File> files, Map<String, String> params, String url){
		
		// The same random boundary goes in the Content-Type header and in every part delimiter, so
		// they must match.
		String boundary = UUID.randomUUID().toString(); // 边界标识 随机生成
		
		try {
			URL uri = new URL(app.http.ServerAddress.rewrite(url)); // 创建URL对象
			HttpURLConnection con = (HttpURLConnection) uri.openConnection();
			con.setReadTimeout(TIME_OUT); // 设置从服务器获取数据超时时间
			con.setConnectTimeout(TIME_OUT);// 设置连接服务器超时时间
			con.setDoInput(true); // 允许输入
			con.setDoOutput(true); // 允许输出
			con.setUseCaches(false); // 不使用缓存
			// If no user is signed in, an empty token header is sent.
			con.setRequestProperty("token", Constant.currentUser != null?Constant.currentUser.getToken():"");
			con.setRequestMethod("POST"); // 请求方式
			con.setRequestProperty("Charset", CHARSET); // 设置编码
			con.setRequestProperty("connection", "keep-alive");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			HttpsURLConnection ssl = null;
			// Only https connections get the custom socket factory and hostname verifier, and the
			// cast to HttpsURLConnection is valid only then.
			if("https".equalsIgnoreCase(uri.getProtocol())){
				ssl = ((HttpsURLConnection)con);
				ssl.setSSLSocketFactory(new SslSocketFactory());
				ssl.setHostnameVerifier(new SslSocketFactory.HostnameVerifierImpl());
			}

			StringBuilder sb = new StringBuilder();
			// params must not be null: iterating a null map throws NullPointerException, which
			// neither catch handles.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append("--");
				sb.append(boundary);
				sb.append(LINEND);
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + LINEND);
				sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
				sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
				sb.append(LINEND);
				sb.append(entry.getValue());
				sb.append(LINEND);
			}
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.write(sb.toString().getBytes());
			// With files null, only the text fields and the closing boundary are sent.
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					StringBuffer sb1 = new StringBuffer();
					sb1.append("--");
					sb1.append(boundary);
					sb1.append("\r\n");
					sb1.append("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"; filename=\""
							+ entry.getValue().getName() + "\"" + "\r\n");
					sb1.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + "\r\n");
					sb1.append("\r\n");
					ds.write(sb1.toString().getBytes());
					// 写入文件实体
					InputStream is = new FileInputStream(entry.getValue());
					byte[] buffer = new byte[1024]; // 每次读取的字节数
					int len = 0;
					// read returns -1 at end of file, and only len bytes are written, so a last
					// short chunk is not padded.
					while ((len = is.read(buffer)) != -1) {
						ds.write(buffer, 0, len);
					}
					is.close();
					// A CRLF ends each file part before the next delimiter.
					ds.write("\r\n".getBytes());

				}
			}
				// 结束标记
				ds.write(("--" + boundary + "--" + "\r\n").getBytes());
				ds.flush();
				// getResponseCode sends the request and blocks until the server answers.
				int res = con.getResponseCode();
				LogUtils.i(TAG, "response code:" + res);
				LogUtils.i(TAG, "response message:"+con.getResponseMessage());
				if (res == HttpURLConnection.HTTP_OK) {
					
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(con.getInputStream()));
					String line = null;
					String result = "";
					// readLine drops line breaks, so the lines are joined without them before JSON
					// parsing.
					while ((line = reader.readLine()) != null) {
						result += line;
					}
					LogUtils.i(TAG, "result:"+result);
					
					Gson gson = new Gson();
					// 解析结果
					ResultBean bean = gson.fromJson(result, ResultBean.class);
					if(bean != null && "0000".equals(bean.getResultCode())){
						//解析成功
						
						return SUCCESS;
					}

				}

			// Reached for any non-200 status, an empty body, or a result code other than "0000".
			return FAILURE;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return FAILURE;
		} catch (IOException e) {
			e.printStackTrace();
			return FAILURE;
		}
		
	
	}
	
}
