package com.android.telvara;

import android.app.Dialog;
import android.widget.EditText;

import com.android.tataufo.Application;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Writing a news item (V-D4): "完成" does nothing while there is neither text nor picture; with
 * text it starts the upload, which only posts a local message (the progress dialog shows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateMyNewsActivityTest {

    @Test
    public void finishingWithTextStartsTheUpload() {
        CreateMyNewsActivity screen = Robolectric.buildActivity(CreateMyNewsActivity.class).setup().get();
        MyCustomButtonTitleWidget title = (MyCustomButtonTitleWidget) screen.findViewById(R.id.discussionTitle);

        title.getRightButton().performClick();
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) screen.findViewById(R.id.news_content)).setText("社团招新啦");
        title.getRightButton().performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress != null && progress.isShowing());
    }
}
