/*
 * Declares one call that formats contents for a given row count.
 */
package com.google.zxing.client.encode;

interface Formatter {
  CharSequence format(CharSequence contents, int rows);
}
