/*
 * Identifies one gas company by a code and two name fields, each null until set. FJMStateBeen
 * keeps one as its choice, and its toNonResident reads only getCompanyCode from it.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class GasBeen implements Serializable {
        private String companyCode;
        private String companyFillName;
        private String companyName;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyFillName() {
        return companyFillName;
    }

    public void setCompanyFillName(String companyFillName) {
        this.companyFillName = companyFillName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
