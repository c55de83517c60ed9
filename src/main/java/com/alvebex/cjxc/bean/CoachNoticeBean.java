/*
 * One notice in the coach's notice lists, filled by hand from notice list rows: author avatar
 * (headimage URL, headKey), picture URLs (iamges, detailImage) with their OSS keys (keyBeanList),
 * and the students it went to (studentlist, studentNum).
 */
package com.alvebex.cjxc.bean;

import com.alvebex.cjxc.model.KeyBean;
import java.util.List;

public class CoachNoticeBean {
	private String id;
	private String name;
	private String title;
	private String content;
	private String conType;
	private String time;
	private String star;
	private String url;
	private String headimage;
	private String headKey;
	private String iamges;
	private String detailImage;
	private String studentlist;
	private String studentNum;
	private List<KeyBean> keyBeanList;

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

	public String getConType() {
		return conType;
	}

	public void setConType(String conType) {
		this.conType = conType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getHeadKey() {
		return headKey;
	}

	public void setHeadKey(String headKey) {
		this.headKey = headKey;
	}

	public String getIamges() {
		return iamges;
	}

	public void setIamges(String iamges) {
		this.iamges = iamges;
	}

	public String getDetailImage() {
		return detailImage;
	}

	public void setDetailImage(String detailImage) {
		this.detailImage = detailImage;
	}

	public String getStudentlist() {
		return studentlist;
	}

	public void setStudentlist(String studentlist) {
		this.studentlist = studentlist;
	}

	public String getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}

	public List<KeyBean> getKeyBeanList() {
		return keyBeanList;
	}

	public void setKeyBeanList(List<KeyBean> keyBeanList) {
		this.keyBeanList = keyBeanList;
	}
}
