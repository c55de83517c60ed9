/*
 * The favourites screen under its second name: MyCollectionActivity, whose static isFirst it
 * shares.
 */
package com.alvebex.cjxc.activity.homepage.Collection;

public class MyCollection1Activity extends MyCollectionActivity {
}
