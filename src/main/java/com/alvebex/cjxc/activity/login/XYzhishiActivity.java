/*
 * The terms of service (服务条款) a visitor opens from the Me tab: the same user terms that the
 * sign-up screen shows.
 */
package com.alvebex.cjxc.activity.login;

public class XYzhishiActivity extends XYStudentActivity {
}
