/*
 * Watches the text of an EditText and rewrites it to keep a decimal number well formed. It cuts
 * digits past the allowed decimal places, prefixes a lone "." with "0", and collapses a leading
 * zero that isn't followed by ".". Only onTextChanged acts, and its three rules run in order on
 * the possibly rewritten text.
 */
package cn.gallemex.mcs.android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 
 *@Title: EditTextSetPointListener
 *@Description: 只能输入固定的小数位
 */ 
public class EditTextSetPointListener implements TextWatcher {   
    
    public EditText editText;

    /**
     * Static, so it holds the digits from the most recently constructed listener.
     */
    public static int DECIMAL_DIGITS = 1;// 小数的位数      

    private final int decimalDigits;

    public EditTextSetPointListener(EditText editText , int digits) {   
        this.editText = editText;  
        this.decimalDigits = digits;
        DECIMAL_DIGITS = digits;
    }   

    @Override   
    public void afterTextChanged(Editable s) {   

    }   

    @Override   
    public void beforeTextChanged(CharSequence s, int start, int count,   
            int after) {   

    }   

    @Override   
    public void onTextChanged(CharSequence s, int start, int before, int count) {   
        // 删除“.”后面超过DECIMAL_DIGITS位后的数据                       
        if (s.toString().contains(".")
                && s.length() - 1 - s.toString().indexOf(".") > decimalDigits) {
            // With decimalDigits 2, "12.345" has 3 digits after the point at index 2, so it is cut
            // to subSequence(0, 5), "12.34", and the cursor moves to the end.
            s = s.toString().subSequence(0, s.toString().indexOf(".") + decimalDigits+1);

            editText.setText(s);

            editText.setSelection(s.length());

        }   
        // 如果"."在起始位置,则起始位置自动补0   
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;   
            editText.setText(s);   
            // The cursor goes after "0.", ready for the first decimal digit.
            editText.setSelection(2);
        }   
        // 如果起始位置为0,且第二位跟的不是".",则将"0"删除且光标定位在最前   
        if (s.toString().startsWith("0")   
                && s.toString().trim().length() > 1   
                && !s.toString().substring(1, 2).equals(".")) {   
            // Any character other than "." after a leading 0 replaces the whole text with "0", so
            // "05" becomes "0". The "0." produced by the rule above passes untouched.
            editText.setText(s.subSequence(0, 1));   
            editText.setSelection(1);
        }   
    }   

}
