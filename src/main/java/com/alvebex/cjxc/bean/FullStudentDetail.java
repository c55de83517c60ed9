/*
 * A coach's full record of one student, the "items" of student/getFull (Gson target). The coach edits
 * it on screen and posts it back with student/update; isAllowUpdate 1 allows editing.
 */
package com.alvebex.cjxc.bean;

import java.util.List;

/**
 * Carries one student's record as plain fields with no checks or conversions. Most fields have
 * both a getter and a setter, so the edit screen can replace them before sending; loginName,
 * isAllowUpdate and exams have getters only, so they keep whatever was parsed in.
 */
public class FullStudentDetail {
	private String name;
	private String loginName;
	private String sex;
	private String idCard;
	private String admissionsId;
	private String admissionsName;
	/**
	 * subject is the numeric code and subjectDesc its text; their setters are separate, so
	 * changing one leaves the other stale unless both are set.
	 */
	private int subject;
	private String subjectDesc;
	private String signUpTime;
	private String deadline;
	/**
	 * Kept as text, so the price is stored exactly as given, with no rounding or number check.
	 */
	private String price;
	private String note;
	private int isAllowUpdate;
	private List<Exam> exams;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getAdmissionsId() {
		return admissionsId;
	}

	public void setAdmissionsId(String admissionsId) {
		this.admissionsId = admissionsId;
	}

	public String getAdmissionsName() {
		return admissionsName;
	}

	public void setAdmissionsName(String admissionsName) {
		this.admissionsName = admissionsName;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public String getSubjectDesc() {
		return subjectDesc;
	}

	public void setSubjectDesc(String subjectDesc) {
		this.subjectDesc = subjectDesc;
	}

	public String getSignUpTime() {
		return signUpTime;
	}

	public void setSignUpTime(String signUpTime) {
		this.signUpTime = signUpTime;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getIsAllowUpdate() {
		return isAllowUpdate;
	}

	/**
	 * Returns the record's own list, not a copy, so edits made through it change this record; null
	 * if it was never filled.
	 */
	public List<Exam> getExams() {
		return exams;
	}
}
