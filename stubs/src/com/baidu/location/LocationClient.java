/* Stand-in for the Baidu location SDK's LocationClient: the device's position can't be had from the
 * Baidu service here. Once started it hands its listeners, on the main thread, a fix whose latitude,
 * longitude and address come from the system properties cjxc.location.lat, cjxc.location.lng and
 * cjxc.location.addr (by default a point in Tianhe, Guangzhou), and again every scan span while the
 * span is above 0, until stop(). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("cjxc.location.lat", "23.1357")),
					Double.parseDouble(System.getProperty("cjxc.location.lng", "113.3274")),
					30f,
					option.needAddress ? System.getProperty("cjxc.location.addr", "广东省广州市天河区天河路385号") : null);
			for (BDLocationListener l : listeners) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
