/*
 * Tests the Inspector activity that AppTest starts as inspector: its start page and the
 * home-screen shortcut it broadcasts, the key listener on its web view, closeApp's restart with an
 * EXIT flag, and its lookups of installed packages and a database backup file.
 */
package com.brivimex.inspectoralbatros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

public class InspectorTest extends AppTest {

  /**
   * Returns every broadcast the application sent, not only shortcuts, so the counts below assume
   * no other broadcast.
   */
  private List<Intent> shortcuts() {
    return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
  }

  @Test
  public void startShowsThePageAndAddsTheShortcutOnce() {
    String url = shadowOf(inspector.appView).getLastLoadedUrl();
    System.out.println("Inspector shows " + url);
    // The start page comes from the content src in config.xml, which is relative to the asset www
    // folder.
    assertEquals("file:///android_asset/www/index.html", url);
    assertEquals(1, shortcuts().size());
    Intent shortcut = shortcuts().get(0);
    assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
    assertEquals("Inspector", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
    assertEquals(inspector.getResources().getResourceName(R.drawable.icon), icon.resourceName);

    // A second Inspector must not add the shortcut again; the count stays at one.
    Robolectric.buildActivity(Inspector.class).setup();
    assertEquals(1, shortcuts().size());
  }

  @Test
  public void cameraKeyAsksThePageForTheVehicle() {
    // The web view hands its key events to this listener on a device; Robolectric's web view does not.
    View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(inspector.appView, "mListenerInfo"), "mOnKeyListener");
    // Keys other than the camera key are not consumed, so they stay with the web view.
    assertFalse(keys.onKey(inspector.appView, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    idle();
    assertNull(lastJavascript());
    // The camera key is consumed on key up as well, but only key down asks the page, so one press
    // runs base.isVehicle() once.
    assertTrue(keys.onKey(inspector.appView, KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA)));
    idle();
    assertNull(lastJavascript());
    assertTrue(keys.onKey(inspector.appView, KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
    idle();
    assertEquals("base.isVehicle();", lastJavascript());
  }

  @Test
  public void closeAppRestartsWithExitWhichFinishesAtOnce() {
    // closeApp does not finish the activity itself; it starts Inspector again with EXIT and only
    // FLAG_ACTIVITY_CLEAR_TOP, and the new instance then finishes in onCreate.
    inspector.closeApp();
    Intent restart = shadowOf(inspector).getNextStartedActivity();
    assertTrue(restart.getBooleanExtra("EXIT", false));
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
    assertFalse(inspector.isFinishing());

    assertTrue(Robolectric.buildActivity(Inspector.class, restart).create().get().isFinishing());
  }

  @Test
  public void packagesAndBackupAreFound() throws Exception {
    assertTrue(inspector.isPackageExisting(inspector.getPackageName()));
    assertFalse(inspector.isPackageExisting("com.example.absent"));

    // The backup is found by the file's existence alone, so an empty file is enough; its folder is
    // created first because it need not exist in the test's external storage.
    File backup = new File(Environment.getExternalStorageDirectory() + "/Download/0000000000000001.db");
    assertFalse(inspector.dbBacked());
    backup.getParentFile().mkdirs();
    backup.createNewFile();
    assertTrue(inspector.dbBacked());
  }
}
