/*
 * ProgressBar that, on each setProgress, also stores the progress as a whole-number percentage
 * string in text. Every constructor prepares the paint for that text.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.gallemex.mcs.android.R;

public class MyProgressBar extends ProgressBar{
	private String text;
	private Paint textPaint;		//画笔

	public MyProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	/**初始化画笔
	 */
	private void initPaint(){
		textPaint = new Paint();
		  textPaint.setAntiAlias(true);
		  textPaint.setColor(getResources().getColor(R.color.group_5));
		  // Text size is in raw pixels, not scaled by screen density.
		  textPaint.setTextSize(30);
		  
	}
	/** 根据当前的进度设置文本的进度
	 * @param progress
	 */
	private void setTextProgress(int progress){
		// Progress 37 with max 200 gives 18.5, truncated to 18%.
		float percent=(progress*1.0f/getMax())*100;
		this.text=String.valueOf((int)percent)+"%";
	}
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The percentage uses the value passed in, not the value ProgressBar keeps after clamping
		// it to its range.
		setTextProgress(progress);
	}
	
}
