/*
 * Holds one account's bill record as a serializable bean: money totals, customer, meter and gas
 * details, dates and a nested list of AccountBillDetail items. Every field is a plain protected
 * value with a getter and setter that store and return it unchanged, with no validation, defaults
 * or copying. Numeric fields therefore read 0 and object fields null until set. The class
 * implements Serializable without a serialVersionUID, so the runtime derives one from the class
 * shape, and any field change makes previously serialized instances unreadable.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are protected, so subclasses and classes in this package can change them without going
 * through the setters.
 */
public class AccountBill implements Serializable {
    /**
     * Ids are held as doubles; whole numbers stay exact only up to 2^53, which is
     * 9007199254740992.
     */
    protected double accountId;
    /**
     * Money amounts are binary doubles, so 0.1 + 0.2 is held as 0.30000000000000004. Round before
     * display or equality checks.
     */
    protected double arrearsMoney;
    protected double totalIdleMoney;
    /**
     * Kept as text and never parsed here, unlike the java.util.Date fields below.
     */
    protected String contactTime;
    /**
     * The period end is a Date but the start is a String, so comparing the two needs the start
     * parsed first.
     */
    protected java.util.Date populationEnd;
    protected String populationStart;
    /**
     * Like createDate, this is a mutable Date shared with whoever set or read it.
     */
    protected java.util.Date rowversion;
    /**
     * A java.util.Date holds only a millisecond instant, with no time zone attached.
     */
    protected java.util.Date createDate;
    protected String accountCode;
    protected String companyCode;
    protected String customerClass;
    protected String customerId;
    protected String customerMobile;
    protected String customerPhone;
    protected String favorableFunction;
    /**
     * Quantity fields are doubles with no unit or range enforced by this class.
     */
    protected double favorableQuantity;
    protected double yearQuantity;
    protected String dept;
    protected double preMoney;
    protected String reader;
    /**
     * Another double id, with the same 2^53 exactness limit as accountId.
     */
    protected double recordId;
    protected String bookCode;
    protected String customerAddress;
    protected String customerName;
    protected String gasClass;
    /**
     * The int fields default to 0, so an unset value cannot be told apart from a real 0.
     */
    protected int ladderSecond;
    protected int accountFlag;
    protected String contactNumber;
    protected String customerLevel;
    protected String meterClass;
    protected String urlAddress;
    protected String customerGroup;
    protected String netPointAddress;
    protected String meterFlux;

    /**
     * Null until setAbdList is called. Serializing the bill also serializes this list, which
     * throws NotSerializableException if the list or any element is not serializable.
     */
    protected List<AccountBillDetail> abdList;


    /**
     * Gets the value of the accountId property.
     *
     */
    public double getAccountId() {
        // Returns the raw field, 0.0 when never set.
        return accountId;
    }

    /**
     * Sets the value of the accountId property.
     *
     */
    public void setAccountId(double value) {
        // Accepts any double, including negatives and NaN; no check is made.
        this.accountId = value;
    }

    /**
     * Gets the value of the arrearsMoney property.
     *
     */
    public double getArrearsMoney() {
        return arrearsMoney;
    }

    /**
     * Sets the value of the arrearsMoney property.
     *
     */
    public void setArrearsMoney(double value) {
        // The sign is not checked, so a negative arrearsMoney value is stored as given.
        this.arrearsMoney = value;
    }

    /**
     * Gets the value of the totalIdleMoney property.
     *
     */
    public double getTotalIdleMoney() {
        // Returns 0.0 until a value is set, the same as a genuine zero total.
        return totalIdleMoney;
    }

    /**
     * Sets the value of the totalIdleMoney property.
     *
     */
    public void setTotalIdleMoney(double value) {
        this.totalIdleMoney = value;
    }

    /**
     * Gets the value of the contactTime property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getContactTime() {
        return contactTime;
    }

    /**
     * Sets the value of the contactTime property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setContactTime(String value) {
        // Stored as given, null included, with no format check on the time text.
        this.contactTime = value;
    }

    /**
     * Gets the value of the populationEnd property.
     *
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *
     */
    public java.util.Date getPopulationEnd() {
        // Returns the field's own Date object, so a caller that calls setTime on it changes this
        // bill.
        return populationEnd;
    }

