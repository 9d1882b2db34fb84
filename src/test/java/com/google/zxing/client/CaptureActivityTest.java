/*
 * Runs the barcode scanner end to end: the HSSCam plugin's scan action starts CaptureActivity with
 * the page's callback name, a synthetic preview frame is pushed through Robolectric's camera
 * shadow, and the decoded text must come back to the page as a call of that callback with the text
 * as a JavaScript string.
 */
package com.google.zxing.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brivimex.inspectoralbatros.AppTest;
import com.brivimex.inspectoralbatros.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class CaptureActivityTest extends AppTest {

  private static final int WIDTH = 640, HEIGHT = 480;

  /** A camera preview frame (NV21, 640x480) showing the barcode in its middle on white. */
  private static byte[] frame(String text, BarcodeFormat format, int width, int height) throws Exception {
    // NV21 is a full luma plane followed by interleaved chroma at half its size: 640*480 = 307200
    // luma bytes plus 153600, 460800 in all. The width and height arguments size the barcode, not
    // the frame.
    byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
    Arrays.fill(frame, (byte) 255);
    // Chroma 128 means no colour, so the frame is plain grey-scale.
    Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
    if (text != null) {
      BitMatrix code = new MultiFormatWriter().encode(text, format, width, height);
      // Centres the code, which must fit in 640x480 or the offsets go negative. A 300x300 QR code
      // starts at left 170, top 90, so its first module is byte 90*640+170 = 57770.
      int left = (WIDTH - code.getWidth()) / 2, top = (HEIGHT - code.getHeight()) / 2;
      for (int y = 0; y < code.getHeight(); y++) {
        for (int x = 0; x < code.getWidth(); x++) {
          if (code.get(x, y)) frame[(top + y) * WIDTH + left + x] = 0;
        }
      }
    }
    return frame;
  }

  private CaptureActivity openScanner() throws Exception {
    callPlugin("HSSCam", "scan", "[{\"callback\":\"onScan\"}]");
    Intent intent = shadowOf(inspector).getNextStartedActivity();
    assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("onScan", intent.getStringExtra("JsBaseFunction"));
    return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
  }

  @Test
  public void scannedCodesGoToThePageAsJavascriptStrings() throws Exception {
    CaptureActivity scanner = openScanner();
    View viewfinder = scanner.findViewById(R.id.viewfinder_view);
    // Clears earlier redraws so the check below sees only the one caused by the decode.
    shadowOf(viewfinder).clearWasInvalidated();
    shadowOf(scanner.camera).invokePreviewCallback(frame("Keuring \"A-12\"", BarcodeFormat.QR_CODE, 300, 300));
    idle();
    // The quotes in the scanned text come back escaped inside the JavaScript string literal.
    assertEquals("onScan(\"Keuring \\\"A-12\\\"\");", lastJavascript());
    assertTrue(scanner.isFinishing());
    assertTrue("result points shown", shadowOf(viewfinder).wasInvalidated());

    scanner = openScanner();
    shadowOf(scanner.camera).invokePreviewCallback(frame("INSP-0042", BarcodeFormat.CODE_128, 400, 120));
    idle();
    assertEquals("onScan(\"INSP-0042\");", lastJavascript());
  }

  @Test
  public void aBlankFrameGivesNothingAndTheNextFrameIsDecoded() throws Exception {
    CaptureActivity scanner = openScanner();
    // A frame with no code must neither answer the page nor close the scanner.
    shadowOf(scanner.camera).invokePreviewCallback(frame(null, null, 0, 0));
    idle();
    assertNull(lastJavascript());
    assertFalse(scanner.isFinishing());

    shadowOf(scanner.camera).invokePreviewCallback(frame("8712345678906", BarcodeFormat.EAN_13, 400, 120));
    idle();
    assertEquals("onScan(\"8712345678906\");", lastJavascript());
  }

  @Test
  public void aScanWithoutCallbackOpensNothing() throws Exception {
    callPlugin("HSSCam", "scan", "[{}]");
    assertNull(shadowOf(inspector).getNextStartedActivity());
  }
}
