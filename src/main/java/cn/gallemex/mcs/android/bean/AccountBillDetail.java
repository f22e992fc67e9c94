/*
 * Serializable holder for one gas billing detail record: each field is read and written through a
 * plain getter or setter, and no method computes, validates or links one field to another.
 * Representations are mixed, so a caller must know each field's type. Readings, consumption and
 * the tier money and price texts are mostly Strings, while balances, tier counts and the
 * F-suffixed money fields are doubles. beginDate, endDate, readDate and insertTime are Strings,
 * while billDate, createDate, currentReadDate and nextReadDate are java.util.Date. Fields never
 * set keep Java defaults: null for objects, 0 for int and 0.0 for double.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 表具用气历史详情Bean
 */
public class AccountBillDetail implements Serializable {
    /**
     * Fixed so that older serialized copies still load after fields are added, with the new fields
     * reading back as defaults. Changing an existing field's type, for example consumption from
     * String to double, makes reading those older copies fail.
     */
    private static final long serialVersionUID = -1852593429474060651L;

    /**
     * Fields are protected, so subclasses and classes in this package may assign them directly.
     * Because every setter only assigns, that route gives the same result as calling the setter.
     */
    protected String address;

    /**
     * Kept as a double with no link to money or the tier amounts; nothing in the class adds them
     * up or reconciles them.
     */
    protected double addMoney;

    protected double advanceCharge;//余量

    protected String barCode;//条形码

    /**
     * baseFirst, baseSecond and baseThree form a trio that is set one field at a time, as do
     * ladderFirst to ladderThree. Nothing keeps the members of a trio consistent with each other
     * or with the tier fields.
     */
    protected String baseFirst;

    protected String baseSecond;

    protected String baseThree;

    /**
     * A String, unlike billDate, so its format is whatever the caller stored, and comparing it
     * with the Date fields needs parsing first.
     */
    protected String beginDate;

    protected String billCode;

    /**
     * This and every other Date field is stored and returned as the same object, not a copy. A
     * caller that calls setTime on a Date it passed in or got back therefore changes this bean
     * too.
     */
    protected Date billDate;

    /**
     * Defaults to 0, so an unset id cannot be told apart from a real id of 0.
     */
    protected int billId;

    protected String billType;

    protected String billYM;

    protected String bookCode;

    protected String collectionInfo;//托收信息

    protected String companyCode;

    /**
     * Held as text, so arithmetic on it needs parsing. Double.parseDouble throws
     * NumberFormatException for non-numeric text and NullPointerException when the field was never
     * set.
     */
    protected String consumption;

    protected Date createDate;

    /**
     * currentBalance and lastBalance are independent doubles; no method derives one from the other
     * or from money.
     */
    protected double currentBalance;

    protected Date currentReadDate;

    /**
     * currentReading, lastReading and startReading are Strings while oldReading is a double. A
     * usage figure such as current minus old therefore needs currentReading parsed first: "125.5"
     * and 120.0 give 5.5.
     */
    protected String currentReading;

