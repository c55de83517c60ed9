/* Stand-in for the fir.im SDK's VersionCheckCallback: hears an update check start, its outcome
 * (onSuccess with the latest release and whether it is newer, onFail, or onError) and its end. */
package im.fir.sdk.callback;

import im.fir.sdk.version.AppVersion;

public interface VersionCheckCallback {

	void onStart();

	void onSuccess(AppVersion appVersion, boolean isFromCache);

	void onFail(String errorMsg, int errorCode);

	void onError(Exception exception);

	void onFinish();
}
