/*
 * One notice shown to students, filled by hand from list rows: author avatar (headImage URL,
 * headKey), content pictures (contentImage, detailImage URLs) with their OSS keys (keyBeanList).
 */
package com.alvebex.cjxc.bean;

import com.alvebex.cjxc.model.KeyBean;
import java.util.List;

public class StudentNoticeBean {
	private String id;
	private String name;
	private String title;
	private String content;
	private String conType;
	private String time;
	private String star;
	private String url;
	private String headImage;
	private String headKey;
	private String contentImage;
	private String detailImage;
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

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getHeadKey() {
		return headKey;
	}

	public void setHeadKey(String headKey) {
		this.headKey = headKey;
	}

	public String getContentImage() {
		return contentImage;
	}

	public void setContentImage(String contentImage) {
		this.contentImage = contentImage;
	}

	public String getDetailImage() {
		return detailImage;
	}

	public void setDetailImage(String detailImage) {
		this.detailImage = detailImage;
	}

	public List<KeyBean> getKeyBeanList() {
		return keyBeanList;
	}

	public void setKeyBeanList(List<KeyBean> keyBeanList) {
		this.keyBeanList = keyBeanList;
	}
}
