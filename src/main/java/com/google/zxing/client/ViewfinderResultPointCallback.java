/*
 * Forwards every possible result point the decoder reports straight to the viewfinder view's
 * addPossibleResultPoint. Nothing is filtered or buffered in between.
 */
package com.google.zxing.client;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Maps {@link ResultPoint}s to the {@link ViewfinderView}.
 */
final class ViewfinderResultPointCallback implements ResultPointCallback {

  private final com.google.zxing.client.android.ViewfinderView viewfinderView;

  ViewfinderResultPointCallback(com.google.zxing.client.android.ViewfinderView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderView.addPossibleResultPoint(point);
  }

}
