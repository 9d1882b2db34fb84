package com.google.zxing.client.result;

/** A decoded barcode of one type, and what the scanner shows of it. */
public abstract class ResultHandler {

  private final ParsedResult result;

  ResultHandler(ParsedResult result) {
    this.result = result;
  }

  /**
   * This text is what the scanner hands to the page after a successful decode.
   */
  public CharSequence getDisplayContents() {
    return result.getDisplayResult();
  }

}
