/*
 * One exam record of a student, inside student/getFull "items.exams" (Gson row), or built by hand.
 * subject/isSuccess are codes with their texts in subjectDesc/isSuccessDesc; isPay "1" = retest fee paid.
 */
package com.alvebex.cjxc.bean;

public class Exam {
	private String id;
	private String examTime;
	private int subject;
	private String subjectDesc;
	private int isSuccess;
	private String isSuccessDesc;
	private String isPay;
	private String retestFee;

	public String getId() {
		return id;
	}

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public int getSubject() {
		return subject;
	}

	public String getSubjectDesc() {
		return subjectDesc;
	}

	public void setSubjectDesc(String subjectDesc) {
		this.subjectDesc = subjectDesc;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getIsSuccessDesc() {
		return isSuccessDesc;
	}

	public void setIsSuccessDesc(String isSuccessDesc) {
		this.isSuccessDesc = isSuccessDesc;
	}

	public String getIsPay() {
		return isPay;
	}

	public String getRetestFee() {
		return retestFee;
	}
}
