package org.apache.cordova.plugin;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Canvas2ImagePlugin extends CordovaPlugin {

    public static final String MIME_PNG = "image/png";
    public static final String MIME_JPEG = "image/jpeg";
    private WebView mAppView;
    private Bitmap bmp;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {

        // getImageData and its UI-thread runnable both read mAppView, so it must be assigned
        // before that call.
        mAppView = this.webView;

        boolean success = false;
        try {
            String mimeType = args.getString(0);
            int xpos = args.getInt(1);
            int ypos = args.getInt(2);
            int width = args.getInt(3);
            int height = args.getInt(4);
            int screenWidth = args.getInt(5);

            this.getImageData(mimeType, xpos, ypos, width, height, screenWidth, callbackContext);

            // Returning true only means all six arguments parsed; the image is saved later and
            // reports through callbackContext. A JSONException returns false without invoking the
            // callback.
            success = true;
        } catch (JSONException e) {}

        return success;
    }

    private void getImageData(final String mimeType, final int xpos, final int ypos, final int width, final int height, final int screenWidth, final CallbackContext callbackContext) {
        
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictures");
        if(!folder.exists()) {
            folder.mkdirs();
        }
        
        // The scale is read here, before posting, so the runnable can use it as a final local.
        final float appScale = mAppView.getScale();
        
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {           
                // An unrecognized mime type leaves the extension empty; the file is still created,
                // then deleted when the compress step throws.
                String extension = "";
                if(mimeType.equals(MIME_PNG)) extension = ".png";
                else if(mimeType.equals(MIME_JPEG)) extension = ".jpg";

                File f = null;
                FileOutputStream fos = null;
                
                try {
                    f = new File(folder, System.currentTimeMillis() + extension);
                    fos = new FileOutputStream(f);
                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                    return;
                }

                int appViewHeight = mAppView.getContentHeight();
                // A screenWidth of 0 falls back to the web view's own width.
                int appViewWidth = (screenWidth == 0) ? mAppView.getWidth() : screenWidth;
                // The view is measured in unscaled units, so a content height of 2000 at scale 1.5
                // gives a 3000-pixel bitmap.
                int scaledViewHeight = (int)(appViewHeight * appScale);
                int scaledViewWidth = (int)(appViewWidth * appScale);

                bmp = Bitmap.createBitmap(scaledViewWidth, scaledViewHeight, Bitmap.Config.RGB_565);

                System.out.println("App Dimensions: " + appViewWidth + " x " + appViewHeight);
                System.out.println("Scaled Dimensions: " + scaledViewWidth + " x " + scaledViewHeight);

                // The requested rectangle is scaled the same way; xpos 100 at scale 1.5 becomes
                // 150.
                int adjustedXpos = (int)(xpos * appScale);
                int adjustedYpos = (int)(ypos * appScale);
                int adjustedWidth = (int)(width * appScale);
                int adjustedHeight = (int)(height * appScale);

                // The whole view is drawn first, then cropped; a rectangle outside the bitmap
                // makes createBitmap throw, which the catch handles.
                mAppView.draw(new Canvas(bmp));
                try {
                    bmp = Bitmap.createBitmap(bmp, adjustedXpos, adjustedYpos, adjustedWidth, adjustedHeight);
                
                    if(mimeType.equals(MIME_PNG)) {           
                        // PNG is lossless, so the quality value of 90 only affects JPEG output.
                        bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    } else if(mimeType.equals(MIME_JPEG)) {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    } else {
                        throw new RuntimeException("Unsupported mime type: " + mimeType);
                    }
                    fos.close();
                } catch(Exception e) {
                    // On any failure the output file is removed so no empty or partial image
                    // remains.
                    f.delete();
                    callbackContext.error(e.getMessage());
                    return;
                }

                // The media store entry is inserted before success is reported.
                addImageGallery(f, mimeType);
                callbackContext.success("file://" + f.getAbsolutePath());
                
                System.out.print("File: " + f.getAbsolutePath());

            }
        });
    }    
    
    /**
     * Inserts the file path and mime type into the external images provider.
     */
    private void addImageGallery(File file, String mimetype) {
        ContentValues values = new ContentValues();
        
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimetype);
        
        this.cordova.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

}
