package org.apache.cordova.plugin;

import android.content.Context;

/** Downloads the TeamViewer client and starts its install. */
public class downloadAndInstallTeamviewer extends DownloadAndInstall {
	public downloadAndInstallTeamviewer(Context context) {
		// The plugin's own progress dialog is the one dismissed afterwards.
		super(context, "teamviewer.apk", TeamViewer.ringProgressDialog);
	}
}
