/*
 * Collects the strings used to talk to the backend: a server root, a base path built from it, and
 * many relative values. Values that contain a slash are endpoint paths meant to follow BASE_URL.
 * Others, such as pageNo, lat or studentUid, are parameter keys. A few single words, such as
 * login, logout or chgPwd, are labelled by their comments as actions. Some paths appear under two
 * names: STUDENT_UPDATE and UPDATE_STUDENT are both student/update, and GET_TRAINING_RECORD and
 * LIST_TRAINING_RECORD are both schedule/listTrainingRecord, so either name of a pair reaches the
 * same route. Nothing here joins the strings; callers do the concatenation.
 */
package com.alvebex.cjxc.manager;

/**
 * Holds only static final strings, so the class is used by name and never needs an instance.
 */
public class URLManager {
    /**
     * Scheme, host and port of the server, with a trailing slash so that a path segment can be
     * appended with no separator in between.
     */
    public static final String URL = "http://api.server.example:18080/";

    /**
     * base url
     */
    public static final String BASE_URL = URL + "cjxc-api/app/";

    /**
     * Dictionary
     */
    public static final String DICT_SYNC = "dict/sync";

    /**
     * pagenum
     */
    public static final String PAGE_NO = "pageNo";
    /**
     * Pairs with PAGE_NO as the two parameter names of a paged request; the values carried under
     * them come from the caller.
     */
    public static final String PAGE_SIZE = "pageSize";

    /**
     * schedule
     */
    public static final String SCHEDULE_LIST = "schedule/list";
    /**
     * The schedule paths below all share the schedule/ prefix, so each becomes a full address by
     * appending it to BASE_URL, giving BASE_URL then schedule/get for this one.
     */
    public static final String SCHEDULE_GET = "schedule/get";
    /**
     * A single route covers both adding and updating a setting, unlike SCHEDULE_ADD further down,
     * which is a separate path.
     */
    public static final String SCHEDULE_ADDORUPDATE = "schedule/addOrUpdateSet";
    /**
     * Lists students under the schedule prefix, distinct from GET_STUDENT_LIST_URL, which uses the
     * student/list route.
     */
    public static final String SCHEDULE_LISTSTUDENT = "schedule/listStudent";
    /**
     * Deletion path that goes with SCHEDULE_ADDORUPDATE, using the same Set suffix in its route
     * name.
     */
    public static final String SCHEDULE_DELSET = "schedule/delSet";
    /**
     * Route for schedule notices; like the others in this group it has no leading slash, because
     * BASE_URL already ends with one.
     */
    public static final String SCHEDULE_NOTICE = "schedule/notice";
    /**
     * The constant name reads DATA while the path text reads Date; only the string is sent, so the
     * path text is what must match the server route.
     */
    public static final String SCHEDULE_LISTDATASTATUS = "schedule/listDateStatus";
    /**
     * Separate from the addOrUpdateSet route above; this one ends in add with nothing after it.
     */
    public static final String SCHEDULE_ADD = "schedule/add";
    /**
     * Batch fetch route, next to the single-item SCHEDULE_GET.
     */
    public static final String SCHEDULE_GETBATCH = "schedule/getBatch";

    /**
     * token
     */
    public static final String TOKEN = "token";

    /**
     * 验证码
     */
    public static final String VERIFY = "verify";

    /**
     * 注册
     */
    public static final String SIGNUP = "signUp";

    /**
     * 忘记密码
     */
    public static final String RESET = "reset";

    /**
     * ID
     */
    public static final String ID = "id";

    /**
     * 教练评价列表
     */
    public static final String COACH_LISTEVALUATION = "coach/listEvaluation";

    /**
     * 教练搜索参数
     */
    public static final String COACH_SYNCSEARCHPARA = "coach/syncSearchPara";

    /**
     * 教练列表
     */
    public static final String COACH_LIST = "coach/list";

    /**
     * 教练 基础信息
     */
    public static final String COACH_GET = "coach/get";

    /**
     * 教练详情
     */
    public static final String COACH_DETAIL = "coach/detail";

    /**
     * 教练收藏列表
     */
    public static final String COLLECT_LIST = "collect/list";

    /**
     * 教练收藏
     */
    public static final String COLLECT_ADD = "collect/add";

    /**
     * 浏览添加
     */
    public static final String BROWSE_ADD = "browse/add";

    /**
     * 浏览列表
     */
    public static final String BROWSE_LIST = "browse/list";

    /**
     * 我的教练列表
     */
    public static final String STUDENT_LISTMYCOACH = "student/listMyCoach";

    /**
     * 设置教练
     */
    public static final String STUDENT_SETCOACH = "student/setCoach";

    /**
     * 取消选择教练
     */
    public static final String STUDENT_DELCOACH = "student/delCoach";

