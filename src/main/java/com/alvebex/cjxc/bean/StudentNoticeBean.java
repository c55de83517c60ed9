/*
 * One notice shown to students: the same fields as a driving-skill post (StudentDriverSkillBean),
 * filled by hand from notice list rows.
 */
package com.alvebex.cjxc.bean;

public class StudentNoticeBean extends StudentDriverSkillBean {
}
