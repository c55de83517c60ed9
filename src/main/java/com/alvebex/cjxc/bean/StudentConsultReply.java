/*
 * A coach's reply to a consult question, filled by hand from the reply rows: imagePath is the
 * replier's signed avatar URL, cKey/imgKey the raw OSS key.
 */
package com.alvebex.cjxc.bean;

public class StudentConsultReply {
	private String id;
	private String name;
	private String content;
	private String createTime;
	private String imagePath;
	private String cKey;
	private String imgKey;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getcKey() {
		return cKey;
	}

	public void setcKey(String cKey) {
		this.cKey = cKey;
	}

	public String getImgKey() {
		return imgKey;
	}

	public void setImgKey(String imgKey) {
		this.imgKey = imgKey;
	}
}