    /**
     * 获取教练基础信息
     */
    public static final String COACH_GETMYBASE = "coach/getMyBase";

    /**
     * 学员评价
     */
    public static final String EVALUATION_STUDENT = "schedule/evalStudent";

    /**
     * 教练修改预约
     */
    public static final String ECALUATION_COACH = "schedule/update";

    /**
     * 学员排名
     */
    public static final String STUDENT_RANK = "student/rank";

    /**
     * 获取学员
     */
    public static final String GET_STUDENT_FULL = "student/getFull";

    /**
     * 学员列表
     */
    public static final String GET_STUDENT_LIST_URL = "student/list";

    /**
     * 学时统计
     */
    public static final String STUDENT_STATISTIC = "student/statistic";

    /**
     * 获取学员
     */
    public static final String STUDENT_GETMYBASE = "student/getMyBase";

    /**
     * 设置主教练
     */
    public static final String STUDENT_SETMAINCOACH = "student/setMainCoach";

    /**
     * 添加studnet
     */
    public static final String STUDENT_ADD = "student/add";

    /**
     * 添加batch studnet
     */
    public static final String STUDENT_BATCHADD = "student/batchAdd";

    /**
     * 更新学员
     */
    public static final String STUDENT_UPDATE = "student/update";

    /**
     * code
     */
    public static final String CODE = "code";

    /**
     * 搜索好友
     */
    public static final String SEARCH_FRIEND = "contact/searchFriend";

    /**
     * One of the contact/ routes, alongside SEARCH_FRIEND; appended to BASE_URL the same way as
     * the other paths.
     */
    public static final String LIST_RANDOM = "contact/listRandom";

    /**
     * The path string is sent exactly as written, so its spelling must match the server route
     * whatever the constant is named.
     */
    public static final String LIST_MAY_KNOW_USER = "contact/listMabyKnowUser";

    /**
     * Uses coach/searchList, a different route from COACH_LIST (coach/list) and from
     * COACH_SYNCSEARCHPARA.
     */
    public static final String LIST_COACH_BY_SEARCH = "coach/searchList";

    /**
     * Chat send route in the contact group; the list counterpart is GET_CHAT_RECOORD just below.
     */
    public static final String SEND_CHAT_MESSAGE = "contact/sendChat";

    /**
     * Reads chat records from contact/listChat, in the same contact prefix as the send route
     * above.
     */
    public static final String GET_CHAT_RECOORD = "contact/listChat";
    /**
     * 申请联系
     */
    public static final String APPLY_CONTRACT = "contact/apply";

    /**
     * 申请联系列表
     */
    public static final String GET_CONTRACT_LIST_URL = "contact/list";

    /**
     * 删除联系
     */
    public static final String DELETE_CONTACT = "contact/del";

    /**
     * 删除学员
     */
    public static final String DELETE_STUDENT = "student/del";

    /**
     * 查看教练
     */
    public static final String GET_VIEW_COACH = "coach/getBase";

    /**
     * 查看学员
     */
    public static final String GET_VIEW_STUDENT = "student/get";

    /**
     * 更新学员
     */
    public static final String UPDATE_STUDENT = "student/update";

    /**
     * 预约
     */
    public static final String APPOINT_ADD = "appoint/add";
    /**
     * The appoint/ group repeats the list, get, del and listDateStatus pattern of the schedule
     * group, under its own prefix.
     */
    public static final String APPOINT_LIST = "appoint/list";
    /**
     * Confirm route for appointments; it has no schedule/ counterpart in this class.
     */
    public static final String APPOINT_CONFIRM = "appoint/confirm";
    /**
     * Lists available times under appoint/, separate from APPOINT_LISTDATASTATUS, which returns
     * per-date status.
     */
    public static final String APPOINT_LISTTIME = "appoint/listTime";
    /**
     * Single-item fetch, used the same way as SCHEDULE_GET but under the appoint prefix.
     */
    public static final String APPOINT_GET = "appoint/get";
    /**
     * Delete route, using the del wording seen in the other groups, such as student/del and
     * contact/del.
     */
    public static final String APPOINT_DEL = "appoint/del";
    /**
     * Name and path follow the same DATA versus Date spelling as SCHEDULE_LISTDATASTATUS; the
     * string is what matters.
     */
    public static final String APPOINT_LISTDATASTATUS = "appoint/listDateStatus";

    /**
     * 学习记录
     */
    public static final String GET_TRAINING_RECORD = "schedule/listTrainingRecord";

    /**
     * key
     */
    public static final String KEY = "key";

    /**
     * 筛选
     */
    public static final String SEARCH_PARA = "searchPara";

    /**
     * 评价
     */
    public static final String EVAL_STU ="evalStu";

    /**
     * content
     */
    public static final String CONTENT = "content";

