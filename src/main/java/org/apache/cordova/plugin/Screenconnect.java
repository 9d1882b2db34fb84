/*
 * Opens another app, identified by a fixed package name, or starts installing it. On the UI thread
 * it looks the package up; if the lookup fails, the version name is null, or starting the app
 * throws, a progress dialog is shown and a download-and-install task is built with the application
 * context and executed. The call always returns true and never reports through the callback
 * context.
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

public class Screenconnect extends CordovaPlugin {

	/**
	 * Public and static, so the installation dialog stays reachable outside this plugin instance;
	 * it is null until the first failed launch.
	 */
	public static ProgressDialog ringProgressDialog = null;

	@Override
	public boolean execute(String action, JSONArray args,final CallbackContext callbackContext) throws JSONException {
	
		final Context context = cordova.getActivity().getApplicationContext();
		cordova.getActivity().runOnUiThread(new Runnable(){
		@SuppressLint("NewApi")	
		public void run(){
		try{
	    // getPackageInfo throws NameNotFoundException when the package is absent, and that lands
	    // in the catch below.
	    PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.screenconnect.androidclient.samsung",PackageManager.GET_ACTIVITIES);
    	String name = packageInfo.versionName;
    	if(name == null) throw new Exception();
    		Intent i = context.getPackageManager().getLaunchIntentForPackage("com.screenconnect.androidclient.samsung");
    	context.getPackageManager().getApplicationInfo("com.screenconnect.androidclient.samsung", PackageManager.GET_ACTIVITIES);
    	cordova.getActivity().startActivity(i);
    	}
    	catch(Exception e){
    		//de applicatie zal geinstalleerd worden
    		ringProgressDialog = ProgressDialog.show(cordova.getActivity(),"Gelieve te wachten - Veuillez patienter", "Screenconnect wordt geïnstalleerd. Gelieve te wachten.\nScreenconnect sera installé. Veuillez patienter svp.", true);
    		new downloadAndInstallScreenconnect(context).execute();
    	}
 	}
 	});
 	return true;	
	}

}
