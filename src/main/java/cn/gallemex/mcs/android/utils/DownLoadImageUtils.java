/*
 * Downloads a URL over HttpURLConnection and streams the body into a fixed file name inside a
 * given directory; it also builds form-encoded text from a map. downLoadFile reports its outcome
 * with the SUCCESS and FAILURE strings, which DownLoadFileTask reads.
 */
package cn.gallemex.mcs.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class DownLoadImageUtils {

	/**
	 * Milliseconds, as the HttpURLConnection setters take them; 100000000 ms is about 27.8 hours,
	 * used for both connect and read.
	 */
	private static final int TIME_OUT = 100000000; // 超时时间

	public static final String SUCCESS = "1";

	public static final String FAILURE = "0";

	public static String LINEND = "\r\n";

	public String MULTIPART_FROM_DATA = "multipart/form-data";

	/**
	 * 下载文件到指定目录，下载成功返回"0"，否则返回"1"
	 */
	public static String downLoadFile(String savePath,
			Map<String, String> params, String requestURL) {
		try {

			// The URL passes through ServerAddress.rewrite before it is opened.
			URL url = new URL(app.http.ServerAddress.rewrite(requestURL));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 如果连接响应正常

				File paths = new File(savePath);
				if (!paths.exists()) {// 判断目录是否存在，不存在则创建
					// mkdir creates only the last path level, so the parent of savePath must
					// already exist.
					paths.mkdir();
				}
				String aString = savePath + "/"
						+ "downword_fj.docx";
				File savefile = new File(aString);
				if (savefile.exists()) {// 如果文件存在则删除
					savefile.delete();
				}

				InputStream is;
				is = conn.getInputStream();
				byte buf[] = new byte[1024];
				int len;
				OutputStream os = new FileOutputStream(aString);
				while ((len = is.read(buf)) != -1) {
					// 将缓冲区的数据写入磁盘
					os.write(buf, 0, len);
				}
				os.flush();
				os.close();
				is.close();
				// After the copy this path returns FAILURE, whose value "0" DownLoadFileTask turns
				// into message 0. A non-200 status or any exception ends with SUCCESS ("1").
				return FAILURE;

			}
			conn.disconnect();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

			return SUCCESS;

		}

		return SUCCESS;

	}
	
	public static StringBuffer getRequestData(Map<String, String> params,
			String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			// Joins entries as key=value&..., e.g. {a: "x y"} with UTF-8 gives "a=x+y". With an
			// empty map the trailing delete throws; the exception is caught and the empty buffer
			// is returned.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1); // 删除最后的一个"&"
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

}
