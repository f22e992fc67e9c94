/*
 * Holds a ClickableSpan together with start and end offsets and a colour string as plain fields.
 * setStartAndEnd sets both offsets in one call, and nothing checks that start is at most end.
 */
package cn.gallemex.mcs.android.bean;

import android.text.style.ClickableSpan;

import java.io.Serializable;

public class SpanBeen implements Serializable{
    private int start,end;
    /**
     * The field is transient, so Java serialization skips it. After deserialization it is null,
     * while the offsets and colour survive.
     */
    private transient ClickableSpan clickableSpan;
    private String colorString;

    public ClickableSpan getClickableSpan() {
        return clickableSpan;
    }

    public String getColor() {
        return colorString;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public void setClickableSpan(ClickableSpan clickableSpan) {
        this.clickableSpan = clickableSpan;
    }

    public void setColor(String colorString) {
        this.colorString = colorString;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStartAndEnd(int start,int end){
        this.start = start;
        this.end = end;
    }
}
