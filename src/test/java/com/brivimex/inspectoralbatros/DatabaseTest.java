/*
 * Tests the Vacuum plugin and DataBaseHelper against real SQLite files at the app's device data
 * path, created on the test machine before each test and removed after it. The vacuum tests
 * confirm or decline the plugin's dialog, then watch the page's last script and the progress
 * dialog. The path test picks between files by existence and size, and the credentials test uses
 * an in-memory database.
 */
package com.brivimex.inspectoralbatros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

/** The web view's database lives at the device path DataBaseHelper names: made here on the machine, and removed. */
public class DatabaseTest extends AppTest {

  private static final File APP_DATA = new File("/data/data/com.brivimex.inspectoralbatros");
  private static final File FIRST = new File(APP_DATA, "app_database/file__0/0000000000000001.db");
  private static final File WEBVIEW = new File(APP_DATA, "app_webview/databases/file__0");
  /**
   * Highest folder on APP_DATA's path that did not exist, or null if APP_DATA already existed; it
   * decides what removeWhatWasMade deletes.
   */
  private File made;

  @Before
  public void makeTheDevicePaths() {
    // Walks up from APP_DATA until a folder exists; for example, if /data exists but /data/data
    // does not, made ends as /data/data.
    for (File folder = APP_DATA; !folder.exists(); folder = folder.getParentFile()) made = folder;
    FIRST.getParentFile().mkdirs();
    WEBVIEW.mkdirs();
  }

  @After
  public void removeWhatWasMade() throws Exception {
    // If the device path already existed, only the two folders these tests create are removed.
    File[] folders = made != null ? new File[] {made} : new File[] {new File(APP_DATA, "app_database"), new File(APP_DATA, "app_webview")};
    for (File folder : folders) {
      // deepest first, so each folder is empty when it is deleted
      Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
    }
  }

  private AlertDialog confirmVacuum() throws Exception {
    // The plugin asks for confirmation before vacuuming, and that dialog is the latest one shown.
    callPlugin("Vacuum", "loggedin", "[]");
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void vacuumAfterOkShrinksTheDatabaseAndAnswersThePage() throws Exception {
    SQLiteDatabase db = SQLiteDatabase.openDatabase(FIRST.getPath(), null,
        SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    db.execSQL("PRAGMA auto_vacuum = NONE"); // as the web view makes it: deleted rows leave free pages
    db.execSQL("CREATE TABLE inspection (notes TEXT)");
    // 2000 rows of over 200 characters each fill many pages.
    for (int i = 0; i < 2000; i++) db.execSQL("INSERT INTO inspection VALUES (?)", new Object[] {"notes " + i + "x".repeat(200)});
    // Deleting all but 100 rows leaves free pages that only a vacuum gives back, which is why the
    // file must shrink.
    db.execSQL("DELETE FROM inspection WHERE rowid > 100");
    db.close();
    long before = FIRST.length();

    confirmVacuum().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Dialog progress = ShadowDialog.getLatestDialog();
    assertTrue(progress.isShowing());
    // Polls for up to 500 × 20 ms, or 10 seconds, until the page has an answer and the progress
    // dialog is gone.
    for (int i = 0; i < 500 && (lastJavascript() == null || progress.isShowing()); i++) {
      Thread.sleep(20);
      idle();
    }
    // The success script names the fixed callback id and the action.
    assertEquals("cordova.callbackSuccess(\"callback1\", \"loggedin\");", lastJavascript());
    assertFalse(progress.isShowing());
    assertTrue(FIRST.length() < before);
    db = SQLiteDatabase.openDatabase(FIRST.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    assertEquals(100, DatabaseUtils.queryNumEntries(db, "inspection"));
    db.close();
  }

  @Test
  public void notNowRunsNothing() throws Exception {
    AlertDialog confirm = confirmVacuum();
    confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    // Declining opens no progress dialog after the confirm dialog.
    assertSame(confirm, ShadowDialog.getLatestDialog());
    assertNull(lastJavascript());
  }

  @Test
  public void theDatabaseIsTheFirstPathElseTheLargestWebViewFile() throws Exception {
    Files.write(new File(WEBVIEW, "1").toPath(), new byte[10]);
    Files.write(new File(WEBVIEW, "3").toPath(), new byte[300]);
    Files.write(new File(WEBVIEW, "2").toPath(), new byte[20]);
    // Without FIRST the largest webview file wins: 3, with 300 bytes, though it was written
    // second.
    assertEquals(WEBVIEW + "/3", DataBaseHelper.getDatabaseFullName(""));

    FIRST.createNewFile();
    assertEquals(FIRST.getPath(), DataBaseHelper.getDatabaseFullName(""));
    // dbfullpath gives FIRST's folder with a trailing slash, and dbname gives its file name.
    assertEquals(FIRST.getParent() + "/", DataBaseHelper.getDatabaseFullName("dbfullpath"));
    assertEquals("0000000000000001.db", DataBaseHelper.getDatabaseFullName("dbname"));
  }

  @Test
  public void savedCredentialsReadBackFromTheConfigTable() {
    // create(null) gives an in-memory database.
    SQLiteDatabase db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE config (name TEXT, value TEXT)");
    for (String name : new String[] {"API_URL", "COMPANY_NAME", "API_USER", "API_PASS", "LANGUAGE"}) {
      db.execSQL("INSERT INTO config VALUES (?, '')", new Object[] {name});
    }
    DataBaseHelper helper = new DataBaseHelper(inspector);
    helper.openDataBase(db);
    // The API_URL value is built from the company name.
    helper.saveCredentials("acme", "jan", "pw", "nl");
    assertEquals("http://acme.service.example/index.php", helper.getConfigValue("API_URL"));
    assertEquals("acme", helper.getConfigValue("COMPANY_NAME"));
    assertEquals("jan", helper.getConfigValue("API_USER"));
    assertEquals("pw", helper.getConfigValue("API_PASS"));
    assertEquals("nl", helper.getConfigValue("LANGUAGE"));
    // A name that is not in the table reads back as an empty string.
    assertEquals("", helper.getConfigValue("SYNC_URL"));
  }
}
