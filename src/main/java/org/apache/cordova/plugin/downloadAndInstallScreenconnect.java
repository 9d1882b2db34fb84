package org.apache.cordova.plugin;

import android.content.Context;

/** Downloads the Screenconnect client and starts its install. */
public class downloadAndInstallScreenconnect extends DownloadAndInstall {
	public downloadAndInstallScreenconnect(Context context) {
		// The plugin's own progress dialog is the one dismissed afterwards.
		super(context, "screenconnect.apk", Screenconnect.ringProgressDialog);
	}
}
