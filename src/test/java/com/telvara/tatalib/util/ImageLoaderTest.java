/*
 * Checks the image helpers under Robolectric. The request manager is expected to be the generated
 * GlideRequestManager. Loading a file that does not exist must still put the placeholder into the
 * view before the call returns. thumbnailUrl adds a size query to a JPG name and leaves a GIF name
 * as is.
 */
package com.telvara.tatalib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import com.talsavan.telvara.GlideHelper;
import com.talsavan.telvara.GlideRequestManager;
import com.telvara.tatalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsThroughTheGeneratedRequestManagerAndShowsThePlaceholderAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GlideHelper.getRequestManager(app) instanceof GlideRequestManager);

        ImageView view = new ImageView(app);
        ImageLoader.loadFileWithPlaceholder(app, new File(app.getCacheDir(), "missing.png"), view, R.drawable.default_picture);
        // The file is missing and nothing has run asynchronously, so a non-null drawable can only
        // be the placeholder set at once.
        assertNotNull(view.getDrawable());

        assertEquals("a.JPG?imageView2/1/w/300", ImageLoader.thumbnailUrl("a.JPG"));
        // The upper-case "JPG" gets the suffix, while "Gif" is returned unchanged.
        assertEquals("b.Gif", ImageLoader.thumbnailUrl("b.Gif"));
    }
}
