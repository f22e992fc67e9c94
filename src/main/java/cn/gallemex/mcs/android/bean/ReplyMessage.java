/*
 * Plain holder of four strings: gasClass, time, content and reContent. The no-argument constructor
 * leaves all four null.
 */
package cn.gallemex.mcs.android.bean;

/**
 * 意见反馈
 */
public class ReplyMessage {
	private String gasClass; // 燃气公司名
	private String time; // 回复时间
	private String content; // 回复内容
	private String reContent; // 意见内容
	
	public ReplyMessage() {
		super();
	}
	
	/**
	 * Assigns the arguments in parameter order, so passing content and reContent in swapped
	 * positions silently swaps the reply and the feedback text.
	 */
	public ReplyMessage(String gasClass, String time, String content,
			String reContent) {
		this.gasClass = gasClass;
		this.time = time;
		this.content = content;
		this.reContent = reContent;
	}

	public String getContent() {
		return content;
	}

	public String getGasClass() {
		return gasClass;
	}

	public String getReContent() {
		return reContent;
	}

	public String getTime() {
		return time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGasClass(String gasClass) {
		this.gasClass = gasClass;
	}

	public void setReContent(String reContent) {
		this.reContent = reContent;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
