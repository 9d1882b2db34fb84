/*
 * Telephone results; the activity is accepted, and only the parsed result is kept.
 */
package com.google.zxing.client.result;

import android.app.Activity;

public final class TelResultHandler extends ResultHandler {

  public TelResultHandler(Activity activity, ParsedResult result) {
    super(result);
  }

}
