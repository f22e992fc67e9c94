/*
 * Modal loading indicator that plays an animated GIF through Glide while it is shown, and clears
 * the Glide load whenever it is cancelled or dismissed.
 */
package cn.gallemex.mcs.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;

import com.bumptech.glide.Glide;

/**
 * Loading 对话框
 */
public class LoadingDialog extends Dialog {
	private ImageView imageView;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialogTheme);
	}

	@Override
	public void cancel() {
		// Clearing before the dialog closes stops the GIF load and animation bound to the image
		// view.
		Glide.clear(imageView);
		super.cancel();
	}

	@Override
	public void dismiss() {
		Glide.clear(imageView);
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);

		imageView = (ImageView) this.findViewById(R.id.load_iv);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		// The image is a square one third of the screen width on each side; for example, 1080
		// gives 360 by 360.
		params.width = (Constant.screenWidth / 3);
		params.height = (Constant.screenWidth / 3);
		imageView.setLayoutParams(params);
	}

	@Override
	public void show() {
		// super.show runs onCreate on the first show, which assigns imageView, so it must come
		// before the Glide load.
		super.show();
		Glide.with(getContext()).load(R.drawable.loadinggas).asGif().into(imageView);
	}
}
