/*
 * The map screen of the Me tab's points header: the coach finder on its nearby-coaches map tab.
 */
package com.alvebex.cjxc.activity.BaiduMap;

import com.alvebex.cjxc.activity.FindCoachActivity;

public class BaiduMapActivity extends FindCoachActivity {
}
