/*
 * Uploads one image file, whose path is the first execute argument, through UploadUtils, with a
 * loading dialog shown from construction until the result arrives. updateType chooses the form
 * field name, "imgFace" for 1 and "image" for 2, and the success action: type 1 notifies the
 * optional listener and shows a toast, while type 2 marks the gas bill at the captured index,
 * opens ApplyResultActivity and finishes the calling activity. Any result other than "1" shows a
 * failure toast.
 */
package cn.gallemex.mcs.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import app.callback.MessageListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.ApplyResultActivity;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.LoadingDialog;
import cn.gallemex.mcs.android.view.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadFileTask extends AsyncTask<String, Void, String> {
    private String mBitmap;
    private String requestURL;
    private Map<String, String> params;
    private Activity context;
    private CircleImageView mImageView;
    private LoadingDialog mdialog;
    private int updateType;//1-更新头像 2-上传图片
    private MessageListener upLoadResultListener;
    private int index;

    public UploadFileTask(Activity context, CircleImageView imageView, String mBitmap,
                          String requestURL, Map<String, String> params, int type) {
        this.context = context;
        this.mImageView = imageView;
        this.mBitmap = mBitmap;
        this.requestURL = requestURL;
        this.params = params;
        this.updateType = type;
        // Read once at construction, so later changes to Constant.gasAccountIndex do not change which entry
        // onPostExecute marks.
        index = Constant.gasAccountIndex;
        mdialog = new LoadingDialog(context);
        // The dialog appears as soon as the task is constructed, before execute, and only
        // onPostExecute dismisses it.
        mdialog.show();
    }

    public void setUpLoadResultListener(MessageListener upLoadResultListener) {
        this.upLoadResultListener = upLoadResultListener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        Map<String, File> files = new HashMap<String, File>();
        File file = null;
        // Any other updateType leaves the file map empty, so only the form params are sent.
        if (updateType == 1) {
            file = new File(params[0]);
            files.put("imgFace", file);
        } else if (updateType == 2) {
            file = new File(params[0]);
            files.put("image", file);
        }

        // this.params is the text-field map from the constructor, not the varargs holding the file
        // path.
        return UploadUtils.uploadFile(files, this.params, requestURL);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(String result) {
        mdialog.dismiss();
        // With the literal first, a null result goes to the failure toast without an exception.
        if ("1".equalsIgnoreCase(result)) {
            if (updateType == 1) {
                if (upLoadResultListener != null) {
                    upLoadResultListener.onMessage(null);
                }
                ToastUtils.showShortText(context, "头像更新成功");
            } else if (updateType == 2) {
                // setReader("already") marks the bill at the index read in the constructor, so
                // that index must still be valid in the list.
                Constant.naturalGasBills.get(index).setReader("already");
                Intent intent = new Intent(context, ApplyResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The extras carry the result screen's icon, title, message, hint and button text.
                intent.putExtra("id", R.drawable.icon_result_success);
                intent.putExtra("title", context.getString(R.string.apply_report_success));
                intent.putExtra("result", context.getString(R.string.account_uploada_success));
                intent.putExtra("hint", context.getString(R.string.account_success_hint));
                intent.putExtra("btn", context.getString(R.string.account_to_zx));
                context.startActivity(intent);
                // Finishing the uploading activity keeps it out of the back stack behind the
                // result screen.
                context.finish();
            }
        } else {
            ToastUtils.showShortText(context, "上传失败");
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
