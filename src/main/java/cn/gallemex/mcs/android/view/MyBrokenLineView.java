/*
 * Draws a monthly line chart of bill consumption. addDetail or setList insert bills at the front
 * of three parallel lists (values, labels, details) and merge bills that fall in the same month.
 * updateScale then derives the vertical scale and horizontal step, and onDraw plots month labels,
 * a polyline, dots and rounded values. Geometry comes from Constant.screenWidth, not the measured
 * size. updateScale must run after data changes, since scale starts at 0 and keeps every point on
 * the baseline until then.
 */
package cn.gallemex.mcs.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 对于折线图的设置
 *
 */
public class MyBrokenLineView extends View {
	/**
	 * Month labels, one per entry in values at the same index; onDraw walks these to place text
	 * along the x axis.
	 */
	public List<String> labels;
	public List<Float> values;
	private int paddingLeft;
	private int width;
	private int chartHeight;
	/**
	 * Baseline y in pixels; a value v is drawn at originY - (v - minValue) * scale, so larger
	 * values sit higher.
	 */
	private int originY;
	private int textOffset;
	private Paint linePaint;
	private int strokeWidth;
	private Paint textPaint;
	private Paint pointPaint;
	private int stepX;

	/**
	 * Number of gaps between x positions; stepX splits four fifths of the width into this many
	 * parts.
	 */
	private int divisions = 5;
	private float scale;
	/**
	 * Offset subtracted from each value when plotting; updateScale declares a local of the same
	 * name, so this field stays 0.
	 */
	private float minValue = 0f;

	private int lineColor = Color.WHITE;
	private int pointColor = Color.WHITE;
	private int textColor = Color.BLACK;
	public Context context;

	DecimalFormat df = new DecimalFormat("#0");

	public MyBrokenLineView(Context context) {
		this(context, null);
	}

	public MyBrokenLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyBrokenLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	// 判断是否继续添加账单
	private boolean canAddDetail = true;
	/**
	 * Bills accepted so far, aligned with values: index 0 is used to detect a repeat month, and
	 * the last index holds the first bill added.
	 */
	List<AccountBillDetail> details = new ArrayList<AccountBillDetail>();

	/**
	 * All geometry comes from Constant.screenWidth. At a width of 1080 this gives chartHeight 382, originY
	 * 432, textOffset 108, stepX 172 and paddingLeft 108.
	 */
	private void init() {
		width = Constant.screenWidth;
		chartHeight = width * 2 / 5 - 50;
		originY = chartHeight + 50;
		textOffset = width / 10;
		stepX = width * 4 / 5 / divisions;
		paddingLeft = width / 5 / 2;

		// 2 dp in pixels, used as the line width and, doubled, as the dot radius.
		strokeWidth = dpToPx(2);

		// A missing colour resource leaves the default set in the field declaration.
		try {
			lineColor = context.getResources().getColor(R.color.white);
			pointColor = context.getResources().getColor(R.color.yellow);
			textColor = context.getResources().getColor(R.color.dayuhei);
		} catch (Resources.NotFoundException e) {
		}

		values = new ArrayList<Float>();
		labels = new ArrayList<String>();

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setTextSize(context.getResources().getDimension(
				R.dimen.text_size));
		// 设置Label的文字颜色
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);

		pointPaint = new Paint();
		pointPaint.setColor(pointColor);
		pointPaint.setStrokeWidth(strokeWidth);
		pointPaint.setAntiAlias(true);
		pointPaint.setStyle(Paint.Style.FILL);

