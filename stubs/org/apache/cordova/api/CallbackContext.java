// A plain stand-in for Cordova 2.x's CallbackContext: it keeps the answer that Cordova would hand
// back to the page.
package org.apache.cordova.api;

public class CallbackContext {
    public String message;
    public String error;

    public void success(String message) {
        this.message = message;
    }

    public void error(String message) {
        this.error = message;
    }
}
