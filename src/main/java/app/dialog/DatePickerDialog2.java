/*
 * Shows a dialog with a spinner DatePicker capped at the current day, a text line that mirrors the
 * chosen date, and cancel and confirm buttons. Views are built only in onCreate, which inflates
 * the layout and then runs initViews. initViews styles the picker, seeds the text with today and
 * registers a change listener, so every picker change runs updateDateText. updateDateText keeps
 * the year, one-based month and day fields and the shown string in step, and confirm hands those
 * same values to the OnDateSelectedListener. The mode field chooses between a year-month picker
 * (1) and a full date (2).
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Calendar;

public class DatePickerDialog2 extends Dialog implements View.OnClickListener {
	
	Context context;
	/**
	 * Last date seen by updateDateText; month is stored one-based (0 from the picker becomes 1),
	 * and day is kept even in mode 1.
	 */
	int year, month, day;
	/**
	 * 1 hides the day column and shows year-month text; 2 keeps the day and adds it to the text;
	 * both hide the week line. Any other value leaves the week line visible and the text at
	 * year-month.
	 */
	public int mode;
	
	Calendar calendar;
	public OnDateSelectedListener listener;
	DecimalFormat dateFormat;
	public DatePicker datePicker;
	TextView dateText;
	TextView weekText;
	String[] weekDays = {"\u661f\u671f\u65e5", "\u661f\u671f\u4e00", "\u661f\u671f\u4e8c", "\u661f\u671f\u4e09",
			"\u661f\u671f\u56db", "\u661f\u671f\u4e94", "\u661f\u671f\u516d"};
	public Button confirmButton;
	public Button cancelButton;
	/**
	 * Reused for each text update; it is cleared before appending, so old text never carries into
	 * the new string.
	 */
	private StringBuilder builder;
	
   
	/**
	 * Only stores the arguments; no views exist until onCreate runs, so the public view fields
	 * stay null before the dialog is first created.
	 */
	public DatePickerDialog2(Context context, OnDateSelectedListener listener, int mode) {
		super(context, R.style.MyTheme_Dialog_Date);
		this.context = context;
		this.listener = listener;
		this.mode = mode;
		
		builder = new StringBuilder();
	}

	
	/**
	 * Hides the day spinner. From Lollipop it looks up the platform's "day" view id; before that
	 * it reads the private mDaySpinner or mDayPicker field through reflection. Any exception is
	 * printed and swallowed, which leaves the day column visible.
	 */
	private void hideDayField(DatePicker datePicker) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
				// getIdentifier returns 0 when the platform has no such id, so the lookup is
				// skipped.
				if(dayId != 0){
					View dayPicker = datePicker.findViewById(dayId);
					if (dayPicker != null) {
						dayPicker.setVisibility(View.GONE);
					}
				}
			} else {
				Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
				for (Field datePickerField : datePickerFields) {
					if ("mDaySpinner".equals(datePickerField.getName()) || ("mDayPicker").equals(datePickerField.getName())) {
						datePickerField.setAccessible(true);
						Object dayPicker = new Object();
						try {
							dayPicker = datePickerField.get(datePicker);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						((View) dayPicker).setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	private void initViews() {
		// Two-digit padding, so 3 becomes "03"; it must exist before the updateDateText call below
		// runs.
		dateFormat = new DecimalFormat("00");
		calendar = Calendar.getInstance();
		
		dateText = (TextView)findViewById(R.id.date_text);
		weekText = (TextView)findViewById(R.id.week_text);
		cancelButton = (Button)findViewById(R.id.cancel_button);
		confirmButton = (Button)findViewById(R.id.confirm_button);
		
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		datePicker = (DatePicker)findViewById(R.id.date_picker);
		// weekText must already be found at this point, since styleDatePicker hides it.
		styleDatePicker(datePicker);
		// Calendar field numbers 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the text shows
		// today before any change event.
		updateDateText(calendar.get(1), calendar.get(2), calendar.get(5));
		
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				updateDateText(year, monthOfYear, dayOfMonth);
			}
		});
		
		// Applied after init with the same calendar instant, so no later day can be picked.
		datePicker.setMaxDate(calendar.getTimeInMillis());

		Window w = getWindow();
		w.setWindowAnimations(R.style.dialog_anima);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = Constant.dialogOffsetY;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Full-width, content-high window, offset vertically by the shared dialog offset.
		this.onWindowAttributesChanged(lp);
		this.setCanceledOnTouchOutside(true);
	}

	private void updateDateText(int year, int month, int day) {
		this.year = year;
		// DatePicker months run 0 to 11; a monthOfYear of 0 is stored as 1 and shown as "01".
		this.month = month + 1;
		this.day = day;
		
		builder.delete(0, builder.length());
		builder.append(year);
		builder.append("-");
		builder.append(dateFormat.format(this.month));
		
		// Only mode 2 adds the day, giving year-MM-dd; other modes stop at year-MM. For example,
		// month index 8 and day 5 give "-09", and "-05" is added only in mode 2.
		if (mode == 2) {
			builder.append("-");
			builder.append(dateFormat.format(this.day));
		}
		
		dateText.setText(builder.toString());
	}
	

	private void styleDatePicker(DatePicker datePicker) {
		if (mode == 1) {
			weekText.setVisibility(View.GONE);
			hideDayField(datePicker);
		} else if (mode == 2) {
			weekText.setVisibility(View.GONE);
		}
		
		// Relies on the spinner layout, where the first child of the first child is the row
		// holding one NumberPicker per column; a different layout fails these casts.
		LinearLayout mContainer = (LinearLayout) ((LinearLayout)datePicker.getChildAt(0)).getChildAt(0);
		
		// 去掉分割线的改变颜色的问题
		for (int j = 0; j < mContainer.getChildCount(); j++) {
			NumberPicker mNumberPicker = (NumberPicker) mContainer.getChildAt(j);
			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field pf : pickerFields) {
				// Replaces the private divider drawable with a solid gray_line colour; break stops
				// after the one matching field.
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					try {
						pf.set(mNumberPicker, new ColorDrawable(context.getResources().getColor(R.color.gray_line)));         // 修改掉这个NumberPicker中重画的分割线
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_button:
				dismiss();
				break;
				
			case R.id.confirm_button:
				// Passes the one-based month and the shown text; cancel dismisses without calling
				// the listener.
				listener.onDateSelected(year, month, day, dateText.getText().toString());
				dismiss();
				break;
		}
	}
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_date_picker);
		// Must follow setContentView, because initViews finds every view in the inflated layout.
		initViews();
	}
	
	public interface OnDateSelectedListener {
		/**
		 * month is one-based; dateStr is the displayed year-month or year-month-day text.
		 */
		void onDateSelected(int year, int month, int day, String dateStr);
	}

	
}
