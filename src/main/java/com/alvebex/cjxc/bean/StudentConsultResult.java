/*
 * A student's consult question with its replies, filled by hand from consult list rows: isReply "1"
 * when reply holds answers; imagePath/sHeadKey are the asker's avatar URL and OSS key, coashId/coashName
 * the coach asked.
 */
package com.alvebex.cjxc.bean;

import java.util.ArrayList;

/**
 * Holds one consult question as plain fields filled through setters, with its replies kept as a
 * list beside it. Nothing ties isReply to the reply list: a caller sets both and reads them
 * separately, and every value, ids and times included, is kept as text.
 */
public class StudentConsultResult {
	private String id;
	private String name;
	private String content;
	private String createTime;
	private String imagePath;
	/**
	 * The accessors are getsHeadKey and setsHeadKey, following the field's lowercase first letter.
	 */
	private String sHeadKey;
	/**
	 * Text, not a boolean, so it must be compared as the string "1".
	 */
	private String isReply;
	private String coashId;
	private String coashName;
	/**
	 * Null until setReply is called; getReply hands back the stored list itself, so adding replies
	 * through it changes this question.
	 */
	private ArrayList<StudentConsultReply> reply;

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

	public String getsHeadKey() {
		return sHeadKey;
	}

	public void setsHeadKey(String sHeadKey) {
		this.sHeadKey = sHeadKey;
	}

	public String getIsReply() {
		return isReply;
	}

	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}

	public String getCoashId() {
		return coashId;
	}

	public String getCoashName() {
		return coashName;
	}

	public void setCoashId(String coashId) {
		this.coashId = coashId;
	}

	public void setCoashName(String coashName) {
		this.coashName = coashName;
	}

	public ArrayList<StudentConsultReply> getReply() {
		return reply;
	}

	public void setReply(ArrayList<StudentConsultReply> reply) {
		this.reply = reply;
	}
}
