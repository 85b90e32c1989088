/*
 * Checks the plugin's saveImage through the Canvas2ImageExample host. A good call should return
 * true and answer with a file URI in the Pictures folder. A bad argument array should return false
 * without answering or creating the folder. Failures from the mime type, the crop bounds or the
 * folder should come back through the callback's error.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.net.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;

@RunWith(RobolectricTestRunner.class)
public class Canvas2ImagePluginTest {
    private final Canvas2ImageExample host = new Canvas2ImageExample();
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictures");

    @Before
    public void setUp() {
        // The host is a plain field and not a class the runner drives, so its setup is called by
        // hand.
        host.setUp();
    }

    @Test
    public void savesCropAndRegistersIt() throws Exception {
        String[][] types = {{"image/png", ".png"}, {"image/jpeg", ".jpg"}};
        for (int i = 0; i < types.length; i++) {
            assertTrue(host.execute("[\"" + types[i][0] + "\",10,20,100,50,0]"));
            File file = new File(URI.create(host.callback.message));
            assertEquals(folder, file.getParentFile());
            assertTrue(file.getName().endsWith(types[i][1]));
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            // The crop is 100 by 50 page pixels and the page scale is 1.5, so the saved image
            // should be 150 by 75.
            assertEquals(150, saved.getWidth());
            assertEquals(75, saved.getHeight());
            // Insert statements pile up on the one content resolver, so index i is the one made by
            // the i-th save.
            InsertStatement insert = shadowOf(host.activity.getContentResolver()).getInsertStatements().get(i);
            assertEquals(Media.EXTERNAL_CONTENT_URI, insert.getUri());
            assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(Media.DATA));
            assertEquals(types[i][0], insert.getContentValues().getAsString(Media.MIME_TYPE));
        }
    }

    @Test
    public void badArgumentsReturnFalse() throws Exception {
        // The first array has five elements instead of six, and the second has a string where a
        // number is expected.
        assertFalse(host.execute("[\"image/png\",10,20,100,50]"));
        assertFalse(host.execute("[\"image/png\",10,\"top\",100,50,0]"));
        assertNull(host.callback.message);
        // list() returns null when the folder does not exist, so nothing was created.
        assertNull(folder.list());
    }

    @Test
    public void zeroScreenWidthTakesViewWidth() throws Exception {
        assertTrue(host.execute("[\"image/png\",0,0,250,50,0]"));
        assertNull(host.callback.error);
        // With 200 as the sixth argument, the 250-wide crop no longer fits, and the bound check's
        // message comes back.
        assertTrue(host.execute("[\"image/png\",0,0,250,50,200]"));
        assertEquals("x + width must be <= bitmap.width()", host.callback.error);
    }

    @Test
    public void failedSavesAnswerError() throws Exception {
        host.execute("[\"image/gif\",10,20,100,50,0]");
        assertEquals("Unsupported mime type: image/gif", host.callback.error);
        assertEquals(0, folder.list().length);
        // Putting a plain file where the folder was makes the next save fail, and the file error's
        // text reaches the callback.
        folder.delete();
        folder.createNewFile();
        host.execute("[\"image/png\",10,20,100,50,0]");
        assertTrue(host.callback.error.endsWith("(Not a directory)"));
    }
}
