/*
 * One home-page banner: the OSS picture (key + postfix, or the signed imgUrl), the article url
 * and topic it opens, and ad = true for a banner ad.
 */
package com.alvebex.cjxc.model;

public class AdDomain {
	private String url;
	private String topic;
	private String imgUrl;
	private boolean ad;
	private String key;
	private String postfix;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPostfix() {
		return postfix;
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}
}
