/*
 * One notice in the coach's notice lists, filled by hand from notice list rows: the fields of a
 * skill post (CoachDriverBean), the OSS keys of its pictures (keyBeanList) and the students it
 * went to (studentlist, studentNum).
 */
package com.alvebex.cjxc.bean;

import com.alvebex.cjxc.model.KeyBean;
import java.util.List;

public class CoachNoticeBean extends CoachDriverBean {
	private String studentlist;
	private String studentNum;
	private List<KeyBean> keyBeanList;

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
