/*
 * Holds app-wide constants: a storage root, a separator, integer codes for tabs, filters, user
 * types and image request codes, and date format patterns. Every field is static final, so nothing
 * here changes at run time. The only computed value is the storage root, which a FileUtils
 * instance builds during class initialization. Codes repeat across groups (SWITCH_CITY and
 * CONDITION_SELECT are both 1, NEARBY is 0), so a value only has meaning together with the group
 * it is compared against.
 */
package com.alvebex.cjxc.manager;

import com.alvebex.cjxc.utils.FileUtils;

/**
 * 简易字典管理
 */
public class Dictionary {

    /**
     * Computed once, when the class loads, from getSDPATH plus CJXC/, so a later change in the
     * path FileUtils reports will not show up here.
     */
    public static final String CAMEIA_FILE_PATH = new FileUtils().getSDPATH() + "CJXC/";

    /**
     * 分隔符
     */
    public static final String SPLIT_SYMBOL = ";;";

    /**
     * 切换城市
     */
    public static final int SWITCH_CITY = 1;

    /**
     * 附近
     */
    public static final int NEARBY = 0;

    /**
     * 条件选择
     */
    public static final int CONDITION_SELECT = 1;

    /**
     * 消息修改类型一
     */
    public static final int MODIFY_MESSAGE_TYPE_01 = 1;

    /**
     * 消息修改类型二
     */
    public static final int MODIFY_MESSAGE_TYPE_02 = 2;

    /**
     * 消息存储路径
     */
    public static final String MESSAGE_PATH = "message/";

    /**
     * 本地存储的dictionary
     */
    public static final String DICTIONARY_SYNC_PATH = "dictionary_sync.json";

    /**
     * pick & cameia
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;

    /**
     * 调取相机
     */
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;

    /**
     * 日期格式
     */
    public static final String DATE_FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Holds the same pattern as DATE_FORMAT_YMDHMS, so formatting with either name gives the same
     * text: a 24-hour clock with seconds.
     */
    public static final String DATE_FORMAT_YYYYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 学员列表筛选条件
     */
    //预约时间
    public static final int STUDENT_TIME = 1;

    //注册时间
    public static final int STUDENT_PHASE = 2;

    //补齐学时
    public static final int STUDENT_MAKE_UP = 3;

    /**
     * 用户类型
     * 0教练, 1学员(常用联系人), 2 学员(中心学员)
     */
    public static final int USER_TYPE_COACH = 0;
    /**
     * Per the comment above, 1 marks a student kept as a common contact and 0 marks a coach.
     */
    public static final int USER_TYPE_STUDENT = 1;
    /**
     * The value 2 separates a center student from the contact-type student with value 1.
     */
    public static final int USER_TYPE_MY_STUDENT = 2;

    /**
     * 日期格式
     */
    public static final String DATE_FORMAT_MMDD_HHMM = "MM-dd HH:mm";

    /**
     * 一键发现
     * tab
     * 瞄一眼
     * 了解你
     */
    public static final int TAB_TAKE_A_LOOK = 0;
    /**
     * The tab indexes start at 0, so TAB_TAKE_A_LOOK is the first tab and this is the second.
     */
    public static final int TAB_KNOW = 1;

    /**
     * 学员列表中user list的可见与不可视性
     * 可见
     * 不可见
     */
    public static final boolean USER_LIST_VISIBLE = true;
    /**
     * Both values are plain booleans, so passing true or false directly has the same effect as
     * these names.
     */
    public static final boolean USER_LIST_GONE = false;

}
