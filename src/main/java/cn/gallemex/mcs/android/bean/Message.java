/*
 * Serializable holder of three strings, moblie, text and send_date, each with a plain getter and
 * setter; send_date stays text and is never parsed, and the fixed serialVersionUID pins the
 * serialized form.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class Message implements Serializable {

	private static final long serialVersionUID = 1737385624995798277L;
	private String moblie;

	private String text;

	private String send_date;

	public String getMoblie() {
		return moblie;
	}

	public String getSend_date() {
		return send_date;
	}

	public String getText() {
		return text;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

	public void setSend_date(String send_date) {
		this.send_date = send_date;
	}

	public void setText(String text) {
		this.text = text;
	}

}
