/*
 * RelativeLayout whose background switches to enabledColor when enabled and to a fixed light grey
 * when disabled.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

	final int disabledColor = Color.parseColor("#E2E2E2");
	/**
	 * Package-private and 0 (fully transparent) until some code in the package assigns it.
	 */
	int enabledColor;

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setBackgroundColor(enabled ? enabledColor : disabledColor);
	}
}
