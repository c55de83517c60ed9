/* Stand-in for the fir.im SDK's AppVersion: the latest release of the app as the update check
 * reports it. */
package im.fir.sdk.version;

public class AppVersion {

	private final String versionName;
	private final String changeLog;
	private final String updateUrl;

	public AppVersion(String versionName, String changeLog, String updateUrl) {
		this.versionName = versionName;
		this.changeLog = changeLog;
		this.updateUrl = updateUrl;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getChangeLog() {
		return changeLog;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}
}
