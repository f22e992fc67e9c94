/*
 * Minimal loading dialog with its own theme and layout; touches outside it do not close it.
 */
package cn.gallemex.mcs.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;

public class LoadingDialog2 extends Dialog {
	private TextView messageView;

	public LoadingDialog2(Context context) {
		// Only the theme is set here; the layout is inflated in onCreate, on the first show.
		super(context, R.style.LoadingDialog2Theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_loading2);
		
		messageView = (TextView) this.findViewById(R.id.laoding_hint);
		setCanceledOnTouchOutside(false);
	}

}
