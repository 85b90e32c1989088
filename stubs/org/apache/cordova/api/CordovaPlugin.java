// A plain stand-in for Cordova 2.x's plugin base class: Cordova, the host program, hands a plugin
// these fields and calls execute.
package org.apache.cordova.api;

import android.webkit.WebView;

import org.json.JSONArray;

public abstract class CordovaPlugin {
    public CordovaInterface cordova;
    public WebView webView;

    public abstract boolean execute(String action, JSONArray args, CallbackContext callbackContext);
}
