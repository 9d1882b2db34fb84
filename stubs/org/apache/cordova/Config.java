// Stand-in for Cordova 2.x's Config: reads res/xml/config.xml (start page, plugin names and classes).
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import java.util.HashMap;
import java.util.Map;

public class Config {
    private static String startUrl;
    private static final Map<String, String> plugins = new HashMap<String, String>();

    public static void init(Activity activity) {
        // Without config.xml getXml throws here; Cordova's Config falls back to cordova.xml and,
        // if that is missing too, logs and returns.
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        XmlResourceParser xml = activity.getResources().getXml(id);
        try {
            for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlResourceParser.START_TAG) continue;
                if (xml.getName().equals("content")) {
                    String src = xml.getAttributeValue(null, "src");
                    startUrl = src.contains("://") ? src : "file:///android_asset/www/" + src;
                } else if (xml.getName().equals("plugin")) {
                    plugins.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("config.xml unreadable", e);
        } finally {
            xml.close();
        }
    }

    public static String getStartUrl() {
        return startUrl;
    }

    public static String getPluginClass(String name) {
        return plugins.get(name);
    }
}
