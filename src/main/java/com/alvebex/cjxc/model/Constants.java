/*
 * Holds an app id and slot ids for banner, splash, native, interstitial and app-wall placements.
 * GridAppWallPosID and APPWallPosID hold the same value.
 */
package com.alvebex.cjxc.model;

/**
 * 常量
 *
 */
public class Constants {

    public static final String APPID = "YOUR_APP_ID";
    public static final String BannerPosID = "YOUR_BANNER_POS_ID";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
    public static final String NativePosID = "YOUR_NATIVE_POS_ID";
    public static final String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";
    public static final String GridAppWallPosID = "YOUR_APP_WALL_POS_ID";
    public static final String APPWallPosID = "YOUR_APP_WALL_POS_ID";

}
