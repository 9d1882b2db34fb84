/*
 * Checks how the Screenconnect and TeamViewer plugins choose between launching an installed client
 * and downloading its APK, and how Inspector's startup update check treats the served version
 * file. Each test writes what the download server should hand out under served/android, triggers
 * the app, and reads what Robolectric recorded: started activities, the progress dialog, files in
 * Download and the last task result. Started activities are popped one per assert, so the asserts
 * follow the order of the calls that started them.
 */
package com.brivimex.inspectoralbatros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import org.apache.cordova.plugin.Screenconnect;
import org.apache.cordova.plugin.TeamViewer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class DownloadsTest extends AppTest {

  private static final String SCREENCONNECT = "com.screenconnect.androidclient.samsung";
  private static final String TEAMVIEWER = "com.teamviewer.quicksupport.market.samsung";
  private final Application app = RuntimeEnvironment.getApplication();

  private static void serve(String name, String content) throws Exception {
    Files.write(new File(served, "android/" + name).toPath(), content.getBytes("UTF-8"));
  }

  /**
   * A package only gets a launch intent when it has an activity with a MAIN/LAUNCHER filter, so
   * both are added; installing the same package again replaces its version, as the TeamViewer test
   * does.
   */
  private void install(String pkg, String version) {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.versionName = version;
    shadowOf(app.getPackageManager()).installPackage(info);
    ComponentName main = new ComponentName(pkg, pkg + ".Main");
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
  }

  private void assertLaunched(String pkg) {
    assertEquals(pkg, shadowOf(inspector).getNextStartedActivity().getComponent().getPackageName());
  }

  private void assertInstallerStartedOn(String apk) {
    // The installer is started from the application context, so it is read from the application's
    // shadow rather than the activity's.
    Intent installer = shadowOf(app).getNextStartedActivity();
    File downloaded = new File(Environment.getExternalStorageDirectory() + "/Download/" + apk);
    assertEquals(Intent.ACTION_VIEW, installer.getAction());
    assertEquals("application/vnd.android.package-archive", installer.getType());
    assertEquals(Uri.fromFile(downloaded), installer.getData());
    // The URI alone is not enough: the APK must really have been written to Download.
    assertTrue(downloaded.exists());
  }

  @Test
  public void screenconnectIsLaunchedOrDownloadedAndInstalled() throws Exception {
    serve("screenconnect.apk", "screenconnect client");
    callPlugin("Screenconnect", "open", "[]");
    assertFalse(Screenconnect.ringProgressDialog.isShowing());
    assertInstallerStartedOn("screenconnect.apk");

    install(SCREENCONNECT, "5.1");
    callPlugin("Screenconnect", "open", "[]");
    assertLaunched(SCREENCONNECT);
  }

  @Test
  public void teamviewerIsLaunchedOnlyAt7_0_990() throws Exception {
    serve("teamviewer.apk", "teamviewer client");
    callPlugin("TeamViewer", "open", "[]");
    assertInstallerStartedOn("teamviewer.apk");

    // A version newer than 7.0.990 still counts as missing, so TeamViewer is downloaded again.
    install(TEAMVIEWER, "8.1");
    callPlugin("TeamViewer", "open", "[]");
    assertFalse(TeamViewer.ringProgressDialog.isShowing());
    assertInstallerStartedOn("teamviewer.apk");

    install(TEAMVIEWER, "7.0.990");
    callPlugin("TeamViewer", "open", "[]");
    assertLaunched(TEAMVIEWER);
  }

  @Test
  public void aFailedDownloadDismissesTheDialogAndInstallsNothing() throws Exception {
    // With the APK gone the download fails, so no installer may be started and the dialog must
    // still be closed.
    new File(served, "android/teamviewer.apk").delete();
    callPlugin("TeamViewer", "open", "[]");
    assertFalse(TeamViewer.ringProgressDialog.isShowing());
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void aNewerUpdateSignedOtherwiseIsDeletedWithoutDialog() throws Exception {
    // The version file holds the version number on its first line and the update text after it; 2
    // is above the version 1 that the next test treats as current.
    serve("ALBATROS_VERSION", "2\n<b>Nieuwe keuringen</b>\n");
    serve("albatros.apk", "not signed like the app");
    Inspector started = Robolectric.buildActivity(Inspector.class).setup().get();
    idle();
    assertEquals("update signature mismatch", lastTaskResult());
    // updateInfo keeps the text after the first line without its trailing newline.
    assertEquals("<b>Nieuwe keuringen</b>", started.updateInfo.toString());
    assertFalse(new File(Environment.getExternalStorageDirectory() + "/Download/albatros.apk").exists());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void noUpdateForTheSameVersionOrAServerError() throws Exception {
    serve("ALBATROS_VERSION", "1\n");
    Robolectric.buildActivity(Inspector.class).setup();
    idle();
    assertEquals("no update available", lastTaskResult());

    // Without the version file the request fails; the task's result is then the URL it failed on,
    // and still no dialog appears.
    new File(served, "android/ALBATROS_VERSION").delete();
    Robolectric.buildActivity(Inspector.class).setup();
    idle();
    assertEquals("http://downloads.example/android/ALBATROS_VERSION", lastTaskResult());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }
}
