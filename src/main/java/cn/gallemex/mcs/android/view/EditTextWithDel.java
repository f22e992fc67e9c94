/*
 * EditText that shows a clear icon on its right while it has focus and contains text, and empties
 * itself when a touch is released over that icon. It listens to its own focus and text changes to
 * toggle the icon, and offers a horizontal shake animation.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import cn.gallemex.mcs.android.R;

public class EditTextWithDel extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable clearIcon;
	private boolean hasFocus;

	public EditTextWithDel(Context context) {
		this(context, null);
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initClearIcon();
	}

	private void initClearIcon() {
		// Index 2 is the right drawable; one set in the layout takes precedence over the default
		// resource.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.clear_selector1);
		}

		// Bounds are required because setCompoundDrawables draws each drawable at its current
		// bounds, unlike the WithIntrinsicBounds variant.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	public static Animation createShakeAnimation(int times) {
		// Moves from 0 to 10 pixels along x; the CycleInterpolator repeats that swing for the
		// given number of cycles over the 1000 ms duration.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(times));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void shake() {
		setAnimation(createShakeAnimation(3));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Kept so onTextChanged can tell whether the icon may appear.
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	// releasing a touch over the right-hand clear icon empties the text
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (getCompoundDrawables()[2] != null) {
				// With width 500, totalPaddingRight 80 and paddingRight 20, releases at x between
				// 420 and 480 clear the text.
				boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
						&& (event.getX() < (getWidth() - getPaddingRight()));
				if (isInnerWidth) {
					setText("");
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		// The other three compound drawables are passed back unchanged, so only the right slot
		// changes.
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

}
