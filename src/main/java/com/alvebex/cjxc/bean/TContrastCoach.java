/*
 * A coach the user put on the compare list, kept in the local ORMLite table t_contrast_coach
 * (TContrastCoachDao looks rows up by adminssionsId). key/bucket/width/heigh are the avatar picture.
 */
package com.alvebex.cjxc.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_contrast_coach")
public class TContrastCoach {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String userId;
	@DatabaseField
	private String adminssionsId;
	@DatabaseField
	private String name;
	@DatabaseField
	private String key;
	@DatabaseField
	private String bucket;
	@DatabaseField
	private String width;
	@DatabaseField
	private String heigh;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAdminssionsId() {
		return adminssionsId;
	}

	public void setAdminssionsId(String adminssionsId) {
		this.adminssionsId = adminssionsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeigh(String heigh) {
		this.heigh = heigh;
	}
}
