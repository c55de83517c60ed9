/*
 * Reply of the home message list (HomeFragment keeps a field of it; the list is read with JSONObject).
 */
package com.alvebex.cjxc.model.HomeListModel;

public class HomeListResult {
}
