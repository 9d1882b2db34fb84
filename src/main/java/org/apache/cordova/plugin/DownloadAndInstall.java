/*
 * Downloads a named apk off the main thread and then opens it in the system package installer.
 * doInBackground saves the file in the Download folder of external storage and returns it, or
 * returns null if the download throws IOException. onPostExecute runs on the main thread, always
 * dismisses the given progress dialog, and starts the install only for a non-null file. Subclasses
 * supply just the file name and the dialog.
 */
package org.apache.cordova.plugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.brivimex.inspectoralbatros.Inspector;

import java.io.File;
import java.io.IOException;

/**
 * Downloads an apk into the Download folder, dismisses the plugin's progress dialog and starts the
 * package installer on the file; a failed download installs nothing.
 */
abstract class DownloadAndInstall extends AsyncTask<String, Void, File> {
	private final Context context;
	private final String remoteFile;
	private final File apkFile;
	private final ProgressDialog ringProgressDialog;

	DownloadAndInstall(Context context, String name, ProgressDialog ringProgressDialog) {
		this.context = context;
		this.remoteFile = "http://downloads.example/android/" + name;
		this.apkFile = new File(Environment.getExternalStorageDirectory() + "/Download/", name);
		this.ringProgressDialog = ringProgressDialog;
	}

	@Override
	protected File doInBackground(String... params) {
		try {
			// The Download folder may not exist yet, and the file cannot be written without it.
			apkFile.getParentFile().mkdirs();
			Inspector.download(remoteFile, apkFile);
			return apkFile;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(File apk) {
		ringProgressDialog.dismiss();
		if (apk != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// Starting an activity from a context that is not an activity requires this flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
