/*
 * Describes one signing flow inside an ESSignCreateResult: its name, its id and three sign URLs,
 * all as text. Both constructors set the URLs to empty strings, and the no-argument constructor
 * also empties the name and id.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class ESSignFlowInfo implements Serializable {
	private String flowName;

	private String flowId;
	private String h5SignUrl;
	private String schemeUrl;
	private String appSchemeUrl;

	public ESSignFlowInfo() {
		this.flowName = "";

		this.flowId = "";
		this.h5SignUrl = "";
		this.schemeUrl = "";
		this.appSchemeUrl = "";
	}

	/**
	 * Name and id are stored exactly as passed, so null arguments stay null while the URL fields
	 * are still empty strings.
	 */
	public ESSignFlowInfo(String flowName, String flowId) {
		this.h5SignUrl = "";
		this.schemeUrl = "";
		this.appSchemeUrl = "";

		this.flowName = flowName;

		this.flowId = flowId;
	}

	public String getAppSchemeUrl() {
		return this.appSchemeUrl;
	}

	public String getFlowId() {
		return this.flowId;
	}

	public String getFlowName() {
		return this.flowName;
	}

	public String getH5SignUrl() {
		return this.h5SignUrl;
	}

	public String getSchemeUrl() {
		return this.schemeUrl;
	}

	public void setAppSchemeUrl(String appSchemeUrl) {
		this.appSchemeUrl = appSchemeUrl;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public void setH5SignUrl(String h5SignUrl) {
		this.h5SignUrl = h5SignUrl;
	}

	public void setSchemeUrl(String schemeUrl) {
		this.schemeUrl = schemeUrl;
	}
}
