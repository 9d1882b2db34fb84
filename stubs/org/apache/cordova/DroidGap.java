// Stand-in for Cordova 2.x's DroidGap (Cordova 2.x is not served): a small working host for the page.
// The web view appView shows it; the JS bridge "cordovaNative" on appView lets the page call a plugin
// by its config.xml name, one instance per plugin.
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

public class DroidGap extends Activity implements CordovaInterface {
    public WebView appView;
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.init(this);
        // The web view is made in onCreate here. Cordova's DroidGap makes appView in init, which
        // loadUrl calls when there is none.
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.addJavascriptInterface(new Bridge(), "cordovaNative");
        setContentView(appView);
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    public void sendJavascript(final String statement) {
        runOnUiThread(new Runnable() {
            public void run() {
                appView.evaluateJavascript(statement, null);
            }
        });
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public class Bridge {
        @JavascriptInterface
        public boolean exec(String service, String action, String callbackId, String args) throws Exception {
            CordovaPlugin plugin = plugins.get(service);
            if (plugin == null) {
                plugin = (CordovaPlugin) Class.forName(Config.getPluginClass(service)).getDeclaredConstructor().newInstance();
                plugin.cordova = DroidGap.this;
                plugins.put(service, plugin);
            }
            return plugin.execute(action, new JSONArray(args), new CallbackContext(callbackId, DroidGap.this));
        }
    }
}
