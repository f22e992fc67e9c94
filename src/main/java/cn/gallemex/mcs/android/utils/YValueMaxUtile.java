/*
 * Turns a list of float values into chart y-axis labels. dealData finds the data's max and min,
 * rounds the min down with getNumMin and the max up with getNumMaix, and then getYItemNum splits
 * the range into 3 to 5 integer labels in yValueList. It sets footNum when the axis starts above
 * zero. The getters only read the results of the last dealData call, and yValueList is cleared and
 * reused on each call.
 */
package cn.gallemex.mcs.android.utils;

import java.util.ArrayList;
import java.util.List;

public class YValueMaxUtile {
	private List<Float> data;
	private List<Integer> yValueList;
	private float max = -1.0F;
	private float min = -1.0F;
	private float yMax = 0.0F;
	private float yMin = 0.0F;

	private float footNum = 0.0F;
	private int itemCount = 0;

	/**
	 * Appends lastIndex + 1 labels, each start + i * step truncated to int; for example start 0,
	 * lastIndex 3 and step 40 add 0, 40, 80 and 120.
	 */
	private void addYValues(float start, int lastIndex, float step) {
		for (int i = 0;; i++) {
			if (i > lastIndex)
				return;
			this.yValueList.add(Integer
					.valueOf((int) (i * step + start)));
		}
	}

	/**
	 * Seeds both bounds from element 0, so data must hold at least one value.
	 */
	private void getMaxAndMin() {
		this.max = this.data.get(0).floatValue();
		this.min = this.data.get(0).floatValue();
		for (int i = 0;; i++) {
			if (i >= this.data.size())
				return;
			if (this.max < this.data.get(i).floatValue())
				this.max = this.data.get(i).floatValue();
			if (this.min > this.data.get(i).floatValue())
				this.min = this.data.get(i).floatValue();
		}
	}

	/**
	 * Pads max by a margin and rounds up to the next whole unit of its power of ten, then may pull
	 * back a large overshoot. For example, with max 100 and min 0: extra is 20 and top is 120, so
	 * the unit is 100 and rounded is 200. Because 200 / 100 ≥ 1.5, result drops by 80 to 120, and
	 * it stays there because 120 - 20 is not below 100.
	 */
	private static int getNumMaix(double max, double min) {
		if (max <= 5.0D) {
			return 6;
		}
		double ratio;
		double extra;
		if (min != 0.0D && !((ratio = max / min) >= 9.0D)) {
			extra = (max + min) * 3.0D / 8.0D / ratio;
		} else {
			extra = max / 5.0D;
		}
		double top = extra + max;
		int exponent = (int) Math.log10(top);
		double result = 10.0D;
		int unit = (int) Math.pow(10.0D, exponent);
		double quotient = top / unit;
		// 向上取整到当前数量级
		int rounded = (int) ((int) (top % unit) == 0 ? quotient + 1.0D : Math.ceil(quotient)) * unit;
		if (rounded >= 10)
			result = rounded;
		if (min == 0.0D || min != 0.0D && max / min > 1.3D) {
			if (exponent >= 2 && result / max >= 1.5D) {
				// 上限过大时逐级收紧
				int step = unit * 4 / 5;
				result -= step;
				double gap = unit - step;
				if (result - gap < max) {
					result = rounded - unit * 3 / 5;
					if (result - gap < max) {
						result = rounded - unit / 2;
						if (result - gap < max) {
							result = rounded - unit * 2 / 5;
							if (result - gap < max) {
								result = rounded - unit / 5;
								if (result - gap < max) {
									result = rounded;
								}
							}
						}
					}
				}
			} else if (exponent == 1 && result / max >= 1.4D) {
				result = getTensMax(max, max);
			}
		}
		return (int) result;
	}

