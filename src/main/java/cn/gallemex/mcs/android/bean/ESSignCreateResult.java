/*
 * Holds the result of creating a signing flow: a flow id, three sign URLs and a list of
 * ESSignFlowInfo entries for the individual flows. The constructor gives every field a non-null
 * value, so reads made right after construction never see null.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ESSignCreateResult implements Serializable {
	private String h5SignUrl;
	private String schemeUrl;
	private String appSchemeUrl;
	private String flowId;

	private ArrayList<ESSignFlowInfo> flowInfos;

	public ESSignCreateResult() {
		this.h5SignUrl = "";
		this.flowId = "";
		this.schemeUrl = "";
		this.appSchemeUrl = "";
		this.flowInfos = new ArrayList<ESSignFlowInfo>();
	}

	public String getAppSchemeUrl() {
		return this.appSchemeUrl;
	}

	public String getFlowId() {
		return this.flowId;
	}

	public ArrayList<ESSignFlowInfo> getFlowInfos() {
		return this.flowInfos;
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

	public void setFlowInfos(ArrayList<ESSignFlowInfo> flowInfos) {
		// A null argument is swapped for an empty list so that getFlowInfos keeps returning a
		// list. A non-null list is stored by reference, not copied.
		if (flowInfos == null)
			flowInfos = new ArrayList<ESSignFlowInfo>();
		this.flowInfos = flowInfos;
	}

	public void setH5SignUrl(String h5SignUrl) {
		this.h5SignUrl = h5SignUrl;
	}

	public void setSchemeUrl(String schemeUrl) {
		this.schemeUrl = schemeUrl;
	}
}