    protected String customerAddress;
    protected String customerClass;
    protected String customerId;
    protected String customerName;
    protected String dataStr;
    protected String dept;
    protected String endDate;
    protected String extraConsumption;
    protected String extraReason;
    protected String firstBillYM; //欠费首条
    /**
     * Each tier keeps a count and money as doubles (firstCountF, firstMoneyF) beside money and
     * price as Strings (firstMoney, firstPrice). The second and third tiers follow the same
     * pattern, and setting one form never updates the other.
     */
    protected double firstCountF;
    protected String firstMoney;
    protected double firstMoneyF;
    protected String firstPrice;
    protected String gasClass;
    protected String idleConsumption;
    protected double idleMoney;
    protected String insertTime;
    /**
     * An int rather than a boolean; nothing here restricts it to particular values.
     */
    protected int isMultilevel;
    protected String ladderFirst;
    protected String ladderSecond;
    protected String ladderThree;
    protected double lastBalance;
    protected Date lastPayDay;
    protected String lastReading;
    protected String meterClass;
    protected String meterFlux;
    protected Date modifiedDate;
    protected double money;
    /**
     * month and year are ints kept separately from the String fields billYM and firstBillYM;
     * changing one does not update the others.
     */
    protected int month;
    protected String monthConsumption;
    protected Date nextReadDate;
    protected Date nextSelfdateEnd;
    protected Date nextSelfdateStart;
    protected double oldReading;
    /**
     * Status kept as free text; the class defines no allowed values.
     */
    protected String paiedStatus;
    protected double price;
    protected String readDate;
    protected String readStatus;
    protected String reader;
    protected String recordId;
    /**
     * rowversion is a Date like the other timestamps; nothing in the class compares or updates it.
     */
    protected Date rowversion;
    protected double secondCountF;
    protected String secondMoney;
    protected double secondMoneyF;
    protected String secondPrice;
    protected String serviceAddress;
    protected String serviceTel;
    protected String serviceTime;
    protected String startReading;
    protected double thirdCountF;
    protected String thirdMoney;
    protected double thirdMoneyF;
    protected String thirdPrice;
    protected String type;
    protected int year;
    protected String yearConsumption;
    protected String yearCount;

    /**
     * Leaves every field at its default, so a fresh bean has null Strings and Dates, 0 ints and
     * 0.0 doubles until setters run.
     */
    public AccountBillDetail() {
    }

    /**
     * Static, so it returns the same constant for every instance and needs no object.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Getters return fields exactly as stored; none formats, rounds or substitutes a default for
     * null.
     */
    public double getAddMoney() {
        return addMoney;
    }

    public String getAddress() {
        return address;
    }

