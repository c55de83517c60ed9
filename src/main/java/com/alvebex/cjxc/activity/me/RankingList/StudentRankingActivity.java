/*
 * The ranking (排行榜) a student opens from the Me tab: the same subject-two / subject-three
 * ranking of student/rank that the coach sees.
 */
package com.alvebex.cjxc.activity.me.RankingList;

public class StudentRankingActivity extends CoachRankingActivity {
}
