/*
 * Plain mutable holder of one message; title, content, creation time and status are all Strings
 * kept as received, with no date parsing here.
 */
package com.belredor.taxiuser.model;

/**
 * One message of the message list.
 */
public class MessageInfo {

	private String title;

	private String content;

	private String createTime;

	/**
	 * Status is a raw String; no values are defined or interpreted in this class.
	 */
	private String status;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
