/*
 * Android activity that hosts a Cordova web view and checks for an app update in the background.
 * onCreate either finishes at once when the intent carries the EXIT extra, or stores itself in the
 * static field, loads preferences, runs defaultStart and requests a one-time home-screen shortcut.
 * defaultStart loads the start page, launches the Update task and routes camera key presses to
 * JavaScript. Update downloads a version file and, when its number is higher than the installed
 * one, downloads a signature-checked APK, then offers it through a dialog whose OK button opens
 * the package installer.
 */
package com.brivimex.inspectoralbatros;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.cordova.Config;
import org.apache.cordova.DroidGap;

public class Inspector extends DroidGap {
	public static ProgressDialog progress;
	public boolean autofocus;
	public boolean addTimestamp;
	
	public String getCordovaJSFunction() {
		return cordovaJSFunction;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setCordovaJSFunction(String cordovaJSFunction) {
		this.cordovaJSFunction = cordovaJSFunction;
	}
	
	/**
	 * Set in onCreate, so it refers to the most recently created instance that did not exit early.
	 */
	public static Inspector activity;
	public SharedPreferences prefs;
	
	/** Called when the app is started */
	public void defaultStart(Bundle savedInstanceState) {
	    // super.onCreate runs here rather than in onCreate, so this method must be called exactly
	    // once, from onCreate, before the page is loaded or appView is used.
	    super.onCreate(savedInstanceState);
	    DataBaseHelper myDbHelper = new DataBaseHelper(this);
	    super.loadUrl(Config.getStartUrl());
	    updateDatetimeKey="com.brivimex.inspectoralbatros.updateDatetimeKey";
		try {
			 // If the package manager cannot find this app's own package, the exception is
			 // swallowed and no update check runs.
			 new Update(getApplicationContext(), getPackageManager().getPackageInfo(this.getPackageName(), 0)).execute();
		} catch (PackageManager.NameNotFoundException e1) {
		}
	    
	    appView.setOnKeyListener(new View.OnKeyListener() {
	    	public boolean onKeyDown (int keyCode, KeyEvent event)
	    	  {
	    	    // Returning true consumes the event. The camera key calls base.isVehicle() only on
	    	    // ACTION_DOWN, so one press triggers it once while its up event is still consumed;
	    	    // the focus key is consumed with no action; all other keys return false and pass
	    	    // on.
	    	    boolean handled = true;
	    	    switch (keyCode) {
	    	      	case KeyEvent.KEYCODE_CAMERA:	if (event.getAction() == KeyEvent.ACTION_DOWN) sendJavascript("base.isVehicle();"); break;
	    	      	case KeyEvent.KEYCODE_FOCUS: break;
	    	      	default:
	    	        handled = false;
	    	    }
	    	    return handled;
	    	  }

	    	@Override
	    	public boolean onKey(View v, int keyCode, KeyEvent event) {
	    		return onKeyDown (keyCode, event);
	    	}
	    });
	}
	
	public void closeApp() {
		// CLEAR_TOP removes activities above an existing Inspector, and the EXIT extra makes the
		// instance that receives it finish in onCreate.
		Intent intent = new Intent(getApplicationContext(),Inspector.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
        // This finishes the current instance only if it was itself started with EXIT.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
	}

    protected boolean dbBacked() {
    	// True when a file with this fixed name exists in the Download folder of external storage.
    	String inputPath = Environment.getExternalStorageDirectory() + "/Download/";
        String inputFile = "0000000000000001.db";
        File file = new File (inputPath + inputFile);
        return (file.exists());
    }
	
    protected void onStop() {
        super.onStop();
    }
    
    public boolean isPackageExisting(String targetPackage) {
        PackageManager pm = this.getPackageManager();
        try {
            // Any NameNotFoundException means the package is not installed, so false is returned.
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	if (getIntent().getBooleanExtra("EXIT", false)) {
    		// Activity requires super.onCreate to be called even when finishing straight away.
    		super.onCreate(savedInstanceState);
    		finish();
    		return;
    	}
    	activity=this;
    	prefs =  getSharedPreferences("com.brivimex.inspectoralbatros", Context.MODE_PRIVATE);
        defaultStart(savedInstanceState);
        addShortcut();
    }
    
    private Button btnGetInspectorDB=null;
    private Boolean downloaded=false;
    public StringBuilder updateInfo = new StringBuilder();
    public String cordovaJSFunction="";
    public boolean isScanner=false;
    public Integer height;
	public Integer width;
	private String updateDatetimeKey;
	
    private void addShortcut() {
	    //Adding shortcut for Homescreen
    	prefs =  getSharedPreferences("com.brivimex.inspectoralbatros", Context.MODE_PRIVATE);
    	// The flag is committed before the broadcast, so the shortcut request is sent at most once
    	// per preferences store, even if the launcher ignores it.
    	if (!prefs.getBoolean("shortcutAdded", false)) {
		    Intent shortcutIntent = new Intent(getApplicationContext(),Inspector.class);
	        shortcutIntent.setAction(Intent.ACTION_MAIN);
	        
	        SharedPreferences.Editor editor = prefs.edit();
	        editor.putBoolean("shortcutAdded", true);
			editor.commit();
			
			Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getContext().getString(R.string.app_name));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(),R.drawable.icon));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);
    	}
    }
    
    /** Downloads the file at url into target. */
    public static void download(String url, File target) throws IOException {
        // Writes the response body over target in chunks of up to 1 MiB. Streams close before
        // disconnect; if connect or getInputStream throws, target is never opened.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod("GET");
            c.connect();
            InputStream is = c.getInputStream();
            FileOutputStream fos = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[1024*1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                fos.close();
                is.close();
            }
        } finally {
            c.disconnect();
        }
    }

    /**
     * The String params are unused. doInBackground returns either the APK path or a message, and
     * onPostExecute ignores that result and relies on the downloaded flag and the file's existence
     * instead.
     */
    class Update extends AsyncTask<String, Void, String> {
	    private final File DOWNLOAD_DIR = new File(Environment.getExternalStorageDirectory() + "/Download/");
	    private final File APK_FILE = new File(DOWNLOAD_DIR, "albatros.apk");
	    private final File VERSION_FILE = new File(DOWNLOAD_DIR, "ALBATROS_VERSION.txt");
	    private final String REMOTE_APK_FILE = "http://downloads.example/android/albatros.apk";
	    private final String REMOTE_VERSION_FILE = "http://downloads.example/android/ALBATROS_VERSION";
	    private Context context;
	    private PackageInfo pInfo;

	    Update(Context context, PackageInfo pInfo) {
	        // The application context is used both for package manager lookups and for starting
	        // the installer later.
	        this.context = context.getApplicationContext();
	        this.pInfo = pInfo;
	    }

	    @Override
	    protected String doInBackground(String... params) {    
	        try {
	            if (!DOWNLOAD_DIR.exists()) {
	                DOWNLOAD_DIR.mkdirs();
	            }
	            // Old files are deleted first, so a failed run leaves no earlier APK or version
	            // text behind.
	            if (APK_FILE.exists()) {
	                APK_FILE.delete();
	            }
	            if (VERSION_FILE.exists()) {
	                VERSION_FILE.delete();
	            }
	            download(REMOTE_VERSION_FILE, VERSION_FILE);

	            // First line holds the version number, the remaining lines the update notes
	            StringBuilder text = new StringBuilder();
	            BufferedReader br = new BufferedReader(new FileReader(VERSION_FILE));
	            String line;
	            // For a file "13", "Fix A", "Fix B", text becomes "13" and updateInfo gains "Fix
	            // AFix B". Lines are joined with no separator, and updateInfo keeps growing if the
	            // task runs more than once.
	            int linenr=0;
	            while ((line = br.readLine()) != null) {
	            	linenr++;
	            	if (linenr==1) text.append(line);
	            	else updateInfo.append(line);
	            }
	            br.close();
	            // Whitespace is removed so " 13 " parses as 13. With remote 13 and an installed
	            // versionName of "12", the APK is downloaded; a non-numeric first line or
	            // versionName throws NumberFormatException, which is caught below.
	            int remoteVersion = Integer.parseInt(text.toString().replaceAll("\\s",""));
	            int installedVersion = Integer.parseInt(pInfo.versionName);
	            if (remoteVersion > installedVersion) {
	            	download(REMOTE_APK_FILE, APK_FILE);
	            	// A downloaded APK is kept only if it has the same package name and signatures
	            	// as the installed app.
	            	if (!isSignedLikeInstalledApp(APK_FILE)) {
	            		APK_FILE.delete();
	            		return "update signature mismatch";
	            	}
	            	downloaded=true;
	            	return APK_FILE.getAbsolutePath();
	            }
	            else return "no update available";
	        } catch (Exception e) {
	        	// Any failure returns its message and leaves downloaded false, so no dialog
	        	// appears.
	        	return e.getMessage();
	        }
	    }

	    /**
	     * Rejects an archive that cannot be parsed, has no signatures or uses a different package
	     * name. Otherwise it compares the full signature arrays in order with those of the
	     * installed package.
	     */
	    private boolean isSignedLikeInstalledApp(File apk) {
	        try {
	            PackageManager pm = context.getPackageManager();
	            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
	            if (archive == null || archive.signatures == null || archive.signatures.length == 0
	                    || !context.getPackageName().equals(archive.packageName)) {
	                return false;
	            }
	            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
	            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
	        } catch (PackageManager.NameNotFoundException e) {
	            return false;
	        }
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	// Both checks are needed: downloaded is set only after a verified download, and the
	    	// file may have been removed since.
	    	if (APK_FILE.exists() && downloaded) {
		        AlertDialog.Builder builder = new AlertDialog.Builder(Inspector.this);
		        builder
		                .setTitle("Een nieuwe update wordt geïnstalleerd.\nUne nouvelle version est installée.")
		                .setMessage(Html.fromHtml(updateInfo.toString()))

		                .setPositiveButton(
		                        "OK",
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int id) {
		                                // The APK sits in shared external storage, so it is
		                                // verified again right before installing, in case it
		                                // changed after doInBackground checked it.
		                                if (!isSignedLikeInstalledApp(APK_FILE)) {
		                                    APK_FILE.delete();
		                                    return;
		                                }
		                                Intent intent = new Intent(Intent.ACTION_VIEW);
		                                intent.setDataAndType(Uri.fromFile(APK_FILE), "application/vnd.android.package-archive");
		                                // NEW_TASK is required because the installer is started
		                                // from the application context, not from an activity.
		                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                                context.startActivity(intent);
		                            }
		                          });

		        // The dialog from create() is discarded; show() builds and displays its own.
		        builder.create();
		        builder.show();
	    	}
	    }
	}
}
