/*
 * Lets JavaScript start a database compaction once the user confirms it. execute posts a
 * confirmation dialog to the UI thread. Choosing OK shows a progress dialog that cannot be
 * cancelled and starts a worker thread. That thread opens the database, hands it to DataBaseHelper
 * for the vacuum, closes it and reports through the callback context. The db field is shared
 * between that worker and the dialog's cancel listener.
 */
package org.apache.cordova.plugin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.brivimex.inspectoralbatros.DataBaseHelper;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

//voert de databaseactie VACUUM uit. Dit creert nieuwe tabellen in de database, kopieert de data, verwijderd de oude tabel, en hernoemt de nieuwe tabel


public class Vacuum extends CordovaPlugin {
	/**
	 * Written by the worker thread on each run and read by the cancel listener; it stays null
	 * until the first confirmed run.
	 */
	private SQLiteDatabase db;
	public SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Asks for confirmation, then runs VACUUM on a background thread; success returns the action
	 * string, failure the error's message.
	 */
	@Override
	public boolean execute(String action, JSONArray args,final CallbackContext callbackContext) throws JSONException {
		// Copied into a final local so the nested runnables can return it as the success value.
		final String loggedin = action;
		final Context context = cordova.getActivity().getApplicationContext();
		cordova.getActivity().runOnUiThread(new Runnable(){
		@SuppressLint("NewApi")	
		public void run(){
	    	 AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
	    	 builder.setTitle("Optimalisatie van de database - Optimisation de la base de données.") .setMessage("Bent u zeker dat u de database wenst te optimaliseren? Dit kan meer dan een uur in beslag nemen.\nEtes-vous sûr que vous voulez optimiser la base de données? Cela peut prendre plus d'une heure.") .setPositiveButton("OK", new DialogInterface.OnClickListener(){
	    	  public void onClick(DialogInterface dialog, int id){
	    		    final ProgressDialog ringProgressDialog = ProgressDialog.show(cordova.getActivity(),"Gelieve te wachten - Veuillez patienter", "De databasefunctionaliteit wordt geoptimaliseerd. Gelieve te wachten en het proces niet te onderbreken.\nLe fonctionnement de la base de données est en train d'être optimisé. Veuillez patienter svp, et ne pas interrompre ce processus.", true);
	   	    		    // After setCancelable(false), neither the back key nor an outside touch
	   	    		    // cancels the dialog, so the listener below fires only if cancel() is
	   	    		    // called directly.
	   	    		    ringProgressDialog.setCancelable(false);
	   	    		    ringProgressDialog.setCanceledOnTouchOutside(false);
	    		    	ringProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	    		    	  @Override
	    		    	  public void onCancel(final DialogInterface dialog){
	    		    		 try{
	    		    			db.close();
	    		   	    	}catch(Exception e){
	    		   	    		e.printStackTrace();
	    		    		  }
	    		    	  }
	    		    	});
	    		    	new Thread(new Runnable(){
	    		    	  public void run(){	
	    		    		 try{
	    		   	    	    // Opened on the worker thread rather than the UI thread because
	    		   	    	    // the dialog warns the job can take over an hour; the same handle
	    		   	    	    // is then given to DataBaseHelper.
	    		   	    	    db= cordova.getActivity().openOrCreateDatabase(DataBaseHelper.getDatabaseFullName(""), Context.MODE_PRIVATE,null);
	    		   	    	    DataBaseHelper dbh = new DataBaseHelper(context);
	    		   	    	    dbh.openDataBase(db);
	    		   	   	   		dbh.vacuum();
	    		   	    		db.close();
	    		   	    		callbackContext.success(loggedin);
	    		   	    	}catch(Exception e){
	    		   	    		// Closes only a handle that was actually opened, since the failure
	    		   	    		// may happen before openOrCreateDatabase returns.
	    		   	    		if (db != null && db.isOpen()) db.close();
	    		   	    		callbackContext.error(e.getMessage());
	    		   	    	}
	    		    		// Runs after both the success path and the failure path, so the
	    		    		// progress dialog is dismissed either way.
	    		    		ringProgressDialog.dismiss();	
	    		    	  }	
	    		    	}).start();
	    	  }
	    	 });
	    	 builder.setCancelable(true);
	    	 // Choosing this button or dismissing the dialog sends nothing back, so the JavaScript
	    	 // side gets neither success nor error.
	    	 builder.setNegativeButton("Niet nu - Pas maintenant", new DialogInterface.OnClickListener(){
	    	  public void onClick(DialogInterface dialog, int which){
	    	  }
	    	 }
	    	 );
	    	 builder.create();
	    	 builder.show();
	   }
	   });
	    return true;
	}
}
