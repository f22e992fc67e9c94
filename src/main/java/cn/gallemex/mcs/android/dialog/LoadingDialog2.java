package cn.gallemex.mcs.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class LoadingDialog2 extends Dialog {
	private TextView messageView;

	public LoadingDialog2(Context context) {
		super(context, 2131689641);
	}

	/**
	 * Runs on the first show, so messageView stays null until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2131361897);
		
		messageView = (TextView) this.findViewById(2131231339);
		// Touches outside cannot dismiss the dialog.
		setCanceledOnTouchOutside(false);
	}

}
