/*
 * Carries the result of a history contract lookup: a string map describing a single contract, a
 * list of ESSignFlowInfo signing flows, and a company string. The two has-methods let callers
 * choose which form to show.
 */
package cn.gallemex.mcs.android.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询历史合同结果数据类
 */
public class HistoryContractResult implements Serializable {
    private HashMap<String, String> contractMap = new HashMap<>();
    private ArrayList<ESSignFlowInfo> flowInfos = new ArrayList<>();
    private String company = "";

    public HashMap<String, String> getContractMap() {
        return contractMap;
    }

    public void setContractMap(HashMap<String, String> contractMap) {
        this.contractMap = contractMap;
    }

    public ArrayList<ESSignFlowInfo> getFlowInfos() {
        return flowInfos;
    }

    public void setFlowInfos(ArrayList<ESSignFlowInfo> flowInfos) {
        this.flowInfos = flowInfos;
    }

    /**
     * Fields start as empty containers, but the setters accept null, so both checks test for null
     * first and return false instead of throwing.
     */
    public boolean hasFlowInfos() {
        return flowInfos != null && !flowInfos.isEmpty();
    }

    public boolean hasLegacyContract() {
        // True only when the map holds a non-empty value under the "name" key; a map with other
        // keys but no name counts as having no contract.
        return contractMap != null && !contractMap.isEmpty() && !TextUtils.isEmpty(contractMap.get("name"));
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
