/*
 * Exercises the multi-photo picker, opened with a limit of two, against a DeviceMediaStore that
 * setUp fills with three images in two folders plus one PDF. setUp also grants storage
 * permissions, makes RxJava io work run inline, and starts the picker from CallerActivity, keeping
 * the launch so that each test builds the picker from it through openPicker. Helpers bind list
 * rows by hand and click their views. Results move between activities only through the shadows'
 * receiveResult. The tests cover folder grouping, back handling of the folder list, the selection
 * limit, the preview round trip and the paths handed back to the caller.
 */
package com.jalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalviza.util.PhotoSelectLauncher;
import com.jalviza.view.PhotoPreviewActivity;
import com.jalviza.view.PhotoSelectActivity;
import com.talsavan.telvara.Finger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

    /** Opens the picker for a result, as the app's screens do. */
    public static class CallerActivity extends Activity {
        /**
         * These three fields hold whatever the last onActivityResult delivered, and stay 0, 0 and
         * null until a result arrives.
         */
        int requestCode;
        int resultCode;
        Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private Application app;
    private CallerActivity caller;
    private ShadowActivity.IntentForResult launch;
    /**
     * Absolute paths of the stored images, used to check the order of returned selections.
     */
    private String beach;
    private String cat;
    private String screen;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The io scheduler becomes trampoline so work subscribed on io runs inline; tearDown
        // resets it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        DeviceMediaStore store = Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY).get();
        // The dates set the newest-first grid order to beach (300), cat (200), screen (100), so
        // grid positions 0, 1 and 2 are these three.
        beach = addImage(store, "Camera", "beach.jpg", "image/jpeg", 300);
        cat = addImage(store, "Camera", "cat.png", "image/png", 200);
        screen = addImage(store, "Screenshots", "screen.jpg", "image/jpeg", 100);
        // The PDF is stored under the image Uri as well, so only the picker's mime selection keeps
        // it out; the grid count of 3 depends on that.
        addImage(store, "Download", "notes.pdf", "application/pdf", 400);

        caller = Robolectric.buildActivity(CallerActivity.class).setup().get();
        PhotoSelectLauncher.startPhotoSelectMax(caller, 2);
        // The picker is not built here; each test builds it from this captured launch through
        // openPicker.
        launch = shadowOf(caller).getNextStartedActivityForResult();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private String addImage(DeviceMediaStore store, String dir, String name, String mimeType, long date) throws IOException {
        // The parent directory's name is what the folder list shows, such as "Camera  (2)".
        File folder = new File(app.getExternalFilesDir(null), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        // The content is three arbitrary bytes; the file only needs to exist and have a size to
        // store.
        out.write(new byte[]{1, 2, 3});
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, date);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    private PhotoSelectActivity openPicker() {
        assertEquals(503, launch.requestCode);
        assertEquals(PhotoSelectActivity.class.getName(), launch.intent.getComponent().getClassName());
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, launch.intent).setup().get();
        // Idling runs posted main-thread work so that both lists are filled before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound for the position instead of reading an attached
        // child, so this works without layout and its views carry whatever listeners binding set.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private void check(PhotoSelectActivity picker, int position) {
        // Selection goes through the check icon of the bound cell rather than the cell itself.
        row(picker, R.id.rv_photo, position).findViewById(R.id.iv_check).performClick();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDeviceImagesGroupedByFolder() {
        PhotoSelectActivity picker = openPicker();

        // The three images appear without the PDF, and no extra tile is added to the grid.
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.rv_photo)).getAdapter().getItemCount());
        RecyclerView folders = (RecyclerView) picker.findViewById(R.id.rv_dir);
        assertEquals(3, folders.getAdapter().getItemCount());
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) row(picker, R.id.rv_dir, i).findViewById(R.id.tv_dir_name)).getText().toString());
        }
        // The all-pictures entry comes first with the total of 3, then each folder with its count,
        // separated from the name by two spaces.
        assertEquals(Arrays.asList(app.getString(R.string.string_id_all_picture) + "  (3)", "Camera  (2)", "Screenshots  (1)"), names);
    }

    @Test
    public void backClosesTheFolderListAndBringsBackTheBottomBar() {
        PhotoSelectActivity picker = openPicker();
        // idleFor moves the main looper clock on by 500 ms, so delayed work posted by the tap runs
        // before visibility is read.
        Finger.tap(picker.findViewById(R.id.tv_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rv_dir).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.rl_bottom).getVisibility());

        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // With the folder list open, back closes only the list and leaves the activity running.
        assertFalse(picker.isFinishing());
        assertEquals(View.GONE, picker.findViewById(R.id.rv_dir).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rl_bottom).getVisibility());
    }

    @Test
    public void selectsUpToTheLimitAndRefusesOneMore() {
        PhotoSelectActivity picker = openPicker();

        check(picker, 0);
        check(picker, 1);
        assertEquals("2", text(picker, R.id.tv_check_num));
        // A third check with two already chosen leaves the count at 2 and raises the max-number
        // toast.
        check(picker, 2);
        assertEquals("2", text(picker, R.id.tv_check_num));
        assertEquals(app.getString(R.string.PhotoSelectAdapter_max_num), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewsTheSelectionAndReturnsItFromThePreview() {
        PhotoSelectActivity picker = openPicker();
        check(picker, 0);
        // Positions 0 and 2 are beach and screen under the newest-first order.
        check(picker, 2);

        picker.findViewById(R.id.tv_preview).performClick();
        ShadowActivity.IntentForResult previewLaunch = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(PhotoPreviewActivity.class.getName(), previewLaunch.intent.getComponent().getClassName());
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, previewLaunch.intent).setup().get();
        // The preview opens on the first of the two selected photos, shown as 1/2.
        assertEquals("1/2", text(preview, R.id.tv_index));
        assertEquals("2", text(preview, R.id.tv_check_num));

        preview.findViewById(R.id.ll_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The preview's result goes back to the picker, which finishes and passes on the same
        // selection in the same order.
        shadowOf(picker).receiveResult(previewLaunch.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList(beach, screen), shadowOf(picker).getResultIntent().getStringArrayListExtra("result_photos"));
    }

    @Test
    public void returnsTheChosenPathsToTheCaller() {
        PhotoSelectActivity picker = openPicker();
        // Checked as cat then beach; the returned list follows the order of checking, not the grid
        // order.
        check(picker, 1);
        check(picker, 0);

        picker.findViewById(R.id.ll_finish).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result reaches the caller through the shadow with the original launch
        // intent, so onActivityResult sees request code 503.
        shadowOf(caller).receiveResult(launch.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(503, caller.requestCode);
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        // result_type is expected to be 3 in this flow; the default of 0 would show that the extra
        // is missing.
        assertEquals(3, caller.data.getIntExtra("result_type", 0));
        assertEquals(Arrays.asList(cat, beach), caller.data.getStringArrayListExtra("result_photos"));
    }
}
