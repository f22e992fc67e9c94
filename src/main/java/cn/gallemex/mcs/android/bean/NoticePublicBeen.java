/*
 * Serializable holder of two titles, a start and an end date, and a message, all strings stored
 * exactly as given and null until set; the dates are not parsed or compared, so an end before the
 * start passes through unchanged.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class NoticePublicBeen implements Serializable{
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 标题2
	 */
	private String title2;
	/**
	 * 起始日期
	 */
	private String startData;
	/**
	 * 截止日期
	 */
	private String endData;
	/**
	 *信息
	 */
	private String message;
	
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getTitle2()
	{
		return title2;
	}
	public void setTitle2(String title2)
	{
		this.title2 = title2;
	}
	public String getStartData()
	{
		return startData;
	}
	public void setStartData(String startData)
	{
		this.startData = startData;
	}
	public String getEndData()
	{
		return endData;
	}
	public void setEndData(String endData)
	{
		this.endData = endData;
	}
	public String getMessage()
	{
		return message;
	}
	public void setMessage(String message)
	{
		this.message = message;
	}
	
}
