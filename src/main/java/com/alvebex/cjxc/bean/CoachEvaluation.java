/*
 * One evaluation of a coach, a row of coach/getEvaluation "items.rows" (Gson row): the student's name,
 * the stars given (evaluation) and createTime "yyyy-MM-dd HH:mm:ss".
 */
package com.alvebex.cjxc.bean;

public class CoachEvaluation {
	private String name;
	private int evaluation;
	private String createTime;

	public String getName() {
		return name;
	}

	public int getEvaluation() {
		return evaluation;
	}

	public String getCreateTime() {
		return createTime;
	}
}
