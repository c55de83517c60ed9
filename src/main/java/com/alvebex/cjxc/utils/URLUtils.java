/*
 * Absolute backend URLs (URLManager.BASE_URL + path) for the screens that post with their own
 * AsyncHttpClient instead of HttpUtils. Paths URLManager already names are taken from it; the
 * others have no constant there and were chosen here in its style (marked "chosen").
 */
package com.alvebex.cjxc.utils;

import com.alvebex.cjxc.manager.URLManager;

public class URLUtils {

	/**
	 * 首页消息列表
	 */
	public static final String POST_MESSAGELISTVIEW = URLManager.BASE_URL + URLManager.MESSAGE_LIST;

	/**
	 * 首页广告 (chosen)
	 */
	public static final String FOCUS_LIST = URLManager.BASE_URL + "focus/list";

	/**
	 * 收藏 / 取消收藏
	 */
	public static final String POST_CollectAdd = URLManager.BASE_URL + URLManager.COLLECT_ADD;

	/**
	 * 咨询列表 (chosen)
	 */
	public static final String POST_ConsultList = URLManager.BASE_URL + "consult/list";

	/**
	 * 咨询 / 回复 (chosen)
	 */
	public static final String POST_ConsultSend = URLManager.BASE_URL + "consult/send";

	/**
	 * 通知列表 (chosen)
	 */
	public static final String POST_NoticeList = URLManager.BASE_URL + "notice/list";

	/**
	 * 驾驶技巧列表 (chosen)
	 */
	public static final String POST_SkillList = URLManager.BASE_URL + "skill/list";

	/**
	 * 预约详情
	 */
	public static final String POST_APPOINTGET = URLManager.BASE_URL + URLManager.APPOINT_GET;

	/**
	 * 预约确认
	 */
	public static final String POST_APPOINTCONFIRM = URLManager.BASE_URL + URLManager.APPOINT_CONFIRM;

	/**
	 * 获取免打扰 (chosen)
	 */
	public static final String POST_APPOINTGETNODISTURB = URLManager.BASE_URL + "appoint/getNoDisturb";

	/**
	 * 设置免打扰 (chosen)
	 */
	public static final String POST_APPOINTDISTURB = URLManager.BASE_URL + "appoint/setNoDisturb";

	/**
	 * 学员详情
	 */
	public static final String POST_STUDENTGETFULL = URLManager.BASE_URL + URLManager.GET_STUDENT_FULL;

	/**
	 * 添加学员
	 */
	public static final String STUDENT_ADD = URLManager.BASE_URL + URLManager.STUDENT_ADD;

	/**
	 * 报名套餐 (the coach's admissions packages)
	 */
	public static final String POST_LISTTOSTU = URLManager.BASE_URL + URLManager.ADMISSIONS_LIST;
}