    /**
     * Sets the value of the populationEnd property.
     *
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *
     */
    public void setPopulationEnd(java.util.Date value) {
        // Keeps the caller's Date reference rather than a copy, so later changes by the caller
        // show through.
        this.populationEnd = value;
    }

    /**
     * Gets the value of the populationStart property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPopulationStart() {
        return populationStart;
    }

    /**
     * Sets the value of the populationStart property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPopulationStart(String value) {
        // No parsing or validation; whatever text arrives becomes the start value.
        this.populationStart = value;
    }

    /**
     * Gets the value of the rowversion property.
     *
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *
     */
    public java.util.Date getRowversion() {
        // Shared the same way as populationEnd: the stored Date is handed out directly.
        return rowversion;
    }

    /**
     * Sets the value of the rowversion property.
     *
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *
     */
    public void setRowversion(java.util.Date value) {
        // Stores the reference; passing null clears the value.
        this.rowversion = value;
    }

    /**
     * Gets the value of the createDate property.
     *
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *
     */
    public java.util.Date getCreateDate() {
        // Returns null when no creation date was ever set.
        return createDate;
    }

    /**
     * Sets the value of the createDate property.
     *
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *
     */
    public void setCreateDate(java.util.Date value) {
        // The caller's Date object is kept, not copied.
        this.createDate = value;
    }

    /**
     * Gets the value of the accountCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAccountCode() {
        return accountCode;
    }

    /**
     * Sets the value of the accountCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAccountCode(String value) {
        // Accepts null and empty strings alike; no trimming is done.
        this.accountCode = value;
    }

    /**
     * Gets the value of the companyCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCompanyCode() {
        // Returns null until set, as every String getter here does.
        return companyCode;
    }

    /**
     * Sets the value of the companyCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCompanyCode(String value) {
        this.companyCode = value;
    }

    /**
     * Gets the value of the customerClass property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCustomerClass() {
        // The value is returned as stored; no lookup or mapping happens here.
        return customerClass;
    }

    /**
     * Sets the value of the customerClass property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCustomerClass(String value) {
        this.customerClass = value;
    }

    /**
     * Gets the value of the customerId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCustomerId() {
        return customerId;
    }

    /**
     * Sets the value of the customerId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCustomerId(String value) {
        // customerId is text, even though accountId and recordId are numeric.
        this.customerId = value;
    }

    /**
     * Gets the value of the customerMobile property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCustomerMobile() {
        return customerMobile;
    }

    /**
     * Sets the value of the customerMobile property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCustomerMobile(String value) {
        // Mobile and phone numbers are kept as plain strings without any format check.
        this.customerMobile = value;
    }

    /**
     * Gets the value of the customerPhone property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCustomerPhone() {
        return customerPhone;
    }

    /**
     * Sets the value of the customerPhone property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCustomerPhone(String value) {
        this.customerPhone = value;
    }

    /**
     * Gets the value of the favorableFunction property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFavorableFunction() {
        return favorableFunction;
    }

    /**
     * Sets the value of the favorableFunction property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFavorableFunction(String value) {
        // Any text is accepted; the class does not interpret it.
        this.favorableFunction = value;
    }

    /**
     * Gets the value of the favorableQuantity property.
     *
     */
    public double getFavorableQuantity() {
        return favorableQuantity;
    }

    /**
     * Sets the value of the favorableQuantity property.
     *
     */
    public void setFavorableQuantity(double value) {
        // No range check is made, and the value is never compared with yearQuantity here.
        this.favorableQuantity = value;
    }

    /**
     * Gets the value of the yearQuantity property.
     *
     */
    public double getYearQuantity() {
        return yearQuantity;
    }

    /**
     * Sets the value of the yearQuantity property.
     *
     */
    public void setYearQuantity(double value) {
        this.yearQuantity = value;
    }

    /**
     * Gets the value of the dept property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDept() {
        // Returns the dept text unchanged, null if unset.
        return dept;
    }

    /**
     * Sets the value of the dept property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDept(String value) {
        this.dept = value;
    }

    /**
     * Gets the value of the preMoney property.
     *
     */
    public double getPreMoney() {
        return preMoney;
    }

    /**
     * Sets the value of the preMoney property.
     *
     */
    public void setPreMoney(double value) {
        // Any amount, including a negative one, is stored unchanged.
        this.preMoney = value;
    }

