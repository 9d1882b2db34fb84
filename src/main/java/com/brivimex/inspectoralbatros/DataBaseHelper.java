/*
 * Gives access to an SQLite database kept in one of two fixed app-private locations, and reads and
 * writes rows of its config table. The constructor works out which location exists and stores it
 * in dbFullName. The caller then passes an open SQLiteDatabase to openDataBase, and every data
 * method works on that stored handle, so openDataBase must come first. close shuts both that
 * handle and the helper's own database. The static getDatabaseFullName runs its own location check
 * and, when the primary file is missing, picks the largest file under the fallback directory.
 */
package com.brivimex.inspectoralbatros;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {
 /**
  * The constructor sets this once: the primary path if that file exists, otherwise a fixed file
  * named 1 under the fallback directory.
  */
 public String dbFullName;
 /**
  * This field is static, so each new instance overwrites it. It is built from this class's package
  * name and only checkDataBase reads it.
  */
 private static String DB_PATH ;
 private static String DB_NAME = "0000000000000001.db";
 private SQLiteDatabase myDataBase; 
 private final Context myContext;
 public DataBaseHelper(Context context) {
	 // The helper's own database is named "1" at version 1. onCreate and onUpgrade are empty, so
	 // the helper never builds or migrates a schema.
	 super(context, "1", null, 1);
	 this.myContext = context;
	 String packageName = this.getClass().getPackage().getName();
	 DB_PATH = "/data/data/" + packageName + "/app_database/file__0/";
	 
	 determine_db();
 }
 /**
  * controleren db file
  */
 private void determine_db(){
	 this.dbFullName = "/data/data/com.brivimex.inspectoralbatros/app_database/file__0/0000000000000001.db";
	 File f = new File(dbFullName);
	 if(!f.exists())
		 this.dbFullName = "/data/data/com.brivimex.inspectoralbatros/app_webview/databases/file__0/1";
 }
	public void createDataBase() throws IOException{
		//If database not exists create it
 	boolean mDataBaseExist = checkDataBase();
 	// This runs only when the file at DB_PATH + DB_NAME cannot be opened. Because onCreate is
 	// empty, it creates or opens the helper's own empty database, not the file at DB_PATH.
 	if(!mDataBaseExist)
 	{
 		this.getWritableDatabase();
 }
}
 
 /**
  * Check if the database already exists.
  * @return true if it exists, false if it doesn't
  */
 private boolean checkDataBase() {
	 SQLiteDatabase checkDB = null;
	 try
	 {
		 String myPath = DB_PATH  + DB_NAME;
		 // Opening without a create flag throws SQLiteException when the file is missing, which is
		 // how absence is detected. The handle is closed right after, so only existence matters.
		 checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	 } catch (SQLiteException e)	 {
		 //database does't exist yet.
	 }
	 if (checkDB != null)	 {
		 checkDB.close();
	 }
	 return checkDB != null;
 }

 public void openDataBase(SQLiteDatabase db) throws SQLException{ 
		    // The handle is only stored here, not opened. vacuum, saveCredentials, getConfigValue
		    // and close all use it and throw NullPointerException if this was never called.
		    myDataBase = db;
 }
 
	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public void vacuum(){
		myDataBase.execSQL("vacuum");
	}

	public void saveCredentials(String companyname, String username, String password, String language) {
		// Each UPDATE changes only an existing row with that name and never inserts one. The five
		// statements run separately, not in one transaction. API_URL is built by putting
		// companyname into the host part of a fixed template.
		myDataBase.execSQL("UPDATE `config` SET `value` = ? where `name` = 'API_URL'", new Object[] { "http://"+companyname+".service.example/index.php" });
		myDataBase.execSQL("UPDATE `config` SET `value` = ? where `name` = 'COMPANY_NAME'", new Object[] { companyname });
		myDataBase.execSQL("UPDATE `config` SET `value` = ? where `name` = 'API_USER'", new Object[] { username });
		myDataBase.execSQL("UPDATE `config` SET `value` = ? where `name` = 'API_PASS'", new Object[] { password });
		myDataBase.execSQL("UPDATE `config` SET `value` = ? where `name` = 'LANGUAGE'", new Object[] { language });
	}
	
	public String getConfigValue( String configName) {
		String value = "";

		String selectQuery = "SELECT `value` FROM `config` WHERE `name`=?";

		// Returns the value of the first matching row, or the empty string when no row has that
		// name. The cursor is closed before returning.
		Cursor c = myDataBase.rawQuery(selectQuery, new String[] { configName });
		if (c.moveToFirst()) {
			value = c.getString(c.getColumnIndex("value"));
		}
		c.close();
		return value;
		
	}
	/**
	 * 
	 * @param returnData
	 *     "dbfullpath", "dbname" or anything else for the full file name
	 * @return
	 *     dbfullpath
	 *     dbname
	 *     dbfullpath + dbname
	 *     
	 */
	public static  String getDatabaseFullName(String returnData) {
        String dbfullname = "/data/data/com.brivimex.inspectoralbatros/app_database/file__0/0000000000000001.db";
        String dbfullpath = "";
        String dbname = "";
        File f = new File(dbfullname);
        if(!f.exists()){
            Log.w("log", "bestaat niet");
        	dbfullpath = "/data/data/com.brivimex.inspectoralbatros/app_webview/databases/file__0/";
            File largestFile = null;
            File dir = new File (dbfullpath);
            
            // Walks the fallback directory recursively and keeps the longest file. Because the
            // test is a strict >, the first file found wins a tie. For example, files of 4096 and
            // 20480 bytes yield the 20480-byte one.
            for (File ftemp : getFilesInDir(dir))
            {
            	if (largestFile == null)
            		largestFile = ftemp;
            	if (ftemp.length()>largestFile.length()){
            		largestFile = ftemp;
            	}
            }
            Log.w("files", "largest file: "+ largestFile.getName() );    
            dbname = largestFile.getName();
        }
        else{
            Log.w("log", "bestaat");
        	dbfullpath = "/data/data/com.brivimex.inspectoralbatros/app_database/file__0/";
        	dbname = "0000000000000001.db";

        }
	   	 // For the primary location, "dbfullpath" gives the directory with its trailing slash,
	   	 // "dbname" gives the bare file name, and any other key gives both joined. A null key
	   	 // throws NullPointerException in the string switch.
	   	 switch (returnData) {
		     case "dbfullpath":
		         return dbfullpath;
		     case "dbname":
		         return dbname;
		     default:
		         return dbfullpath + dbname;
		 }
	}

	/**
	 * Collects every regular file below dir, depth-first; directories themselves are not added.
	 * The order follows listFiles, which guarantees none.
	 */
	public static ArrayList<File> getFilesInDir(File dir) {
	    ArrayList<File> inFiles = new ArrayList<File>();
	    File[] files = dir.listFiles();
	    for (File file : files) {
	        if (file.isDirectory()) {
	            inFiles.addAll(getFilesInDir(file));
	        } else {
	            inFiles.add(file);
	        }
	    }
	    return inFiles;
	}
 
}
