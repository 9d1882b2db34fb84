// Stand-in for Cordova 2.x's CordovaInterface (Cordova 2.x is not served): what a plugin reaches of its host.
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {
    /**
     * Only getActivity here. Cordova's interface also has startActivityForResult and
     * getThreadPool.
     */
    Activity getActivity();
}