		invalidate();
	}

	/**
	 * Converts dp to whole pixels with the screen density, rounding to nearest; 2 dp at density 3
	 * gives 6.
	 */
	public int dpToPx(float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public void addDetail(AccountBillDetail detail) {
		// Accepts bills only while the span limit has not been hit and at most 12 labels exist, so
		// the lists can reach 13 entries.
		if (canAddDetail&&labels.size()<=12) {// 判断是否可以添加账单
			if (labels.size() != 0) {
				// 判断当前添加的账单点是否和之前的是同一月份的
				if (detail.getMonth() == details.get(0).getMonth()
						&& detail.getYear() == details.get(0).getYear()) {
					// A bill for the month already at the front is merged: its consumption is
					// added to that month only when its current reading differs from the stored
					// bill's, and no new point is added either way.
					if (!detail.getCurrentReading().equals(
							details.get(0).getCurrentReading())) {// 表码发生的变化
						values.set(
								0,
								Float.valueOf(detail.getConsumption())
										+ values.get(0));
					}
					return;
				}

				// Counts months between the first bill added and this one. When the gap reaches
				// 10, this bill is still added but later calls are refused; month 12 followed by
				// month 2 of the same year gives 10.
				if (((details.get(details.size() - 1).getYear() - detail
						.getYear()) * 12 + (details.get(details.size() - 1)
						.getMonth() - detail.getMonth())) >= 10) {// 不能超过12个月的范围
					canAddDetail = false;
				}
			}
			// Inserting at index 0 keeps values, labels and details aligned, so bills passed
			// newest first are plotted oldest to newest from left to right.
			values.add(0, Float.valueOf(detail.getConsumption()));
			LogUtils.i(detail.getConsumption());
			labels.add(0, detail.getMonth() + context.getString(R.string.month));
			// 保存之前每个月所有的账单信息
			details.add(0, detail);
		}
	}

	public void clearData() {
		if (values != null)
			values.clear();
		if (labels != null)
			labels.clear();
		// Lets addDetail accept bills again; scale and divisions keep their old values until the
		// next updateScale.
		canAddDetail = true;
		if (details != null)
			details.clear();
	}

	/**
	 * Fits the largest and smallest value into chartHeight. A zero minimum is replaced by a
	 * quarter of the maximum, and a maximum more than six times the minimum uses a fifth; scale is
	 * chartHeight over maximum plus that figure. At width 1080, values 100 and 0 give 382 / 125 =
	 * 3.056, so 100 is drawn at y 432 - 305.6 = 126.4.
	 */
	public void updateScale() {
		if (values == null || values.size() == 0)
			return;

		float maxValue;
		float minValue = 0f;

		maxValue = values.get(0);// 最大节点
		minValue = values.get(0);// 最小节点

		for (int i = 0; i < values.size(); i++) {// 获取最高和最低的点
			if (maxValue < values.get(i)) {
				maxValue = values.get(i);
			}
			if (minValue > values.get(i)) {
				minValue = values.get(i);
			}
		}

		float h;
		// A zero maximum leaves nothing to divide by, so one pixel per unit is used.
		if (maxValue == 0) {
			h = 1;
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

		scale = h;

		final int labels = values.size();

		// A single value keeps the previous division count, which keeps stepX from dividing by
		// zero.
		if (labels - 1 != 0) {
			divisions = labels - 1;
		}

		// With 7 values at width 1080 this is 864 / 6 = 144 pixels between points.
		stepX = width * 4 / 5 / divisions;

		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (labels != null && labels.size() > 0) {

			for (int i = 0; i < labels.size(); i++) {
				// 绘制底部的文本，即月份
				canvas.drawText(labels.get(i), paddingLeft + stepX * i, originY
						+ textOffset * 2 / 3, textPaint);
			}
			if (values.size() >= 1) {// 绘制图形
				Path path = new Path();
				// The path starts on the first point, so the loop's first lineTo adds no segment
				// and the rest join consecutive points.
				path.moveTo(paddingLeft, originY - (values.get(0) - minValue)
						* scale);
				for (int i = 0; i < values.size(); i++) {

					path.lineTo(paddingLeft + stepX * i, originY
							- (values.get(i) - minValue) * scale);
				}

				canvas.drawPath(path, linePaint);
				for (int i = 0; i < values.size(); i++) {
					// Each point gets a filled dot of radius twice the stroke width, with its
					// value, formatted without decimals, 30 pixels above it.
					canvas.drawCircle(paddingLeft + stepX * i, originY
							- (values.get(i) - minValue) * scale,
							strokeWidth * 2, pointPaint);
					canvas.drawText(df.format(values.get(i)), paddingLeft
							+ stepX * i, originY - 30
							- (values.get(i) - minValue) * scale, textPaint);
				}
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints: width is the screen width and height is half of it
		// plus 50 (590 at width 1080), leaving room below originY for the month labels.
		setMeasuredDimension(width, width * 1 / 2 + 50);
	}

	public void setList(List<AccountBillDetail> list) {
		for (AccountBillDetail accountBillDetail : list) {
			// Bills with this one bill type are left out; because equals is called on the type,
			// each bill needs a non-null type.
			if (accountBillDetail.getBillType().equals("保险费")) {
				continue;
			}
			addDetail(accountBillDetail);
		}
	}
}
