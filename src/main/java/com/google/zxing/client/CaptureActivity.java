/*
 * Runs a scan loop on one-shot preview frames. onResume opens the camera, sizes the viewfinder to
 * the preview and asks for one frame. onPreviewFrame decodes that frame and, when no barcode is
 * found, asks for the next one, so decodes never overlap. A found barcode's display text is sent
 * to the page and the activity finishes. onPause removes the pending callback before stopping and
 * releasing the camera.
 */
package com.google.zxing.client;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.brivimex.inspectoralbatros.Inspector;
import com.brivimex.inspectoralbatros.PreviewStrategy;
import com.brivimex.inspectoralbatros.R;
import com.brivimex.inspectoralbatros.SurfacePreviewStrategy;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.result.ResultHandler;
import com.google.zxing.client.result.ResultHandlerFactory;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the camera preview under the viewfinder and decodes its frames until one holds a barcode;
 * its text goes to the page's function named by the extra "JsBaseFunction", and the scanner closes.
 */
public final class CaptureActivity extends Activity implements Camera.PreviewCallback {

  private static final String TAG = CaptureActivity.class.getSimpleName();

  private final MultiFormatReader reader = new MultiFormatReader();
  private PreviewStrategy preview;
  private ViewfinderView viewfinderView;
  Camera camera;

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.capture);
    preview = new SurfacePreviewStrategy(this);
    ((ViewGroup) findViewById(R.id.preview_view)).addView(preview.getWidget());
    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
    Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    // With this hint the reader reports the points it finds to the viewfinder, which draws them.
    hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));
    reader.setHints(hints);
  }

  @Override
  protected void onResume() {
    super.onResume();
    camera = Camera.open();
    // The viewfinder maps result points from preview coordinates to its own size, so it needs the
    // preview size first.
    viewfinderView.setPreviewSize(camera.getParameters().getPreviewSize());
    try {
      preview.attach(camera);
    } catch (IOException e) {
      Log.e(TAG, "no preview", e);
    }
    camera.setOneShotPreviewCallback(this);
  }

  @Override
  protected void onPause() {
    // The callback is cleared first, so no frame is delivered to a camera that is being released.
    camera.setOneShotPreviewCallback(null);
    camera.stopPreview();
    camera.release();
    camera = null;
    super.onPause();
  }

  public void onPreviewFrame(byte[] data, Camera camera) {
    Camera.Size size = camera.getParameters().getPreviewSize();
    // The whole frame is read, its first width*height bytes taken as luminance, for example 307200
    // bytes for 640x480; false leaves it unmirrored.
    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
        0, 0, size.width, size.height, false);
    try {
      handleDecode(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))));
    } catch (NotFoundException e) {
      // No barcode was in this frame, so the next one is requested; without this the scan would
      // stop after a single frame.
      camera.setOneShotPreviewCallback(this);
    } finally {
      // Runs whether decoding succeeded or threw, so no state is carried from one frame to the
      // next.
      reader.reset();
    }
  }

  private void handleDecode(Result rawResult) {
    ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
    Inspector.activity.sendJavascript(getIntent().getStringExtra("JsBaseFunction") + "("
        + JSONObject.quote(resultHandler.getDisplayContents().toString()) + ");");
    finish();
  }

}
