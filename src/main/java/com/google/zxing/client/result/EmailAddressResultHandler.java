/*
 * Email address results; the activity is accepted, and only the parsed result is kept.
 */
package com.google.zxing.client.result;

import android.app.Activity;

public final class EmailAddressResultHandler extends ResultHandler {

  public EmailAddressResultHandler(Activity activity, ParsedResult result) {
    super(result);
  }

}