	/**
	 * Rounds down to the leading digit times its power of ten, so 347 becomes 300, and returns 0
	 * when that result is 10 or less.
	 */
	private int getNumMin(double value) {
		int i = (int) Math.pow(10.0D, (int) Math.log10(value));
		double quotient = value / i;
		// 向下取整到当前数量级
		int j = (int) ((int) (value % i) != 0 ? Math.floor(quotient) : quotient);
		int k = j * i;
		if (k <= 10)
			return 0;
		return k;
	}

	/**
	 * Steps upward from floor(value) plus a margin that grows with limit, and returns the first
	 * candidate above limit that is a multiple of 10 or of 15; for example value 12 and limit 12
	 * give 15.
	 */
	private static double getTensMax(double value, double limit) {
		double base = Math.floor(value);
		double candidate;
		if (limit <= 20.0D)
			candidate = base + 2.0D;
		else if (limit <= 30.0D)
			candidate = base + 3.0D;
		else if (limit <= 40.0D)
			candidate = base + 5.0D;
		else
			candidate = base + 10.0D;
		while (true) {
			if (candidate > limit) {
				if (candidate % 5.0D == 0.0D && (candidate % 3.0D == 0.0D || candidate % 4.0D == 0.0D))
					return candidate;
				if (candidate % 10.0D == 0.0D)
					return candidate;
			}
			candidate += 1.0D;
		}
	}

	/**
	 * Returns the label count, which always equals the number of values added. For example, with
	 * yMax 400 and yMin 100, 400 is divisible by 4 and 100 ≤ 100, so the labels run 100, 200, 300,
	 * 400 and footNum is 100.
	 */
	private int getYItemNum(float max, float min) {
		int i = 0;
		float f;
		if (min > 0.0F) {
			if (max <= 6.0F) {
				i = 3;
				this.footNum = 0.0F;
				addYValues(0.0F, i, 2.0F);
				return i + 1;
			}
			if (max % 3.0F == 0.0F) {
				i = 3;
				this.footNum = 0.0F;
				addYValues(0.0F, i, max / i);
				return i + 1;
			}
			if (max % 4.0F == 0.0F) {
				i = 4;
				f = max / i;
				if (f <= min) {
					this.footNum = f;
					addYValues(f, 3, f);
					return i;
				}
				this.footNum = 0.0F;
				addYValues(0.0F, i, f);
				return i + 1;
			}
			if (max % 5.0F == 0.0F) {
				i = 5;
				if (max / i <= min) {
					f = max / i;
					this.footNum = f;
					addYValues(f, i - 1, f);
					return i;
				}
			}
		} else {
			if (max <= 6.0F) {
				i = 3;
				this.footNum = 0.0F;
				addYValues(0.0F, i, 2.0F);
				return i + 1;
			}
			if (max % 3.0F == 0.0F) {
				i = 3;
				this.footNum = 0.0F;
				addYValues(0.0F, i, max / i);
				return i + 1;
			}
			if (max % 4.0F == 0.0F) {
				i = 4;
				this.footNum = 0.0F;
				f = max / i;
				addYValues(0.0F, i, f);
				return i + 1;
			}
		}
		i = 2;
		this.footNum = 0.0F;
		addYValues(0.0F, i, max / i);
		return i + 1;
	}

	public void dealData(List<Float> data) {
		this.data = data;
		if (this.yValueList == null) {
			this.yValueList = new ArrayList<>();
		} else {
			this.yValueList.clear();
		}
		getMaxAndMin();
		if (this.max != -1.0F && this.min != -1.0F) {
			this.yMin = getNumMin(this.min);
			this.yMax = getNumMaix(this.max, this.min);
		}
		this.itemCount = getYItemNum(this.yMax, this.yMin);
	}

	public float getFootNum() {
		return this.footNum;
	}

	public List<Integer> getYValueList() {
		return this.yValueList;
	}

	public int getYValueListSize() {
		return this.itemCount;
	}

	public float getYValueMaxNum() {
		return this.yMax;
	}

	public float getYValueMinNum() {
		return this.yMin;
	}
}
