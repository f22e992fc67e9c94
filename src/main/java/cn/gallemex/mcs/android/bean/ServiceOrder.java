/*
 * Carries one service order as a mutable Serializable entity: customer contact and classification
 * strings, order content, status and reply text, and record timestamps. Every accessor only reads
 * or writes its own field, with no validation, conversion or cross-field checks. The fields are
 * protected, so subclasses and other classes in this package can reach them directly and bypass
 * the setters.
 */
package cn.gallemex.mcs.android.bean;

import java.util.Date;

/**
 * 服务订单实体对象
 * */
public class ServiceOrder implements java.io.Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized orders readable after compatible field changes;
	 * changing this number makes existing serialized copies fail to load.
	 */
	private static final long serialVersionUID = 43785116041834496L;

	// Fields 

	protected int recordId;
	protected String orderCode;
	protected String orderType;
	protected String addressCode;
	protected String customerId;
	protected String customerName;
	protected String customerMobile;
	protected String customerClass;
	protected String customerLevel;
	protected String customerGroup;
	protected String orderContent;
	protected String orderStatus;
	protected String replyContent;
	/**
	 * createDateStr and createDate are independent fields. Nothing here keeps the text form in
	 * step with the Date, so a caller that sets one must set the other itself.
	 */
	protected String createDateStr;
	protected Date createDate;
	protected Date modifiedDate;
	/**
	 * rowversion is only read and written through its accessors; nothing in this class updates or
	 * compares it.
	 */
	protected Date rowversion;
	protected String companyCode;
	protected String userCode;
	protected String userMobile;
	/**
	 * customerPhone sits alongside customerMobile as a separate field, and neither is ever filled
	 * from the other.
	 */
	protected String customerPhone;
	protected String customerAddress;
	protected String workNo;
	protected String gasClass;
	protected String meterClass;
	public String getAddressCode() {
		return addressCode;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	/**
	 * The Date getters and setters pass the same Date object in and out. Because Date is mutable,
	 * changing a returned Date also changes this order.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public String getCreateDateStr() {
		return createDateStr;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	public String getCustomerClass() {
		return customerClass;
	}

	public String getCustomerGroup() {
		return customerGroup;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerLevel() {
		return customerLevel;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public String getGasClass() {
		return gasClass;
	}

	public String getMeterClass() {
		return meterClass;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public String getOrderContent() {
		return orderContent;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderType() {
		return orderType;
	}

	/**
	 * recordId is a primitive int, so an order that never had it set reports 0 rather than null.
	 */
	public int getRecordId() {
		return recordId;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public Date getRowversion() {
		return rowversion;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public String getWorkNo() {
		return workNo;
	}

	public void setAddressCode(String addressCode) {
		this.addressCode = addressCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public void setCustomerClass(String customerClass) {
		this.customerClass = customerClass;
	}

	public void setCustomerGroup(String customerGroup) {
		this.customerGroup = customerGroup;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCustomerLevel(String customerLevel) {
		this.customerLevel = customerLevel;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public void setGasClass(String gasClass) {
		this.gasClass = gasClass;
	}

	public void setMeterClass(String meterClass) {
		this.meterClass = meterClass;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public void setOrderContent(String orderContent) {
		this.orderContent = orderContent;
	}

	/**
	 * orderStatus is free text; no set of allowed values is enforced here.
	 */
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setRowversion(Date rowversion) {
		this.rowversion = rowversion;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public void setWorkNo(String workNo) {
		this.workNo = workNo;
	}

}
