/*
 * Exercises the screen that saves the edited bitmap. Save runs a timed progress on a worker
 * thread, writes a timestamp-named PNG into the app folder on external storage, broadcasts a media
 * scan and then shows a rating dialog. Sharing is allowed only after a save has stored a path.
 * Globals.isRate, ShareActivity.savedImagePath and ImageEditingActivity.finaleditedbitmap are
 * static, so they outlive each test and are set before every activity is built.
 */
package iscon.dev.christmasdpmaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import iscon.dev.christmasdpmaker.R;
import iscon.dev.christmasdpmaker.helper.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ShareActivity activity;

    @Before
    public void setUp() {
        // With isRate cleared, each test expects the rating dialog after a save. With
        // savedImagePath cleared, each test starts with share refused.
        Globals.isRate = false;
        ShareActivity.savedImagePath = null;
        // Any non-null bitmap serves here; the written file is only checked to decode.
        ImageEditingActivity.finaleditedbitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps save and waits for the timed progress (100 x 30 ms on a worker thread) to reach 100. */
    private void tapSaveAndWait() throws InterruptedException {
        click(R.id.ivSaveBtn);
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        // The worker needs about 3 s for 100 steps of 30 ms. The 20 s deadline makes a stalled
        // save fail the assertion instead of hanging the run.
        long end = System.currentTimeMillis() + 20000;
        while (bar.getProgress() < 100 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // Progress set from the worker reaches the bar only through tasks posted to the main
            // looper, and Robolectric runs those only when the looper is idled.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(100, bar.getProgress());
        // The worker's last step is posted too, as a device runs it at once.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    private File save() throws InterruptedException {
        tapSaveAndWait();
        // listFiles gives null when the folder was never made, which throws before the count is
        // checked. Expecting exactly one file holds only while the folder starts empty for each
        // test.
        File[] saved = new File(Environment.getExternalStorageDirectory(), Globals.APP_NAME).listFiles();
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    public void saveWritesPngShowsProgressAndAsksForRating() throws Exception {
        File png = save();
        assertTrue(png.getName().matches("\\d{8}_\\d{6}\\.png"));
        // A non-null decode proves the bytes form a readable image, not merely a file.
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));
        // The scan is the first broadcast the app sent. Its data must be this file's Uri so the
        // media store picks up that exact file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(png), scan.getData());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.txt_save)).getText().toString());
        assertEquals("Image Save successfully.", ((TextView) activity.findViewById(R.id.textRemaning)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icHome).getVisibility());
        // The single dialog shown is the rating prompt, since isRate was cleared.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        Dialog rate = ShadowDialog.getLatestDialog();
        // A five-star tap must store isRate as true, open the store page for this package and
        // dismiss the dialog.
        rate.findViewById(R.id.txtRate5Star).performClick();
        assertTrue(Globals.getPrefBoolean(activity, "isRate"));
        assertEquals("market://details?id=" + activity.getPackageName(), next().getDataString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void shareNeedsTheSavedImage() throws Exception {
        // Before any save, no path is stored, so share only shows a toast and starts nothing.
        click(R.id.ivMore);
        assertEquals("Please First Save the Image After Share.", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Both share routes below must attach this exact file Uri as EXTRA_STREAM.
        Uri stream = Uri.fromFile(save());
        click(R.id.ivMore);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With activity checks on, starting an intent that no installed activity answers fails.
        // This drives the button into its not-installed toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.ivWhatsapp);
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        click(R.id.ivWhatsapp);
        send = next();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveThatCannotWriteBringsTheSaveButtonBack() throws Exception {
        // A file where the folder should be leaves nowhere to write the image.
        File folder = new File(Environment.getExternalStorageDirectory(), Globals.APP_NAME);
        // The assertion also confirms the path was free, so the app cannot create its folder
        // there.
        assertTrue(folder.createNewFile());
        tapSaveAndWait();
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
        // A failed save puts the screen back to its pre-save state: save button visible, progress
        // layout gone and no rating dialog. Share is still refused because no path was stored.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSaveBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.saveLinear).getVisibility());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        click(R.id.ivMore);
        assertEquals("Please First Save the Image After Share.", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Once the folder can be made, a new tap saves and reports it.
        assertTrue(folder.delete());
        ((ProgressBar) activity.findViewById(R.id.progressBar)).setProgress(0);
        // The bar was reset to 0 first. Otherwise the wait loop would see 100 at once and check
        // the folder before the new save finished.
        save();
        assertEquals("Image Save successfully.", ((TextView) activity.findViewById(R.id.textRemaning)).getText().toString());
    }

    @Test
    public void dislikeThenHomeAndBackRestartSplash() throws Exception {
        // Dislike must close the dialog, leave isRate false and open nothing.
        save();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.txtDislike).performClick();
        assertFalse(rate.isShowing());
        assertFalse(Globals.getPrefBoolean(activity, "isRate"));
        assertNull(next());

        // The home button and back press each start the splash, and the two intents are read in
        // that order. Flags are compared exactly, so any added flag fails.
        click(R.id.icHome);
        activity.onBackPressed();
        for (Intent home : new Intent[]{next(), next()}) {
            assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        }
    }
}
