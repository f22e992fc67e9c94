/*
 * Wraps a plain Dialog for image previews. One constructor shows a fixed drawable. The other
 * builds an empty square image view that is filled later from a URL or a Base64 string through
 * Glide. In both cases a touch outside closes the dialog.
 */
package cn.gallemex.mcs.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.AppUtil;
import cn.gallemex.mcs.android.utils.StringUtils;

import com.bumptech.glide.Glide;

public class ShowImageDialog {

    private Dialog dialog;
    private Context context;
    private ImageView imageView;

    /**
     * This constructor leaves context and imageView null, so showImage and showBase64Image do
     * nothing on such an instance; call show instead.
     */
    public ShowImageDialog(Context context, int resId) {
        dialog = new Dialog(context, R.style.LoadingDialogTheme);

        ImageView resImageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 20 dp is converted to pixels and used as the left and right margins, and CENTER_INSIDE
        // keeps the whole drawable visible without enlarging it.
        int h = AppUtil.Dp2Px(context, 20.0F);
        params.setMargins(h, 0, h, 0);
        resImageView.setLayoutParams(params);
        resImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        resImageView.setImageResource(resId);

        dialog.setContentView(resImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setCanceledOnTouchOutside(true);
    }

    public ShowImageDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.LoadingDialogTheme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the MATCH_PARENT and WRAP_CONTENT values with a square Constant.screenWidth
        // pixels on each side, inside which FIT_CENTER scales the image.
        params.width = params.height = Constant.screenWidth;

        imageView.setBackgroundColor(context.getResources().getColor(R.color.image_preview_bg));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(params);
        layout.addView(imageView);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setCanceledOnTouchOutside(true);
    }

    public void dismiss() {
        // Dismisses only when the dialog is showing, so repeated calls do nothing.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void showImage(String pic) {
        if (dialog != null && imageView != null) {
            Glide.with(context).load(pic).into(imageView);
            dialog.show();
        }
    }

    public void showBase64Image(String pic) {
        if (dialog != null && imageView != null) {
            // An empty string returns early and leaves the dialog hidden. Otherwise the text is
            // decoded with Base64.DEFAULT and the bytes go to Glide; a malformed string makes
            // decode throw.
            if(StringUtils.isEmpty(pic))
                return;
            byte[] decode = Base64.decode(pic, Base64.DEFAULT);
            Glide.with(context).load(decode).into(imageView);
            dialog.show();
        }
    }
}
