package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the JVM derives one from the class shape, and
 * any member change breaks reading older serialized copies. Fields are protected and stay null
 * until set.
 */
public class NoticeItemBeen implements Serializable {

	protected String mEndDate;

	/**
	 * Start and end dates are free Strings. Nothing checks their format or that the start comes
	 * before the end.
	 */
	protected String mStarDate;

	protected String mStopGasQY;

	protected String mStopGasFW;

	/**
	 * @return the mEndDate
	 */
	public String getmEndDate() {
		return mEndDate;
	}

	/**
	 * @return the mStarDate
	 */
	public String getmStarDate() {
		return mStarDate;
	}

	/**
	 * @return the mStopGasQY
	 */
	public String getmStopGasQY() {
		return mStopGasQY;
	}

	/**
	 * @return the mStopGasFW
	 */
	public String getmStopGasFW() {
		return mStopGasFW;
	}

	/**
	 * @param mEndDate
	 *            the mEndDate to set
	 */
	public void setmEndDate(String mEndDate) {
		this.mEndDate = mEndDate;
	}

	/**
	 * @param mStarDate
	 *            the mStarDate to set
	 */
	public void setmStarDate(String mStarDate) {
		this.mStarDate = mStarDate;
	}

	/**
	 * @param mStopGasQY
	 *            the mStopGasQY to set
	 */
	public void setmStopGasQY(String mStopGasQY) {
		this.mStopGasQY = mStopGasQY;
	}

	/**
	 * @param mStopGasFW
	 *            the mStopGasFW to set
	 */
	public void setmStopGasFW(String mStopGasFW) {
		this.mStopGasFW = mStopGasFW;
	}

}
