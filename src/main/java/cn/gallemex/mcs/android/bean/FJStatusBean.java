/*
 * One node of an FJStateBean status list, made of a name, a flag for whether it is handled, and an
 * int that chooses the icon type to draw. The flag starts false and the type starts at 0 until
 * set.
 */
package cn.gallemex.mcs.android.bean;

import java.io.Serializable;

public class FJStatusBean implements Serializable
{
	// 结点名称
	private String mJDName;
	// 是否已办理
	private boolean mJDAccept;
	// 绘制图标的类型
	private int mJDItemType;

	public String getmJDName()
	{
		return mJDName;
	}

	public void setmJDName(String mJDName)
	{
		this.mJDName = mJDName;
	}

	public boolean ismJDAccept()
	{
		return mJDAccept;
	}

	public void setmJDAccept(boolean mJDAccept)
	{
		this.mJDAccept = mJDAccept;
	}

	public int getmJDItemType()
	{
		return mJDItemType;
	}

	public void setmJDItemType(int mJDItemType)
	{
		this.mJDItemType = mJDItemType;
	}

}
