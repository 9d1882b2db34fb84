/*
 * Address book results; the activity is accepted, and only the parsed result is kept.
 */
package com.google.zxing.client.result;

import android.app.Activity;

public final class AddressBookResultHandler extends ResultHandler {

  public AddressBookResultHandler(Activity activity, ParsedResult result) {
    super(result);
  }

}
