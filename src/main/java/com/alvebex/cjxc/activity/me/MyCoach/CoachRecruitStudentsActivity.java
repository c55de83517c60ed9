/*
 * A coach's recruitment packages (招生信息), opened with the coach's "id": the coach detail
 * screen, which lists his packages below his profile.
 */
package com.alvebex.cjxc.activity.me.MyCoach;

import com.alvebex.cjxc.activity.homepage.FindCoach.FindCoachDetailActivity;

public class CoachRecruitStudentsActivity extends FindCoachDetailActivity {
}
