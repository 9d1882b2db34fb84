/*
 * Calendar results; the activity is accepted, and only the parsed result is kept.
 */
package com.google.zxing.client.result;

import android.app.Activity;

public final class CalendarResultHandler extends ResultHandler {

  public CalendarResultHandler(Activity activity, ParsedResult result) {
    super(result);
  }

}
