package cn.gallemex.mcs.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {
    /**
     * 提供精确的加法运算。
     *
     * @param v1
     *            被加数
     * @param v2
     *            加数
     * @return 两个参数的和
     */
    public static String add(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // The sum always has two decimal places, rounded half up, so "1.005" plus "0" gives
        // "1.01". A null or non-numeric input throws.
        return String.valueOf(b1.add(b2).setScale(2, RoundingMode.HALF_UP));
    }

    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v
     *            需要四舍五入的数字
     * @param scale
     *            小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double decimal(double v, int scale) {
        // Double.toString gives the short decimal form, so 2.675 rounds to 2.68. Building from the
        // raw double would keep its binary error and give 2.67.
        BigDecimal b = new BigDecimal(Double.toString(v));
        return b.setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v 需要四舍五入的数字
     * @param scale scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static String decimal(String v, int scale) {
        BigDecimal b = new BigDecimal(v);
        return String.valueOf(b.setScale(scale, RoundingMode.HALF_UP));
    }

    /**
     * 提供精确的乘法运算，结果保留两位小数。
     * @param v1
     *            被乘数
     * @param v2
     *            乘数
     * @return 两个参数的积
     */
    public static String multiply(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // The product is rounded to two places, so "0.125" times "1" gives "0.13".
        return String.valueOf(b1.multiply(b2).setScale(2, RoundingMode.HALF_UP));
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1
     *            被减数
     * @param v2
     *            减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // This result is not rounded and goes back to double, so it can carry binary error again.
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1
     *            被减数
     * @param v2
     *            减数
     * @return 两个参数的差
     */
    public static String sub(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return String.valueOf(b1.subtract(b2).setScale(2, RoundingMode.HALF_UP));
    }
}
