/*
 * One row of the home message lists (element type of the home list adapters' row list).
 */
package com.alvebex.cjxc.model.HomeListModel;

public class HomeListChlid {
}
