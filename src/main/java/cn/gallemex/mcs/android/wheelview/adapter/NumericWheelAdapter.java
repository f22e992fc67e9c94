/*
 * Supplies a wheel widget with consecutive integers from minValue to maxValue inclusive, each
 * shown as text with an optional format pattern and an optional trailing label. getItem reuses the
 * passed row view or inflates a new one, fills its text from getItemText, and styles the text view
 * only when no custom item layout is set.
 */
package cn.gallemex.mcs.android.wheelview.adapter;

import wheel.WheelTextAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NumericWheelAdapter extends WheelTextAdapter {

	/** The default max value */
	private static final int DEFAULT_MAX_VALUE = 9;

	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;

	// Values
	private int minValue;
	private int maxValue;

	// format
	private String format;

	private String label;

	public NumericWheelAdapter(Context context){
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue){
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format){
		super(context);

		this.minValue = minValue;
		this.maxValue = maxValue;

		this.format = format;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				convertView = createView(itemResourceId, parent);
			}
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}
				// When a label is set it is appended to the number, e.g. value 8 with label "h"
				// shows "8h"; a null item text becomes an empty string first.
				textView.setText(label != null ? text + label : text);

				// -1 means no custom item layout, so the adapter applies its own text styling.
				if (itemResourceId == -1) {
					configureTextView(textView);
				}
			}
			return convertView;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: min 0 and max 9 give 10 items. If max is below min the count is
		// zero or negative, so no index passes the bounds checks.
		return maxValue - minValue + 1;
	}

	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Index 3 with minValue 5 yields 8; a format such as "%02d" would render it as "08",
			// and with no format it is plain "8".
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
