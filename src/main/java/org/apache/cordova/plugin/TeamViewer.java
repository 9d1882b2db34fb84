/*
 * Launches another app, identified by a fixed package name, only when one exact version is
 * installed. Otherwise it shows a progress dialog and starts a download-and-install task built
 * with the application context. The work runs on the UI thread, and execute always returns true
 * without using the callback context.
 */
package org.apache.cordova.plugin;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class TeamViewer extends CordovaPlugin {

	/**
	 * Static holder for the installation progress dialog, reassigned each time the install path
	 * runs.
	 */
	public static ProgressDialog ringProgressDialog = null;

	@Override
	public boolean execute(String action, JSONArray args,final CallbackContext callbackContext) throws JSONException {
	
		final Context context = cordova.getActivity().getApplicationContext();
		cordova.getActivity().runOnUiThread(new Runnable(){
		@SuppressLint("NewApi")	
		public void run(){
		try{
	    PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.teamviewer.quicksupport.market.samsung",PackageManager.GET_ACTIVITIES);
    	String name = packageInfo.versionName;
    	// matches() must cover the whole version name and treats each dot as any character, so
    	// "7.0.990" passes while "7.0.9901" or "7.1" falls through to installation.
    	if(name != null && name.matches("7.0.990")){
    		Intent i = context.getPackageManager().getLaunchIntentForPackage("com.teamviewer.quicksupport.market.samsung");
    	context.getPackageManager().getApplicationInfo("com.teamviewer.quicksupport.market.samsung", PackageManager.GET_ACTIVITIES);
    	cordova.getActivity().startActivity(i);
    	}
    	else throw new Exception();
		}
		catch(Exception e){
			//de applicatie zal geinstalleerd worden
			ringProgressDialog = ProgressDialog.show(cordova.getActivity(),"Gelieve te wachten - Veuillez patienter", "TeamViewer wordt geïnstalleerd. Gelieve te wachten.\nTeamViewer sera installé. Veuillez patienter svp.", true);
			new downloadAndInstallTeamviewer(context).execute();
		}
 	}
 	});
 	return true;	
	}
	
}
