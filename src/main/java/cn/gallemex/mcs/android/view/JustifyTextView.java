/*
 * TextView that draws its text itself, one character at a time, wrapping to a new line whenever
 * the next character would exceed the width inside the left and right padding, then resizes its
 * height to fit the lines drawn.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

    private float textWidth;

    private int lastHeight = -1;

    private Paint paint = new Paint();
    /**
     * Field initializers run after the TextView constructor, so these read values already applied
     * from the attributes; padding, size and color are captured once.
     */
    private String text = getText().toString();

    private float textSize = getTextSize();
    private int textColor = getTextColors().getDefaultColor();
    private float paddingLeft = getPaddingLeft();
    private float paddingRight = getPaddingRight();
    private float paddingBottom = getPaddingBottom();

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textWidth = getMeasuredWidth() - paddingLeft - paddingRight;
        text = getText().toString();

        if (text == null) {
            return;
        }

        char[] strs = text.toCharArray();
        int line = 0;
        float textLen = 0;

        for (int i = 0; i < strs.length; i++) {
            float s = paint.measureText(strs, i, 1);
            if (strs[i] == '\n') {
                line++;
                textLen = 0;
                continue;
            }

            // if line length is enough, draw text
            if (textWidth - textLen >= s) {
                canvas.drawText(strs, i, 1, textLen + paddingLeft, (line + 1) * textSize, paint);
                textLen += s;
            } else {
                // next line
                line++;
                textLen = 0;

                canvas.drawText(strs, i, 1, textLen + paddingLeft, (line + 1) * textSize, paint);
                textLen += s;
            }
        }

        // With textSize 40, three lines and paddingBottom 10 the height is 130; setHeight runs
        // only when it changes, avoiding a new layout on every draw.
        int height = (int) ((line + 1) * (int) textSize + paddingBottom);
        if (height != lastHeight) {
            lastHeight = height;
            setHeight(height);
        }
    }
}