    /**
     * 学员 UID
     */
    public static final String STUDENT_UID = "studentUid";

    /**
     * 教练评价
     */
    public static final String LIST_COACH_EVALUATION = "coach/getEvaluation";

    /**
     * userid
     */
    public static final String USER_ID = "userId";

    /**
     * 删除招生
     */
    public static final String ADMISSIONS_DEL = "admissions/del";

    /**
     * 添加修改
     */
    public static final String ADMISSIONS_ADD = "admissions/addOrUpdate";

    /**
     * 报名
     */
    public static final String ADMISSIONS_SIGNUP = "admissions/signUp";

    /**
     * 招生列表
     */
    public static final String ADMISSIONS_LIST = "admissions/list";

    /**
     * 招生信息post
     */
    public static final String ADMINSSIONS_ID = "adminssionsId";

    /**
     * 招生信息
     */
    public static final String ADMISSIONS_GET = "admissions/get";

    /**
     * 附近教练列表
     */
    public static final String LIST_NEAR_COACH = "coach/listNear";

    /**
     * 考试添加修改
     */
    public static final String EXAM_ADDORUPDATE = "exam/addOrUpdate";

    /**
     * 考试删除
     */
    public static final String EXAM_DEL = "exam/del";

    /**
     * 经纬度
     */
    public static final String LAT = "lat";

    /**
     * Paired with LAT as the two coordinate parameter keys, which is what LIST_NEAR_COACH-style
     * location requests need.
     */
    public static final String LNG = "lng";

    /**
     * 类型
     */
    public static final String TYPE  = "type";

    /**
     * 列表排序方式
     */
    public static final String SORT_TYPE = "sortType";

    /**
     * 考试时间
     */
    public static final String EXAM_TIME = "examTime";

    /**
     * 更新教练信息
     */
    public static final String COACH_UPDATE = "coach/update";

    /**
     * 好友 ID
     */
    public static final String FRIEND_ID = "friendId";

    /**
     * 发送对象
     */
    public static final String TO_USER_ID = "toUserId";

    /**
     * token
     */
    public static final String CHECKACCESSTOKEN = "checkAccessToken";

    /**
     * 登录地址
     */
    public static final String LOGIN_URL = "login_url";

    /**
     * 修改密码
     */
    public static final String CHGPWD = "chgPwd";

    /**
     * Has no slash, so appending it to BASE_URL puts it directly under the app path, like SIGNUP,
     * RESET and CHGPWD.
     */
    public static final String LOGIN = "login";

    /**
     * 教练配置
     */
    public static final String COACH_CONFIG_GET = "coach/config/get";

    /**
     * 配置修改
     */
    public static final String COACH_CONFIG_UPDATE = "coach/config/update";

    /**
     * 获取教练中心的信息
     */
    public static final String COACH_GET_MY_FULL = "coach/getMyFull";

    /**
     * 获取城市列表
     */
    public static final String LIST_CITY = "area/listCity";

    /**
     * 获取县市级联
     */
    public static final String LIST_COUNTY = "area/listDistrict";

    /**
     * 获取对比信息
     */
    public static final String GET_COACH_CONTRAST_INFO = "adminssions/contrast/info";

    /**
     * 修改登录名
     */
    public static final String CHALOGINNAME = "chgLoginName";

    /**
     * 备注
     */
    public static final String NOTE = "note";

    /**
     * 退出登录
     */
    public static final String LOGOUT = "logout";

    /**
     * 推送设置
     */
    public static final String SETPUSH = "setPush";

    /**
     * 城市
     */
    public static final String MY_CITY = "myCity";

    /**
     * A single-word value with no slash, like LOGOUT and SETPUSH, so appending it to BASE_URL
     * places it directly under the app path.
     */
    public static final String SAVEIMAGE = "saveImage";

    /**
     * 消息列表
     */
    public static final String MESSAGE_LIST = "message/list";

    /**
     * 科目
     */
    public static final String SUBJECT = "subject";

    /**
     * bucket
     */
    public static final String BUCKET = "bucket";

    /**
     * 是否报名
     */
    public static final String ISSIGNUP = "isSignUp";

    /**
     * 训练记录列表
     */
    public static final String LIST_TRAINING_RECORD = "schedule/listTrainingRecord";

    /**
     * 获取通讯地址
     */
    public static final String COMMON_ADDR_LIST = "common/addr/list";

    /**
     * 添加或修改通讯地址
     */
    public static final String COMMON_ADDR_ADDORUPDATE = "common/addr/addOrUpdate";

    /**
     * 删除通讯地址
     */
    public static final String COMMON_ADDR_DEL = "common/addr/del";

    /**
     * IS_SECCESS
     */
    public static final String IS_SECCESS = "isSuccess";

    /**
     * tels
     */
    public static final String TELS = "tels";
}
