/*
 * Holds one employee's verification record as a serializable bean: company, three numbered
 * department and structure slots, employee identity and QR code text, timestamps and a status
 * string. Each field has a plain getter and setter with no checks or conversions, so null is
 * accepted and returned as-is. Nothing in the class ties fields together, and callers fill and
 * read them in any order.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.Date;

public class Verification implements Serializable {

	/**
	 * Fixed so that objects serialized by this class can still be read after changes that keep the
	 * field set compatible; changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 2789329385646885555L;

	/**
	 * Fields are protected rather than private, so subclasses can read and write them directly
	 * without going through the setters.
	 */
	protected String companyCode;

	protected String companyName;

	/**
	 * Date fields store the reference passed in, and getters return that same object, so mutating
	 * a returned Date also changes this bean.
	 */
	protected Date createDate;

	/**
	 * The 01, 02 and 03 suffixes give three separate slots for codes here and for descriptions
	 * below; the class never checks that a code and its matching description are both set.
	 */
	protected String deptCode01;

	protected String deptCode02;

	protected String deptCode03;

	protected String deptDesc01;

	protected String deptDesc02;

	protected String deptDesc03;

	protected String employeeCode;

	protected String employeeName;

	protected String employeeNo;

	/**
	 * Kept as an opaque string; no format or length is checked.
	 */
	protected String employeeQrcode;

	protected String employeeTitle;

	protected Date modifiedDate;

    protected Date rowversion;

	protected String strcDesc01;

	protected String strcDesc02;

	protected String strcDesc03;

    /**
     * Any string, including null, is stored, because no set of allowed values is enforced here.
     */
    protected String verificationStatus;

	public String getCompanyCode() {
		return companyCode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public String getDeptCode01() {
		return deptCode01;
	}

	public String getDeptCode02() {
		return deptCode02;
	}

	public String getDeptCode03() {
		return deptCode03;
	}

	public String getDeptDesc01() {
		return deptDesc01;
	}

	public String getDeptDesc02() {
		return deptDesc02;
	}

	public String getDeptDesc03() {
		return deptDesc03;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public String getEmployeeNo() {
		return employeeNo;
	}

	public String getEmployeeQrcode() {
		return employeeQrcode;
	}

	public String getEmployeeTitle() {
		return employeeTitle;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public Date getRowversion() {
		return rowversion;
	}

	public String getStrcDesc01() {
		return strcDesc01;
	}

	public String getStrcDesc02() {
		return strcDesc02;
	}

	public String getStrcDesc03() {
		return strcDesc03;
	}

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setDeptCode01(String deptCode01) {
        this.deptCode01 = deptCode01;
    }

    public void setDeptCode02(String deptCode02) {
        this.deptCode02 = deptCode02;
    }

    public void setDeptCode03(String deptCode03) {
        this.deptCode03 = deptCode03;
    }

    public void setDeptDesc01(String deptDesc01) {
        this.deptDesc01 = deptDesc01;
    }

    public void setDeptDesc02(String deptDesc02) {
        this.deptDesc02 = deptDesc02;
    }

    public void setDeptDesc03(String deptDesc03) {
        this.deptDesc03 = deptDesc03;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public void setEmployeeQrcode(String employeeQrcode) {
        this.employeeQrcode = employeeQrcode;
    }

    public void setEmployeeTitle(String employeeTitle) {
        this.employeeTitle = employeeTitle;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setRowversion(Date rowversion) {
        this.rowversion = rowversion;
    }

    public void setStrcDesc01(String strcDesc01) {
        this.strcDesc01 = strcDesc01;
    }

    public void setStrcDesc02(String strcDesc02) {
        this.strcDesc02 = strcDesc02;
    }

    public void setStrcDesc03(String strcDesc03) {
        this.strcDesc03 = strcDesc03;
    }

    public void setVerificationStatus(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }
}
