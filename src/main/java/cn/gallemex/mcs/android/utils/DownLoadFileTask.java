/*
 * Runs DownLoadImageUtils.downLoadFile on a background thread and reports its string result to a
 * Handler. A result of "0" becomes message 0 carrying the result, and anything else becomes an
 * empty message 1.
 */
package cn.gallemex.mcs.android.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class DownLoadFileTask extends AsyncTask<String, Void, String> {

	private String requestURL;

	private Handler handler;

	private Map<String, String> params;

	public DownLoadFileTask(Activity activity, String requestURL,
			Map<String, String> params, Handler handler) {
		this.requestURL = requestURL;
		this.params = params;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}

	@Override
	protected String doInBackground(String... savePaths) {
		// The first execute argument is the save directory; the stored params and URL are passed
		// along unchanged.
		return DownLoadImageUtils.downLoadFile(savePaths[0], params, requestURL);

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

	@Override
	protected void onPostExecute(String result) {
		// "0" is the value downLoadFile returns after writing the file.
		if (result.equals("0")) {
			Message msg = handler.obtainMessage();
			msg.obj = result;
			msg.what = 0;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(1);
		}
	}
}
