/*
 * Turns a decoded barcode result into the handler that acts on it. The raw result is first parsed
 * into a typed ParsedResult, and its type selects one handler class. Product, ISBN and unlisted
 * types also receive the raw result; the others get only the parsed one.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;
import com.google.zxing.client.CaptureActivity;

/**
 * Manufactures {@link ResultHandler}s based on the type of underlying
 * {@link ParsedResult}.
 */
public final class ResultHandlerFactory {

  /**
   * Private, so the class is used only through its static method.
   */
  private ResultHandlerFactory() {
  }

  /**
   * 
   * @param activity
   *          originating activity creating these results
   * @param rawResult
   *          decoded result
   * 
   * @return an appropriate {@link ResultHandler} for the type of the parsed result
   */
  public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) {
    ParsedResult result = parseResult(rawResult);
    ResultHandler resultHandler;
    switch (result.getType()) {
      case ADDRESSBOOK:
        resultHandler = new AddressBookResultHandler(activity, result);
        break;
      case EMAIL_ADDRESS:
        resultHandler = new EmailAddressResultHandler(activity, result);
        break;
      case PRODUCT:
        resultHandler = new ProductResultHandler(activity, result, rawResult);
        break;
      case URI:
        resultHandler = new URIResultHandler(activity, result);
        break;
      case GEO:
        resultHandler = new GeoResultHandler(activity, result);
        break;
      case TEL:
        resultHandler = new TelResultHandler(activity, result);
        break;
      case SMS:
        resultHandler = new SMSResultHandler(activity, result);
        break;
      case CALENDAR:
        resultHandler = new CalendarResultHandler(activity, result);
        break;
      case ISBN:
        resultHandler = new ISBNResultHandler(activity, result, rawResult);
        break;
      // Any type without its own case falls back to the text handler, which also keeps the raw
      // result.
      default:
        resultHandler = new TextResultHandler(activity, result, rawResult);
    }
    return resultHandler;
  }

  private static ParsedResult parseResult(Result rawResult) {
    return ResultParser.parseResult(rawResult);
  }

}