    public double getAdvanceCharge() {
        return advanceCharge;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getBaseFirst() {
        return baseFirst;
    }

    public String getBaseSecond() {
        return baseSecond;
    }

    public String getBaseThree() {
        return baseThree;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getBillCode() {
        return billCode;
    }

    /**
     * Returns null when setBillDate was never called, so callers formatting the date must check
     * first.
     */
    public Date getBillDate() {
        return billDate;
    }

    public int getBillId() {
        return billId;
    }

    public String getBillType() {
        return billType;
    }

    public String getBillYM() {
        return billYM;
    }

    public String getBookCode() {
        return bookCode;
    }

    public String getCollectionInfo() {
        return collectionInfo;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    /**
     * Returns the raw text, or null when never set, so callers summing consumption must parse it
     * and handle null themselves.
     */
    public String getConsumption() {
        return consumption;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public double getCurrentBalance() {
        return currentBalance;
    }

    public Date getCurrentReadDate() {
        return currentReadDate;
    }

    public String getCurrentReading() {
        return currentReading;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerClass() {
        return customerClass;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDataStr() {
        return dataStr;
    }

    public String getDept() {
        return dept;
    }

    /**
     * Returns text, not a Date; nothing checks that beginDate comes before endDate.
     */
    public String getEndDate() {
        return endDate;
    }

    public String getExtraConsumption() {
        return extraConsumption;
    }

    public String getExtraReason() {
        return extraReason;
    }

    public String getFirstBillYM() {
        return firstBillYM;
    }

    public double getFirstCountF() {
        return firstCountF;
    }

    public String getFirstMoney() {
        return firstMoney;
    }

    public double getFirstMoneyF() {
        return firstMoneyF;
    }

    public String getFirstPrice() {
        return firstPrice;
    }

    public String getGasClass() {
        return gasClass;
    }

    public String getIdleConsumption() {
        return idleConsumption;
    }

    public double getIdleMoney() {
        return idleMoney;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public int getIsMultilevel() {
        return isMultilevel;
    }

    public String getLadderFirst() {
        return ladderFirst;
    }

    public String getLadderSecond() {
        return ladderSecond;
    }

    public String getLadderThree() {
        return ladderThree;
    }

    public double getLastBalance() {
        return lastBalance;
    }

    public Date getLastPayDay() {
        return lastPayDay;
    }

    public String getLastReading() {
        return lastReading;
    }

    public String getMeterClass() {
        return meterClass;
    }

    public String getMeterFlux() {
        return meterFlux;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public double getMoney() {
        return money;
    }

    public int getMonth() {
        return month;
    }

    public String getMonthConsumption() {
        return monthConsumption;
    }

    public Date getNextReadDate() {
        return nextReadDate;
    }

    public Date getNextSelfdateEnd() {
        return nextSelfdateEnd;
    }

    public Date getNextSelfdateStart() {
        return nextSelfdateStart;
    }

    /**
     * The only reading returned as a double. An unset value reads as 0.0, which looks the same as
     * a real zero reading.
     */
    public double getOldReading() {
        return oldReading;
    }

    public String getPaiedStatus() {
        return paiedStatus;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Text, whereas currentReadDate and nextReadDate return Dates; the two kinds are stored
     * separately and can disagree.
     */
    public String getReadDate() {
        return readDate;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public String getReader() {
        return reader;
    }

    public String getRecordId() {
        return recordId;
    }

    public Date getRowversion() {
        return rowversion;
    }

    public double getSecondCountF() {
        return secondCountF;
    }

    public String getSecondMoney() {
        return secondMoney;
    }

    public double getSecondMoneyF() {
        return secondMoneyF;
    }

    public String getSecondPrice() {
        return secondPrice;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getStartReading() {
        return startReading;
    }

    public double getThirdCountF() {
        return thirdCountF;
    }

    public String getThirdMoney() {
        return thirdMoney;
    }

    public double getThirdMoneyF() {
        return thirdMoneyF;
    }

    public String getThirdPrice() {
        return thirdPrice;
    }

    public String getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    public String getYearConsumption() {
        return yearConsumption;
    }

    public String getYearCount() {
        return yearCount;
    }

    /**
     * Setters assign the argument with no checks, so negative values, NaN and infinity are stored
     * as given.
     */
    public void setAddMoney(double addMoney) {
        this.addMoney = addMoney;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdvanceCharge(double advanceCharge) {
        this.advanceCharge = advanceCharge;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setBaseFirst(String baseFirst) {
        this.baseFirst = baseFirst;
    }

    public void setBaseSecond(String baseSecond) {
        this.baseSecond = baseSecond;
    }

    public void setBaseThree(String baseThree) {
        this.baseThree = baseThree;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    /**
     * Keeps the caller's Date reference; passing null clears the field.
     */
    public void setBillDate(Date billDate) {
        this.billDate = billDate;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    /**
     * Stores the text as given and leaves month and year unchanged, so callers that change the
     * billing period must set all three.
     */
    public void setBillYM(String billYM) {
        this.billYM = billYM;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public void setCollectionInfo(String collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setCurrentBalance(double currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setCurrentReadDate(Date currentReadDate) {
        this.currentReadDate = currentReadDate;
    }

    public void setCurrentReading(String currentReading) {
        this.currentReading = currentReading;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerClass(String customerClass) {
        this.customerClass = customerClass;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExtraConsumption(String extraConsumption) {
        this.extraConsumption = extraConsumption;
    }

    public void setExtraReason(String extraReason) {
        this.extraReason = extraReason;
    }

    public void setFirstBillYM(String firstBillYM) {
        this.firstBillYM = firstBillYM;
    }

    public void setFirstCountF(double firstCountF) {
        this.firstCountF = firstCountF;
    }

    /**
     * Only the String amount changes; firstMoneyF keeps its old value until setFirstMoneyF is
     * called.
     */
    public void setFirstMoney(String firstMoney) {
        this.firstMoney = firstMoney;
    }

    public void setFirstMoneyF(double firstMoneyF) {
        this.firstMoneyF = firstMoneyF;
    }

    public void setFirstPrice(String firstPrice) {
        this.firstPrice = firstPrice;
    }

    public void setGasClass(String gasClass) {
        this.gasClass = gasClass;
    }

    public void setIdleConsumption(String idleConsumption) {
        this.idleConsumption = idleConsumption;
    }

    public void setIdleMoney(double idleMoney) {
        this.idleMoney = idleMoney;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * Any int is accepted and stored unchanged.
     */
    public void setIsMultilevel(int isMultilevel) {
        this.isMultilevel = isMultilevel;
    }

    public void setLadderFirst(String ladderFirst) {
        this.ladderFirst = ladderFirst;
    }

    public void setLadderSecond(String ladderSecond) {
        this.ladderSecond = ladderSecond;
    }

    public void setLadderThree(String ladderThree) {
        this.ladderThree = ladderThree;
    }

    /**
     * Does not move the old value into any other field, so callers tracking a balance change must
     * set currentBalance and lastBalance each on their own.
     */
    public void setLastBalance(double lastBalance) {
        this.lastBalance = lastBalance;
    }

    public void setLastPayDay(Date lastPayDay) {
        this.lastPayDay = lastPayDay;
    }

    public void setLastReading(String lastReading) {
        this.lastReading = lastReading;
    }

    public void setMeterClass(String meterClass) {
        this.meterClass = meterClass;
    }

    public void setMeterFlux(String meterFlux) {
        this.meterFlux = meterFlux;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * No range check: a value of 0 or 13 is stored as given.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public void setMonthConsumption(String monthConsumption) {
        this.monthConsumption = monthConsumption;
    }

    public void setNextReadDate(Date nextReadDate) {
        this.nextReadDate = nextReadDate;
    }

    public void setNextSelfdateEnd(Date nextSelfdateEnd) {
        this.nextSelfdateEnd = nextSelfdateEnd;
    }

    public void setNextSelfdateStart(Date nextSelfdateStart) {
        this.nextSelfdateStart = nextSelfdateStart;
    }

    /**
     * Stored as a double, unlike setCurrentReading, which takes text, so a caller copying readings
     * between the two must convert.
     */
    public void setOldReading(double oldReading) {
        this.oldReading = oldReading;
    }

    public void setPaiedStatus(String paiedStatus) {
        this.paiedStatus = paiedStatus;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Like the other Date setters, stores the reference without copying it.
     */
    public void setRowversion(Date rowversion) {
        this.rowversion = rowversion;
    }

    public void setSecondCountF(double secondCountF) {
        this.secondCountF = secondCountF;
    }

    public void setSecondMoney(String secondMoney) {
        this.secondMoney = secondMoney;
    }

    public void setSecondMoneyF(double secondMoneyF) {
        this.secondMoneyF = secondMoneyF;
    }

    public void setSecondPrice(String secondPrice) {
        this.secondPrice = secondPrice;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setStartReading(String startReading) {
        this.startReading = startReading;
    }

    /**
     * Does not recompute thirdMoneyF or thirdMoney from the count and the price.
     */
    public void setThirdCountF(double thirdCountF) {
        this.thirdCountF = thirdCountF;
    }

    public void setThirdMoney(String thirdMoney) {
        this.thirdMoney = thirdMoney;
    }

    public void setThirdMoneyF(double thirdMoneyF) {
        this.thirdMoneyF = thirdMoneyF;
    }

    public void setThirdPrice(String thirdPrice) {
        this.thirdPrice = thirdPrice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setYearConsumption(String yearConsumption) {
        this.yearConsumption = yearConsumption;
    }

    /**
     * Text, like the other yearly field yearConsumption; no setter ties it to year.
     */
    public void setYearCount(String yearCount) {
        this.yearCount = yearCount;
    }
}
