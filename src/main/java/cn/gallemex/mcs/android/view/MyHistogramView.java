/*
 * Draws a paired bar chart. For each index, a values bar sits right of the x position and a
 * compareValues bar left of it, each with its number above, and month labels run below. Callers
 * fill the public lists and then call refreshData. It fits both series into one scale, sets bar
 * spacing, and widens the view when value texts need room. onDraw and onMeasure read the fields it
 * sets, and clearData resets scale and spacing for the next run.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyHistogramView extends View {
	public List<String> labels;
	public List<Float> values;
	public List<Float> compareValues;
	/**
	 * Left x position of the first bar pair; 0 until refreshData sets it.
	 */
	private int originX;
	private int baseWidth;
	private int chartHeight;
	private int baselineY;
	private int textOffset;
	private Paint barPaint;
	private Paint textPaint;
	private int strokeWidth;
	/**
	 * Pixels between bar pairs; 0 means no series has set it since clearData.
	 */
	private int barSpacing = 0;

	private float scale = 0f;
	private int divisions = 5;
	/**
	 * Stays 0; setXScaleLongY uses a local of the same name only to compute scale.
	 */
	private float minValue = 0f;
	private int labelOffset;

	private int valueColor = Color.BLACK;
	private int highlightColor = Color.GREEN;
	private int labelColor = Color.BLACK;
	/**
	 * Width reported by onMeasure; refreshData enlarges it when value texts are wide.
	 */
	private int measuredWidth;
	public Context context;
	DecimalFormat df = new DecimalFormat("#0");

	public MyHistogramView(Context context) {
		this(context, null);
	}

	public MyHistogramView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyHistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private int dpToPx(float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	private void init() {
		LogUtils.i("kds", "构造函数");
		baseWidth = Constant.screenWidth;
		measuredWidth = baseWidth;
		chartHeight = baseWidth * 2 / 5 - 50;
		baselineY = chartHeight + 50;
		textOffset = baseWidth / 10;
		barSpacing = baseWidth * 4 / 5 / divisions;
		labelOffset = baseWidth / 5 / 2;

		strokeWidth = dpToPx(2);

		try {
			valueColor = context.getResources().getColor(R.color.lan);
			highlightColor = context.getResources().getColor(R.color.yellow);
			labelColor = context.getResources().getColor(R.color.dayuhei);
		} catch (Resources.NotFoundException e) {
		}

		values = new ArrayList<Float>();
		compareValues = new ArrayList<Float>();
		labels = new ArrayList<String>();

		barPaint = new Paint();
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setAntiAlias(true);
		barPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setTextSize(context.getResources().getDimension(
				R.dimen.text_size));
		textPaint.setColor(labelColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
	}

	/**
	 * Computes a scale for one non-empty series: a zero minimum becomes a quarter of the maximum,
	 * and a maximum over six times the minimum uses a fifth, giving chartHeight over maximum plus
	 * that figure. The smallest scale since clearData is kept, so both series fit. At width 1080,
	 * values 50 to 200 give 382 / 250 = 1.528; then 0 to 300 gives 382 / 375 ≈ 1.019, which is
	 * kept.
	 */
	private void setXScaleLongY(List<Float> list) {
		float h;
		float maxValue = list.get(0);
		float minValue = list.get(0);
		for (int i = 0; i < list.size(); i++) {
			if (maxValue < list.get(i)) {
				maxValue = list.get(i);
			}
			if (minValue > list.get(i)) {
				minValue = list.get(i);
			}
		}

		if (maxValue == 0) {
			h = 1f;
		} else {
			if (minValue == 0) {
				minValue = maxValue / 4;
				h = (float) chartHeight / (maxValue + minValue);
			} else if (maxValue / minValue > 6) {
				minValue = maxValue / 5;
				h = (float) chartHeight / (maxValue + minValue);
			} else {
				h = (float) chartHeight / (maxValue + minValue);
			}
		}
		if (scale == 0f || scale > h) {
			this.scale = h;
		}

		final int labels = list.size() - 1;
		// 只有一个数据时没有间隔可算
		if (labels > 0) {
			int barSpacing = baseWidth * 4 / 5 / labels;

			if (this.barSpacing == 0) {
				this.barSpacing = barSpacing;
				this.divisions = labels;
			} else if (labels > this.divisions) {
				this.divisions = labels;
				this.barSpacing = barSpacing;
			}
		}
	}

	public void clearData() {
		scale = 0f;
		this.divisions = 5;
		barSpacing = 0;

		if (values != null)
			values.clear();
		if (compareValues != null)
			compareValues.clear();
		if (labels != null)
			labels.clear();
	}

	/**
	 * Returns how far the wider of the two formatted values extends past labelOffset; a positive
	 * result means refreshData must make room.
	 */
	protected int measureLabelWidth(float v1, float v2) {
		String value1 = formatValue(v1);
		String value2 = formatValue(v2);
		Rect bounds = new Rect();
		textPaint.getTextBounds(value1, 0, value1.length(), bounds);
		int width1 = bounds.width();
		bounds.setEmpty();
		textPaint.getTextBounds(value2, 0, value2.length(), bounds);
		int width2 = bounds.width();
		return Math.max(width1, width2) - labelOffset;
	}

	// 剔除后面的小数点
	protected String formatValue(float v) {
		// Whole numbers print without decimals (12.0 as 12); others print in full (12.5 as 12.5).
		int i = (int) v;
		if (i == v) {
			return df.format(v);
		} else {
			return String.valueOf(v);
		}
	}

	public void refreshData() {
		LogUtils.i("kds", "notifyDataSetChanged（）");
		if (values != null && values.size() > 0) {
			setXScaleLongY(values);
			// Without a compare series this returns before originX or the width change, so both
			// lists should be filled first.
			if (compareValues != null && compareValues.size() > 0) {
				setXScaleLongY(compareValues);
			} else {
				return;
			}

			float maxValue = compareValues.get(compareValues.size() - 1);
			float minValue = values.get(0);
			int longest = measureLabelWidth(maxValue, minValue);

			int measuredWidth;
			// With the wider text 80 pixels and labelOffset 54, longest is 26, so originX becomes
			// 85 and the width 1080 + 10 + 52 = 1142.
			if (longest > 0) {
				originX = labelOffset + longest + 5;
				measuredWidth = baseWidth + 10 + 2 * longest;
			} else {
				originX = labelOffset;
				// An unchanged base width needs only a redraw, not a new layout.
				if (this.measuredWidth == baseWidth) {
					invalidate();
					return;
				}

				measuredWidth = baseWidth;
			}
			this.measuredWidth = measuredWidth;
			requestLayout();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (labels != null && labels.size() > 0) {
			LogUtils.i("kds", "onDraw()");
			// 绘制底部的文本，即月份
			for (int i = 0; i < labels.size(); i++)
				canvas.drawText(labels.get(i), originX + barSpacing * i,
						baselineY + textOffset * 2 / 3, textPaint);

			Rect bounds = new Rect();
			Path path = new Path();
			RectF rect = new RectF();
			// A single value draws only labels. Each index is read from both lists, so
			// compareValues must be at least as long as values.
			if (values != null && values.size() > 1) {
				for (int i = 0; i < values.size(); i++) {
					// 绘制values的柱形
					int left = originX + barSpacing * i;
					// Bars are 25 pixels wide, one on each side of the x position, reaching from
					// baselineY up to one pixel below the computed top.
					float top = baselineY
							- (values.get(i) - minValue) * scale;
					String text = formatValue(values.get(i));
					textPaint.getTextBounds(text, 0, text.length(), bounds);
					// 绘制values的文本，位于柱形顶部上方
					path.reset();
					float offset = bounds.width();
					// Text runs along a horizontal path 10 pixels above the bar top: it starts 5
					// pixels right of x for values and ends at x for compareValues.
					path.moveTo(left + 5, top - 10);
					path.lineTo(left + offset, top - 10);
					textPaint.setColor(highlightColor);
					canvas.drawTextOnPath(text, path, 0, 0, textPaint);
					barPaint.setColor(highlightColor);
					rect.set(left, top + 1, left + 25, baselineY);
					canvas.drawRect(rect, barPaint);
					rect.setEmpty();

					// 绘制compareValues的柱形，位于左侧
					left = originX + barSpacing * i;
					top = baselineY
							- (compareValues.get(i) - minValue) * scale;
					text = formatValue(compareValues.get(i));
					barPaint.setColor(valueColor);
					rect.set(left - 25, top + 1, left, baselineY);
					canvas.drawRect(rect, barPaint);
					// 绘制compareValues的文本
					textPaint.getTextBounds(text, 0, text.length(), bounds);
					path.reset();
					offset = bounds.width();
					path.moveTo(left - offset - 5, top - 10);
					path.lineTo(left, top - 10);
					// Each pass leaves textPaint in labelColor, so the month labels on the next
					// draw keep that colour.
					textPaint.setColor(labelColor);
					canvas.drawTextOnPath(text, path, 0, 0, textPaint);
				}
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LogUtils.i("kds", "onMeasure（）");
		// Ignores the parent's constraints; height is half the base width plus 50.
		setMeasuredDimension(measuredWidth, baseWidth / 2 + 50);
	}

}
