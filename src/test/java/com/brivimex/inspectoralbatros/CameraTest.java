/*
 * Drives the camera screen end to end. Each test opens the screen through the HSSCam onPhoto
 * plugin call and presses its controls. It then checks the Camera parameters through
 * CameraView.cv, or the photo file whose path the page received. DeviceCamera shadows the camera,
 * so focus callbacks fire only when a test invokes them and takePicture delivers a fixed JPEG at
 * once. The shadow's static settings and the pending-picture flag are reset before each test.
 */
package com.brivimex.inspectoralbatros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NATIVE graphics make bitmap decoding, scaling and text drawing produce real pixels, which the
 * size and stamp checks read.
 */
@Config(shadows = CameraTest.DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest extends AppTest {

  /** The device's part: zoom up to 10, the focus and flash modes a test gives, a grey JPEG for each picture. */
  @Implements(Camera.class)
  public static class DeviceCamera extends ShadowCamera {
    /**
     * Static, so a test sets them before the screen opens the camera; focusModes[0] becomes the
     * current focus mode.
     */
    static String[] focusModes;
    static boolean flash;
    @RealObject private Camera camera;
    private boolean configured = false;

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
      Camera.Parameters params = super.getParameters();
      // The device settings are applied only on the first call for this camera.
      if (!configured) {
        configured = true;
        // A max-zoom of 10 gives zoom levels 0 to 10, the range the zoom test checks.
        params.set("max-zoom", "10");
        params.set("zoom-supported", "true");
        shadowOf(params).setSupportedFocusModes(focusModes);
        params.setFocusMode(focusModes[0]);
        // Without supported flash modes the camera reports no flash, and the flash test expects
        // the icon to be gone.
        if (!flash) params.remove("flash-mode-values");
      }
      return params;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
      // Grey is not yellow, so stampPixels counts none of the background, and 1280x960 differs
      // from every requested size, so any scaling shows in the result.
      Bitmap picture = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
      picture.eraseColor(Color.GRAY);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
      // The JPEG callback runs synchronously, inside the screen's own takePicture call.
      jpeg.onPictureTaken(out.toByteArray(), camera);
    }
  }

  /**
   * Asks for 640x480 with the timestamp on and autofocus off.
   */
  private static final String PHOTO = "[{\"width\":\"640\",\"height\":\"480\",\"addTimestamp\":\"1\",\"autofocus\":\"0\"}]";

  @Before
  public void autoFocusCameraWithFlash() {
    DeviceCamera.focusModes = new String[] {Camera.Parameters.FOCUS_MODE_AUTO};
    DeviceCamera.flash = true;
    // The flag is static, so a shot left pending by an earlier test would fire on this test's
    // first focus.
    CameraView.picturePending = false;
  }

  private HSSActivity openCamera(String settings) throws Exception {
    // The plugin call is expected to start HSSActivity; that intent is then built into a real
    // activity and run to resumed.
    callPlugin("HSSCam", "onPhoto", settings);
    Intent intent = shadowOf(inspector).getNextStartedActivity();
    assertEquals(HSSActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(HSSActivity.class, intent).setup().get();
  }

  private View control(int id) {
    // Controls are found in the fragment of the most recently created screen.
    return HSSActivity.current.getView().findViewById(id);
  }

  private Camera camera() {
    return CameraView.cv.camera;
  }

  private Bitmap photo() throws Exception {
    // The whole last script must read onPhoto('<path>'); and group 1 holds the path.
    Matcher call = Pattern.compile("onPhoto\\('(.+)'\\);").matcher(lastJavascript());
    assertTrue(lastJavascript(), call.matches());
    byte[] jpeg = Files.readAllBytes(Paths.get(call.group(1)));
    return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
  }

  /**
   * Counts yellow-looking pixels, meaning red and green above 180 and blue below 100; thresholds
   * allow for JPEG's blurred colours, and a 640x480 photo has 307200 pixels to check.
   */
  private static int stampPixels(Bitmap photo) {
    int yellow = 0;
    for (int x = 0; x < photo.getWidth(); x++) {
      for (int y = 0; y < photo.getHeight(); y++) {
        int pixel = photo.getPixel(x, y);
        if (Color.red(pixel) > 180 && Color.green(pixel) > 180 && Color.blue(pixel) < 100) yellow++;
      }
    }
    return yellow;
  }

  @Test
  public void takePictureFocusesShootsAndHandsTheStampedPhotoToThePage() throws Exception {
    HSSActivity screen = openCamera(PHOTO);
    control(R.id.btnTakePicture).performClick();
    // In auto focus mode a click only requests focus, and the picture waits for the focus
    // callback.
    assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    assertNull(lastJavascript());

    // Finishing the focus shoots, and the grey JPEG is saved scaled to 640x480 and stamped.
    shadowOf(camera()).invokeAutoFocusCallback(true, camera());
    idle();
    Bitmap photo = photo();
    assertEquals(640, photo.getWidth());
    assertEquals(480, photo.getHeight());
    // More than 50 yellow pixels proves a visible stamp without depending on the font.
    assertTrue(stampPixels(photo) > 50);
    assertTrue(screen.isFinishing());
    // The dialog shown while shooting is HSSCam's own, and it is dismissed once the photo is
    // saved.
    assertSame(HSSCam.ringProgressDialog, ShadowDialog.getLatestDialog());
    assertFalse(HSSCam.ringProgressDialog.isShowing());
  }

  @Test
  public void continuousFocusShootsAtOnceAndBadSizeGivesPlain1024x768() throws Exception {
    // With continuous picture focus available, the click shoots without requesting focus.
    DeviceCamera.focusModes = new String[] {Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE};
    inspector.autofocus = true; // a bad size leaves autofocus as it was
    openCamera("[{\"width\":\"abc\",\"height\":\"480\",\"addTimestamp\":\"1\",\"autofocus\":\"0\"}]");
    control(R.id.btnTakePicture).performClick();
    idle();
    assertFalse(shadowOf(camera()).hasRequestedAutoFocus());
    Bitmap photo = photo();
    // A width that does not parse gives 1024x768 with no stamp, even though addTimestamp was sent
    // as 1.
    assertEquals(1024, photo.getWidth());
    assertEquals(768, photo.getHeight());
    assertEquals(0, stampPixels(photo));
  }

  @Test
  public void onlyTheString1TurnsTheTimestampOn() throws Exception {
    inspector.addTimestamp = true;
    // addTimestamp "0" turns off a timestamp that was on, and autofocus "1" turns focus on; the
    // screen the call starts is never built here.
    callPlugin("HSSCam", "onPhoto", "[{\"width\":\"640\",\"height\":\"480\",\"addTimestamp\":\"0\",\"autofocus\":\"1\"}]");
    assertFalse(inspector.addTimestamp);
    assertTrue(inspector.autofocus);
    assertEquals(Integer.valueOf(640), inspector.width);
    // The plugin's action name becomes the page function that later receives the photo path.
    assertEquals("onPhoto", inspector.getCordovaJSFunction());
  }

  @Test
  public void zoomButtonsAndSliderSetTheZoomWithinItsRange() throws Exception {
    openCamera(PHOTO);
    SeekBar slider = (SeekBar) control(R.id.CAMERA_ZOOM_SEEKBAR);
    // Zooming out at level 0 stays at 0, and the buttons step the level by one.
    control(R.id.btnZoomOut).performClick();
    assertEquals(0, camera().getParameters().getZoom());
    control(R.id.btnZoomIn).performClick();
    control(R.id.btnZoomIn).performClick();
    assertEquals(2, camera().getParameters().getZoom());
    control(R.id.btnZoomOut).performClick();
    assertEquals(1, camera().getParameters().getZoom());

    // A touch at the top of the slider gives the maximum, 10, so its top end is the highest zoom.
    slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
    assertEquals(10, slider.getProgress());
    assertEquals(10, camera().getParameters().getZoom());
    assertTrue(slider.isEnabled());
    // At the maximum, zooming in leaves the level at 10.
    control(R.id.btnZoomIn).performClick();
    assertEquals(10, camera().getParameters().getZoom());
    // Moving to 70% of the height gives 10 × (1 − 0.7) = 3.
    slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, slider.getHeight() * 0.7f, 0));
    assertEquals(3, camera().getParameters().getZoom());
  }

  @Test
  public void exposureIconTogglesTheBarThatSetsTheCompensation() throws Exception {
    openCamera(PHOTO);
    SeekBar bar = (SeekBar) control(R.id.exposureBar);
    // The bar is hidden at first; the icon shows it, then hides it as INVISIBLE rather than GONE.
    assertEquals(View.GONE, bar.getVisibility());
    control(R.id.exposureIcon).performClick();
    assertEquals(View.VISIBLE, bar.getVisibility());
    control(R.id.exposureIcon).performClick();
    assertEquals(View.INVISIBLE, bar.getVisibility());

    // Progress p sets compensation p − 6, so 0 gives −6, 8 gives 2, and the 12 steps cover −6 to
    // +6.
    assertEquals(12, bar.getMax());
    bar.setProgress(0);
    assertEquals(-6, camera().getParameters().getExposureCompensation());
    bar.setProgress(8);
    assertEquals(2, camera().getParameters().getExposureCompensation());
  }

  @Test
  public void flashIconCyclesOffAutoOnAndIsGoneWithoutFlash() throws Exception {
    openCamera(PHOTO);
    ImageView icon = (ImageView) control(R.id.flashIcon);
    // A camera that has a flash starts with the flash off.
    assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    String[] modes = {Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF};
    int[] images = {R.drawable.flash_auto, R.drawable.flash_on, R.drawable.flash_off};
    for (int i = 0; i < modes.length; i++) {
      // Each click moves the mode from off to auto to on and back to off, and swaps the icon to
      // match.
      icon.performClick();
      assertEquals(modes[i], camera().getParameters().getFlashMode());
      assertEquals(images[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    // Without supported flash modes, a newly opened screen hides the icon.
    DeviceCamera.flash = false;
    openCamera(PHOTO);
    assertEquals(View.GONE, control(R.id.flashIcon).getVisibility());
  }

  @Test
  public void tapAndFocusKeyFocusAndTheCameraKeyShootsOnceFocused() throws Exception {
    HSSActivity screen = openCamera(PHOTO);
    // A tap requests focus, and its callback takes no picture.
    CameraView.cv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
    assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    shadowOf(camera()).invokeAutoFocusCallback(true, camera());
    assertNull(lastJavascript());

    // The focus key also requests focus.
    screen.onKeyDown(KeyEvent.KEYCODE_FOCUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FOCUS));
    assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    // After the camera key, the next finished focus takes the picture.
    screen.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
    shadowOf(camera()).invokeAutoFocusCallback(true, camera());
    idle();
    assertEquals(640, photo().getWidth());
  }

  @Test
  public void backClosesAndTheLandscapeLockSurvivesARestart() throws Exception {
    inspector.isScanner = true;
    HSSActivity screen = openCamera(PHOTO);
    // Back clears inspector.isScanner and closes the screen.
    screen.onBackPressed();
    assertFalse(inspector.isScanner);
    assertTrue(screen.isFinishing());

    Bundle locked = new Bundle();
    locked.putBoolean("lock_to_landscape", true);
    // The lock is read from the saved-state key lock_to_landscape, written back on save, and
    // applied by a screen restored from that state.
    ActivityController<HSSActivity> first = Robolectric.buildActivity(HSSActivity.class).create().start().restoreInstanceState(locked);
    Bundle saved = new Bundle();
    first.saveInstanceState(saved);
    HSSActivity restarted = Robolectric.buildActivity(HSSActivity.class).create().start().restoreInstanceState(saved).get();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, restarted.getRequestedOrientation());
  }
}
