/*
 * One chat message from contact/listChat (Gson row): type 0 is text in content, type 1 a picture
 * in image; senderId is the sending user's id, createTime "yyyy-MM-dd HH:mm:ss".
 */
package com.alvebex.cjxc.bean;

public class ChatRecord {
	private int type;
	private String content;
	private Avatar image;
	private String senderId;
	private String createTime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Avatar getImage() {
		return image;
	}

	public void setImage(Avatar image) {
		this.image = image;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
