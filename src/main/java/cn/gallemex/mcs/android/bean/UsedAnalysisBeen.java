/*
 * Gathers figures for a consumption analysis: limits and usage totals as doubles, reading values
 * as Strings, and several lists of consumption, month, money and year values. The accessors store
 * and return the caller's list objects directly, so the lists are shared. Nothing here checks that
 * the lists have matching lengths.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.List;

public class UsedAnalysisBeen implements Serializable {
    /**
     * The five doubles default to 0.0, so an unset limit or usage looks the same as a real zero.
     */
    private double firstLimit,secondLimit,firstUsed,secondUsed,thirdUsed;
    /**
     * These three values are kept as text; no parsing or format check happens here.
     */
    private String currentReading,currentReadDate,limitTime;
    private List<Double>consumptions;
    /**
     * The money lists hold Strings while consumptions holds Doubles, so any sum or comparison
     * across them must convert the money values first.
     */
    private List<String>month,currentYearMoney,lastYearMoney;
    private List<Integer>year;
    /**
     * mark is the only field with an initial value. A new instance reports "1" until setMark
     * replaces it, including with null.
     */
    private String mark = "1";

    public List<Double> getConsumptions() {
        return consumptions;
    }

    public String getCurrentReadDate() {
        return currentReadDate;
    }

    public String getCurrentReading() {
        return currentReading;
    }

    public List<String> getCurrentYearMoney() {
        return currentYearMoney;
    }

    public double getFirstLimit() {
        return firstLimit;
    }

    public double getFirstUsed() {
        return firstUsed;
    }

    public List<String> getLastYearMoney() {
        return lastYearMoney;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public String getMark() {
        return mark;
    }

    public List<String> getMonth() {
        return month;
    }

    public double getSecondLimit() {
        return secondLimit;
    }

    public double getSecondUsed() {
        return secondUsed;
    }

    public double getThirdUsed() {
        return thirdUsed;
    }

    public List<Integer> getYear() {
        return year;
    }

    public void setConsumptions(List<Double> consumptions) {
        this.consumptions = consumptions;
    }

    public void setCurrentReadDate(String currentReadDate) {
        this.currentReadDate = currentReadDate;
    }

    public void setCurrentReading(String currentReading) {
        this.currentReading = currentReading;
    }

    public void setCurrentYearMoney(List<String> currentYearMoney) {
        this.currentYearMoney = currentYearMoney;
    }

    public void setFirstLimit(double firstLimit) {
        this.firstLimit = firstLimit;
    }

    public void setFirstUsed(double firstUsed) {
        this.firstUsed = firstUsed;
    }

    public void setLastYearMoney(List<String> lastYearMoney) {
        this.lastYearMoney = lastYearMoney;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMonth(List<String> month) {
        this.month = month;
    }

    public void setSecondLimit(double secondLimit) {
        this.secondLimit = secondLimit;
    }

    public void setSecondUsed(double secondUsed) {
        this.secondUsed = secondUsed;
    }

    public void setThirdUsed(double thirdUsed) {
        this.thirdUsed = thirdUsed;
    }

    public void setYear(List<Integer> year) {
        this.year = year;
    }
}
