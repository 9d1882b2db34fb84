/*
 * Draws four dark rectangles that leave a clear frame over the middle three fifths of the view. It
 * also draws dots at the latest result points the decoder reported, scaled from preview-frame
 * coordinates to the view's size. The point list is locked both where points are added and in
 * onDraw. postInvalidate, which may be called from any thread, schedules the redraw.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.brivimex.inspectoralbatros.R;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Laid over the camera preview: darkens all but the frame to aim with, and shows the possible
 * result points that the decoder has found.
 */
public final class ViewfinderView extends View {

  /**
   * When a 21st point arrives the oldest is dropped, so only the latest 20 are drawn.
   */
  private static final int MAX_RESULT_POINTS = 20;

  private final Paint maskPaint = new Paint();
  private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
  /**
   * Starting at 1 rather than 0 avoids dividing by zero if drawing happens before setPreviewSize.
   */
  private int previewWidth = 1;
  private int previewHeight = 1;

  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    maskPaint.setColor(getResources().getColor(R.color.viewfinder_mask));
    pointPaint.setColor(getResources().getColor(R.color.possible_result_points));
  }

  /** The size of the preview frames, in which the result points are given. */
  public void setPreviewSize(Camera.Size size) {
    previewWidth = size.width;
    previewHeight = size.height;
  }

  public void addPossibleResultPoint(ResultPoint point) {
    synchronized (possibleResultPoints) {
      possibleResultPoints.add(point);
      if (possibleResultPoints.size() > MAX_RESULT_POINTS) possibleResultPoints.remove(0);
    }
    postInvalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();
    // For a 1000x1500 view, the clear frame spans x 200 to 800 and y 300 to 1200.
    int left = width / 5, top = height / 5, right = width - left, bottom = height - top;
    canvas.drawRect(0, 0, width, top, maskPaint);
    canvas.drawRect(0, top, left, bottom, maskPaint);
    canvas.drawRect(right, top, width, bottom, maskPaint);
    canvas.drawRect(0, bottom, width, height, maskPaint);
    synchronized (possibleResultPoints) {
      for (ResultPoint point : possibleResultPoints) {
        // For example, point (320, 240) in a 640x480 preview lands at (640, 480) on a 1280x960
        // view.
        canvas.drawCircle(point.getX() * width / previewWidth, point.getY() * height / previewHeight, 6, pointPaint);
      }
    }
  }

}
