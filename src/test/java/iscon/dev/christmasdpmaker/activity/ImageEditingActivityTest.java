/*
 * Drives ImageEditingActivity under Robolectric through its frame, effect, overlay, sticker and
 * text rows, its brightness and opacity bars, moving the photo, the gallery with its permission,
 * and saving. setUp writes a real 40×30 PNG as the opened photo and sets the chosen frame before
 * the activity is built. Touches are built by hand as MotionEvents with fixed pointer ids and
 * dispatched to frmSticker or ivOriginal, so the stacked StickerViews decide among themselves
 * which one takes each gesture. Static fields on the activities carry values across screens, and
 * the tests set or read them directly.
 */
package iscon.dev.christmasdpmaker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import iscon.dev.christmasdpmaker.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditingActivityTest {

    private ImageEditingActivity activity;
    /**
     * Gestures are sent to this container so that it routes them to the stickers inside it.
     */
    private FrameLayout frmSticker;

    /**
     * Writes a real PNG of the given size, as a photo in the gallery.
     */
    static String photo(int width, int height) throws Exception {
        // A fresh temp file each call; ImageIO is the desktop JVM's, and it works here because
        // Robolectric tests run on the JVM.
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /**
     * MediaStore's provider as a gallery pick's result is read: every query answers one row whose
     * DATA column is the picked photo's path.
     */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static, so the test can set it after Robolectric has made the provider instance.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Whatever projection is asked for, the single row offers only the DATA column, which
            // holds path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Dispatches one touch event with a finger at each x, y pair.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        // Pointer i gets id i, so the first pair is always pointer 0, which getX() with no index
        // reads.
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The values after the coordinates are meta state, button state, x and y precision of 1,
        // then device id, edge flags, source and flags, all 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // dispatchTouchEvent, unlike onTouchEvent, runs the view's OnTouchListener and, for a
        // ViewGroup, the routing to its children.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A single MOVE straight to the end, so the whole drag is one step of (dx, dy).
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private void pick(int row, int position) {
        AdapterView<?> list = activity.findViewById(row);
        // Calls the row's OnItemClickListener with no view, as a tap on that position would.
        list.performItemClick(null, position, position);
    }

    /**
     * Adds a sticker from the sticker row and lets it be laid out.
     */
    private void addSticker(int position) {
        pick(R.id.hlv_sticker, position);
        // Idling the main looper runs the pending layout, so the new sticker has its size and is
        // centred before any touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private float[] colorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) ((ImageView) activity.findViewById(R.id.ivOriginal)).getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    private int resId(int view) {
        // Robolectric's shadow remembers the resource a drawable was loaded from, so ids are
        // compared rather than pixels.
        return shadowOf(((ImageView) activity.findViewById(view)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The bar at the given tenths gives the view that alpha; at 0 the view keeps a tenth.
     */
    private void assertAlphaFollowsTheBarDownToATenth(int bar, int view, int tenths) {
        SeekBar seekBar = activity.findViewById(bar);
        seekBar.setProgress(tenths);
        // E.g. 4 tenths gives alpha 0.4.
        assertEquals(tenths / 10f, activity.findViewById(view).getAlpha(), 0.001f);
        seekBar.setProgress(0);
        assertEquals(0.1f, activity.findViewById(view).getAlpha(), 0.001f);
    }

    @Before
    public void setUp() throws Exception {
        // Set before the activity is built, since the editor reads the chosen frame from this
        // static.
        SelectFrameActivity.pos = R.drawable.frame_1;
        // pickedImageReplacesThePhoto relies on this width of 40.
        Intent intent = new Intent().putExtra("imagepath", photo(40, 30));
        activity = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
        frmSticker = activity.findViewById(R.id.frmSticker);
    }

    @Test
    public void frameRowChangesTheChosenFrame() {
        assertEquals(R.drawable.frame_1, resId(R.id.ivFrame));
        activity.findViewById(R.id.llFrame).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSubFrame).getVisibility());
        // Position 4 is expected to be frame_5, so the row lists the frames from frame_1 in order.
        pick(R.id.hlv_frame, 4);
        assertEquals(R.drawable.frame_5, resId(R.id.ivFrame));
    }

    @Test
    public void everyEffectGivesItsOwnPictureAndTheFirstClearsIt() {
        activity.findViewById(R.id.llEffect).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hlv_effect).getVisibility());
        Set<String> matrices = new HashSet<>();
        AdapterView<?> row = activity.findViewById(R.id.hlv_effect);
        // Position 0 is left out here; it is the no-effect entry, checked at the end.
        for (int position = 1; position < row.getCount(); position++) {
            pick(R.id.hlv_effect, position);
            matrices.add(Arrays.toString(colorMatrix()));
        }
        // Eighteen distinct matrices from the entries after the first; any two effects sharing a
        // matrix would shrink the set.
        assertEquals(18, matrices.size());
        pick(R.id.hlv_effect, 0);
        assertNull(((ImageView) activity.findViewById(R.id.ivOriginal)).getColorFilter());
    }

    @Test
    public void overlayRowAndItsOpacity() {
        activity.findViewById(R.id.llOverlay).performClick();
        pick(R.id.hlv_overlay, 2);
        // Position 2 is expected to load boke3.
        assertEquals(R.drawable.boke3, resId(R.id.ivOverlay));
        assertAlphaFollowsTheBarDownToATenth(R.id.seek_overlay, R.id.ivOverlay, 4);
    }

    @Test
    public void stickersAreSelectedMovedAndDeleted() {
        activity.findViewById(R.id.llSticker).performClick();
        addSticker(0);
        addSticker(1);
        assertEquals(2, frmSticker.getChildCount());
        // The offsets below take stickers 0 and 1 to be 100 px square and centred, so their
        // top-left corner sits 50 px up and to the left of the centre.
        float cx = frmSticker.getWidth() / 2f, cy = frmSticker.getHeight() / 2f;
        // A new sticker is added without its border, so its delete corner only selects it.
        tap(frmSticker, cx - 50, cy - 50);
        assertEquals(2, frmSticker.getChildCount());
        // Once selected, it is dragged 30 px right; its delete corner follows it.
        drag(frmSticker, cx, cy, 30, 0);
        // After the 30 px drag the top-left corner is at (cx − 20, cy − 50), since −50 + 30 = −20.
        tap(frmSticker, cx - 20, cy - 50);
        assertEquals(1, frmSticker.getChildCount());
    }

    @Test
    public void scaleControlScalesTheSticker() {
        addSticker(0);
        float cx = frmSticker.getWidth() / 2f, cy = frmSticker.getHeight() / 2f;
        // A tap on the middle selects the sticker and shows its controls.
        tap(frmSticker, cx, cy);
        // The bottom-right control dragged twice as far from the centre doubles the sticker,
        // whose delete corner then lies 100 px up and left of the centre.
        drag(frmSticker, cx + 50, cy + 50, 50, 50);
        // The control goes from about 70.7 px off the centre to about 141.4 px, a factor of 2, so
        // the corner that was 50 px off is now 100 px off and this tap hits delete.
        tap(frmSticker, cx - 100, cy - 100);
        assertEquals(0, frmSticker.getChildCount());
    }

    @Test
    public void typedTextComesBackAsASticker() {
        activity.findViewById(R.id.llText).performClick();
        // The text screen is never run; the test supplies its bitmap and its answer itself.
        ShadowActivity.IntentForResult addText = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddTextActivity.class.getName(), addText.intent.getComponent().getClassName());
        // A centred 120×40 sticker has its delete corner at (cx − 60, cy − 20), which the last tap
        // uses.
        AddTextActivity.textBitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(addText.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frmSticker.getChildCount());
        // An image sticker above it is moved aside, so a touch reaches the text sticker and
        // brings it to the top of the list.
        addSticker(0);
        float cx = frmSticker.getWidth() / 2f, cy = frmSticker.getHeight() / 2f;
        tap(frmSticker, cx, cy);
        // A 100 px sticker moved 150 px down covers cy + 100 to cy + 200, so the next tap at the
        // centre falls through to the text sticker.
        drag(frmSticker, cx, cy, 0, 150);
        tap(frmSticker, cx, cy);
        // Now selected, the text sticker's delete corner removes it.
        tap(frmSticker, cx - 60, cy - 20);
        // The image sticker is the one left.
        assertEquals(1, frmSticker.getChildCount());
    }

    @Test
    public void brightnessSetsTheColourOffsets() {
        ((SeekBar) activity.findViewById(R.id.seek_bright)).setProgress(100);
        float[] matrix = colorMatrix();
        // Indices 4, 9 and 14 are the offset column of the red, green and blue rows of the 4×5
        // matrix; index 0 staying 1 shows the channels themselves are not scaled.
        assertEquals(-105f, matrix[4], 0f);
        assertEquals(-105f, matrix[9], 0f);
        assertEquals(-105f, matrix[14], 0f);
        assertEquals(1f, matrix[0], 0f);
    }

    @Test
    public void frameOpacityFollowsTheBarDownToATenth() {
        // The bar at 5 tenths gives alpha 0.5.
        assertAlphaFollowsTheBarDownToATenth(R.id.seek_opacity, R.id.ivFrame, 5);
    }

    @Test
    public void oneFingerMovesThePhotoAndClearsTheStickerBorder() {
        addSticker(0);
        float cx = frmSticker.getWidth() / 2f, cy = frmSticker.getHeight() / 2f;
        // Selecting the sticker first shows its border, so its removal can be seen afterwards.
        tap(frmSticker, cx, cy);
        View ivOriginal = activity.findViewById(R.id.ivOriginal);
        // The photo is expected to move by exactly the finger's offset of (25, −5).
        drag(ivOriginal, 10, 10, 25, -5);
        assertEquals(25f, ivOriginal.getTranslationX(), 0.01f);
        assertEquals(-5f, ivOriginal.getTranslationY(), 0.01f);
        // Without its border the sticker's delete corner only selects it again.
        tap(frmSticker, cx - 50, cy - 50);
        assertEquals(1, frmSticker.getChildCount());
    }

    /**
     * Answers the permission dialog that the activity has started, as Android hands the answer
     * back.
     */
    private void answerPermissionRequest(int result) {
        // Robolectric records the permission request as an activity started for a result, so it is
        // taken from that queue.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        // Sending the names and results back as extras makes the activity's permission callback
        // run as it would after a real dialog.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void twoFingersScaleAndTurnThePhoto() {
        View ivOriginal = activity.findViewById(R.id.ivOriginal);
        touch(ivOriginal, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 is shifted into the high bits of the action to mark the second
        // finger going down.
        touch(ivOriginal, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        // The second finger goes from 50 px right of the first to 100 px below it.
        touch(ivOriginal, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        // The spacing goes from 50 to 100 px, giving scale 2; the angle goes from 0° to 90°,
        // giving rotation 90; the first finger stays still, so there is no translation.
        assertEquals(2f, ivOriginal.getScaleX(), 0.01f);
        assertEquals(2f, ivOriginal.getScaleY(), 0.01f);
        assertEquals(90f, ivOriginal.getRotation(), 0.01f);
        assertEquals(0f, ivOriginal.getTranslationX(), 0.01f);
    }

    @Test
    public void galleryAsksAgainOnDenialButNotAfterNeverAskAgain() {
        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        activity.findViewById(R.id.llGallery).performClick();
        // After a plain denial Android offers the question again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        // With "don't ask again" it answers every request with a denial at once.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        // After the second denial neither another request nor the picker has been started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A new click answered with a grant opens the picker.
        activity.findViewById(R.id.llGallery).performClick();
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pickedImageReplacesThePhoto() throws Exception {
        assertEquals(40, ImageEditingActivity.bitmap.getWidth());
        // With the permission already granted, the click goes straight to the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.llGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Registered under the authority "media", which the URI below names, so the activity's
        // query for the path reaches GalleryProvider.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        GalleryProvider.path = photo(64, 48);
        // The provider ignores the URI's path, so any media URI here yields the 64×48 photo.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(64, ImageEditingActivity.bitmap.getWidth());
    }

    @Test
    public void saveComposesTheFrameAndOpensTheShareScreen() {
        // Save is pressed with a panel open; the whole bottom bar is expected to be hidden
        // afterwards.
        activity.findViewById(R.id.llEffect).performClick();
        activity.findViewById(R.id.icSave).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.llBottom).getVisibility());
        View mainFrame = activity.findViewById(R.id.mainFrame);
        // The saved bitmap has mainFrame's size, so it is drawn from that view as it is laid out.
        assertEquals(mainFrame.getWidth(), ImageEditingActivity.finaleditedbitmap.getWidth());
        assertEquals(mainFrame.getHeight(), ImageEditingActivity.finaleditedbitmap.getHeight());
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back finishes the editor.
        activity.findViewById(R.id.icBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