    /**
     * Gets the value of the reader property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getReader() {
        return reader;
    }

    /**
     * Sets the value of the reader property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setReader(String value) {
        this.reader = value;
    }

    /**
     * Gets the value of the recordId property.
     *
     */
    public double getRecordId() {
        // May return a fractional value, since any double can be set.
        return recordId;
    }

    /**
     * Sets the value of the recordId property.
     *
     */
    public void setRecordId(double value) {
        // Any double is accepted as the record id; fractional values are not rejected.
        this.recordId = value;
    }

    /**
     * Gets the value of the bookCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBookCode() {
        return bookCode;
    }

    /**
     * Sets the value of the bookCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBookCode(String value) {
        this.bookCode = value;
    }

    /**
     * Gets the value of the customerAddress property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCustomerAddress() {
        // The address comes back exactly as set, with no trimming or formatting.
        return customerAddress;
    }

    /**
     * Sets the value of the customerAddress property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCustomerAddress(String value) {
        this.customerAddress = value;
    }

    /**
     * Gets the value of the customerName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * Sets the value of the customerName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCustomerName(String value) {
        this.customerName = value;
    }

    /**
     * Gets the value of the gasClass property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGasClass() {
        return gasClass;
    }

    /**
     * Sets the value of the gasClass property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGasClass(String value) {
        // Stored as free text, with no check against a fixed set of values.
        this.gasClass = value;
    }

    /**
     * Gets the value of the ladderSecond property.
     *
     */
    public int getLadderSecond() {
        return ladderSecond;
    }

    /**
     * Sets the value of the ladderSecond property.
     *
     */
    public void setLadderSecond(int value) {
        // Any int is stored; no range or allowed-value check is made.
        this.ladderSecond = value;
    }

    /**
     * Gets the value of the accountFlag property.
     *
     */
    public int getAccountFlag() {
        return accountFlag;
    }

    /**
     * Sets the value of the accountFlag property.
     *
     */
    public void setAccountFlag(int value) {
        // The flag is stored as given; its values are not restricted here.
        this.accountFlag = value;
    }

    /**
     * Gets the value of the contactNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getContactNumber() {
        // Kept separately from customerMobile and customerPhone; the class keeps all three
        // independently.
        return contactNumber;
    }

    /**
     * Sets the value of the contactNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setContactNumber(String value) {
        this.contactNumber = value;
    }

    /**
     * Gets the value of the customerLevel property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCustomerLevel() {
        return customerLevel;
    }

    /**
     * Sets the value of the customerLevel property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCustomerLevel(String value) {
        this.customerLevel = value;
    }

    /**
     * Gets the value of the meterClass property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMeterClass() {
        return meterClass;
    }

    /**
     * Sets the value of the meterClass property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMeterClass(String value) {
        // Stored as given, with no check against a list of known meter classes.
        this.meterClass = value;
    }

    /**
     * Gets the value of the urlAddress property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUrlAddress() {
        return urlAddress;
    }

    /**
     * Sets the value of the urlAddress property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUrlAddress(String value) {
        // The text is kept as is and not checked to be a valid URL.
        this.urlAddress = value;
    }

    /**
     * Gets the value of the customerGroup property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCustomerGroup() {
        return customerGroup;
    }

    /**
     * Sets the value of the customerGroup property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCustomerGroup(String value) {
        // Any text, null included, is accepted for the group.
        this.customerGroup = value;
    }

    /**
     * Gets the value of the netPointAddress property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNetPointAddress() {
        // Returns the stored text, null if never set.
        return netPointAddress;
    }

    /**
     * Sets the value of the netPointAddress property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNetPointAddress(String value) {
        this.netPointAddress = value;
    }

    /**
     * Gets the value of the meterFlux property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMeterFlux() {
        return meterFlux;
    }

    /**
     * Sets the value of the meterFlux property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMeterFlux(String value) {
        // meterFlux is text, not a number, so arithmetic on it needs parsing outside this class.
        this.meterFlux = value;
    }

    public List<AccountBillDetail> getAbdList() {

        // Hands out the live list itself, so additions by the caller change this bill. Returns
        // null if the list was never set.
        return this.abdList;
    }
    public void setAbdList(List<AccountBillDetail> abdList) {
        // Keeps the caller's list reference, so both sides share one list; null is accepted.
        this.abdList=abdList;
    }

}
