/*
 * Geo results; the activity is accepted, and only the parsed result is kept.
 */
package com.google.zxing.client.result;

import android.app.Activity;

public final class GeoResultHandler extends ResultHandler {

  public GeoResultHandler(Activity activity, ParsedResult result) {
    super(result);
  }

}
