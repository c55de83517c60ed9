/* Stand-in for the fir.im update SDK's FIR: the update service can't be had here, so every check
 * finds no newer version. checkForUpdateInFIR calls onStart, then on the main thread onSuccess with
 * the installed version as the latest and false (nothing newer to offer), then onFinish. */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.version.AppVersion;

public class FIR {

	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static void checkForUpdateInFIR(String apiToken, final VersionCheckCallback callback) {
		callback.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
					callback.onSuccess(new AppVersion(name, "", ""), false);
				} catch (PackageManager.NameNotFoundException e) {
					callback.onError(e);
				}
				callback.onFinish();
			}
		});
	}
}
