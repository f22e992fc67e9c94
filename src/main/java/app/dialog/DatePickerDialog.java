/*
 * Bottom dialog with a spinner-style DatePicker whose chosen date is shown as date text and
 * weekday and, on confirm, passed to OnDateSelectListener as a formatted string. onCreate sets the
 * layout and then initViews, which moves the shared Calendar forward by the constructor's day
 * offset. That date becomes both the starting selection and the earliest selectable date, and
 * every picker change is routed through updateDate. updateDate keeps year, month, day and
 * selectedDate current, and submit accepts the date only if its last second has not yet passed.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.gallemex.mcs.android.R;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DatePickerDialog extends Dialog implements View.OnClickListener {

    public OnDateSelectListener listener;
    public DatePicker datePicker;
    public TextView weekdayText, dateText;
    public Button cancelButton, confirmButton;
    private boolean canSubmit;
    /**
     * Number of days from today for the starting date; it also fixes the minimum date, so earlier
     * days can't be chosen.
     */
    private int initialOffset;
    private Context context;
    /**
     * One Calendar shared by computeDateAfterDays, updateDate and the minimum-date setting; each
     * of them changes or reads its current value.
     */
    private Calendar calendar;
    private String[] weekdayNames = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private DecimalFormat twoDigitFormat;
    /**
     * month holds the 1-based month, unlike Calendar's 0-based one.
     */
    private int year, month, day;
    private String selectedDate;

    public DatePickerDialog(Context context, OnDateSelectListener listener, boolean canSubmit, int daysFromToday) {
        super(context, R.style.bottom_dialog);
        this.context = context;
        this.listener = listener;
        this.canSubmit = canSubmit;
        this.initialOffset = daysFromToday;
    }

    private void initViews() {

        twoDigitFormat = new DecimalFormat("00");
        calendar = Calendar.getInstance();
        dateText = (TextView) findViewById(R.id.tv_date_result);
        weekdayText = (TextView) findViewById(R.id.tv_weekday_result);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        datePicker = (DatePicker) findViewById(R.id.date_picker);

        hideDividers(datePicker);
        int[] temp = computeDateAfterDays(initialOffset);
        // Sets the texts before init so they show the starting date immediately.
        updateDate(temp[0], temp[1], temp[2]);

        datePicker.init(temp[0], temp[1], temp[2], new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int y, int m, int d) {
                updateDate(y, m, d);//更新日期
            }
        });
        //设置最小有效时间
        datePicker.setMinDate(calendar.getTimeInMillis() - 1000);
    }

    /**
     * Reaches the NumberPicker spinners through the picker's first child and that child's first
     * child, and uses reflection to replace each one's private mSelectionDivider field with a
     * transparent drawable. The casts require that view layout. A reflection failure is printed,
     * and that spinner keeps its divider.
     */
    private void hideDividers(DatePicker mDatePicker) {
        LinearLayout llFirst = (LinearLayout) mDatePicker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(
                                context.getResources().getColor(R.color.transparent)));
                    } catch (IllegalArgumentException | Resources.NotFoundException
                            | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 计算当前日期+n天后的日期
     *
     * @param n from 0
     * @return 计算完成的年、月、日
     */
    public int[] computeDateAfterDays(int n) {
        int[] temp = new int[3];
        // Advances the shared calendar itself, so repeated calls add up. Month is 0-based, so a
        // result month of 1 means February.
        calendar.add(Calendar.DATE, n);
        temp[0] = calendar.get(Calendar.YEAR);//年
        temp[1] = calendar.get(Calendar.MONTH);//月
        temp[2] = calendar.get(Calendar.DAY_OF_MONTH);//日
        return temp;
    }

    /**
     * 更新日期
     *
     * @param y         年
     * @param m         月
     * @param d         日
     */
    public void updateDate(int y, int m, int d) {
        this.year = y;
        // Example: m=2 and d=5 give month 3 and the text <year>年03月05日.
        this.month = m + 1;
        this.day = d;
        calendar.set(y, m, d);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
        // weekdayNames, which starts with 星期日.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String weekdayTextResult = weekdayNames[weekDay];
        selectedDate = "" + year + "年" + twoDigitFormat.format(month) + "月" + twoDigitFormat.format(day) + "日";
        dateText.setText(selectedDate);//更新结果文本
        weekdayText.setText(weekdayTextResult);
    }

    //提交
    public void submit() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Month and day are not zero-padded here; the parser still accepts one-digit fields. Using
        // 23:59:59 keeps the chosen day valid until its very end, so today passes the check.
        String selectDateString = year + "-" + month + "-" + day + " 23:59:59";
        long now = new Date().getTime();

        Date day = null;
        try {
            day = dateFormat.parse(selectDateString);
            if (day.getTime() >= now) {
                listener.onDateSelected(selectedDate);
                DatePickerDialog.this.dismiss();
            } else {
                listener.onDateSelected("");
                Toast.makeText(context, "无效日期", Toast.LENGTH_SHORT).show();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel:
                DatePickerDialog.this.dismiss();//关闭
                break;
            case R.id.bt_confirm:
                // When canSubmit is false the confirm button does nothing and the dialog stays
                // open.
                if (canSubmit) {
                    submit();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_date_picker);
        initViews();
    }

    public interface OnDateSelectListener {
        void onDateSelected(String selectedDate);
    }

}
