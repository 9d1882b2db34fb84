// Stand-in for Cordova 2.x's CallbackContext: answers the page's callback of one plugin call.
package org.apache.cordova.api;

import org.apache.cordova.DroidGap;
import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final DroidGap webView;

    public CallbackContext(String callbackId, DroidGap webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    /**
     * Each call sends a callback here; Cordova's CallbackContext ignores results after the call
     * has finished.
     */
    public void success(String message) {
        webView.sendJavascript("cordova.callbackSuccess(" + JSONObject.quote(callbackId) + ", " + JSONObject.quote(message) + ");");
    }

    public void error(String message) {
        webView.sendJavascript("cordova.callbackError(" + JSONObject.quote(callbackId) + ", " + JSONObject.quote(message) + ");");
    }
}
