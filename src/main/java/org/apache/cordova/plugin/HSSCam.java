/*
 * Bridges JavaScript calls to two native camera screens. execute stores the argument array in the
 * settings field and then posts work to the UI thread. The "scan" action opens CaptureActivity
 * with a callback name taken from the first argument. Any other non-empty action copies width,
 * height, timestamp and autofocus options onto Inspector.activity and opens HSSActivity. Both
 * branches clear HSSActivity.current after posting, an empty action does nothing, every call
 * returns true, and the callback context is never used.
 */
package org.apache.cordova.plugin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import com.google.zxing.client.CaptureActivity;
import com.brivimex.inspectoralbatros.HSSActivity;
import com.brivimex.inspectoralbatros.Inspector;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class HSSCam extends CordovaPlugin {

    /**
     * Holds the last argument array passed to execute; the scan runnable reads it through
     * getSettings only when it runs, so a later execute call can replace it before then.
     */
    public JSONArray settings = null;
    public JSONArray getSettings() {
        return settings;
    }
    public void setSettings(JSONArray settings) {
        this.settings = settings;
    }
    

    @Override
    public boolean execute(String action, JSONArray settings, CallbackContext callbackContext) throws JSONException {
        this.setSettings(settings);
        final String act = action;
        if (!"".equals(action)) {
            if (action.equals("scan")){
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @SuppressLint("NewApi")
                    public void run() {
                        try {
                            Intent startNewActivityOpen = new Intent(cordova.getActivity(), CaptureActivity.class);
                            
                              // Needs an object at index 0 with a "callback" string; a missing
                              // index or key throws JSONException, which is only printed, so no
                              // activity starts.
                              startNewActivityOpen.putExtra("JsBaseFunction",getSettings().getJSONObject(0).getString("callback"));
                              cordova.getActivity().startActivity(startNewActivityOpen);  
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                    }
                });
                
                // Runs on the calling thread right after the post, so it can take effect before or
                // after the runnable starts.
                HSSActivity.current = null;
            }
            else
            {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    // Initialized when the anonymous Runnable is created inside execute, so this
                    // branch keeps the array from this call even if settings is replaced before
                    // run().
                    JSONArray settings = getSettings();
        
                    @SuppressLint("NewApi")
                    public void run() {
                        // Each object writes the same fields, so the last entry wins; for example
                        // {"width":"800","height":"600","addTimestamp":"1","autofocus":"0"} leaves
                        // 800, 600, true and false.
                        for (int i=0; i < settings.length(); i++){
                            try {
                                Inspector.activity.width = Integer.parseInt(settings.getJSONObject(i).getString("width"));
                                Inspector.activity.height = Integer.parseInt(settings.getJSONObject(i).getString("height"));
                                   // Only the exact string "1" turns an option on; "true", "0" or
                                   // anything else sets it false. Switching on a String needs Java
                                   // 7 or later.
                                   switch (settings.getJSONObject(i).getString("addTimestamp"))
                                   {
                                       case "1":
                                           Log.d("debug", "it looks like timestamp = true");
                                           Inspector.activity.addTimestamp = true;                                   
                                           break;
                                       default:
                                           Inspector.activity.addTimestamp = false;
                                           break;
                                   }
                                   switch (settings.getJSONObject(i).getString("autofocus"))
                                   {
                                       case "1":
                                           Log.d("debug", "it looks like autofocus = true");
                                           Inspector.activity.autofocus = true;
                                           break;
                                       default:
                                          Inspector.activity.autofocus = false;
                                          break;
                                   }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException e) {
                                Inspector.activity.width = 1024;
                                Inspector.activity.height = 768;
                                Inspector.activity.addTimestamp = false;
                            }
                        }
                        // The screen is launched only when no HSSActivity is recorded as current,
                        // and the action string itself, not a settings value, becomes
                        // cordovaJSFunction.
                        if(HSSActivity.current == null){
                            Inspector.activity.cordovaJSFunction = act;
                            Intent startNewActivityOpen = new Intent(cordova.getActivity(), HSSActivity.class);
                            cordova.getActivity().startActivity(startNewActivityOpen);
                        }   
                    }
                });
                HSSActivity.current = null;
            }
        }
        return true;
    }
}
