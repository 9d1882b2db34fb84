/*
 * ISBN results; the activity and raw result are accepted, and only the parsed result is kept.
 */
package com.google.zxing.client.result;

import android.app.Activity;

import com.google.zxing.Result;

public final class ISBNResultHandler extends ResultHandler {

  public ISBNResultHandler(Activity activity, ParsedResult result, Result rawResult) {
    super(result);
  }

}
