/*
 * Builds a Robolectric Activity holding a PageWebView at zoom 1.5 with 800 page pixels of content,
 * hands it to a Canvas2ImagePlugin as its cordova and webView, and sends saveImage calls. run
 * takes the JSON arguments from the args system property when it is set, and prints what execute
 * returned and what the callback got.
 */
package org.apache.cordova.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webkit.PageWebView;

/** Plays Cordova's part: hosts the plugin in an Activity's WebView and hands it the page's call. */
@RunWith(RobolectricTestRunner.class)
public class Canvas2ImageExample {
    Activity activity;
    Canvas2ImagePlugin plugin;
    /**
     * One callback serves every call, and each answer sets only its own field, so earlier results
     * stay visible.
     */
    CallbackContext callback = new CallbackContext();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageWebView page = new PageWebView(activity, 1.5f, 800);
        activity.setContentView(page);
        // Drains the main looper so the work queued by setContentView, including layout, runs
        // before the plugin reads the view.
        shadowOf(Looper.getMainLooper()).idle();
        plugin = new Canvas2ImagePlugin();
        // CordovaInterface has a single method, so a lambda that returns the activity satisfies
        // it.
        plugin.cordova = () -> activity;
        plugin.webView = page;
    }

    boolean execute(String args) throws Exception {
        return plugin.execute("saveImage", new JSONArray(args), callback);
    }

    @Test
    public void run() throws Exception {
        System.out.println("execute returned " + execute(System.getProperty("args", "[\"image/png\",10,20,100,50,0]")));
        System.out.println("success " + callback.message + ", error " + callback.error);
    }
}
