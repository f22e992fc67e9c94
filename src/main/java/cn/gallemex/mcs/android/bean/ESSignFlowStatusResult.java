/*
 * Reports whether a signing flow is signed, along with its flow id and a contract image string.
 * The constructor sets both strings to empty, and signed stays false until setSigned(true) is
 * called.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class ESSignFlowStatusResult implements Serializable {
	private boolean signed;
	private String contractImage;

	private String flowId;

	public ESSignFlowStatusResult() {
		this.contractImage = "";
		this.flowId = "";
	}

	public String getContractImage() {
		return this.contractImage;
	}

	public String getFlowId() {
		return this.flowId;
	}

	public boolean isSigned() {
		return this.signed;
	}

	public void setContractImage(String contractImage) {
		this.contractImage = contractImage;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}
}
