/*
 * Sets up process-wide state when the app starts. It initializes the FIR, Testin and Baidu map
 * SDKs, configures the Universal Image Loader singleton, and registers a receiver that logs the
 * map SDK's key-check and network error broadcasts. It then loads the signed-in user's token, id,
 * type and login id from the "PersonalInfo" preferences into static fields. Other code reads these
 * statics and getContext only after onCreate has run.
 */
package com.alvebex.cjxc.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.alvebex.cjxc.bean.Avatar;
import com.alvebex.cjxc.bean.City;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.testin.agent.TestinAgent;

import im.fir.sdk.FIR;

import java.io.File;

public class CJXCApplication extends Application{

	private SDKReceiver mReceiver;
	
	private ImageLoader imageLoader;
	/**
	 * Null until onCreate runs; from then on it holds the Application itself, which lives as long
	 * as the process.
	 */
	private static Context context=null;
	public static String token;
	public static String userID;
	public static String Channel;
	
	public static int userType;
	public static City city;
	
	public static String loginId;
	
	public static Avatar avatar;
	@Override
	public void onCreate() {
		FIR.init(this);
		
		super.onCreate();
		
		// Image loader setup runs here, before any screen can ask Utils.loadNetworkImage for an
		// image.
		init(CJXCApplication.this);
		TestinAgent.init(this);
		
		SDKInitializer.initialize(this);
		
		IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        // The filter's action strings must match the ones compared in SDKReceiver.onReceive.
        registerReceiver(mReceiver, iFilter);
        
		this.context=this;
		
		/*
		 * 获得当前用户信息
		 */
		SharedPreferences sharedPreferences=getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
		token=sharedPreferences.getString("accessToken", "");
		userID=sharedPreferences.getString("id", "");
		// userType is saved as a string; "1" is used when it is missing, and parseInt throws
		// NumberFormatException if the saved text is not a number.
		userType=Integer.parseInt(sharedPreferences.getString("userType", "1"));
		loginId=sharedPreferences.getString("loginId", "");
	}

	public void init(Context context) {
		String IMAGE_CACHE_PATH = "CJXC/data/images";
		// The path is taken relative to the storage area chosen by StorageUtils for this app.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, IMAGE_CACHE_PATH);

		// Threads run below normal priority, memory holds one size per image through weak
		// references, disk files are named by hash with no size limit, and the newest queued
		// requests load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 在cacheDir目录下存储缓存文件
				.diskCache(new UnlimitedDiskCache(cacheDir))
				
				.writeDebugLogs()
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.memoryCache(new WeakMemoryCache()).build();

		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a singleton, so this config applies to every display call in the app.
		imageLoader.init(config);
	}
	
	public static Context getContext(){
		return context;
	}
	
	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s
					.equals("permission check error")) {
				CJXCApplication.debug("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s
					.equals("network error")) {
				CJXCApplication.debug("网络出错");
			}
		}
	}
	
	/**
	 * Writes the message to Logcat at error level and also to standard output.
	 */
	public static void debug(String msg){
		Log.e("CJXC调试", msg);
		System.out.println("CJXC调试::"+msg);
	}
}
