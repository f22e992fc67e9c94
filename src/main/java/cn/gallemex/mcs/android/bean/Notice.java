package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are protected rather than private, so subclasses and classes in this package can read and
 * write them directly, bypassing the setters.
 */
public class Notice implements Serializable {
	/**
	 * Changing this value breaks reading previously serialized Notice objects.
	 */
	private static final long serialVersionUID = 2880122085022839965L;

	/**
	 * Dates are kept as free Strings; no format is parsed or enforced here.
	 */
	protected String createDate;

	protected String mTitle;

	protected String mCodeD;

	protected String mParentKey;

	protected String mMessage;

	/**
	 * Page number and size are kept as Strings. Callers must parse them, and a non-numeric value
	 * is not rejected here.
	 */
	protected String mPageNumber;

	protected String mPageSize;

	protected String mType;

	protected String modifyDate;

	/**
	 * Null until setItemList is called. getItemList returns this same list, not a copy.
	 */
	protected List<NoticeItemBeen> itemList;
	

	public String getCreateDate() {
		return createDate;
	}

	/**
	 * @return the itemList
	 */
	public List<NoticeItemBeen> getItemList() {
		return itemList;
	}

	/**
	 * @return the modifyDate
	 */
	public String getModifyDate() {
		return modifyDate;
	}

	public String getmCodeD() {
		return mCodeD;
	}

	public String getmMessage() {
		return mMessage;
	}

	/**
	 * @return the mPageNumber
	 */
	public String getmPageNumber() {
		return mPageNumber;
	}

	/**
	 * @return the mPageSize
	 */
	public String getmPageSize() {
		return mPageSize;
	}

	public String getmParentKey() {
		return mParentKey;
	}

	/**
	 * @return the mTitle
	 */
	public String getmTitle() {
		return mTitle;
	}

	/**
	 * @return the mType
	 */
	public String getmType() {
		return mType;
	}

	/**
	 * @param createDate
	 *            the createDate to set
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * @param itemList
	 *            the itemList to set
	 */
	public void setItemList(List<NoticeItemBeen> itemList) {
		this.itemList = itemList;
	}

	/**
	 * @param modifyDate
	 *            the modifyDate to set
	 */
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public void setmCodeD(String mCodeD) {
		this.mCodeD = mCodeD;
	}

	/**
	 * @param mMessage
	 *            the mMessage to set
	 */
	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	/**
	 * @param mPageNumber
	 *            the mPageNumber to set
	 */
	public void setmPageNumber(String mPageNumber) {
		this.mPageNumber = mPageNumber;
	}

	/**
	 * @param mPageSize
	 *            the mPageSize to set
	 */
	public void setmPageSize(String mPageSize) {
		this.mPageSize = mPageSize;
	}

	public void setmParentKey(String mParentKey) {
		this.mParentKey = mParentKey;
	}

	/**
	 * @param mTitle
	 *            the mTitle to set
	 */
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	/**
	 * @param mType
	 *            the mType to set
	 */
	public void setmType(String mType) {
		this.mType = mType;
	}

}
