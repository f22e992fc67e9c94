/*
 * Uploads one file, whose path is the first execute argument, under a caller-chosen form field
 * name through UploadImaageUtils with whitchResult, and reports back to a Handler. A result of "0"
 * sends an empty message with what 1. Any other result sends what 0, with obj set to bitmapBeen
 * updated with the returned server path, or to the raw result string when no bean was given.
 */
package cn.gallemex.mcs.android.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.gallemex.mcs.android.bean.BitmapBeen;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadFileTask2 extends AsyncTask<String, Void, String> {
    private BitmapBeen bitmapBeen;
    private String requestURL;
    private int whitchResult;
    private Map<String, String> params;
    private String fileName;
    private Handler handler;

    public UploadFileTask2(int whichResult, String requestURL,
                           String fileName, Map<String, String> params, Handler uploadHandler, BitmapBeen bitmapBeen) {
        this.whitchResult = whichResult;
        this.requestURL = requestURL;
        this.fileName = fileName;
        this.params = params;
        this.handler = uploadHandler;
        this.bitmapBeen = bitmapBeen;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        Map<String, File> files = new HashMap<String, File>();
        File file = new File(params[0]);
        // fileName is the multipart field name the server reads, not the file's own name.
        files.put(fileName, file);
        return UploadImaageUtils.uploadFile(files, this.params, requestURL, whitchResult);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("0")) {
            bitmapBeen = null;
            handler.sendEmptyMessage(1);
        } else {
            Message msg = handler.obtainMessage();
            if (bitmapBeen != null) {
                // The whole returned string is stored as the server-side path of the image.
                bitmapBeen.setServaseBitmapPath(result);
                msg.obj = bitmapBeen;
            } else {
                msg.obj = result;
            }
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
