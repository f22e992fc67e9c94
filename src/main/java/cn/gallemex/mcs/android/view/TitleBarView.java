/*
 * Builds a fixed title bar in code: a back arrow at the left, a single-line centred title, and at
 * the right an image button and a text button that share the same right-hand slot. The constructor
 * creates and places every child, reads android:src and android:text from the layout for the right
 * image and the title, and points all alias fields at the shared views. The back arrow does
 * nothing until setActivity attaches the Activity it closes. setTitle and setRightText change the
 * text afterwards, and setRightText also makes the right text visible.
 */
package cn.gallemex.mcs.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;

/**
 * 标题栏：左边返回键，中间标题，右边图片和文字（默认隐藏）。子控件在代码里创建。
 * 各页面用不同的字段名取同一个控件，所以同类字段指向同一个对象：
 * 返回键 backButton/backView/leftButton/leftBack/leftView/ivLeft/imageLeft (id topbar_back_btn)，
 * 标题 titleText/titleView，右边图片 rightButton/ivRight (id topbar_right_image)，
 * 右边文字 rightView/actionView/extraView/closeView (id topbar_right_tv)。
 * 布局里的 android:text 作为初始标题。
 */
public class TitleBarView extends RelativeLayout {

    /**
     * All names on each line refer to one view set in the constructor; reassigning one field does
     * not change the others.
     */
    public ImageView backButton, backView, leftButton, leftBack, leftView, ivLeft, imageLeft;
    public TextView titleText, titleView;
    public ImageView rightButton, ivRight;
    public TextView rightView, actionView, extraView, closeView;

    private Activity activity;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background given in the layout is kept; only a missing one becomes white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setMinimumHeight(dp(48));

        // 返回键
        backButton = new ImageView(context);
        backButton.setId(R.id.topbar_back_btn);
        // The 14 dp padding leaves a 20 dp area inside the 48 dp square for the arrow drawable.
        backButton.setImageDrawable(new BackArrow(Color.rgb(0x33, 0x33, 0x33), dp(2)));
        backButton.setPadding(dp(14), dp(14), dp(14), dp(14));
        LayoutParams lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(backButton, lp);
        backView = leftButton = leftBack = leftView = ivLeft = imageLeft = backButton;

        // 标题
        titleText = new TextView(context);
        titleText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleText.setTextSize(18);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        // 56 dp on each side keeps the centred text clear of the 48 dp buttons at both ends, and a
        // long title ends with an ellipsis.
        titleText.setPadding(dp(56), 0, dp(56), 0);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleText, lp);
        titleView = titleText;
        // 布局可给 android:text（标题）和 android:src（右边图片按钮）；属性按 id 升序排列
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        // Index 1 is android.R.attr.text; with no text in the layout the title starts empty.
        titleText.setText(a.getText(1));

        // 右边图片
        rightButton = new ImageView(context);
        rightButton.setId(R.id.topbar_right_image);
        rightButton.setPadding(dp(12), dp(12), dp(12), dp(12));
        // The drawable is read before recycle, since the TypedArray must not be used afterwards.
        rightButton.setImageDrawable(a.getDrawable(0));
        a.recycle();
        // Without android:src the right image takes no space.
        rightButton.setVisibility(rightButton.getDrawable() == null ? GONE : VISIBLE);
        lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightButton, lp);
        ivRight = rightButton;

        // 右边文字
        rightView = new TextView(context);
        rightView.setId(R.id.topbar_right_tv);
        rightView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        rightView.setTextSize(15);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(dp(12), dp(12), dp(12), dp(12));
        // Hidden until setRightText is called; it is placed in the same right-aligned position as
        // rightButton.
        rightView.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightView, lp);
        actionView = extraView = closeView = rightView;
    }

    /**
     * 返回键关闭这个页面。
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        // The listener reads the field when clicked, so a later setActivity changes which Activity
        // is finished.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleBarView.this.activity.finish();
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setRightText(String text) {
        rightView.setText(text);
        rightView.setVisibility(VISIBLE);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: dp(15) at density 1.5 is 22.5 + 0.5, truncated to 23, and
        // dp(48) at density 2.0 is 96.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 返回箭头 "<"
     */
    private static class BackArrow extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BackArrow(int color, float strokeWidth) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            // Strokes a chevron from 65% across near the top, to 30% across at the vertical
            // centre, and back to 65% near the bottom, inside whatever bounds the ImageView gives.
            Rect b = getBounds();
            Path path = new Path();
            path.moveTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.15f);
            path.lineTo(b.left + b.width() * 0.3f, b.exactCenterY());
            path.lineTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.85f);
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the stroke covers pixels, so the rest of the bounds shows through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
